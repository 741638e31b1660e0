/*
 * Keeps the fixed English text of three notifications (welcome, storage alert and feedback), each
 * paired with a URL constant declared next to it. The text is hard-coded here rather than read
 * from string resources, so it does not change with the device language.
 */
package com.vellenor.common.constants;

public class NotificationsConstants {

    public static final String WELCOME_NOTIFICATIONS_TEXT = "Welcome to Phantom, providing you a world of privacy. Take the tour to explore your new private world";
    public static final String WELCOME_NOTIFICATIONS_URL = "";
    public static final String ALERT_NOTIFICATIONS_TEXT = "All you're photos, files and videos are visible to all. Store your private / sensitive ones where only you can access them.";
    public static final String ALERT_NOTIFICATIONS_URL = "";
    public static final String FEEDBACK_NOTIFICATIONS_TEXT = "Tell us how is your experience so far: What do you love, and what can we do better for you?";
    public static final String FEEDBACK_NOTIFICATIONS_URL = "";
}
