/*
 * Decides where the app goes at launch. Every onResume re-runs initApp, which either runs the
 * onboarding permission check, starts OnBoardingActivity, or reveals a container holding a button
 * that asks for restore permissions. PermissionsManager callbacks choose the next step, and a
 * failed launch check shows a toast and closes the activity. The container and button are bound in
 * onCreate, so they exist before onResume first calls initApp.
 */
package com.vellenor.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellenor.R;
import com.vellenor.bl.BaseBl;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.helper.ToastHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.activity.PhantomBaseActivity;
import com.vellenor.common.utils.permissions.PermissionType;
import com.vellenor.common.utils.permissions.PermissionsManager;
import com.vellenor.common.communication.Communicator;
import com.vellenor.onboarding.OnBoardingActivity;

public class SplashActivity extends PhantomBaseActivity {

    private static final String LOG_TAG = SplashActivity.class.getCanonicalName();
    
    /**
     * Holds the access button. initApp and a failed restore check make it visible when it is GONE,
     * and a successful restore check sets it GONE.
     */
    private LinearLayout navigatorContainer;
    private Button       giveAccess;
    
    private void checkRequiredPermissions() {
        // Runs under the ON_BOARDING state. The super calls let the adapter's own handling run
        // before this screen's step.
        PermissionsManager.getInstance(this).checkPermissionAndRun(PhantomUIState.ON_BOARDING, new PermissionsManager.PermissionCallbackAdapter() {
            @Override
            public void onFail() {
                super.onFail();
                ToastHelper.showToast(SplashActivity.this, R.string.text_toast_splash_permission_required_for_launch);
                // Closing the activity ends the launch when the required permissions are refused.
                finish();
            }
            
            @Override
            public void onSuccess() {
                super.onSuccess();
                // An ACTION_DIAL intent without data opens the phone dialer. This activity is not
                // finished, so initApp runs again when it returns to the foreground.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                startActivity(intent);
            }
        });
    }
    
    /**
     * An existing database leads to the permission check. With no database but an existing storage
     * directory, restore access is checked. Otherwise onboarding starts directly. The directory is
     * only looked at here, not created, so a first start goes to onboarding.
     */
    private void initApp() {
        if (BaseBl.isDatabaseExist(this, DatabaseType.DATABASE)) {
            // Check permission
            checkRequiredPermissions();
        } else if (MainDirectory.getDirectory(getApplicationContext(), MainDirectory.PHANTOM_STORAGE).exists()) {
            // Check if there have access do restore, if not - show access button
            String[] requiredRestoreAccess = PermissionType.RESTORE.getRequiredPermission();
            // Starting from length > 0 makes an empty permission list count as no access. For
            // example, two permissions with the second denied give true && false = false, and once
            // the value is false the && skips any further permission lookups.
            boolean hasRestoreAccess = requiredRestoreAccess.length > 0;
            for (int i = 0; i < requiredRestoreAccess.length; i++) {
                hasRestoreAccess = hasRestoreAccess
                        && SplashActivity.this.checkCallingOrSelfPermission(requiredRestoreAccess[i]) == PackageManager.PERMISSION_GRANTED;
            }
            if (hasRestoreAccess) {
                startActivity(new Intent(this, OnBoardingActivity.class));
            } else {
                // findViewById returns null when the layout lacks the id, hence the guard. A
                // container that is already visible is left as it is.
                if (navigatorContainer != null) {
                    if (navigatorContainer.getVisibility() == View.GONE) {
                        navigatorContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else {
            startActivity(new Intent(this, OnBoardingActivity.class));
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        navigatorContainer = (LinearLayout) findViewById(R.id.navigator_container);
        giveAccess = (Button) findViewById(R.id.splash_button);
        
        // Asks for RESTORE permissions on demand. Unlike the launch check, it uses the bare
        // callback interface, so no adapter handling runs before these steps.
        giveAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsManager.getInstance(getApplicationContext()).checkPermissionAndRun(PhantomUIState.RESTORE, new PermissionsManager.IPermissionCallback(){
                    @Override
                    public void onFail() {
                        if (navigatorContainer!=null){
                            if (navigatorContainer.getVisibility()==View.GONE){
                                navigatorContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Hiding the container before leaving means a later resume does not show a
                        // stale button.
                        navigatorContainer.setVisibility(View.GONE);
                        startActivity(new Intent(SplashActivity.this, OnBoardingActivity.class));
                    }
                });
            }
        });
        // Logs the screen once per creation, not on each resume.
        Communicator.logScreen(this, "splash_activity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing runs on every resume, not only on creation. Returning from a permission prompt,
        // the dialer or onboarding re-checks the database, the directory and the permissions.
        initApp();
    }

}
