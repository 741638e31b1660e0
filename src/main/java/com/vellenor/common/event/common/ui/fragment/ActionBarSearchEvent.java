/*
 * Event carrying the text typed into the action bar search.
 */
package com.vellenor.common.event.common.ui.fragment;

import com.vellenor.common.event.common.BaseEvent;

public class ActionBarSearchEvent extends BaseEvent {

    private CharSequence filter;

    public ActionBarSearchEvent(CharSequence filter) {
        this.filter = filter;
    }

    public CharSequence getFilter() {
        return filter;
    }

    /**
     * Converts the stored sequence on each call; a null filter makes this throw.
     */
    public String getFilterString(){
        return filter.toString();
    }

    public void setFilter(CharSequence filter) {
        this.filter = filter;
    }
}
