package com.vellenor.ui.dashboard.api.view;

/**
 * Declares no methods; DashboardPagerItemPresenter receives one as its view.
 */
public interface IDashboardPagerItemView {

}
