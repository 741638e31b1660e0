package com.vellenor.broom.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vellenor.bl.BaseBl;
import com.vellenor.bl.SettingsBl;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.TextOption;
import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.storage.DatabaseType;

/**
 * Stores the "referrer" string extra of an incoming broadcast as the REFERRER text setting in the
 * DMZ database.
 */
public class ReferrerInterceptor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        final String referrer = extras != null ? extras.getString("referrer") : null;
        Log.d("Referrer", String.valueOf(referrer));
        // The DMZ database handler is set up before the settings write below, which targets the
        // same database type. This runs even when no referrer is present.
        BaseBl.databaseHandler(context.getApplicationContext(), DatabaseType.DMZ, "r12~T67H^BV$1ld", false);
        // A missing referrer leaves the stored setting unchanged instead of overwriting it with
        // null.
        if (referrer != null) {
            SettingsBl.updateSettings(new TextOption(SettingsConfig.REFERRER.getName(), referrer, TypeOption.TEXT, SettingsCategory.NONE), DatabaseType.DMZ);
        }
    }
}
