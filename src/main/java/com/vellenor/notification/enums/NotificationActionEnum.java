/*
 * Lists the two ways a tapped notification can be acted on.
 */
package com.vellenor.notification.enums;

public enum NotificationActionEnum {

    OPEN_LINK,
    OPEN_DIALER
}
