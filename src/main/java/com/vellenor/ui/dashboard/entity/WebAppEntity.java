/*
 * A dashboard tile for a web app. Icon and title come from WebAppType resource ids, and
 * retrieveUrl supplies the start address the presenter passes on.
 */
package com.vellenor.ui.dashboard.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vellenor.common.entitys.dashboard.WebAppType;
import com.wnafee.vector.compat.ResourcesCompat;

public class WebAppEntity extends AppEntity {
    
    private WebAppType webAppType;
    
    public WebAppEntity(WebAppType webAppType) {
        super(AppEntityType.WEB);
        this.webAppType = webAppType;
    }
    
    @Override
    public Drawable retrieveIcon(Context context) {
        // Uses the vector-compat ResourcesCompat to load the icon resource.
        return ResourcesCompat.getDrawable(context, webAppType.getIconResId());
    }
    
    @Override
    public String retrieveTitle(Context context) {
        return context.getResources().getString(webAppType.getTitle());
    }
    
    public String retrieveUrl() {
        // DashboardPagerItemPresenter puts this under START_URL_KEY in the WEB_APP arguments.
        return webAppType.getAppUrl();
    }
    
}
