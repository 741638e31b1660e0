/*
 * Event announcing that a slider moved to a new state, either open or minimized; the state is set
 * on construction and can be replaced later through its setter.
 */
package com.vellenor.common.event.common.ui;

import com.vellenor.common.event.common.BaseEvent;

public class SliderStateChangedEvent extends BaseEvent {

    private SliderState sliderState;

    public SliderStateChangedEvent(SliderState sliderState) {
        this.sliderState = sliderState;
    }

    public SliderState getSliderState() {
        return sliderState;
    }

    public void setSliderState(SliderState sliderState) {
        this.sliderState = sliderState;
    }

    public enum SliderState{
        OPEN,
        MINIMIZED;
    }
}
