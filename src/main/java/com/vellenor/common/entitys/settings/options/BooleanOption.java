/*
 * Boolean setting tagged TypeOption.BOOLEAN, with the value kept boxed in the base value field.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

/**
 * Represents boolean optionName with current value
 */
public class BooleanOption extends AbstractOption {
    public BooleanOption(String name, boolean value, SettingsCategory category) {
        super(TypeOption.BOOLEAN, name, category, value);
        // Repeats the assignment the super constructor already made, storing the same Boolean.
        this.value = value;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * getValue and isValue return the same unboxed value, which cannot be null because every write
     * takes a primitive.
     */
    public boolean getValue() {
        return (boolean) value;
    }

    public boolean isValue() {
        return (boolean) value;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
