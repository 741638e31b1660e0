/*
 * Event requesting a switch of the main screen to a new UI state, optionally with a bundle of
 * arguments for that state.
 */
package com.vellenor.common.event.ui;

import android.os.Bundle;

import com.vellenor.common.ui.PhantomUIState;

public class ChangeMainUIScreenStateEvent {

    private PhantomUIState newUIState;
    /**
     * Starts as an empty bundle, so the single-argument constructor never yields null arguments;
     * the two-argument constructor or the setter may replace it with null.
     */
    private Bundle arguments = new Bundle();

    public ChangeMainUIScreenStateEvent(PhantomUIState state){
        this.newUIState = state;
    }

    public ChangeMainUIScreenStateEvent(PhantomUIState state, Bundle arguments){
        this.newUIState = state;
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public PhantomUIState getNewUIState() {
        return newUIState;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setNewUIState(PhantomUIState newUIState) {
        this.newUIState = newUIState;
    }
}
