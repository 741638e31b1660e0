package com.vellenor.onboarding.view.fragment.onBoarding;

import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.onboarding.enums.OnBoardingScreenState;

/**
 * Базовый фрагмент вкладки в странице OnBoarding
 */
public abstract class BaseTabFragment extends BaseUIFragment
{
    /**
     * Показать ошибку, когда нельзя двигаться дальше по стейтам
     */
    public abstract void showCantGoToNextStateError();

    /**
     * Скрыть ошибку, когда нельзя двигаться дальше по стейтам
     */
    public abstract void hideCantGoToNextStateError();

    /**
     * Возвращает состояние онбординга, которому соответствует текущий фрагмент
     *
     * @return состояние онбординга, которому соответствует текущий фрагмент
     */
    public abstract OnBoardingScreenState getViewStateInOnBoarding();

    /**
     * Инициализация начального состояния вкладки
     */
    abstract void initStartState();

    /**
     * Проверка состояния текущего фрагмента. Готов ли он пропустить дальше пейдж или вернуть его назад
     *
     * @return true, если текущее состояние фрагмента правильное, чтобы пропустить дальше пейдж, и false, если
     * нужно вернуть пейдж на состояние назад
     */
    public abstract boolean isFinished();

    /**
     * Вызывается, когда вкладка перешла в нужный стейт
     */
    public abstract void onStateViewAsTabSelected();
}
