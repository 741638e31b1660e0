/*
 * Manages one Google Drive connection for backup and restore: it shows the connected account, lets
 * the user switch accounts, requests a backup and restores data from a phantom code. onCreateView
 * binds the views, shows the progress view, disables backup and restore, installs the click
 * listeners and then connects through the shared GoogleApiClientSingleton. onConnectedListener
 * undoes that disabled state once the connection is up. Backup state is shared with other code
 * through SharedPrefUtil flags: inProcess is read to block backups and account changes, while
 * backup_now and activate are written here. A successful connect also records GDrive as the active
 * cloud provider setting, which the provider list reads to pick its icon.
 */
package com.vellenor.ui.fragment.backup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.plus.Plus;
import com.vellenor.R;
import com.vellenor.bl.SettingsBl;
import com.vellenor.cloud.api.GDriveCloud;
import com.vellenor.common.communication.Communicator;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.google.GoogleApiClientSingleton;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.utils.SharedPrefUtil;
import com.vellenor.common.utils.permissions.PermissionsManager;

public class CloudProviderFragment extends BaseFragment {

    private final static String LOG_TAG = CloudProviderFragment.class.getCanonicalName();

    private Button changeAccount;
    private Button backupNow;
    private Button restoreFromCloud;
    private TextView currentAccount;
    private EditText phantomCode;

    private LinearLayout phantomCodeContainer;
    private FrameLayout progressView;


    public DriveFile file;
    /**
     * Built in onCreateView and passed to every connect call, including the ones made by the
     * account button.
     */
    private GoogleApiClientSingleton.OnConnectedListener onConnectedListener;
    /**
     * Shared client obtained for the activity; the account button and the restore call both reuse
     * it.
     */
    private GoogleApiClientSingleton mGoogleApiClient;


    public CloudProviderFragment() {}

    private void bindView(View view) {
        changeAccount = (Button) view.findViewById(R.id.change_account);
        backupNow = (Button) view.findViewById(R.id.activate_cloud);
        currentAccount = (TextView) view.findViewById(R.id.email);
        phantomCode = (EditText) view.findViewById(R.id.phantom_restore_code);
        restoreFromCloud = (Button) view.findViewById(R.id.restore_from_cloud);
        phantomCodeContainer = (LinearLayout) view.findViewById(R.id.phantom_restore_code_container);
        progressView = (FrameLayout) view.findViewById(R.id.layout_progress_view);
    }

