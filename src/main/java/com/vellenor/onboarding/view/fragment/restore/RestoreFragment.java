/*
 * Lets the user type a code and restores a backed-up database with it on a background AsyncTask,
 * then moves on to RestoreFinishFragment. A restore tap reads the code, shows a progress dialog
 * and starts the task. The task calls BackupBl.restoreDatabase with this fragment as the
 * ICloudRestoreManager, so the restore can call isRestoreCanceled and restoreFile. Both the task's
 * result handler and the dialog's dismiss listener may store the code in secure preferences. The
 * cancel button starts on-boarding instead.
 */
package com.vellenor.onboarding.view.fragment.restore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.BaseBl;
import com.vellenor.bl.storage.BackupBl;
import com.vellenor.common.cloud.ICloudRestoreManager;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.onboarding.OnBoardingActivity;
import com.vellenor.onboarding.R;

import java.io.File;

public class RestoreFragment extends BaseFragment implements ICloudRestoreManager {

    private static final String LOG_TAG = RestoreFragment.class.getCanonicalName();

    private Button restoreButton;
    private Button cancelRestore;
    /**
     * Code input field. It is null after onDestroyView, which is why the click handler checks it
     * before reading.
     */
    private EditText phantomCode;
    /**
     * Code read on the latest restore tap. The background task, the result handler and the dismiss
     * listener all read this field rather than the text box.
     */
    private String password;
    /**
     * Restore task for the latest tap, created anew each time because an AsyncTask runs only once.
     * It stays null until the first tap, which isRestoreCanceled treats as canceled.
     */
    private AsyncTask<Void, Void, Boolean> restoreAsync;


    public RestoreFragment() {
        // Required empty public constructor
    }

    private void bindView(@NonNull View rootView) {
        restoreButton = ((Button) rootView.findViewById(R.id.restore_button));
        cancelRestore = ((Button) rootView.findViewById(R.id.cancel_restore));
        phantomCode = ((EditText) rootView.findViewById(R.id.phantom_code));
    }

    private void initListeners() {
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (phantomCode != null) {
                    password = phantomCode.getText().toString();
                    Log.d(LOG_TAG, "onClick");
                    // Any non-empty text, even spaces, starts a restore. An empty field only gets
                    // an error.
                    if (password.length() > 0) {
                        // The click already runs on the UI thread, so runOnUiThread runs this
                        // block right away.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                restoreAsync = new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        return BackupBl.restoreDatabase(getContext(), password, RestoreFragment.this);
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean result) {
                                        super.onPostExecute(result);
                                        // If the activity is gone, the screen steps are skipped,
                                        // but a successful restore still stores the code in secure
                                        // preferences.
                                        if (getActivity() != null) {
                                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                            DialogType.RESTORE_DATABASE.dismiss();
                                            // On a false result the dialog is closed and the field
                                            // shows an error, so the user can try another code.
                                            if (!result) {
                                                Log.d(LOG_TAG, "onPostExecute: wrong code");
                                                phantomCode.setError("make sure you are using the same account as before or try another password");
                                            } else {
                                                BaseBl.initSecureShearedPreference(getContext(), password);
                                                // The finish screen gets the text now in the field,
                                                // not the password field. commitAllowingStateLoss
                                                // lets the swap run even after the activity has
                                                // saved its state, but the swap may then be lost if
                                                // that saved state is restored.
                                                getFragmentManager().
                                                        beginTransaction().
                                                        replace(R.id.fragment_container, RestoreFinishFragment.newInstance(getContext(), phantomCode.getText().toString()))
                                                        .commitAllowingStateLoss();
                                            }
                                        } else if(result) {
                                            BaseBl.initSecureShearedPreference(getContext(), password);
                                        }
                                    }
                                };
                                // The dialog is shown before the task starts. Its dismiss listener
                                // cancels the task, and initializes the preferences with the
                                // entered password only after a restore that succeeded.
                                DialogType.RESTORE_DATABASE.startDialog(getActivity(), new AbstractDialogCallbacks() {
                                    // Of these callbacks only the dismiss listener is set; the
                                    // positive, negative and checkbox callbacks are null.
                                    @Override
                                    public MaterialDialog.SingleButtonCallback getPosCallback() {
                                        return null;
                                    }

                                    @Override
                                    public MaterialDialog.SingleButtonCallback getNegCallback() {
                                        return null;
                                    }

                                    @Override
                                    public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                                        return null;
                                    }

                                    @Override
                                    public DialogInterface.OnDismissListener getDismissListener() {
                                        return new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // Canceling a task that has already finished does
                                                // nothing, and its status stays FINISHED. A task
                                                // still running is asked to stop, and
                                                // isRestoreCanceled then reports true to the
                                                // restore.
                                                restoreAsync.cancel(true);
                                                // Only a restore that ran to its end opens the database,
                                                // so a wrong or canceled one leaves the preferences.
                                                if (restoreAsync.getStatus() == AsyncTask.Status.FINISHED && BaseBl.isDatabaseOpen(DatabaseType.DATABASE)) {
                                                    BaseBl.initSecureShearedPreference(getContext(), password);
                                                }
                                            }
                                        };
                                    }
                                }, 0);

                                // Started only after startDialog returns. The task was stored in
                                // restoreAsync before the dialog was shown, so a dismiss at any
                                // point finds it.
                                restoreAsync.execute();
                            }
                        });

                    } else {
                        phantomCode.setError("Please enter a valid code");
                    }
                }
            }
        });
        cancelRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts on-boarding again without finishing this screen.
                getActivity().startActivity(new Intent(getActivity(), OnBoardingActivity.class));
            }
        });
    }

    /**
     * No Bundle is passed, so this fragment has no arguments, and none of its code reads them.
     */
    public static RestoreFragment newInstance(@NonNull Context context) {
        return ((RestoreFragment) instantiate(context,
                RestoreFragment.class.getCanonicalName()));

    }

    private void unbindView() {
        restoreButton = null;
        cancelRestore = null;
        phantomCode = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_restore_with_access, container, false);
        bindView(root);
        // mutate gives this field's background its own drawable state, so the blue filter does not
        // tint other views that share the same drawable.
        phantomCode.getBackground().mutate().
                setColorFilter(getResources().getColor(R.color.color_common_new_blue), PorterDuff.Mode.SRC_ATOP);
        initListeners();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //region ICloudRestoreManager Callbacks
    @Override
    public boolean isRestoreCanceled() {
        // Returns true before any restore has started and after the current task has been
        // canceled, for example when the dialog is dismissed.
        return restoreAsync == null || restoreAsync.isCancelled();
    }

    @Override
    public boolean restoreFile(@NonNull String absolutePath) {
        // The path is taken relative to the directory MainDirectory returns for PHANTOM_STORAGE,
        // so backup/db becomes that directory plus /backup/db. The method only reports whether
        // that file exists.
        File fileToCheck = new File(MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE), absolutePath);
        return fileToCheck.exists();
    }
    //endregion
}
