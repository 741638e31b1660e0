package com.vellenor.common.event.apps;

import com.vellenor.common.event.common.BaseEvent;

/**
 * Event to update the Pager Adapter with the Apps
 */
public class PagerAdapterAppUpdateEvent extends BaseEvent {
}
