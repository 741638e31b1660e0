/*
 * Event carrying a target pager position; it does not extend BaseEvent.
 */
package com.vellenor.common.event.home;

public class ChangePhantomPagerPositionEvent {

    public final int position;

    public ChangePhantomPagerPositionEvent(int position) {
        this.position = position;
    }
}
