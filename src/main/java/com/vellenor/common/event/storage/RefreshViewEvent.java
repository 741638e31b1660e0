package com.vellenor.common.event.storage;

import com.vellenor.common.event.common.BaseEvent;

/**
 * refresh the view
 */
public class RefreshViewEvent extends BaseEvent {
}
