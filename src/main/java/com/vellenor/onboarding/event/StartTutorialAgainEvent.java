/*
 * Payload-free bus event; TabCodeFragment reacts by clearing its code and reopening the keyboard.
 */
package com.vellenor.onboarding.event;

import com.vellenor.common.event.common.BaseEvent;

public class StartTutorialAgainEvent extends BaseEvent {
}
