/*
 * Drives the camera screen end to end through Robolectric. A @Before step registers two device
 * cameras, and each test opens the camera from a dashboard tile using helpers inherited from
 * VaultScreen. Tests reach into the preview fragment nested inside CameraFragment to get the open
 * Camera or MediaRecorder, and feed in what the hardware would produce. They then check the vault
 * directory and the decrypted gallery item. setPaid(true) runs before every test, so the one test
 * of the unpaid path calls setPaid(false) itself.
 */
package com.vellenor.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Range;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.vellenor.R;
import com.vellenor.VaultScreen;
import com.vellenor.bl.encryption.EncryptionManager;
import com.vellenor.camera.fragment.CameraFragment;
import com.vellenor.camera.jff.JFFCameraPreview;
import com.vellenor.camera.jff.JFFCameraPreviewFragment;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.storage.media.fragment.MediaFragment;
import com.vellenor.ui.dashboard.mvp.view.fragment.DashboardContainerFragment;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app camera, opened from the dashboard. Robolectric's camera and media recorder are the device: a back and
 * a front camera; the test hands over what the device would deliver (the picture's JPEG, the recording's bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends VaultScreen {

    /**
     * Registers ids 0 (back) and 1 (front) with ShadowCamera's CameraInfo list, with the camera2
     * CameraManager (exposure compensation range -6..6), and as a QUALITY_HIGH camcorder profile,
     * so both camera APIs and the recorder see the same two devices. The loop bound of 2 is why a
     * camera switch can only flip between these two ids.
     */
    @Before
    public void deviceCameras() {
        setPaid(true);
        CameraManager cameraManager = (CameraManager) application.getSystemService(Context.CAMERA_SERVICE);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
            shadowOf(cameraManager).addCamera(String.valueOf(id), characteristics);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                    60, CamcorderProfile.QUALITY_HIGH, 2, 2, 12000000, 30, 1280, 720, 3, 96000, 48000, 2));
        }
    }

    /**
     * The cast throws ClassCastException if the main container holds anything other than
     * CameraFragment, so call this only after the camera has been opened.
     */
    private CameraFragment camera() {
        return (CameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The preview fragment sits in CameraFragment's child fragment manager, not the activity's,
     * under layout_preview_video. Tests take the open Camera and the recorder field from it.
     */
    private JFFCameraPreviewFragment preview() {
        return (JFFCameraPreviewFragment) camera().getChildFragmentManager().findFragmentById(R.id.layout_preview_video);
    }

    /** The vault's files: encrypted files only, under hidden names. */
    private File[] vault() {
        // Fails the test if any entry in PHANTOM_STORAGE lacks a leading dot in its name. An empty
        // directory gives an empty array, so callers can check the count with length.
        File[] files = MainDirectory.getOrCreateDirectory(application, MainDirectory.PHANTOM_STORAGE).listFiles();
        for (File file : files) {
            assertTrue(file.getName().startsWith("."));
        }
        return files;
    }

    /**
     * Decrypts the stored file into memory with the file's own password, so a test can compare the
     * plain bytes with what the device delivered.
     */
    private byte[] decrypted(StorageFile file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EncryptionManager.decrypt(application, file.getFile().getPath(), file.getPassword(), out);
        return out.toByteArray();
    }

    /**
     * Tile 2 is the camera. Unpaid, tapping it shows a dialog whose text mentions the camera, and
     * the dashboard stays in the container. After the dialog is dismissed and the user is paid,
     * the same tap puts CameraFragment in the container.
     */
    @Test
    public void theCameraIsPaidItsTileShowsThePurchaseDialogToAnUnpaidUser() {
        setPaid(false);
        openTile(2);
        assertTrue(dialog().isShowing());
        assertTrue(dialog().getContentView().getText().toString().contains("Camera"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardContainerFragment);
        press(DialogAction.NEGATIVE);

        setPaid(true);
        openTile(2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CameraFragment);
    }

    @Test
    public void aPhotoTakenIsEncryptedIntoTheVaultAndTheGalleryShowsIt() throws Exception {
        openTile(2);
        click(R.id.button_take_photo);
        // After the shutter click, the JPEG callback is read from the Camera's mJpegCallback
        // field. It is then called with a real 40x30 JPEG, as the device would call it.
        Camera device = preview().getCamera();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ReflectionHelpers.<Camera.PictureCallback>getField(device, "mJpegCallback").onPictureTaken(jpeg.toByteArray(), device);
        // Queued work is run before checking that exactly one vault file exists.
        idle();
        assertEquals(1, vault().length);

        click(R.id.button_open_gallery);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MediaFragment);
        StorageFile photo = (StorageFile) grid(R.id.view_grid_photos_media).getAdapter().getItem(0);
        assertTrue(photo.getPreviewName().endsWith(".jpg"));
        byte[] stored = decrypted(photo);
        // Decoding the decrypted bytes back to a 40-pixel-wide bitmap shows that the vault holds
        // the delivered picture under the file's password.
        assertEquals(40, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void aVideoRecordedIsEncryptedIntoTheVaultAndShowsInTheVideosTab() throws Exception {
        // Here the camera is reached from tile 1 and its private-material menu item, not from the
        // camera tile. The video preview button switches modes before recording starts.
        openTile(1);
        click(R.id.action_item_camera_menu_private_material);
        click(R.id.button_video_preview);
        click(R.id.button_video_start);
        // The recorder is the preview fragment's private field, read by reflection. Once started,
        // its shadow must report the recording state, and the stop button must show.
        MediaRecorder recorder = ReflectionHelpers.getField(preview(), "mMediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_video_stop).getVisibility());
        // The shadow recorder writes no file, so the test writes the bytes to the recorder's
        // output path before stopping. The stop click must then put that file into the vault.
        FileUtils.writeStringToFile(new File(shadowOf(recorder).getOutputPath()), "recorded frames", "UTF-8");
        click(R.id.button_video_stop);
        assertEquals(1, vault().length);

        click(R.id.button_open_gallery);
        // Tab index 1 holds the videos grid, which must list the recording with an .mp4 preview
        // name.
        tab(1).performClick();
        idle();
        StorageFile video = (StorageFile) grid(R.id.view_grid_videos_media).getAdapter().getItem(0);
        assertTrue(video.getPreviewName().endsWith(".mp4"));
        assertEquals("recorded frames", new String(decrypted(video), "UTF-8"));
    }

    /**
     * Sends a down event and an up event 50 ms apart at one point, then drains the looper so that
     * any work the tap posts runs before asserting.
     */
    private void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Reads the mode set on the open Camera's parameters, so it reflects what the app applied
     * rather than which button shows.
     */
    private String flash() {
        return preview().getCamera().getParameters().getFlashMode();
    }

    /** Opens the camera from its tile on a back camera with a flash: the photo preview shows the flash button. */
    private void openCameraWithFlash() {
        // Supported flash modes are set only after the camera opened, so the preview is switched
        // to video and back to photo, which brings up the flash button.
        openTile(2);
        shadowOf(preview().getCamera().getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);
        click(R.id.button_video_preview);
        click(R.id.button_photo_preview);
    }

    @Test
    public void flashCameraFocusAndControls() {
        openCameraWithFlash();
        Camera back = preview().getCamera();
        // Each button applies the next mode in the cycle. The auto button sets off, the off button
        // sets on, and the on button sets auto again.
        click(R.id.button_camera_flash_auto);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash());
        click(R.id.button_camera_flash_off);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, flash());
        click(R.id.button_camera_flash_on);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, flash());

        // A switch must open the front id, start its preview and release the old back Camera. A
        // second switch must reopen the back id.
        click(R.id.button_camera_change);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(preview().getCamera()).isPreviewing());
        assertTrue(shadowOf(back).isReleased());
        click(R.id.button_camera_change);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        // The switch created a new Camera instance, so focus modes are set on this one. A tap at
        // the surface's centre must make it request autofocus.
        Camera device = preview().getCamera();
        shadowOf(device.getParameters()).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        View surface = activity.findViewById(R.id.surface_photo_preview);
        touch(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
        assertTrue(shadowOf(device).hasRequestedAutoFocus());

        View controls = activity.findViewById(R.id.layout_camera_additional_controls);
        // Three idle passes let the hiding of the extra controls run. After that, any touch on the
        // window must make them visible again.
        for (int i = 0; i < 3; i++) {
            idle();
        }
        assertEquals(View.INVISIBLE, controls.getVisibility());
        touch(activity.getWindow().getDecorView(), 10, 10);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void theFlashChoiceIsKeptForTheNextOpenings() {
        openCameraWithFlash();
        click(R.id.button_camera_flash_auto);
        click(R.id.button_camera_flash_off);
        for (int opening = 0; opening < 2; opening++) {
            activity.onBackPressed();
            idle();
            openCameraWithFlash();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_camera_flash_on).getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, flash());
    }

    @Test
    public void aRecordingTakesTheCameraThePreviewHasOpen() {
        openTile(2);
        click(R.id.button_video_preview);
        Camera device = preview().getCamera();
        click(R.id.button_video_start);
        MediaRecorder recorder = ReflectionHelpers.getField(preview(), "mMediaRecorder");
        // assertSame checks identity: the recorder started from the video preview must use the
        // very Camera object the preview opened.
        assertSame(device, shadowOf(recorder).getCamera());
    }

    /** The device's recorder: the recording's file is complete once the recorder is stopped. */
    @Implements(MediaRecorder.class)
    public static class FinishingMediaRecorder extends ShadowMediaRecorder {
        /**
         * Writes the bytes only after super.stop(), so a vault copy taken before stop would miss
         * them. The IOException is wrapped because stop declares no checked exception.
         */
        @Implementation
        protected void stop() {
            super.stop();
            try {
                FileUtils.writeStringToFile(new File(getOutputPath()), "recorded frames", "UTF-8");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * With the finishing recorder installed for this test only, the decrypted video matches the
     * text only if the file is encrypted after stop has returned.
     */
    @Test
    @Config(shadows = FinishingMediaRecorder.class)
    public void aRecordingIsStoppedBeforeItGoesIntoTheVault() throws Exception {
        openTile(2);
        click(R.id.button_video_preview);
        click(R.id.button_video_start);
        click(R.id.button_video_stop);
        click(R.id.button_open_gallery);
        tab(1).performClick();
        idle();
        StorageFile video = (StorageFile) grid(R.id.view_grid_videos_media).getAdapter().getItem(0);
        assertEquals("recorded frames", new String(decrypted(video), "UTF-8"));
    }

    /** Two fingers on the view move apart. */
    private void spread(View view) {
        // Sends four events. Finger 0 goes down, then finger 1 goes down with pointer index 1
        // shifted into ACTION_POINTER_DOWN, then two moves follow. At step s the fingers sit at x
        // = 150 - 50s and x = 350 + 50s on y = 200, so the gap grows from 200 to 500. The first
        // event carries one pointer and the rest carry two.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step < actions.length; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 150 - step * 50;
            at[1].x = 350 + step * 50;
            at[0].y = at[1].y = 200;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, actions[step], step == 0 ? 1 : 2,
                    fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle();
    }

    @Test
    public void aPinchOnACameraWithoutZoomLeavesItsZoomAlone() {
        // The zoom keys are set only on the back camera's parameters, and surfaceCreated is
        // delivered by hand. The switch then moves to the front camera, which has no zoom keys, so
        // a spread gesture there must leave the zoom at 0.
        openTile(2);
        Camera.Parameters back = preview().getCamera().getParameters();
        back.set("zoom-supported", "true");
        back.set("max-zoom", 10);
        JFFCameraPreview surface = activity.findViewById(R.id.surface_photo_preview);
        // Each callback registered on the shadow surface holder gets surfaceCreated directly from
        // the test.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        click(R.id.button_camera_change);
        spread(surface);
        assertEquals(0, preview().getCamera().getParameters().getZoom());
    }

    @Test
    public void thePhotoPreviewOffersTheVideoPreview() {
        openTile(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_video_preview).getVisibility());
    }

    @Test
    public void leavingTheCameraRightAfterTappingVideoGoesBackToTheDashboard() {
        // Back is pressed right after the video click, before any idle, and must still land on the
        // dashboard.
        openTile(2);
        activity.findViewById(R.id.button_video_preview).performClick();
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardContainerFragment);
    }

    @Test
    public void aPauseInTheCamerasFirstSecondLeavesOnePreview() {
        ((ViewGroup) activity.findViewById(R.id.grid_dashboard_apps)).getChildAt(2).findViewById(R.id.button_dashboard_app_in_grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        idle();
        assertEquals(1, camera().getChildFragmentManager().getFragments().size());
    }
}
