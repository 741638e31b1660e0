/*
 * Int setting tagged TypeOption.INT, with the value kept as a boxed Integer in the base value
 * field.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

/**
 * Represents int optionName with current value
 */
public class IntOption extends AbstractOption {
    public IntOption(String name, int value, SettingsCategory category) {
        super(TypeOption.INT, name, category, value);
        this.value = value;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Unboxes the stored Integer; every write takes an int, so the cast holds.
     */
    public int getValue() {
        return  (int) value;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public void setValue(int value) {
        this.value = value;
    }
}
