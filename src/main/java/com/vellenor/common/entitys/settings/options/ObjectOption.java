/*
 * Setting tagged TypeOption.OBJECT whose value can be any object, kept as is in the base value
 * field.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

/**
 * Represents object optionName with current value
 */
public class ObjectOption extends AbstractOption {
    public ObjectOption(String name, Object value, SettingsCategory category) {
        super(TypeOption.OBJECT, name, category, value);
        this.value = value;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public Object getValue() {
        return value;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    /**
     * Takes no argument and returns the current value unchanged, like getValue.
     */
    public Object setValue() {
        return value;
    }

    /**
     * Stores a boxed Boolean, replacing whatever object the option held.
     */
    public void setValue(boolean value) {
        this.value = value;
    }
}
