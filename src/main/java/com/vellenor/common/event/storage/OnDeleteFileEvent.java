package com.vellenor.common.event.storage;

import com.vellenor.common.event.common.BaseEvent;

/**
 * Event when an actual file is deleted
 */
public class OnDeleteFileEvent extends BaseEvent{
}
