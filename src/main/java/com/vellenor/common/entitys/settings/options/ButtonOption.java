/*
 * Button setting tagged TypeOption.BUTTON that carries a String value in the base value field.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

public class ButtonOption extends AbstractOption {
    public ButtonOption(String name, String value, SettingsCategory category) {
        super(TypeOption.BUTTON, name, category, value);
        this.value = value;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Casts the shared value back to String; null stays null because the constructor and setter
     * take a String.
     */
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
