/*
 * Base activity for the app's screens. It stays registered with the event bus from creation to
 * destruction, so it also gets events while paused or stopped, and marks its window secure.
 * Permission requests arrive as bus events and reach the platform only on Android M or later;
 * results go to the PermissionsManager instance. Starting any activity through this class also
 * finishes this one, with the idle animation.
 */
package com.vellenor.common.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.vellenor.common.R;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.utils.permissions.NeedRequestPermissionsEvent;
import com.vellenor.common.utils.permissions.PermissionsManager;

import org.greenrobot.eventbus.Subscribe;

public abstract class PhantomBaseActivity extends AppCompatActivity
{
    //region Fields
    private static final String LOG_TAG = PhantomBaseActivity.class.getCanonicalName();
    //endregion

    //region Life Cycle
    //region Requests
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // Only reached after the SDK check in the event handler, which is why the target API
        // annotation suffices.
        activity.requestPermissions(permissions, requestCode);
    }
    //endregion

    //region Initialization
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bus.register(this);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
    //endregion

    //region Destroying
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Bus.unregister(this);
    }
    //endregion

    //region Events
    @Subscribe
    public void onEvent(BaseEvent baseEvent)
    {
    }

    @Subscribe
    public void onEvent(NeedRequestPermissionsEvent event)
    {
        String[] permissions = event.getPermissions();
        int requestCode = event.getRequestCode();

        // Below M, permissions are granted at install, so the event is dropped and no result
        // callback follows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            requestPermissions(this, permissions, requestCode);
    }
    //endregion

    //region Pausing
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.w(LOG_TAG, "onPause");
    }
    //endregion

    //region Permissions and resuming
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the manager, whatever request code it carries.
        PermissionsManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.w(LOG_TAG, "onResume");
    }
    //endregion

    //region Stopping
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    //endregion

    //region Starting new activity
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // Swaps the default transition for the idle animation and finishes this activity, so each
        // screen started this way replaces the current one in the back stack instead of sitting
        // above it.
        overridePendingTransition(R.anim.idle, R.anim.idle);
        finish();
    }
    //endregion
    //endregion
}
