/*
 * A dashboard tile for a built-in screen. It stores a NativeAppType and builds its icon and title
 * from that type's resource ids. DashboardPagerItemPresenter maps the type to a UI state when the
 * tile is clicked.
 */
package com.vellenor.ui.dashboard.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vellenor.common.entitys.dashboard.NativeAppType;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;

public class NativeAppEntity extends AppEntity {
    
    private NativeAppType nativeAppType;
    
    public NativeAppEntity(NativeAppType nativeAppType) {
        super(AppEntityType.NATIVE);
        this.nativeAppType = nativeAppType;
    }
    
    @Override
    public Drawable retrieveIcon(Context context) {
        // Resolved through VectorDrawablesHelper on every call, so nothing is cached between
        // calls.
        return VectorDrawablesHelper.getDrawableByResId(context, nativeAppType.getIconResId());
    }
    
    @Override
    public String retrieveTitle(Context context) {
        return context.getString(nativeAppType.getTitleResId());
    }
    
    public NativeAppType getNativeAppType() {
        return nativeAppType;
    }
    
    /**
     * Because icon and title are not cached, the next retrieve call reflects the new type.
     */
    public void setNativeAppType(NativeAppType nativeAppType) {
        this.nativeAppType = nativeAppType;
    }
    
}
