/*
 * Named group of settings options, where the name is set at construction and the option list is
 * attached afterwards.
 */
package com.vellenor.common.entitys.settings;

import com.vellenor.common.entitys.settings.options.AbstractOption;

import java.util.List;

public class OptionsCategory {

    private String name;
    /**
     * Stays null until setAbstractOptionList runs, and the setter keeps the caller's list itself,
     * so later edits to that list show here.
     */
    private List<AbstractOption> abstractOptionList;

    public OptionsCategory(String name) {
        this.name = name;
    }

    public List<AbstractOption> getAbstractOptionList() {
        return abstractOptionList;
    }

    public String getName() {
        return name;
    }

    public void setAbstractOptionList(List<AbstractOption> abstractOptionList) {
        this.abstractOptionList = abstractOptionList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
