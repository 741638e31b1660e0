package com.vellenor.onboarding.event;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.onboarding.enums.OnBoardingScreenState;

/**
 * Вкладки не закончили свое состояние и нельзя двигаться дальше в пейдже
 */
public class StateNotReadyToFinishEvent extends BaseEvent
{
    // Состояние
    private OnBoardingScreenState state;

    //Constructor
    public StateNotReadyToFinishEvent(OnBoardingScreenState state)
    {
        // TabCodeFragment posts this with SET_CODE whenever the code drops below six characters,
        // including after clearCode.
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
