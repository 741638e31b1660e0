/*
 * Lets the user choose a recipient and send the attached files. onCreateView binds the views,
 * builds the attachment list from the FILES_TO_SHARE argument and sets up the action bar. The
 * recipient field autocompletes from cached contacts. Pressing the confirm icon, or Enter, Done or
 * Next on the keyboard, opens a confirmation dialog. On confirm the address is checked (not empty,
 * not the user's own name, a valid email pattern); then each attachment is handed to
 * XMPPManager.sendOrInvite, and a bus event switches the main screen back to the courier.
 */
package com.vellenor.storage.share.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.XMPPBl;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.FilesToShare;
import com.vellenor.common.entitys.xmpp.XMPPSettings;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.action.UIActionButtonWithIcon;
import com.vellenor.common.ui.view.ActionBarTwoActionsViewNewUI;
import com.vellenor.storage.R;
import com.vellenor.storage.share.entity.ContactCache;
import com.vellenor.storage.share.entity.ContactEntity;
import com.vellenor.storage.share.entity.ContactListAdapter;
import com.vellenor.storage.share.list.CourierSendFileAttachmentsAdapter;

import java.util.List;

import phantom.xmpp.manager.XMPPManager;

public class CourierSendContentFragment extends Fragment {
    private static final String LOG_TAG = CourierSendContentFragment.class.getCanonicalName();

    /**
     * Set only when the arguments carry a FilesToShare; stays null otherwise.
     */
    private List<BaseStorageFile> phantomFiles;

    private ActionBarTwoActionsViewNewUI actionBar;

    private AutoCompleteTextView editAddRecipientsEmail;

    private Button buttonEditAttachments;

    private ListView listFileAttachments;

    private FrameLayout progressLayout;


