package com.vellenor.common.mvp.presenter;

/**
 * Lifecycle hooks a presenter receives; BasePresenter uses the pause and resume pair for its Bus
 * subscription.
 */
@SuppressWarnings("EmptyMethod")
public interface IBasePresenter
{
    /**
     * Handle an onPause event
     */
    void onPause();

    /**
     * Handle an onResume event
     */
    void onResume();

    /**
     * Handle a view's creation
     */
    void onViewCreated();

    /**
     * Handle a view's destruction
     */
    void onViewDestroyed();
}
