package com.vellenor.onboarding.event;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.onboarding.enums.OnBoardingScreenState;

/**
 * Вкладки закончили свое состояние и можно двигаться дальше в пейдже
 */
public class StateFinishedEvent extends BaseEvent
{
    // Состояние
    private OnBoardingScreenState state;

    //Constructor
    public StateFinishedEvent(OnBoardingScreenState state)
    {
        // This is the tab that finished. TabCodeFragment posts SET_CODE when Done is pressed with
        // six or more characters.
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
