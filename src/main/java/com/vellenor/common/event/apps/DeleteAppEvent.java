package com.vellenor.common.event.apps;

import com.vellenor.common.event.common.BaseEvent;

/**
 * Event to start the update of the apps list
 */
public class DeleteAppEvent extends BaseEvent {
}
