/*
 * Turns the provider enum values into list rows, one row per value. Each row shows the provider
 * name and an icon that marks whether that provider is the active cloud provider in settings.
 */
package com.vellenor.ui.fragment.backup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenor.R;
import com.vellenor.bl.SettingsBl;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.storage.DatabaseType;

public class ListCloudBackupProvidersAdapter extends BaseAdapter {

    private Context context;
    private BackupProvidersEnum[] cloudBackupProvidersList;

    public ListCloudBackupProvidersAdapter(Context context, BackupProvidersEnum[] cloudBackupProvidersList) {
        this.context = context;
        this.cloudBackupProvidersList = cloudBackupProvidersList;
    }

    @Override
    public int getCount() {
        return cloudBackupProvidersList.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getView builds each row from the array by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cloudProvider = layoutInflater.inflate(R.layout.cloud_backup_provider, parent, false);

        ImageView cloudIcon = (ImageView) cloudProvider.findViewById(R.id.cloud_icon);
        // The active-provider setting is read for every row, and its string form is compared to
        // the row's provider name. For example, a stored "GDrive" gives the GDRIVE row the
        // connected icon, and any other value gives the plain cloud icon.
        if (SettingsBl.getOneSettings(SettingsConfig.ACTIVE_CLOUD_PROVIDER, DatabaseType.DATABASE)
                .getOptionValue().toString().equals(cloudBackupProvidersList[position].getProviderName())) {
            cloudIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud_connected));
        } else {
            cloudIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cloud));
        }

        TextView cloudProviderName = (TextView) cloudProvider.findViewById(R.id.provider_name);
        // The label is the enum's provider name, the same string compared above.
        cloudProviderName.setText(cloudBackupProvidersList[position].getProviderName());

        return cloudProvider;
    }
}
