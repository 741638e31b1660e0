package com.vellenor.common.event.common.ui.fragment;

import com.vellenor.common.event.common.BaseEvent;

/**
 * Event with the information if the fragment
 * needs to dispatch the event that the mode changed
 */
public class NeedDispatchEventModeChange extends BaseEvent{

    /**
     * A public mutable field, so handlers can read or change it directly.
     */
    public boolean needDispatch;

    public NeedDispatchEventModeChange(boolean need) {
        this.needDispatch = need;
    }
}
