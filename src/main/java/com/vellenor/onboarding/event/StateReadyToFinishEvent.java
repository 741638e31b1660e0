package com.vellenor.onboarding.event;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.onboarding.enums.OnBoardingScreenState;

/**
 * Вкладки готовы закончить свое состояние и можно двигаться дальше в пейдже
 */
public class StateReadyToFinishEvent extends BaseEvent
{
    // Состояние
    private OnBoardingScreenState state;

    //Constructor
    public StateReadyToFinishEvent(OnBoardingScreenState state)
    {
        // TabCodeFragment posts this with SET_CODE on each edit that leaves the code between six
        // and fifteen characters.
        this.state = state;
    }

    public OnBoardingScreenState getState()
    {
        return state;
    }

    public void setState(OnBoardingScreenState state)
    {
        this.state = state;
    }
}
