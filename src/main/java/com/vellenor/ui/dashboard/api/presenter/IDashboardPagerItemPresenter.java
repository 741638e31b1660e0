/*
 * Lifecycle hooks and a tile-click handler that a dashboard page forwards to its presenter.
 */
package com.vellenor.ui.dashboard.api.presenter;

import com.vellenor.ui.dashboard.entity.AppEntity;

public interface IDashboardPagerItemPresenter {

    public void onViewCreated();

    public void onViewDestroyed();

    public void onResume();

    public void onPause();

    void onAppClicked(AppEntity appEntity);

}
