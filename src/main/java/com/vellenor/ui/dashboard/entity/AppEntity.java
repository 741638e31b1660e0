/*
 * Base for dashboard tiles. Each subclass constructor sets the type tag, which
 * DashboardPagerItemPresenter reads to choose its cast. Icon and title are resolved from a Context
 * on each call rather than stored.
 */
package com.vellenor.ui.dashboard.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public abstract class AppEntity implements Serializable {
    
    private AppEntityType appEntityType;
    
    public AppEntity(AppEntityType appEntityType) {
        this.appEntityType = appEntityType;
    }
    
    public abstract Drawable retrieveIcon(Context context);
    
    public abstract String retrieveTitle(Context context);
    
    public AppEntityType getAppEntityType() {
        return appEntityType;
    }
    
    /**
     * The tag must match the subclass, because onAppClicked casts by it.
     */
    public void setAppEntityType(AppEntityType appEntityType) {
        this.appEntityType = appEntityType;
    }
    
}
