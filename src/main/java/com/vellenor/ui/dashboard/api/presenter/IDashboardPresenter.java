package com.vellenor.ui.dashboard.api.presenter;

/**
 * Lifecycle hooks plus the add-app and settings button handlers of the dashboard.
 */
public interface IDashboardPresenter {

    public void onViewCreated();

    public void onViewDestroyed();

    public void onResume();

    public void onPause();

    void onAddAppButtonClicked();

    void onSettingsButtonClicked();

}
