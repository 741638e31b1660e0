/*
 * Wraps the default EventBus so that registering the same subscriber twice is skipped instead of
 * throwing. Unregister and post pass straight through.
 */
package com.vellenor.common.helper;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, over greenrobot's default EventBus.
 */
public class Bus {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
