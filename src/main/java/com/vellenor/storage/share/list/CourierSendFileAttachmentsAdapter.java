/*
 * Lists files chosen for sending. Each row shows the preview name, cut to 20 characters, and a
 * gray image icon that a thumbnail from StorageOperationManager's LOAD_THUMB operation replaces
 * once one arrives. Every getView call starts a load for that single file. The icon view is tagged
 * with the file it was bound to, so a late result for a recycled row is dropped. The caller's list
 * is held directly, so changes to it show after notifyDataSetChanged.
 */
package com.vellenor.storage.share.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.storage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for listing file attachments ready for transferring.
 *
 */
public class CourierSendFileAttachmentsAdapter extends BaseAdapter {

    private static final String LOG_TAG = CourierSendFileAttachmentsAdapter.class.getCanonicalName();

    private Activity context;
    /**
     * The same list object the constructor received and getAttachmentsFileList returns, so adding
     * or removing through either changes the rows.
     */
    private List<BaseStorageFile> attachmentsFileList;
    private LayoutInflater inflater;

    public CourierSendFileAttachmentsAdapter(Activity context, List<BaseStorageFile> attachmentsFileList) {
        this.context = context;
        this.attachmentsFileList = attachmentsFileList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<BaseStorageFile> getAttachmentsFileList() {
        return attachmentsFileList;
    }

    @Override
    public int getCount() {
        return attachmentsFileList.size();
    }

    @Override
    public BaseStorageFile getItem(int position) {
        return attachmentsFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rview = convertView;
        ViewHolder vh;
        if (rview == null) {
            rview = inflater.inflate(R.layout.item_list_attachments, parent, false);
            vh = new ViewHolder(rview);
            rview.setTag(vh);

        } else {
            vh = (ViewHolder) rview.getTag();
        }

        final BaseStorageFile file = getItem(position);

        String fileName = file.getPreviewName();
        // A name longer than 20 characters keeps its first 20 and gains "...", so a 25-character
        // name shows as 23 characters.
        if (fileName.length() > 20) {
            fileName = fileName.substring(0, 20) + "...";
        }

        // Set image with selector
        Drawable imageIconDrawable = VectorDrawablesHelper.getSelectorIconWithColor(context, VectorDrawablesHelper.VectorIcon.IMAGE,
                new VectorDrawablesHelper.VectorColor[]{VectorDrawablesHelper.VectorColor.GRAY, VectorDrawablesHelper.VectorColor.GRAY_PRESSED},
                new VectorDrawablesHelper.VectorState[]{VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED});
        // Reset on every bind so a recycled row shows the placeholder until its own thumbnail
        // arrives.
        vh.imageFileIcon.setImageDrawable(imageIconDrawable);

        vh.textFileName.setText(fileName);


        // Start loading thumb
        final ViewHolder viewHolder = vh;
        // Records which file this icon now belongs to; the callback compares it by reference
        // before applying a thumbnail.
        vh.imageFileIcon.setTag(file);

        List<BaseStorageFile> storageFiles = new ArrayList<>();
        storageFiles.add(file);
        // A load starts on every bind, including rebinds while scrolling or after
        // notifyDataSetChanged. The request holds one file, so the callback reads the first entry
        // of the result list.
        StorageOperationManager.execute(context, OperationType.LOAD_THUMB, storageFiles, new IOperationCallback() {
            @Override
            public void onOperationFinished(Map<OperationType, Object> result) {
                // A null result, a null thumb or a row now showing another file leaves the icon in place.
                if (result != null) {
                    List<Drawable> drawables = (List<Drawable>) result.get(OperationType.LOAD_THUMB);
                    Drawable thumb = drawables.get(0);
                    if (thumb != null && viewHolder.imageFileIcon.getTag() == file) {
                        viewHolder.imageFileIcon.setImageDrawable(thumb);
                    }
                }
            }

            @Override
            public void onOperationUpdated(Map<OperationType, Object> result) {

            }
        });

        return rview;
    }

    @Override
    public void notifyDataSetChanged() {
        // Logs each refresh under the class's canonical name before the base class redraws the
        // rows.
        Log.d(LOG_TAG, "NotifyDataSetChanged");

        super.notifyDataSetChanged();
    }

    static class ViewHolder {
        private TextView textFileName;
        private ImageView imageFileIcon;

        public ViewHolder(View v) {
            textFileName = (TextView) v.findViewById(R.id.text_attachment_file_name);
            imageFileIcon = (ImageView) v.findViewById(R.id.image_attachment_icon);
        }
    }
}
