/*
 * Turns dashboard tile clicks into UI state changes posted on the Bus. onAppClicked reads the
 * tile's type tag, casts the tile, and builds either a plain state for a native screen or a
 * WEB_APP state carrying the start URL. The presenter is registered on the Bus only between
 * onResume and onPause.
 */
package com.vellenor.ui.dashboard.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.vellenor.common.entitys.dashboard.NativeAppType;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.ui.dashboard.api.presenter.IDashboardPagerItemPresenter;
import com.vellenor.ui.dashboard.api.view.IDashboardPagerItemView;
import com.vellenor.ui.dashboard.entity.AppEntity;
import com.vellenor.ui.dashboard.entity.AppEntityType;
import com.vellenor.ui.dashboard.entity.NativeAppEntity;
import com.vellenor.ui.dashboard.entity.WebAppEntity;

import org.greenrobot.eventbus.Subscribe;

public class DashboardPagerItemPresenter implements IDashboardPagerItemPresenter {
    
    private final Context                context;
    private final IDashboardPagerItemView view;
    
    public DashboardPagerItemPresenter(Context context, IDashboardPagerItemView dashboardPagerItemView) {
        super();
        this.context = context;
        this.view = dashboardPagerItemView;
    }
    
    private void openNativeApp(NativeAppEntity nativeAppEntity) {
        // Stays null for any NativeAppType without a case here. showNewUIState then posts nothing,
        // so the click has no effect.
        PhantomUIState uiState = null;
        NativeAppType nativeAppType = nativeAppEntity.getNativeAppType();
        switch (nativeAppType) {
            case MESSAGING:
                uiState = PhantomUIState.MESSAGING;
                break;
            case MEDIA:
                uiState = PhantomUIState.MEDIA;
                break;
            case CAMERA:
                uiState = PhantomUIState.CAMERA;
                break;
            case BROWSER:
                uiState = PhantomUIState.BROWSER;
                break;
            default:
                break;
        }
        showNewUIState(uiState);
    }
    
    private void openWebApp(WebAppEntity webAppEntity) {
        Bundle uiArgs = new Bundle();
        // The receiver of WEB_APP must read the URL under this exact key.
        uiArgs.putString("START_URL_KEY", webAppEntity.retrieveUrl());
        showNewUIState(PhantomUIState.WEB_APP, uiArgs);
    }
    
    private void showNewUIState(PhantomUIState uiState) {
        // The null guard is what makes unmapped native types a silent no-op.
        if (uiState != null) {
            Bus.post(new ChangeMainUIScreenStateEvent(uiState));
        }
    }
    
    private void showNewUIState(PhantomUIState uiState, Bundle uiArgs) {
        if (uiState != null) {
            Bus.post(new ChangeMainUIScreenStateEvent(uiState, uiArgs));
        }
    }
    
    @Override
    public void onAppClicked(AppEntity appEntity) {
        AppEntityType appEntityType = appEntity.getAppEntityType();
        switch (appEntityType) {
            case NATIVE:
                openNativeApp((NativeAppEntity) appEntity);
                break;
            case WEB:
                openWebApp((WebAppEntity) appEntity);
                break;
            default:
                break;
        }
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
        // Registration is paired with onPause, so the presenter receives events only while its
        // view is resumed.
        Bus.register(this);
    }
    
    @Override
    public void onPause() {
        // Must mirror onResume so the Bus does not keep a reference to a paused presenter.
        Bus.unregister(this);
    }
    
}
