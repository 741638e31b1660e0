/*
 * Action bar stripe view for storage actions. Each of its four constructors passes its arguments
 * to the parent and then calls one shared init method.
 */
package com.vellenor.storage.media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vellenor.common.ui.view.ActionBarStripeActionsViewNewUI;

public class StorageActionsActionBarView extends ActionBarStripeActionsViewNewUI {
    public StorageActionsActionBarView(Context context) {
        super(context);
        initStorageActionsActionBar();
    }

    public StorageActionsActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStorageActionsActionBar();
    }

    public StorageActionsActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStorageActionsActionBar();
    }

    public StorageActionsActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStorageActionsActionBar();
    }

    /**
     * Called last in every constructor, after the parent's constructor has returned. Setup placed
     * here therefore runs once per instance, whichever constructor was used.
     */
    private void initStorageActionsActionBar()
    {

    }


}
