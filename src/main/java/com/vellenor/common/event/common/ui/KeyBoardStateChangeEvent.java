package com.vellenor.common.event.common.ui;

import com.vellenor.common.event.common.BaseEvent;

/**
 * The soft keyboard was shown (open) or hidden.
 */
public class KeyBoardStateChangeEvent extends BaseEvent {
    private final boolean isOpen;

    public KeyBoardStateChangeEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
