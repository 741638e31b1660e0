package com.vellenor.common.event.apps;

import com.vellenor.common.event.common.BaseEvent;

/**
 * Event to be fired if the back button was pressed and the app is on delete mode
 */
public class BackDeleteEvent extends BaseEvent {
}
