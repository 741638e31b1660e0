package com.vellenor.broom.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellenor.bl.BaseBl;
import com.vellenor.common.BasePhantomApplication;
import com.vellenor.common.entitys.storage.DatabaseType;

/**
 * Opens the vault when the dialed number is the secret code: the call is stopped, the database is
 * opened with the code and the vault's activity starts. Any other number goes through untouched.
 */
public class OutgoingCallInterceptor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (number == null || !BaseBl.isCodeCorrect(context, number)) {
            return;
        }
        setResultData(null);
        BaseBl.databaseHandler(context, DatabaseType.DATABASE, number, true);
        Intent vault = new Intent();
        vault.setClassName(context, BasePhantomApplication.getInstance().getFragmentClassNameForLaunchFromDialer());
        vault.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(vault);
    }
}
