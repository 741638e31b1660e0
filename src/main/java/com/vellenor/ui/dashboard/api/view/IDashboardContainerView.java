package com.vellenor.ui.dashboard.api.view;

/**
 * Declares no methods; DashboardPresenter receives one as its view.
 */
public interface IDashboardContainerView {

}