    private void initButtonsListeners () {

        backupNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communicator.logScreen(getContext(), "backup_now_drive");

                // The backup request goes ahead only after the CLOUD_BACKUP permission check
                // succeeds. On failure nothing is shown or stored.
                PermissionsManager.getInstance(getContext()).checkPermissionAndRun(
                        PhantomUIState.CLOUD_BACKUP, new PermissionsManager.IPermissionCallback() {
                            @Override
                            public void onSuccess() {
                                // While inProcess is true the request is refused. Otherwise only
                                // the backup_now flag is set; the backup itself is not started in
                                // this method.
                                if (SharedPrefUtil.getInstance(getContext()).getBoolean("inProcess", false)) {
                                    Toast.makeText(getContext(), "Backup is already running", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "Starting Backup", Toast.LENGTH_SHORT).show();
                                    SharedPrefUtil.getInstance(getContext()).putBoolean("backup_now", true);
                                }
                            }

                            @Override
                            public void onFail() { }
                        });
            }
        });

        changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communicator.logScreen(getContext(), "change_drive_account");
                if (!SharedPrefUtil.getInstance(getContext()).getBoolean("inProcess", false)) {
                    // Only onConnectedListener hides the progress view and re-enables these
                    // buttons, after one of the connect calls below.
                    progressView.setVisibility(View.VISIBLE);
                    backupNow.setEnabled(false);
                    restoreFromCloud.setEnabled(false);
                    // When the client is connected, the UI is reset to the disconnected state,
                    // activate is cleared, and the default account is cleared before the
                    // disconnect and reconnect, so the reconnect does not reuse the previous
                    // account. When it is not connected, the button only connects.
                    if (mGoogleApiClient.getClient().isConnected()) {
                        currentAccount.setText("Not connected");
                        changeAccount.setText(R.string.connect_to_account);
                        SharedPrefUtil.getInstance(getContext()).putBoolean("activate", false);
                        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient.getClient());
                        mGoogleApiClient.disconnect();
                        mGoogleApiClient.connect(onConnectedListener);
                    } else {
                        mGoogleApiClient.connect(onConnectedListener);
                    }
                } else {
                    Toast.makeText(getContext(), "Backup in progress, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });

        restoreFromCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communicator.logScreen(getContext(), "restore_from_drive");
                if (phantomCodeContainer != null && phantomCode != null) {
                    /**
                     * First press shows the code input; a press while it is shown means the user
                     * has already typed the phantom code, so validate it and restore
                     */
                    if (phantomCodeContainer.getVisibility() == View.GONE) {
                        phantomCodeContainer.setVisibility(View.VISIBLE);
                    } else {
                        String phantomCodeString = phantomCode.getText().toString();

                        // Only the length is checked. For example, "abc123" (6 characters) passes,
                        // while "12345" (5) or a 16-character string fails. Any failure clears the
                        // field and shows the error.
                        if (!phantomCodeString.equals("") &&
                                phantomCodeString.length() >= 6 && phantomCodeString.length() <= 15) {
                            // Restore runs through the shared client with the activity and the
                            // entered code. The input is then hidden and cleared, so the next
                            // press shows it empty again.
                            GDriveCloud.getInstance(mGoogleApiClient.getClient()).restore(getActivity(), phantomCodeString);
                            phantomCodeContainer.setVisibility(View.GONE);
                            phantomCode.setText("");
                        } else {
                            phantomCode.setText("");
                            phantomCode.setError("Phantom code contains 6-15 digits, try again");
                        }
                    }
                }
            }
        });
    }

    public static CloudProviderFragment newInstance (Context context) {
        return (CloudProviderFragment) instantiate(context, CloudProviderFragment.class.getCanonicalName());
    }

    /**
     * Shows the currently connected account, or a notice that no
     * account email is available when it is null or empty
     */
    private void setAccountText() {
        if (currentAccount != null) {
            String emailAccount = mGoogleApiClient.getConnectedAccount();

            if (emailAccount == null || emailAccount.length() == 0) {
                currentAccount.setText(getContext().getResources().getString(R.string.email_account_is_null));
            } else {
                // The connected account fills the placeholder of the email_account string resource
                // through String.format.
                String currentEmailAccount =
                        String.format(getContext().getResources().getString(R.string.email_account),
                                mGoogleApiClient.getConnectedAccount());
                currentAccount.setText(currentEmailAccount);
            }
        }
    }

    /**
     * Drops the references to the destroyed view's widgets; the next onCreateView binds a new set.
     */
    private void unBindView() {
        changeAccount = null;
        backupNow = null;
        currentAccount = null;
        phantomCode = null;
        restoreFromCloud = null;
    }

    @Override
    public boolean handleOnBackPressed() {
        return super.handleOnBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_provider_fragment, container, false);

        bindView(view);
        // Backup and restore stay disabled behind the progress view until onConnectedListener
        // runs, so neither can use the client before it is connected.
        progressView.setVisibility(View.VISIBLE);
        backupNow.setEnabled(false);
        restoreFromCloud.setEnabled(false);

        //Set the EditText background color
        phantomCode.getBackground().mutate().setColorFilter(getResources().getColor(R.color.color_common_new_blue),
                PorterDuff.Mode.SRC_ATOP);

        // Listeners are installed before mGoogleApiClient is assigned. They only read it when
        // clicked, which happens after this method returns.
        initButtonsListeners();

        mGoogleApiClient = GoogleApiClientSingleton.getInstance(getActivity());

        // Runs after every successful connect, both the first one and the one after an account
        // change. It does nothing once the view is gone; the next view's connect runs it again.
        onConnectedListener = new GoogleApiClientSingleton.OnConnectedListener() {
            @Override
            public void run() {
                // unBindView nulls backupNow, so a null here is the sign that the view has been
                // destroyed.
                if (backupNow == null) return;
                progressView.setVisibility(View.GONE);
                setAccountText();
                backupNow.setEnabled(true);
                restoreFromCloud.setEnabled(true);
                changeAccount.setText(R.string.change_account);
                // Marks the account as active in shared preferences. The account button sets this
                // back to false before reconnecting.
                SharedPrefUtil.getInstance(getContext()).putBoolean("activate", true);

                // Writes GDrive as the active provider only when the stored value differs. A
                // stored value other than "GDrive" is replaced, while "GDrive" skips the write.
                if (!SettingsBl.getOneSettings(SettingsConfig.ACTIVE_CLOUD_PROVIDER, DatabaseType.DATABASE).
                        getOptionValue().equals(BackupProvidersEnum.GDRIVE.getProviderName())) {
                    SettingsBl.updateSettings(new AbstractOption(TypeOption.TEXT,
                                                                 SettingsConfig.ACTIVE_CLOUD_PROVIDER.getName(),
                                                                 SettingsCategory.NONE,
                                                                 BackupProvidersEnum.GDRIVE.getProviderName()), DatabaseType.DATABASE);
                }
            }
        };

        // The connect runs only after the listener exists, because the listener is what re-enables
        // the buttons.
        mGoogleApiClient.connect(onConnectedListener);


        return view;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        unBindView();
    }
}
