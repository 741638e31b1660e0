/*
 * Robolectric tests that drive the vault's storage screen through helpers inherited from
 * VaultScreen (openTile, tab, grid, click, press, swipe, dialog, idle, setPaid). Files are first
 * written to device folders by deviceFile, and store pushes them through the same IMPORT operation
 * the app uses. The tests then check the three media tabs, the payment-gated import, cancelling
 * mid-encryption, the selection toolbar's export, rename and delete, and the full-screen preview.
 * Background work finishes either through idle() or through an executor swapped into
 * ShadowPausedAsyncTask, and that swap must happen before the action that queues the task.
 */
package com.vellenor.storage;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.vellenor.R;
import com.vellenor.VaultScreen;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.helper.file.BitmapHelper;
import com.vellenor.dal.services.FilesService;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private storage, opened from the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends VaultScreen {
    /** A file on the device: a picture when its name says so, else the given text. */
    private File deviceFile(MainDirectory directory, String name, String text) throws Exception {
        // The file goes into the directory's folder, which is created if missing. A ".png" name
        // gets a red 40x30 picture and ignores text; any other name gets text as UTF-8, so callers
        // pass null text only with a ".png" name.
        File file = new File(MainDirectory.getOrCreateDirectory(application, directory), name);
        if (name.endsWith(".png")) {
            // The 40-pixel width is what later assertions read back from thumbnails and previews
            // to prove the real picture was decoded.
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            BitmapHelper.saveBitmapToFile(picture, file, Bitmap.CompressFormat.PNG, 100);
        } else {
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        }
        return file;
    }

    /** Puts files into the vault as the import does. */
    private void store(String... names) throws Exception {
        // Every name becomes a file in DOWNLOAD_TEMP whose text is "content of " plus the name,
        // which lets a test read "content of clip.mp4" back from a played video.
        List<BaseStorageFile> files = new ArrayList<>();
        for (String name : names) {
            files.add(new BaseStorageFile(deviceFile(MainDirectory.DOWNLOAD_TEMP, name, "content of " + name)));
        }
        // The import runs as background work; idle() lets it finish so callers see the files
        // already in the vault.
        StorageOperationManager.execute(application, OperationType.IMPORT, files, null);
        idle();
    }

    @Test
    public void theStorageListsTheVaultInThreeTabs() throws Exception {
        // One picture and one video, so the photos and videos tabs each get one entry and the
        // files tab gets none.
        store("beach.png", "clip.mp4");
        openTile(1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_media);
        // The tab strip holding tab(0) has exactly three children: photos, videos and files.
        assertEquals(3, ((ViewGroup) tab(0).getParent()).getChildCount());
        assertEquals("Files", ((TextView) tab(2).findViewById(R.id.text_tab_title)).getText().toString());

        GridView photos = grid(R.id.view_grid_photos_media);
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals("beach.png", ((BaseStorageFile) photos.getAdapter().getItem(0)).getPreviewName());
        Drawable thumbnail = ((ImageView) photos.getChildAt(0).findViewById(R.id.image_grid_file_preview)).getDrawable();
        // A width of 40 shows the grid thumbnail was decoded from the stored picture.
        assertEquals(40, ((BitmapDrawable) thumbnail).getBitmap().getWidth());

        // Dragging from 90% to 10% of the pager width moves it one page right, from page 0 to page
        // 1.
        swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("clip.mp4", ((BaseStorageFile) grid(R.id.view_grid_videos_media).getAdapter().getItem(0)).getPreviewName());

        // A tap on the third tab jumps straight to page 2; neither stored name is a plain file, so
        // that grid is empty.
        tab(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, grid(R.id.view_grid_files_media).getAdapter().getCount());
    }

    @Test
    public void importEncryptsPickedFilesAndDeletesTheOriginalsForAPaidUser() throws Exception {
        // The picture sits in DCIM; its bytes are kept so the encrypted copy can be compared
        // against them.
        File original = deviceFile(MainDirectory.DCIM, "sunset.png", null);
        byte[] picture = FileUtils.readFileToByteArray(original);
        openTile(1);
        // While unpaid, the import action only offers a subscription; the negative button closes
        // that offer.
        click(R.id.action_item_import_menu_private_material);
        assertEquals(activity.getString(R.string.subscribe_dialog_title), dialog().getTitleView().getText().toString());
        press(DialogAction.NEGATIVE);

        setPaid(true);
        click(R.id.action_item_import_menu_private_material);
        // Once paid, the same action first asks whether the originals should be deleted after
        // import; the positive answer agrees.
        assertEquals(activity.getString(R.string.delete_import_dialog_title_file), dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);

        GridView photos = grid(R.id.view_grid_photos_media);
        // The photo grid now lists device pictures to pick from, with the DCIM original as the
        // first item.
        assertEquals(original, ((BaseStorageFile) photos.getAdapter().getItem(0)).getFile());
        click(photos, 0, R.id.layout_media_item);
        // The second entry of the right-hand action list starts the import of the selected files.
        click(activity.findViewById(R.id.list_right_actions), 1, R.id.button_action_bar_action);

        assertFalse(original.exists());
        StorageFile stored = (StorageFile) photos.getAdapter().getItem(0);
        assertEquals("sunset.png", stored.getPreviewName());
        assertTrue(stored.getFile().getParent().endsWith(MainDirectory.PHANTOM_STORAGE.getName()));
        // The stored file lies in PHANTOM_STORAGE and its bytes differ from the picture's, yet
        // decrypting it with its own password restores them exactly.
        assertFalse(Arrays.equals(picture, FileUtils.readFileToByteArray(stored.getFile())));
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        EncryptionManager.decrypt(application, stored.getFile().getPath(), stored.getPassword(), decrypted);
        assertArrayEquals(picture, decrypted.toByteArray());
        assertTrue(new File(stored.getThumbnailPath()).exists());
        Drawable thumbnail = ((ImageView) photos.getChildAt(0).findViewById(R.id.image_grid_file_preview)).getDrawable();
        assertEquals(40, ((BitmapDrawable) thumbnail).getBitmap().getWidth());
    }

    @Test
    public void anImportCancelledWhileAFileIsEncryptedSavesNoRecord() throws Exception {
        // A 64 << 20 = 67,108,864-byte file, large enough that its encryption is still running
        // when the test cancels it.
        RandomAccessFile big = new RandomAccessFile(new File(MainDirectory.getOrCreateDirectory(application, MainDirectory.DEVICE), "big.txt"), "rw");
        big.setLength(64 << 20);
        big.close();
        setPaid(true);
        openTile(1);
        // The files tab lists the device files offered for import; only big.txt gets selected.
        tab(2).performClick();
        idle();
        click(R.id.action_item_import_menu_private_material);
        press(DialogAction.POSITIVE);
        GridView files = grid(R.id.view_grid_files_media);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("big.txt".equals(((BaseStorageFile) files.getAdapter().getItem(i)).getPreviewName())) {
                click(files, i, R.id.layout_media_item);
            }
        }
        List<Thread> background = new ArrayList<>();
        // Every async task now runs on its own real thread, so the click returns while encryption
        // goes on; the threads are kept for the later join.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            background.add(thread);
            thread.start();
        });
        ((ViewGroup) activity.findViewById(R.id.list_right_actions)).getChildAt(1).findViewById(R.id.button_action_bar_action).performClick();
        File vault = MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE);
        File[] stored = {};
        // Polls for up to 20000 sleeps until the vault holds a non-empty file, meaning encryption
        // has started; stored keeps that listing for the name used below.
        for (int i = 0; i < 20000 && ((stored = vault.listFiles()).length == 0 || stored[0].length() == 0); i++) {
            Thread.sleep(1); // until the encryption has begun
        }
        // The negative button of the progress dialog cancels the running import.
        press(DialogAction.NEGATIVE);
        // Joining makes sure the cancelled task has finished its cleanup before the vault and the
        // database are checked.
        for (Thread thread : background) {
            thread.join();
        }
        // A cancelled import leaves neither the partly written file nor a database row under its
        // name.
        assertEquals(0, vault.list().length);
        Cursor record = FilesService.getOriginalFileDetails(DatabaseType.DATABASE, stored[0].getName());
        assertEquals(0, record.getCount());
        record.close();
    }

    /**
     * Sorting makes the comparison independent of the grid's order.
     */
    private List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((BaseStorageFile) grid.getAdapter().getItem(i)).getPreviewName());
        }
        Collections.sort(names);
        return names;
    }

    /** Long-presses the first photo to start selecting, then taps the others. */
    private GridView selectPhotos(int count) {
        GridView photos = grid(R.id.view_grid_photos_media);
        photos.getChildAt(0).findViewById(R.id.layout_media_item).performLongClick();
        idle();
        for (int i = 1; i < count; i++) {
            click(photos, i, R.id.layout_media_item);
        }
        assertEquals(count + " selected", ((TextView) activity.findViewById(R.id.text_tool_bar_selection_count)).getText().toString());
        return photos;
    }

    /**
     * In the test below, index 0 leads to export, 1 to rename and 2 to delete.
     */
    private void useTool(int index) {
        click(activity.findViewById(R.id.list_tool_bar), index, R.id.button_tool_storage);
    }

    @Test
    public void selectedFilesAreExportedRenamedAndDeletedWithProgressThatCanBeCancelled() throws Exception {
        store("a.png", "b.png");
        openTile(1);
        selectPhotos(2);
        List<Runnable> background = new ArrayList<>();
        // Tasks are only collected, so the export cannot run before the test presses cancel.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        useTool(0);
        press(DialogAction.POSITIVE);
        assertEquals("Exporting", dialog().getTitleView().getText().toString());
        // The maximum progress equals the number of selected files, here 2.
        assertEquals(2, dialog().getMaxProgress());
        press(DialogAction.NEGATIVE);
        // Running the held tasks after the cancel shows that they write nothing to EXPORT.
        background.forEach(Runnable::run);
        File export = MainDirectory.getOrCreateDirectory(application, MainDirectory.EXPORT);
        assertEquals(0, export.list().length);

        // Tasks now run at once on the calling thread, so the next export completes inside the
        // press.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        openTile(1);
        selectPhotos(2);
        useTool(0);
        press(DialogAction.POSITIVE);
        assertEquals("2 of 2 files exported.", dialog().getContentView().getText().toString());
        File source = MainDirectory.getOrCreateDirectory(application, MainDirectory.DOWNLOAD_TEMP);
        // The exported b.png matches the plain source byte for byte, so export writes decrypted
        // content.
        assertArrayEquals(FileUtils.readFileToByteArray(new File(source, "b.png")), FileUtils.readFileToByteArray(new File(export, "b.png")));
        dialog().dismiss();

        GridView photos = selectPhotos(1);
        // The grid order is unknown, so whichever name is not item 0 is the one that stays
        // unchanged.
        String kept = "a.png".equals(((BaseStorageFile) photos.getAdapter().getItem(0)).getPreviewName()) ? "b.png" : "a.png";
        useTool(1);
        ((EditText) dialog().findViewById(R.id.edit_in_dialog)).setText("holiday");
        press(DialogAction.POSITIVE);
        // Only the base name is replaced and ".png" is kept; sorted, either "a.png" or "b.png"
        // comes before "holiday.png".
        assertEquals(Arrays.asList(kept, "holiday.png"), names(grid(R.id.view_grid_photos_media)));

        selectPhotos(2);
        useTool(2);
        assertEquals("Delete 2 files?", dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        assertEquals(0, grid(R.id.view_grid_photos_media).getAdapter().getCount());
        // Deleting both photos empties the grid and the vault folder.
        assertEquals(0, MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE).list().length);
    }

    private View previewContent() {
        // The parent of the image layout is the view that receives the preview's swipes.
        return (View) activity.findViewById(R.id.layout_image).getParent();
    }

    private String previewTitle() {
        return ((TextView) activity.findViewById(R.id.text_action_bar_title)).getText().toString();
    }

    @Test
    public void previewSwipesBetweenPhotosPlaysVideosAndDeletes() throws Exception {
        store("a.png", "b.png", "clip.mp4");
        openTile(1);
        GridView photos = grid(R.id.view_grid_photos_media);
        // The grid order is recorded so that preview titles can be matched against it.
        List<String> names = Arrays.asList(((BaseStorageFile) photos.getAdapter().getItem(0)).getPreviewName(),
                ((BaseStorageFile) photos.getAdapter().getItem(1)).getPreviewName());
        click(photos, 0, R.id.layout_media_item);
        assertEquals(names.get(0), previewTitle());
        ImageView picture = (ImageView) activity.findViewById(R.id.image_file_preview);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // A leftward drag from x 300 to 20 shows the next photo; the reverse drag returns to the
        // first.
        swipe(previewContent(), 300, 20);
        assertEquals(names.get(1), previewTitle());
        swipe(previewContent(), 20, 300);
        assertEquals(names.get(0), previewTitle());

        click(R.id.button_options);
        ArrayList<View> items = new ArrayList<>();
        // The delete entry is found by its text, and the loop climbs from that text view to the
        // ancestor that actually handles the click.
        activity.getWindow().getDecorView().findViewsWithText(items, activity.getString(R.string.menu_title_delete_media_file), View.FIND_VIEWS_WITH_TEXT);
        View item = items.get(0);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
        assertEquals("Delete " + names.get(0) + "?", dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        // After the delete, the preview moves on to the other photo, and the vault still holds
        // that photo and the video.
        assertEquals(names.get(1), previewTitle());
        assertEquals(2, MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE).list().length);

        activity.onBackPressed();
        idle();
        openTile(1);
        tab(1).performClick();
        idle();
        click(grid(R.id.view_grid_videos_media), 0, R.id.layout_media_item);
        // A swipe that starts and ends at the same point counts as a tap, which starts playback.
        swipe(previewContent(), 100, 100); // a tap
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.layout_video_play)).getChildAt(0);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The played path reads as the text store() wrote, so the player receives decrypted bytes
        // rather than the vault's encrypted file.
        assertEquals("content of clip.mp4", FileUtils.readFileToString(new File(shadowOf(video).getVideoPath()), "UTF-8"));
    }
}
