/*
 * Event naming the notification, by its integer id, that should be dismissed; the id cannot change
 * after construction.
 */
package com.vellenor.common.event.notifications;

import com.vellenor.common.event.common.BaseEvent;

public class DismissNotificationEvent extends BaseEvent {

    private int notificationId;

    public DismissNotificationEvent(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationIdToDismiss() {
        return notificationId;
    }
}
