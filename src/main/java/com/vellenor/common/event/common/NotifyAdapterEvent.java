package com.vellenor.common.event.common;

/**
 * An Event received after a modified item needs an update on the UI
 */
public class NotifyAdapterEvent extends BaseEvent{
}
