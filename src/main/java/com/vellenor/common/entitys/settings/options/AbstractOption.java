/*
 * Holds one setting as a type tag, a name, a category and an untyped value. Subclasses fix the tag
 * in their constructors and add typed getters and setters that cast the shared value field. The
 * base class has no setter for the value, so only subclasses change it after construction.
 */
package com.vellenor.common.entitys.settings.options;

import com.vellenor.common.entitys.settings.SettingsCategory;

import java.io.Serializable;

/**
 * Represents base optionName with current value
 */
public class AbstractOption implements Serializable {
    protected TypeOption typeOptionCategory;
    protected String name;
    protected SettingsCategory category;
    /**
     * Stored boxed; each subclass getter casts it back and throws ClassCastException if it holds
     * another type.
     */
    protected Object value;

    public AbstractOption(TypeOption typeOptionCategory, String name,
                          SettingsCategory category, Object value) {
        this.typeOptionCategory = typeOptionCategory;
        this.name = name;
        this.category = category;
        this.value = value;
    }

    public SettingsCategory getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public Object getOptionValue() {
        return value;
    }

    public TypeOption getTypeOptionCategory() {
        return typeOptionCategory;
    }

    public void setCategory(SettingsCategory category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeOptionCategory(TypeOption typeOptionCategory) {
        this.typeOptionCategory = typeOptionCategory;
    }
}
