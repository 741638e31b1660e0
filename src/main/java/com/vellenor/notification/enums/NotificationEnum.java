/*
 * Defines the built-in notifications, each with body text, a click action and a URL. From each
 * constant's name it derives the two preference keys that NotificationsHandler uses to track
 * dismissal and the time the notification becomes due.
 */
package com.vellenor.notification.enums;

public enum NotificationEnum {

    /**
     * WELCOME and FEEDBACK use OPEN_LINK with an empty URL, which NotificationsBroadcastReceiver
     * handles by opening the dialer.
     */
    WELCOME("Welcome to Phantom, providing you a world of privacy. Take the tour to explore your new private world", NotificationActionEnum.OPEN_LINK, ""),

    ALERT("All you're photos, files and videos are visible to all. Store your private / sensitive ones where only you can access them.", NotificationActionEnum.OPEN_DIALER, ""),

    FEEDBACK("Tell us how is your experience so far: What do you love, and what can we do better for you?", NotificationActionEnum.OPEN_LINK, "");


    private String text;
    private NotificationActionEnum action;
    private String url;

    private String isDismissKey;
    private String timestampToShowKey;

    NotificationEnum(String text, NotificationActionEnum action, String url) {
        this.text = text;
        this.action = action;
        this.url = url;

        // Keys are the constant name plus a suffix: ALERT gives ALERT_dismiss and ALERT_timestamp.
        // Renaming a constant makes its previously stored values unreadable.
        isDismissKey = name() + "_dismiss";
        timestampToShowKey = name() + "_timestamp";
    }

    public NotificationActionEnum getAction() {
        return action;
    }

    public String getIsDismissedKey() {
        return isDismissKey;
    }

    public String getText() {
        return text;
    }

    public String getTimestampToShowKey() {
        return timestampToShowKey;
    }

    public String getUrl() {
        return url;
    }
}
