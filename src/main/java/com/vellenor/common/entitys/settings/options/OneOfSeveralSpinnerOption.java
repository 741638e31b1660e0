/*
 * Int setting shown with a spinner, tagged ONE_OF_SEVERAL_SPINNER; the constructor relies on the
 * super constructor alone to store the boxed int.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

/**
 * Represents int optionName with current value with spinner
 */
public class OneOfSeveralSpinnerOption extends AbstractOption {
    public OneOfSeveralSpinnerOption(String name, int value, SettingsCategory category) {
        super(TypeOption.ONE_OF_SEVERAL_SPINNER, name, category, value);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Unboxes the stored Integer, so right after construction it returns the int given there.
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
