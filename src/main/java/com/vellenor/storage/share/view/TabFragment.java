/*
 * Base for the courier tabs. It holds the list and received flag that subclasses set, and opens a
 * tapped entry in media preview by matching its original path against a storage directory. Each
 * item's option button shows a popup menu, and any choice in it leads to a delete confirmation
 * dialog. Confirming deletes the entity through XMPPBl, then removes it from the adapter's items
 * by position and redraws. Subclasses must assign listView with a CourierAdapter before delete or
 * onEvent run, since both cast that adapter.
 */
package com.vellenor.storage.share.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.storage.FilesBl;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.event.common.NotifyAdapterEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseUIFragment;
import com.vellenor.storage.R;
import com.vellenor.storage.mediapreview.PreviewFiles;
import com.vellenor.storage.share.entity.FileOptionOnClickListener;
import com.vellenor.storage.share.list.CourierAdapter;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TabFragment extends BaseUIFragment {
    /**
     * Set by subclasses while building their view. delete, the confirm callback and onEvent all
     * read its adapter.
     */
    protected ListView listView;
    /**
     * Set by subclasses and handed to CourierAdapter; no method here reads it.
     */
    protected boolean isReceived;

    /**
     * Inflates the same menu resource whichever tab calls it, and every item goes to the one
     * listener passed in.
     */
    protected void showDropDownItemMenu(View view, PopupMenu.OnMenuItemClickListener listener) {
        Context fragmentContext = getContext();
        final PopupMenu popup = new PopupMenu(fragmentContext, view, Gravity.NO_GRAVITY, 0, R.style.Phantom_popup);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_sent_file_list_item_option, popup.getMenu());

        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    /**
     * The flag is fixed at construction and decides which directory showItem searches.
     */
    protected class FileListItemClick implements AdapterView.OnItemClickListener {
        boolean isSent;

        FileListItemClick(boolean isSent) {
            this.isSent = isSent;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showItem(parent, position, isSent);
        }
    }

    /**
     * The item at position must be an XMPPEntity. The preview list comes from PHANTOM_STORAGE when
     * isSent is true, otherwise from COURIER. Nothing opens when no entry of that list is to be shown.
     */
    protected void showItem(AdapterView<?> parent, int position, boolean isSent) {
        List<BaseStorageFile> preview = null;
        if(isSent) {
            preview = FilesBl.getOrCreateFullDirectory(getContext(), MainDirectory.PHANTOM_STORAGE).getContent();
        } else {
            preview = FilesBl.getOrCreateFullDirectory(getContext(), MainDirectory.COURIER).getContent();
        }

        // Throws ClassCastException if the adapter yields anything other than an XMPPEntity.
        XMPPEntity file = (XMPPEntity) parent.getItemAtPosition(position);
        String originalPath = file.getOriginalPath();

        // A received file falls back to its list position when it is not found in the directory; a
        // sent one, whose list does not follow the directory, opens nothing then
        if (isSent) {
            // Example: a received entry tapped at position 2 whose path is absent from COURIER
            // keeps 2 and opens the third directory entry, if there is one. A sent entry with no
            // match stays at -1 and returns below.
            position = -1;
        }
        // Linear search: the first entry with an equal absolute path wins, so later duplicates are
        // never chosen.
        for (int i = 0; i < preview.size(); i++) {
            BaseStorageFile previewFile = preview.get(i);
            String path = previewFile.getFile().getAbsolutePath();
            if (path.equals(originalPath)){
                position = i;
                break;
            }
        }

        // Also stops a received entry whose list position lies beyond the directory's size,
        // including when the directory is empty.
        if (position < 0 || position >= preview.size()) {
            return;
        }
        // The whole directory list goes to the preview, starting at the matched index.
        PreviewFiles previewFiles = new PreviewFiles(preview, position);
        PhantomUIState nextState = PhantomUIState.MEDIA_PREVIEW;
        Bundle bundle = new Bundle();
        // Any screen that reads the preview must use this same key string.
        bundle.putSerializable("bundle_key", previewFiles);
        Bus.post(new ChangeMainUIScreenStateEvent(nextState, bundle));
    }

    protected class FileOptionClickListener implements FileOptionOnClickListener {
        /**
         * Does nothing; only the overload with a position acts.
         */
        @Override
        public void onClick(View view) {
        }

        @Override
        public void onClick(View view, final int position) {
            showDropDownItemMenu(view, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Any menu item triggers deletion of the entry at the position captured when
                    // the button was clicked.
                    TabFragment.this.delete(position);
                    return true;
                }
            });
        }
    }

    protected void delete(final int position) {
        ListAdapter adapter = listView.getAdapter();
        // The entity is read now, so the dialog text and the id to delete come from the item at
        // this position.
        final XMPPEntity entity = (XMPPEntity) adapter.getItem(position);

        AbstractDialogCallbacks callbacks = new AbstractDialogCallbacks() {
            @Override
            public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                return null;
            }

            @Override
            public MaterialDialog.SingleButtonCallback getPosCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The stored entity is removed before the on-screen list is touched.
                        XMPPBl.deleteXMPPFileEntity(entity.getId());
                        // Runs at once on the calling thread, exactly as inline code would.
                        new Runnable() {
                            @Override
                            public void run() {
                                CourierAdapter adapter = (CourierAdapter) listView.getAdapter();
                                List<XMPPEntity> items = adapter.getItems();
                                // Removes by the captured index, then asks the adapter to redraw.
                                items.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }.run();
                    }
                };
            }

            @Override
            public MaterialDialog.SingleButtonCallback getNegCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                };
            }

            @Override
            public DialogInterface.OnDismissListener getDismissListener() {
                return null;
            }
        };

        // Only the file name part of the stored path appears in the dialog. A null path makes the
        // File constructor throw NullPointerException.
        String path = entity.getPath();
        File f = new File(path);

        // Both the checkbox callback and the dismiss listener are null here.
        DialogType.DELETE_FILE.startDialog(getActivity(), callbacks, new String[]{f.getName()});
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Redraws the list on any NotifyAdapterEvent posted on the event bus. It needs listView set
     * and holding a CourierAdapter.
     */
    @Subscribe
    public void onEvent(NotifyAdapterEvent event) {
        CourierAdapter fileAdapter = (CourierAdapter) listView.getAdapter();
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
