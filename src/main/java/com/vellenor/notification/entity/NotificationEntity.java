package com.vellenor.notification.entity;

import com.vellenor.notification.enums.NotificationActionEnum;
import com.vellenor.notification.enums.NotificationEnum;

/**
 * One due notification. Its id is the position in NotificationEnum.values(), the same index
 * NotificationsHandler.dismissNotification takes, and its name is the constant's name.
 */
public class NotificationEntity {

    private final NotificationEnum notification;

    public NotificationEntity(NotificationEnum notification) {
        this.notification = notification;
    }

    public NotificationActionEnum getAction() {
        return notification.getAction();
    }

    public int getId() {
        return notification.ordinal();
    }

    public String getName() {
        return notification.name();
    }

    public String getText() {
        return notification.getText();
    }

    public String getUrl() {
        return notification.getUrl();
    }
}
