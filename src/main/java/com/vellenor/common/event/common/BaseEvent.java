package com.vellenor.common.event.common;

/**
 * Base Class to be inherited by all Application Events
 */
public class BaseEvent {

}
