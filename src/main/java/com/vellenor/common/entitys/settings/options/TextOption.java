/*
 * String setting whose type tag comes from the caller, so one class serves any text-like
 * TypeOption such as TEXT or EDIT_TEXT.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

/**
 * Represents Text optionName with current value
 */
public class TextOption extends AbstractOption {
    /**
     * The option argument becomes the type tag unchanged; passing null makes getTypeOptionCategory
     * return null.
     */
    public TextOption(String name, String value, TypeOption option, SettingsCategory category) {
        super(option, name, category, value);
        this.value = value;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    public String getValue() {
        return (String) value;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