    /**
     * The action bar is bound in initUI, so this must run after it.
     */
    private void initActionbar() {
        final Context context = getContext();

        Log.d(LOG_TAG, "initActionBar");

        final VectorDrawablesHelper.VectorColor[] vectorColors = new VectorDrawablesHelper.VectorColor[]{VectorDrawablesHelper.VectorColor.BLUE, VectorDrawablesHelper.VectorColor.BLUE_PRESSED}; // The Vector Color, must be an array in case the button needs to change color.
        final VectorDrawablesHelper.VectorState[] vectorStates = new VectorDrawablesHelper.VectorState[]{VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED}; // The Vector State, must be an array in case the button needs to change state.
        actionBar.initLeftAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.CROSS_EXIT, vectorColors, vectorStates, new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        }));
        // The right icon starts the same confirmation flow that the keyboard action does.
        actionBar.initRightAction(new UIActionButtonWithIcon(VectorDrawablesHelper.VectorIcon.SELECT_ON, vectorColors, vectorStates, new Runnable() {
            @Override
            public void run() {
                sendFiles();
            }
        }));
        actionBar.initTitle(R.string.text_share_send_action_bar_title);
    }

    /**
     * The attachment list always reads from this adapter's list, so the files shown are the files
     * sent.
     */
    private void initAttachmentsListAdapter(final List<BaseStorageFile> phantomFiles) {
        final CourierSendFileAttachmentsAdapter adapter = new CourierSendFileAttachmentsAdapter(getActivity(), phantomFiles);

        listFileAttachments.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    private void initUI(final View view) {
        // Email AutoCompleteTextView
        editAddRecipientsEmail = (AutoCompleteTextView) view.findViewById(R.id.edit_recipients_email);

        /*
         * Adding a cached list of contacts
         * to the adapter.
         */

        final ContactListAdapter adapter = new ContactListAdapter(getContext());

        // Passed to ContactCache so the cache can refresh the autocomplete suggestions by
        // notifying the adapter.
        final Runnable displayContacts = new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };

        // Uses the application context, so loading contacts does not hold a reference to this
        // fragment's activity.
        ContactCache.loadContacts(getContext().getApplicationContext());
        // The list is handed over as it stands now; later updates reach the screen only through
        // the displayContacts callback.
        adapter.setContacts(ContactCache.getContactList(displayContacts));



        /* Adding a short press listener */

        editAddRecipientsEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                final ContactEntity entity = (ContactEntity) adapterView.getItemAtPosition(position);

                /*
                 * If user short pressed an item on
                 * the editable list, set its text to
                 * the connected editor view.
                 *
                 * (Autofill)
                 */

                editAddRecipientsEmail.setText(entity.getMail());


            }
        });

        editAddRecipientsEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A null keyEvent means the call came from an IME action, so only actionId is
                // checked in that case.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendFiles();
                }
                // Returning false leaves the default editor handling in place, such as moving
                // focus or closing the keyboard.
                return false;
            }
        });

        /*
         * Setting the default threshold from which the
         * autocomplete starts working.
         *
         * 1 means that the auto complete automatically
         * shows at the first character inserted into
         * the editor.
         */

        editAddRecipientsEmail.setThreshold(1);

        /*
         * Connecting the autocomplete adapter
         * to the editor.
         */

        editAddRecipientsEmail.setAdapter(adapter);

        // Button Edit Attachments
        buttonEditAttachments = (Button) view.findViewById(R.id.button_edit_attachments);
        buttonEditAttachments.setOnClickListener(new ButtonEditAttachmentsOnClickListener());

        // Attachments list
        listFileAttachments = (ListView) view.findViewById(R.id.list_attachments);

        progressLayout = (FrameLayout) view.findViewById(R.id.layout_progress_view);

        actionBar = (ActionBarTwoActionsViewNewUI) view.findViewById(R.id.action_bar_share_send);
    }

    public static CourierSendContentFragment newInstance(Context context, Bundle args) {
        return (CourierSendContentFragment) instantiate(context, CourierSendContentFragment.class.getCanonicalName(), args);
    }


    /**
     * Sending happens only from the dialog's positive button. The negative button just dismisses
     * it and shows a cancel toast.
     */
    private void sendFiles() {
        DialogType.SEND_FILE.startDialog(getActivity(), new AbstractDialogCallbacks() {
            @Override
            public MaterialDialog.SingleButtonCallback getPosCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog is dismissed before validation, so a failed check shows its
                        // error on the field after the dialog has closed.
                        dialog.dismiss();

                        final XMPPSettings settings = XMPPBl.getXMPPSettings();

                        // Checks run in order: empty, then equal to the sender's name, then the
                        // email pattern. For example, "abc" passes the first two and fails with
                        // "Invalid Mail Address".
                        if (getCurrentRecipientsEmail() != null && getCurrentRecipientsEmail().length() != 0) {
                            if (getCurrentRecipientsEmail().equals(settings.getPhantomUsername())) {
                                editAddRecipientsEmail.setError("Sender and receiver mail can't be the same");
                            } else {
                                if (!Patterns.EMAIL_ADDRESS.matcher(getCurrentRecipientsEmail()).matches()) {
                                    editAddRecipientsEmail.setError("Invalid Mail Address");
                                } else {
                                    // Close Soft Keyboard
                                    final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                                    // getView() is not null here because the dialog can only be
                                    // opened while this fragment's view exists.
                                    inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                                    for (BaseStorageFile file : CourierSendContentFragment.this.getCurrentFileList()) {
                                        // Each attachment is sent by absolute file path, one call
                                        // per file, to the same recipient.
                                        XMPPManager.sendOrInvite(getContext(), file.getFile().getAbsolutePath(), CourierSendContentFragment.this.getCurrentRecipientsEmail());
                                    }

                                    try {
                                        // Blocks the calling thread for 1500 ms after the sends
                                        // are started and before the screen change is posted.
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // Switches the main UI back to the courier screen after
                                    // sending.
                                    Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER));

                                    Log.d(LOG_TAG, "Start Send");
                                }
                            }
                        } else {
                            editAddRecipientsEmail.setError("Receiver mail can't be empty");
                        }
                    }
                };
            }

            @Override
            public MaterialDialog.SingleButtonCallback getNegCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Toast.makeText(getContext(), "Sending file cancelled", Toast.LENGTH_SHORT).show();
                    }
                };
            }

            @Override
            public DialogInterface.OnDismissListener getDismissListener() {
                // No dismiss listener and no checkbox callback are supplied for this dialog.
                return null;
            }

            @Override
            public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                return null;
            }
        });
    }

    public List<BaseStorageFile> getCurrentFileList() {
        // Works only after an attachments adapter has been set by initAttachmentsListAdapter or
        // showAttachments; it returns whatever list that adapter currently holds.
        return ((CourierSendFileAttachmentsAdapter) listFileAttachments.getAdapter()).getAttachmentsFileList();
    }

    public String getCurrentRecipientsEmail() {
        return editAddRecipientsEmail.getText().toString();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_send_files, container, false);

        initUI(view);

        // newInstance passes the arguments Bundle; if it has no FILES_TO_SHARE entry, the
        // attachment list gets no adapter here.
        final FilesToShare filesToShare = (FilesToShare) getArguments().getSerializable("FILES_TO_SHARE");

        if (filesToShare != null) {
            phantomFiles = filesToShare.getFilesToShare();

            initAttachmentsListAdapter(phantomFiles);

        }

        // Runs after initUI because actionBar is bound there.
        initActionbar();

        return view;
    }

    public void showAttachments(List<BaseStorageFile> filesAttachmentsList){


        // Replaces any earlier adapter, so later sends use this list.
        CourierSendFileAttachmentsAdapter adapter = new CourierSendFileAttachmentsAdapter(getActivity(),filesAttachmentsList);
        listFileAttachments.setAdapter(adapter);
       adapter.notifyDataSetChanged();
    }

    private class ButtonEditAttachmentsOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
