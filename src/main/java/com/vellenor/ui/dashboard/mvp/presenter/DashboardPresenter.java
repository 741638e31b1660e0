/*
 * Handles the dashboard's add-app and settings buttons by posting a ChangeMainUIScreenStateEvent
 * on the Bus. The new state is APP_DISCOVERY or SETTINGS. Like the pager presenter, it registers
 * on the Bus in onResume and unregisters in onPause.
 */
package com.vellenor.ui.dashboard.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.ui.dashboard.api.presenter.IDashboardPresenter;
import com.vellenor.ui.dashboard.api.view.IDashboardContainerView;

import org.greenrobot.eventbus.Subscribe;

public class DashboardPresenter implements IDashboardPresenter {
    
    private static final String LOG_TAG = DashboardPresenter.class.getCanonicalName();
    
    private final Context                context;
    private final IDashboardContainerView view;
    
    public DashboardPresenter(Context context, IDashboardContainerView dashboardView) {
        super();
        this.context = context;
        this.view = dashboardView;
    }
    
    /**
     * Unlike the pager presenter's version there is no null check, since both callers pass
     * constant states. The state is logged before the event is posted.
     */
    private void showNewUIState(PhantomUIState uiState) {
        Log.d(LOG_TAG, "showNewUIState " + uiState);
        Bus.post(new ChangeMainUIScreenStateEvent(uiState));
    }
    
    @Override
    public void onAddAppButtonClicked() {
        // Switches the main screen to app discovery for choosing a new tile.
        showNewUIState(PhantomUIState.APP_DISCOVERY);
    }
    
    // #region <EventBus>
    @Subscribe
    public void onEvent(BaseEvent event) {
    }
    // #endregion
    
    @Override
    public void onViewCreated() {
    }
    
    @Override
    public void onViewDestroyed() {
    }
    
    @Override
    public void onResume() {
        // Registration spans only the resumed period and is paired with onPause.
        Bus.register(this);
    }
    
    @Override
    public void onPause() {
        Bus.unregister(this);
    }
    
    @Override
    public void onSettingsButtonClicked() {
        // Settings opens through the same posted-event path as app discovery.
        showNewUIState(PhantomUIState.SETTINGS);
    }
    
}
