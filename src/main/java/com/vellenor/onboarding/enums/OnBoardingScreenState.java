package com.vellenor.onboarding.enums;

/**
 * Состояния (вкладки) онбординга
 */
public enum OnBoardingScreenState
{
    /**
     * Pager positions come from selectTab, not from this declaration order.
     */
    WELCOME,    // приветствие
    RESTORE,    // восстановление
    TUTORIAL,   // экран с туториалом
    SET_CODE,   // установка кода
    READY       // поздравления
}
