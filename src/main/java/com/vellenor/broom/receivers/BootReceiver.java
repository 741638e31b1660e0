package com.vellenor.broom.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows a long toast whenever a broadcast reaches this receiver; nothing is read from the intent.
 */
public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "BOOT COMPLETED PHANTOM UP", Toast.LENGTH_LONG).show();
    }
}
