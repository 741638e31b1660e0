package com.vellenor.common.event.apps;

import com.vellenor.common.event.common.BaseEvent;

/**
 * Event to be fired when the num of desktops changes
 */
public class ScaleNumEvent extends BaseEvent {
}
