/*
 * Builds one Drawable per file. Folder and generic-file entries get gray vector icons, stored
 * encrypted files get decrypted bitmaps, and plain files get a video frame or a full bitmap. A
 * null drawable is replaced by a gray cross icon, so the list keeps one entry per processed file.
 * Except for LOAD_IMAGE, each drawable also goes to the callback as soon as it is made. The full
 * list is returned at the end.
 */
package com.vellenor.bl.storage.operation.asynctask;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.helper.file.BitmapHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncLoadBitmapTask extends BaseAsyncOperation {
    public AsyncLoadBitmapTask(Context context, List<BaseStorageFile> files, OperationType type, IOperationCallback callback) {
        super(context, files, type, callback);
    }

    @Override
    protected Map<OperationType, Object> doInBackground(Void... params) {
        List<Drawable> drawables = new ArrayList<>();
        for (BaseStorageFile file : storageFiles) {
            // Cancellation is checked before each file, so a cancel returns the drawables made so
            // far.
            if (isCancelled()) {
                break;
            }

            Drawable drawable;
            switch (file.getFileType()) {
                case FOLDERS:
                    drawable = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.FOLDER, VectorDrawablesHelper.VectorColor.GRAY);
                    break;
                case FILES:
                    drawable = VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.FILE, VectorDrawablesHelper.VectorColor.GRAY);
                    break;
                default:
                    if (file instanceof StorageFile) {
                        // LOAD_IMAGE decrypts the full stored file with its own password; every
                        // other type decrypts the thumbnail with the thumbnail password.
                        String path = (type == OperationType.LOAD_IMAGE) ? file.getFile().getAbsolutePath() :
                                ((StorageFile) file).getThumbnailPath();
                        String password = (type == OperationType.LOAD_IMAGE) ? ((StorageFile) file).getPassword() :
                                ((StorageFile) file).getThumbnailPassword();

                        drawable = new BitmapDrawable(EncryptionManager.decryptBitmap(context, path, password,
                                file.getPreviewName()));
                    } else {
                        // Plain videos use a MINI_KIND frame thumbnail from the platform; every
                        // other plain type loads the whole bitmap through the EXIF-checking
                        // helper.
                        if (file.getFileType() == StorageType.VIDEOS)
                            drawable = new BitmapDrawable(
                                    ThumbnailUtils.createVideoThumbnail(file.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
                        else {
                            drawable = new BitmapDrawable(BitmapHelper.loadFullBitmapAndCheckExif(context, file.getFile().getAbsolutePath(), false));
                        }
                    }
                    break;
            }

            drawable = drawable == null ? VectorDrawablesHelper.getIconWithColor(context, VectorDrawablesHelper.VectorIcon.CROSS_EXIT,
                    VectorDrawablesHelper.VectorColor.GRAY) : drawable;
            drawables.add(drawable);

            // The callback is called here without a null check, so callers using a type other than
            // LOAD_IMAGE must supply a listener.
            if (type != OperationType.LOAD_IMAGE) {
                Map<OperationType, Object> result = new HashMap<>();
                result.put(type, drawable);
                callback.onOperationUpdated(result);
            }
        }

        // This local map shadows the inherited result field, which this task leaves empty.
        Map<OperationType, Object> result = new HashMap<>();
        result.put(type, drawables);

        return result;
    }
}
