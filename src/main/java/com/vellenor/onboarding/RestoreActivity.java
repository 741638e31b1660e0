/*
 * Shows a restore screen hosting one fragment: RestoreFragment if a backup database file exists in
 * the app's storage directory, otherwise NoBackupFragment. The fragment is added only on a fresh
 * start, because after recreation the fragment manager restores it. While the container is
 * visible, pressing back hides it and opens OnBoardingActivity.
 */
package com.vellenor.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.ui.activity.PhantomBaseActivity;
import com.vellenor.onboarding.view.fragment.restore.NoBackupFragment;
import com.vellenor.onboarding.view.fragment.restore.RestoreFragment;

import java.io.File;

public class RestoreActivity extends PhantomBaseActivity {
    private Button buttonGivePermissions;
    private FrameLayout fragmentContainer;

    /**
     * Must run after setContentView, since it looks up the container in the inflated layout.
     */
    private void bindView() {

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    }

    /**
     * Drops the view references when the activity is destroyed.
     */
    private void unBindView() {
        buttonGivePermissions = null;
        fragmentContainer = null;
    }

    @Override
    public void onBackPressed() {
        // Back only acts while the container is visible: it hides the container and starts
        // onboarding.
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            fragmentContainer.setVisibility(View.GONE);
            startActivity(new Intent(RestoreActivity.this, OnBoardingActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_activity);

        bindView();
        // The backup path is a file named after DatabaseType.BACKUP inside the PHANTOM_STORAGE
        // directory, which is created if missing.
        File backupFile = new File(MainDirectory.getOrCreateDirectory(getApplicationContext(), MainDirectory.PHANTOM_STORAGE)
                , DatabaseType.BACKUP.getName());

        // Set on every create, including recreation, so the back key keeps working.
        fragmentContainer.setVisibility(View.VISIBLE);
        // After a recreation the fragment manager has already put back the fragment shown before.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (backupFile.exists()) {
            fragmentTransaction.add(R.id.fragment_container, RestoreFragment
                    .newInstance(getApplicationContext()));
        } else {
            fragmentTransaction.add(R.id.fragment_container, NoBackupFragment
                    .newInstance(getApplicationContext()));
        }

        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses all open dialogs whenever the activity pauses.
        DialogType.dismissAll();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }


}
