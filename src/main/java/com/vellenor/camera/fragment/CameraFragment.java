/*
 * Runs the camera screen. It inflates the controls, nests a JFFCameraPreviewFragment into the
 * preview layout after a delay, and routes button taps to that preview. Callbacks from the preview
 * drive what happens next: the preview starting shows the widgets for the current mode; picture
 * bytes are written to a file on a background task; a started or stopped recording swaps the
 * record controls and runs the timer. Both pictures and videos are then handed to
 * StorageOperationManager, and each update with a result deletes the returned file. Shared state
 * is cameraSettings, which is changed in place and passed back to the preview, and
 * cameraStateType, which carries the photo or video mode across view recreation. View references
 * exist only between onCreateView and onDestroyView, so several callbacks and posted tasks check
 * them for null.
 */
package com.vellenor.camera.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.vellenor.bl.SettingsBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.camera.R;
import com.vellenor.camera.communication.Communicator;
import com.vellenor.camera.jff.JFFCameraPreviewCallback;
import com.vellenor.camera.jff.JFFCameraPreviewCallbackAdapter;
import com.vellenor.camera.jff.JFFCameraPreviewFragment;
import com.vellenor.camera.jff.JFFCameraSettingsPreferences;
import com.vellenor.camera.jff.JFFCameraStateType;
import com.vellenor.camera.jff.JFFCameraVideoCallback;
import com.vellenor.common.entitys.settings.SettingsCategory;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.settings.options.TypeOption;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.DatabaseType;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.HintBarManager;
import com.vellenor.common.helper.ToastHelper;
import com.vellenor.common.helper.file.ExifHelper;
import com.vellenor.common.helper.file.StorageHelper;
import com.vellenor.common.helper.ui.FragmentHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.common.ui.view.HintBarViewNewUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Built through newInstance, which always supplies an arguments Bundle; onCreate reads
 * IMPORT_STATE_ENABLED_KEY from it without a null check.
 */
public class CameraFragment extends BaseFragment {

    /**
     * Used twice: as the wait before the preview fragment is nested in initCameraPreview, and as
     * the wait before buttonStartVideoPreview enters video mode.
     */
    public static final int CAMERA_INIT_DELAY_MILLIS = 1000;
    private static final String LOG_TAG = CameraFragment.class.getCanonicalName();
    /**
     * Container view that receives the nested preview fragment through addNestedFragment.
     */
    private static final int LAYOUT_PARENT_CAMERA_PREVIEW_ID = R.id.layout_preview_video;
    /**
     * Seconds shown when video preview opens; formatSecondsWithZero(0) yields "00:00".
     */
    private static final int DEFAULT_TIME_TIMER = 0;
    /**
     * The recording timer runnable reposts itself at this interval, so the displayed seconds
     * refresh twice per second.
     */
    private static final int DELAY_TIMER = 500;
    /**
     * The first timer tick is posted without delay, so the timer display starts right away.
     */
    private static final int DELAY_DEFAULT = 0;
    /**
     * A touch posts a hide check after this many ms. The check hides the controls only if the last
     * touch was at least DELAYED_HIDING_CONTROLS_DIFF_IN_MS ago.
     */
    public static final int DELAYED_HIDING_CONTROLS_TIMEOUT_IN_MS = 3000;
    public static final int DELAYED_HIDING_CONTROLS_DIFF_IN_MS = 2500;
    /**
     * Wait before buttonCameraFrontClick applies the new camera id.
     */
    public static final int HACK_DELAY_FOR_SWITCH_BETWEEN_CAMERAS = 1000;
    public static final int MS_IN_SECOND = 1000;

    /**
     * Widget references assigned by bindView in onCreateView and set to null by unbindView in
     * onDestroyView; outside that window they are null.
     */
    protected TextView textVideoTimer;
    protected ImageButton buttonVideoPreview;
    protected ImageButton buttonPhotoPreview;
    protected ImageButton buttonOpenGallery;
    protected ImageButton buttonTakePhoto;
    protected ImageButton buttonVideoStart;
    protected ImageButton buttonVideoStop;
    protected FrameLayout previewContainerHack;
    protected FrameLayout progressView;
    protected FrameLayout layoutBlink;
    protected ImageButton buttonFlashOn;
    protected ImageButton buttonFlashOff;
    protected ImageButton buttonFlashAuto;
    protected ImageButton buttonChangeCamera;
    protected SeekBar seekBarExposure;
    protected ImageButton buttonExposureLessLight;
    protected ImageButton buttonExposureMoreLight;
    protected VerticalSeekBarWrapper seekBarExposureWrapper;
    protected FrameLayout layoutPreviewCameraSurfaceHack;
    protected TextView textPreviewCameraSurfaceHack;
    protected FrameLayout layoutControls;
    protected HintBarViewNewUI layoutHintBar;
    /**
     * Loaded once per view in onCreateView and reused for every photo blink.
     */
    protected Animation blinkAnimation;
    /**
     * Created together with the preview fragment. onPause detaches it from the preview and
     * onResume attaches it again.
     */
    private JFFCameraPreviewCallback cameraCallback;
    /**
     * Stays null until the delayed task in initCameraPreview adds the preview, and is reset to
     * null in onDestroyView. Most handlers guard against null for this reason.
     */
    private JFFCameraPreviewFragment cameraPreviewFragment;
    /**
     * Created in onCreate. The flash and camera-switch handlers change its fields in place and
     * then pass it to setCameraSettings.
     */
    private JFFCameraSettingsPreferences cameraSettings;
    /**
     * Created in onCreateView and nulled in onDestroyView; onCameraVideoStarted and
     * onCameraVideoStopped use its null state to tell that the view is gone.
     */
    private Handler videoRecordTimerHandler;
    private Runnable videoRecordTimerRunnable;
    /**
     * Set in startVideo just before recording is requested; the timer measures elapsed time from
     * it.
     */
    private long videoRecordStartTime = 0;
    /**
     * Updated on every touch dispatched to this fragment; checkLayoutVisibilityTimeout compares
     * against it.
     */
    private long lastTimeTouchCameraInMs;
    /**
     * Mode used to create the preview fragment. It starts as TAKE_PHOTO and is refreshed in
     * onDestroyView, so a recreated view reopens in the last mode.
     */
    private JFFCameraStateType cameraStateType = JFFCameraStateType.TAKE_PHOTO;
    /**
     * Argument key; when true, the gallery button stays hidden.
     */
    public static final String IMPORT_STATE_ENABLED_KEY = "IMPORT_STATE_ENABLED_KEY";
    private boolean importStateEnabled;
    /**
     * Value persisted under "picture_flash". It has the form "FLASH_" plus the upper-cased mode;
     * for example, onCreate turns mode "auto" into "FLASH_AUTO".
     */
    private String mFlashState = "FLASH_OFF";

    /**
     * Passed to startVideo and to stopVideo(callback), so recording events from the preview come
     * back here to update the record controls and import the file.
     */
    JFFCameraVideoCallback jffCameraVideoCallback = new JFFCameraVideoCallback() {
        // Hides camera switch, gallery and photo-preview buttons during recording, swaps the start
        // button for the stop button, and starts the self-reposting timer.
        @Override
        public void onCameraVideoStarted() {

            // The preview can report a start after onDestroyView has nulled the views and handler;
            // in that case nothing is touched.
            if (buttonVideoStart == null || buttonVideoStop == null || videoRecordTimerHandler == null) return;

            buttonChangeCamera.setVisibility(View.INVISIBLE);
            buttonOpenGallery.setVisibility(View.INVISIBLE);
            buttonPhotoPreview.setVisibility(View.INVISIBLE);
            buttonVideoStart.setVisibility(View.GONE);
            buttonVideoStop.setVisibility(View.VISIBLE);

            // Each run reschedules itself while textVideoTimer exists. Once unbindView nulls it,
            // the chain ends on its own; onCameraVideoStopped and onPause also remove it.
            videoRecordTimerRunnable = new Runnable() {
                @Override
                public void run() {

                    if (textVideoTimer != null) {
                        // Elapsed time since videoRecordStartTime; updateTimer truncates it to
                        // whole seconds.
                        long currentTimeInMs = calculateCurrentDurationVideoRecordInMs();
                        updateTimer(currentTimeInMs);

                        videoRecordTimerHandler.postDelayed(this, DELAY_TIMER);
                    }
                }
            };
            videoRecordTimerHandler.postDelayed(videoRecordTimerRunnable, DELAY_DEFAULT);
        }

        // Restores the camera-switch button's visibility, shows the error toast, and re-enables
        // the start button that startVideo disabled.
        @Override
        public void onCameraVideoFail() {

            updateCameraChangeButton();
            showCameraVideoFailDialog();
            buttonVideoStart.setEnabled(true);
        }

        // The UI is restored only while the view is bound, but startImportVideoFile runs in both
        // cases, so the recorded file is still handed to storage after the view is gone.
        @Override
        public void onCameraVideoStopped(File videoFile) {

            if (buttonVideoStart != null && buttonVideoStop != null && videoRecordTimerHandler != null) {

                // Undoes the setEnabled(false) from startVideo.
                buttonVideoStart.setEnabled(true);
                buttonOpenGallery.setVisibility(View.VISIBLE);
                buttonPhotoPreview.setVisibility(View.VISIBLE);

                updateCameraChangeButton();

                buttonVideoStart.setVisibility(View.VISIBLE);
                buttonVideoStop.setVisibility(View.GONE);

                // Resetting first writes "00:00"; removing the pending tick afterwards keeps it
                // from later writing a nonzero time over the reset value.
                resetTimer();
                videoRecordTimerHandler.removeCallbacks(videoRecordTimerRunnable);
            }

            // Outside the null guard on purpose, so the import does not depend on the view being
            // alive.
            startImportVideoFile(videoFile);
        }
    };

    /**
     * Must run before any method that touches widgets; onCreateView calls it first.
     */
    private void bindView(View fragmentView) {
        buttonTakePhoto = (ImageButton) fragmentView.findViewById(R.id.button_take_photo);
        textVideoTimer = (TextView) fragmentView.findViewById(R.id.text_video_timer);
        buttonVideoPreview = (ImageButton) fragmentView.findViewById(R.id.button_video_preview);
        buttonPhotoPreview = (ImageButton) fragmentView.findViewById(R.id.button_photo_preview);
        buttonOpenGallery = (ImageButton) fragmentView.findViewById(R.id.button_open_gallery);
        buttonVideoStart = (ImageButton) fragmentView.findViewById(R.id.button_video_start);
        buttonVideoStop = (ImageButton) fragmentView.findViewById(R.id.button_video_stop);
        buttonFlashOn = (ImageButton) fragmentView.findViewById(R.id.button_camera_flash_on);
        buttonFlashOff = (ImageButton) fragmentView.findViewById(R.id.button_camera_flash_off);
        buttonFlashAuto = (ImageButton) fragmentView.findViewById(R.id.button_camera_flash_auto);
        buttonChangeCamera = (ImageButton) fragmentView.findViewById(R.id.button_camera_change);
        previewContainerHack = (FrameLayout) fragmentView.findViewById(R.id.layout_preview_camera_hack);
        progressView = (FrameLayout) fragmentView.findViewById(R.id.layout_progress_view);
        layoutBlink = (FrameLayout) fragmentView.findViewById(R.id.layout_preview_camera_blink);
        seekBarExposure = (SeekBar) fragmentView.findViewById(R.id.seek_bar_exposure);
        buttonExposureLessLight = (ImageButton) fragmentView.findViewById(R.id.button_camera_less_exposure);
        buttonExposureMoreLight = (ImageButton) fragmentView.findViewById(R.id.button_camera_more_exposure);
        buttonExposureMoreLight = (ImageButton) fragmentView.findViewById(R.id.button_camera_more_exposure);
        seekBarExposureWrapper = (VerticalSeekBarWrapper) fragmentView.findViewById(R.id.seek_bar_exposure_wrapper);
        layoutPreviewCameraSurfaceHack = (FrameLayout) fragmentView.findViewById(R.id.layout_preview_camera_surface_hack);
        textPreviewCameraSurfaceHack = (TextView) fragmentView.findViewById(R.id.text_camera_saving_picture);
        layoutControls = (FrameLayout) fragmentView.findViewById(R.id.layout_camera_additional_controls);
        layoutHintBar = (HintBarViewNewUI) fragmentView.findViewById(R.id.layout_hint_bar_camera);
    }

    /**
     * Example: start at 10000 ms and now at 73500 ms gives 63500 ms, which updateTimer shows as
     * "01:03".
     */
    private long calculateCurrentDurationVideoRecordInMs() {

        return System.currentTimeMillis() - videoRecordStartTime;
    }

    /**
     * Posted by startDelayedHidingControls. Because it compares against the latest touch, a check
     * posted for an older touch does nothing when a newer touch came within 2500 ms.
     */
    private void checkLayoutVisibilityTimeout() {

        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTimeTouchCameraInMs >= DELAYED_HIDING_CONTROLS_DIFF_IN_MS) {
            if (layoutControls != null) layoutControls.setVisibility(View.INVISIBLE);
        }
    }

    private void displayExposureButtons() {
        buttonExposureMoreLight.setVisibility(View.VISIBLE);
        seekBarExposureWrapper.setVisibility(View.VISIBLE);
        buttonExposureLessLight.setVisibility(View.VISIBLE);
    }

    /**
     * Minutes are not wrapped at 60. Example: 65 gives "01:05" and 3725 gives "62:05".
     */
    public static String formatSecondsWithZero(int totalSecs) {
        int seconds = totalSecs % 60;

        return String.format("%02d:%02d", totalSecs / 60, seconds);
    }

    /**
     * Called from onCreateView so that flash, exposure and camera-switch controls stay hidden
     * until onCameraPreviewStarted shows the supported ones.
     */
    private void hideCameraSettingsWidgets() {
        hideChangeCameraButton();
        hideSeekBarExposure();
        hideFlash();
    }

    /**
     * updateCameraStateWidgets calls this first and then shows only the widgets for the current
     * mode, so no widget from a previous mode remains visible.
     */
    private void hideCameraStateWidgets() {
        buttonTakePhoto.setVisibility(View.GONE);
        buttonVideoStart.setVisibility(View.GONE);
        buttonVideoStop.setVisibility(View.GONE);
        buttonPhotoPreview.setVisibility(View.GONE);
        buttonVideoPreview.setVisibility(View.GONE);
        buttonOpenGallery.setVisibility(View.GONE);
        textVideoTimer.setVisibility(View.GONE);
    }

    private void hideChangeCameraButton() {
        buttonChangeCamera.setVisibility(View.GONE);
    }

    private void hideFlash() {
        buttonFlashOff.setVisibility(View.GONE);
        buttonFlashOn.setVisibility(View.GONE);
        buttonFlashAuto.setVisibility(View.GONE);
    }

    /**
     * Null-checked because preview callbacks can arrive after unbindView.
     */
    private void hideProgressView() {

        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    private void hideSeekBarExposure() {
        buttonExposureMoreLight.setVisibility(View.GONE);
        buttonExposureLessLight.setVisibility(View.GONE);
        seekBarExposureWrapper.setVisibility(View.GONE);
    }

    /**
     * Plain white icon with no pressed-state variant; used for the gallery and preview-mode
     * buttons.
     */
    private void initButtonIcon(ImageButton button, VectorDrawablesHelper.VectorIcon icon) {

        Drawable icIcon = VectorDrawablesHelper.getIconWithColor(getContext(), icon, VectorDrawablesHelper.VectorColor.WHITE);

        button.setImageDrawable(icIcon);
    }

    /**
     * The colour and state arrays pair by index: WHITE for NOT_PRESSED and WHITE_PRESSED for
     * PRESSED.
     */
    private void initButtonSelector(ImageButton button, VectorDrawablesHelper.VectorIcon icon) {

        Drawable icIcon = VectorDrawablesHelper.getSelectorIconWithColor(getContext(), icon, new VectorDrawablesHelper.VectorColor[]{VectorDrawablesHelper.VectorColor.WHITE, VectorDrawablesHelper.VectorColor.WHITE_PRESSED}, new VectorDrawablesHelper.VectorState[]{VectorDrawablesHelper.VectorState.NOT_PRESSED, VectorDrawablesHelper.VectorState.PRESSED});
        button.setImageDrawable(icIcon);
    }

    /**
     * Camera-setting buttons get pressed-state selectors; gallery and mode buttons get plain
     * icons.
     */
    private void initButtonSelectors() {

        initButtonSelector(buttonChangeCamera, VectorDrawablesHelper.VectorIcon.SWITCH);
        initButtonSelector(buttonFlashOn, VectorDrawablesHelper.VectorIcon.FLASH_ON);
        initButtonSelector(buttonFlashOff, VectorDrawablesHelper.VectorIcon.FLASH_OFF);
        initButtonSelector(buttonFlashAuto, VectorDrawablesHelper.VectorIcon.FLASH_AUTO);
        initButtonSelector(buttonExposureLessLight, VectorDrawablesHelper.VectorIcon.EXPOSURE_LESS);
        initButtonSelector(buttonExposureMoreLight, VectorDrawablesHelper.VectorIcon.EXPOSURE_MORE);

        initButtonIcon(buttonOpenGallery, VectorDrawablesHelper.VectorIcon.PHOTOS);
        initButtonIcon(buttonPhotoPreview, VectorDrawablesHelper.VectorIcon.CAMERA);
        initButtonIcon(buttonVideoPreview, VectorDrawablesHelper.VectorIcon.VIDEO);
    }

    /**
     * Called from every onResume. The progress view is shown at once, and the preview is created
     * CAMERA_INIT_DELAY_MILLIS later; the preview callbacks hide the progress view again.
     */
    private void initCameraPreview() {

        showProgressView();

        // Only a missing preview is scheduled for creation; after onDestroyView it is null again,
        // so a recreated view gets a new one.
        if (cameraPreviewFragment == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Adding a nested fragment needs a resumed host. If the fragment paused during
                    // the delay, this task gives up, and the next onResume posts a new one.
                    if (!isResumed()) {
                        Log.w(LOG_TAG, "CameraFragemnt not resumed, i cant add nested fragment");
                        return;
                    }
                    // A pause and resume within the delay posts a second task; the first one's
                    // fragment is kept.
                    if (cameraPreviewFragment != null) return;

                    // The child fragment manager ties the preview's lifecycle to this fragment.
                    FragmentManager fm = getChildFragmentManager();
                    FragmentHelper fragmentHelper = new FragmentHelper(fm);
                    Context context = getContext();

                    // Every callback below hides the progress view shown by initCameraPreview or
                    // by another step.
                    cameraCallback = new JFFCameraPreviewCallbackAdapter() {
                        @Override
                        public void onCameraInitFail(Exception e) {
                            super.onCameraInitFail(e);
                            hideProgressView();
                        }

                        // Widgets are updated here rather than earlier because their visibility
                        // depends on queries to the now-running preview; the hide countdown starts
                        // at the same time.
                        @Override
                        public void onCameraPreviewStarted() {
                            super.onCameraPreviewStarted();
                            hideProgressView();
                            updateCameraSettingsWidgets();
                            updateCameraStateWidgets();
                            startDelayedHidingControls();
                        }

                        // Does not call super, unlike the other overrides; it only clears the
                        // progress view.
                        @Override
                        public void onIsSafeToTakePhotoChanged(boolean isSafeToTakePhoto) {
                            hideProgressView();
                        }

                        // savePicture returns after scheduling the background write, so the
                        // progress view is hidden before the file is on disk.
                        @Override
                        public void onSavePicture(byte[] data, int cameraRotation) {
                            super.onSavePicture(data, cameraRotation);
                            savePicture(data, cameraRotation);
                            hideProgressView();
                        }
                    };

                    // Created with the remembered cameraStateType, so a view rebuilt after
                    // onDestroyView resumes in photo or video mode as before.
                    cameraPreviewFragment = JFFCameraPreviewFragment.newInstance(context, cameraSettings, cameraStateType);
                    cameraPreviewFragment.setCameraCallback(cameraCallback);
                    fragmentHelper.addNestedFragment(LAYOUT_PARENT_CAMERA_PREVIEW_ID, cameraPreviewFragment);
                }
            }, CAMERA_INIT_DELAY_MILLIS);
        }
    }

    /**
     * The HintBarManager decides per PhantomUIState whether to show the hint; tapping the button
     * hides the bar and reports it, which can turn off later showings.
     */
    private void initHintBar() {

        final HintBarManager hintBarManager = HintBarManager.getInstance(getContext());
        final PhantomUIState state = PhantomUIState.CAMERA;

        if (hintBarManager.isNeedShowHint(state)) {
            layoutHintBar.setVisibility(View.VISIBLE);

            layoutHintBar.initHintBar(R.string.text_camera_hint_title,
                    R.string.text_camera_hint_message, R.string.text_camera_hint_button_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layoutHintBar.setVisibility(View.GONE);
                            hintBarManager.onHintGotItClicked(state);
                        }
                    });

        } else {
            layoutHintBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the gallery button once; updateCameraStateWidgets keeps it hidden by checking
     * importStateEnabled.
     */
    private void initImportState() {
        buttonOpenGallery.setVisibility(View.GONE);
    }

    /**
     * Runs from the delayed task in buttonStartVideoPreview. It switches the preview first, so the
     * widget updates read the new mode, then resets the timer text to "00:00".
     */
    private void initVideoPreview() {

        if (cameraPreviewFragment != null) {
            cameraPreviewFragment.switchToVideoPreview();
        }

        updateCameraStateWidgets();

        String currentTimeStampString = CameraFragment.formatSecondsWithZero(DEFAULT_TIME_TIMER);
        if (textVideoTimer != null) {
            textVideoTimer.setText(currentTimeStampString);
        }

        // Exposure and flash widgets depend on the preview's current photo or video mode, so they
        // are recomputed after the switch.
        updateExposureSeekBar();
        updateFlashButtons();
    }

    /**
     * Passes an empty Bundle so getArguments() is never null and import state defaults to false.
     */
    public static CameraFragment newInstance(Context context) {
        return newInstance(context, new Bundle());
    }

    public static CameraFragment newInstance(Context context, Bundle bundle) {
        String className = CameraFragment.class.getCanonicalName();
        return (CameraFragment) CameraFragment.instantiate(context, className, bundle);
    }

    /**
     * The same Animation object is reused, and its listener is replaced on each call, so only the
     * latest blink's end hides layoutBlink.
     */
    private void performWhiteScreenBlink() {
        layoutBlink.setVisibility(View.VISIBLE);

        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutBlink.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        layoutBlink.startAnimation(blinkAnimation);
    }

    private void resetTimer() {
        updateTimer(0);
    }

    /**
     * Checks free space for the byte count, creates an empty file named from Date.toString() plus
     * ".jpg", then writes the bytes and EXIF rotation on a background thread. On success it hands
     * the file to StorageOperationManager as SAVE_PICTURE; any failure shows a toast.
     */
    private void savePicture(final byte[] bitmapBytes, final int cameraRotation) {

        final Context context = getContext();

        // The check uses the raw JPEG length; no file has been created yet when it fails.
        if (!StorageHelper.isEnoughSpace(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), bitmapBytes.length)) {
            ToastHelper.showToast(getContext(), R.string.text_dialog_not_enough_memory_space);
            return;
        }

        try {
            File dir = MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE);
            final File file = new File(dir, new Date().toString() + ".jpg");
            file.createNewFile();

            // File I/O runs in doInBackground, off the main thread; onPostExecute runs back on the
            // main thread, where the toast and the storage call happen.
            new AsyncTask<Void, Void, Boolean>() {

                boolean saved;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(Void... params) {

                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bitmapBytes);
                        fos.flush();
                        fos.close();
                        saved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, "Error on save file " + file.getName() + " .");
                        saved = false;
                    }

                    // EXIF rotation is written only after the bytes are on disk, and an EXIF
                    // failure is counted as a save failure.
                    if (saved) {
                        String filePath = file.getAbsolutePath();
                        try {
                            ExifHelper.saveNewExifRotation(filePath, cameraRotation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(LOG_TAG, "Error on save file EXIF " + file.getName());
                            saved = false;
                        }
                    }

                    return saved;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);

                    if (result) {
                        // import is here

                        List<BaseStorageFile> files = new ArrayList<>();
                        files.add(new BaseStorageFile(file));

                        // The result map is read with the same OperationType passed here, so the
                        // cast target is the entry for SAVE_PICTURE.
                        StorageOperationManager.execute(getActivity(), OperationType.SAVE_PICTURE, files, new IOperationCallback() {
                            @Override
                            public void onOperationUpdated(Map<OperationType, Object> result) {
                                if (result != null) {
                                    // delete temp file
                                    ((BaseStorageFile) result.get(OperationType.SAVE_PICTURE)).getFile().delete();
                                }
                            }

                            @Override
                            public void onOperationFinished(Map<OperationType, Object> result) {
                            }
                        });

                    } else {
                        // Covers both a failed byte write and a failed EXIF update.
                        ToastHelper.showToast(context, R.string.text_dialog_fail_save);
                    }
                }


            }.execute();
        } catch (IOException exception) {
            // Reached when the directory lookup or createNewFile throws, before any background
            // work starts.
            exception.printStackTrace();
            ToastHelper.showToast(getContext(), R.string.text_dialog_fail_save);
        }
    }

    private void showCameraVideoFailDialog() {

        ToastHelper.showToast(getContext(), R.string.text_dialog_error_on_record_start);
    }

    private void showProgressView() {

        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call posts its own check, so several checks can be pending at once. Example: touches at
     * 0 and 1000 ms post checks at 3000 and 4000 ms. At 3000 the gap is 2000 ms, under 2500, so
     * the controls stay; at 4000 the gap is 3000 ms and they hide.
     */
    private void startDelayedHidingControls() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                checkLayoutVisibilityTimeout();
            }
        }, DELAYED_HIDING_CONTROLS_TIMEOUT_IN_MS);
    }

    /**
     * Called from onCameraVideoStopped, which can run after the view is gone.
     */
    private void startImportVideoFile(final File file) {

        // import is here

        List<BaseStorageFile> files = new ArrayList<>();
        files.add(new BaseStorageFile(file));

        // On update, the file returned under SAVE_VIDEO is deleted, in the same way as for
        // pictures.
        StorageOperationManager.execute(getActivity(), OperationType.SAVE_VIDEO, files, new IOperationCallback() {
            @Override
            public void onOperationUpdated(Map<OperationType, Object> result) {

                if (result != null) {
                    // delete temp file
                    ((BaseStorageFile) result.get(OperationType.SAVE_VIDEO)).getFile().delete();
                }
            }

            @Override
            public void onOperationFinished(Map<OperationType, Object> result) {
            }
        });

    }

    /**
     * Requires a non-null cameraPreviewFragment. It disables the start button until
     * onCameraVideoStopped or onCameraVideoFail re-enables it.
     */
    private void startVideo() {

        Communicator.logCameraScreen(getContext(), "start_video");

        File dir = MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE);
        // 2097152 is 2 × 1024 × 1024 bytes.
        long space = StorageHelper.getFreeSpace(dir);
        // at least 2 MB must be free to start recording
        boolean canStartVideoRecord = 2097152L <= space;
        Log.w(LOG_TAG, "start video clicked, can start" + canStartVideoRecord);
        if (!canStartVideoRecord) {

            // With too little space, the button stays usable and no message is shown.
            buttonVideoStart.setEnabled(true);

        } else {

            // Free space is read again and passed to the preview along with the target file.
            long freeSpace = StorageHelper.getFreeSpace(MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE));

            buttonVideoStart.setEnabled(false);

            File mediaFile = null;
            try {
                // Named by epoch milliseconds plus ".mp4" in the same storage directory as
                // pictures.
                mediaFile = new File(MainDirectory.getOrCreateDirectory(getContext(), MainDirectory.PHANTOM_STORAGE), new Date().getTime() + ".mp4");
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                showCameraVideoFailDialog();
            }

            // Set before startVideo so the timer counts from the moment recording was requested.
            videoRecordStartTime = System.currentTimeMillis();
            cameraPreviewFragment.startVideo(jffCameraVideoCallback, mediaFile, freeSpace);
        }
    }

    /**
     * pause=true (from onPause) uses the overload without jffCameraVideoCallback; pause=false
     * passes it to the preview.
     */
    private void stopVideo(boolean pause) {

        if (cameraPreviewFragment != null) {
            if (pause) cameraPreviewFragment.stopVideo();
            else cameraPreviewFragment.stopVideo(jffCameraVideoCallback);
        }

        Log.w(LOG_TAG, "stop video clicked");
    }

    /**
     * Dropping every widget reference lets the null checks in late callbacks and the timer
     * runnable detect a destroyed view.
     */
    private void unbindView() {

        buttonTakePhoto = null;
        textVideoTimer = null;
        buttonVideoPreview = null;
        buttonPhotoPreview = null;
        buttonOpenGallery = null;
        buttonVideoStart = null;
        buttonVideoStop = null;
        buttonFlashOn = null;
        buttonFlashOff = null;
        buttonFlashAuto = null;
        buttonChangeCamera = null;
        previewContainerHack = null;
        progressView = null;
        layoutBlink = null;
        seekBarExposure = null;
        buttonExposureLessLight = null;
        buttonExposureMoreLight = null;
        seekBarExposureWrapper = null;
        layoutPreviewCameraSurfaceHack = null;
        textPreviewCameraSurfaceHack = null;
        layoutControls = null;
        layoutHintBar = null;
    }

    /**
     * Requires a non-null cameraPreviewFragment and bound views; visibility follows
     * isCanChangeCamera.
     */
    private void updateCameraChangeButton() {

        if (cameraPreviewFragment.isCanChangeCamera()) buttonChangeCamera.setVisibility(View.VISIBLE);
        else buttonChangeCamera.setVisibility(View.GONE);
    }

    /**
     * Runs after the preview starts, when flash, camera-switch and exposure support can be
     * queried.
     */
    private void updateCameraSettingsWidgets() {

        updateFlashButtons();
        updateCameraChangeButton();
        updateExposureSeekBar();
    }

    /**
     * Example: in VIDEO_RECORD, the photo-preview button, stop button and timer are shown. The
     * gallery button is added in every mode unless import state is on.
     */
    private void updateCameraStateWidgets() {

        hideCameraStateWidgets();

        JFFCameraStateType stateType = cameraPreviewFragment.getCurrentStateType();

        switch (stateType) {
            case TAKE_PHOTO:
                buttonTakePhoto.setVisibility(View.VISIBLE);
                buttonVideoPreview.setVisibility(View.VISIBLE);
                break;
            case VIDEO_NOT_RECORD:
                buttonPhotoPreview.setVisibility(View.VISIBLE);
                buttonVideoStart.setVisibility(View.VISIBLE);
                textVideoTimer.setVisibility(View.VISIBLE);
                break;
            case VIDEO_RECORD:
                buttonPhotoPreview.setVisibility(View.VISIBLE);
                buttonVideoStop.setVisibility(View.VISIBLE);
                textVideoTimer.setVisibility(View.VISIBLE);
                break;
            // Any other state leaves all mode widgets hidden.
            default:
                break;
        }

        if (!importStateEnabled) {
            buttonOpenGallery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps SeekBar progress 0..(max-min) to compensation min+progress and centres both. Example:
     * min -3 and max 2 give avg = -3 + 5/2 = -1, max progress 5 and start progress 2, which maps
     * back to -3 + 2 = -1.
     */
    private void updateExposureSeekBar() {
        if (cameraPreviewFragment != null) {
            boolean hasExposureFeature = cameraPreviewFragment.hasExposureFeature();
            boolean isVideo = cameraPreviewFragment.isVideoNow();

            if (hasExposureFeature && !isVideo) {

                displayExposureButtons();

                int min = cameraPreviewFragment.getMinExposure();
                int max = cameraPreviewFragment.getMaxExposure();
                int cur = cameraPreviewFragment.getCurrentExposureCompensation();

                int avg = min + (max - min) / 2;

                // Compensation is written only when the current value differs from the centre.
                if (avg != cur) {
                    cameraPreviewFragment.setExposureCompensation(avg);
                }

                int maxProgress = max - min;

                // The max is set before the progress so the progress is not clamped to an older,
                // smaller max.
                seekBarExposure.setMax(maxProgress);
                seekBarExposure.setProgress(maxProgress / 2);
                // A new listener replaces the previous one on each call and reads the minimum
                // again on every change.
                seekBarExposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        int min = cameraPreviewFragment.getMinExposure();
                        cameraPreviewFragment.setExposureCompensation(min + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


            } else {
                // Hidden when the camera lacks exposure control or the preview is in video mode.
                hideSeekBarExposure();
            }
        }
    }

    /**
     * At most one flash button is visible, and only in photo preview with some flash mode
     * supported. The current mFlashState, which starts as the stored mode, is persisted as
     * "picture_flash" each time the buttons are shown.
     */
    private void updateFlashButtons() {

        // Requires non-null cameraPreviewFragment and cameraSettings. A flashMode other than off,
        // auto or on leaves all three buttons hidden, though mFlashState is still persisted.
        hideFlash();

        if (cameraPreviewFragment.isPhotoPreviewNow() && cameraPreviewFragment.isAnyFlashModeSupported()) {

            switch (cameraSettings.flashMode) {
                case Camera.Parameters.FLASH_MODE_OFF:
                    buttonFlashOff.setVisibility(View.VISIBLE);
                    break;
                case Camera.Parameters.FLASH_MODE_AUTO:
                    buttonFlashAuto.setVisibility(View.VISIBLE);
                    break;
                case Camera.Parameters.FLASH_MODE_ON:
                    buttonFlashOn.setVisibility(View.VISIBLE);
                    break;
            }
            // Stored as a TEXT option with category NONE in the DATABASE store.
            SettingsBl.updateSettings(new AbstractOption(TypeOption.TEXT, "picture_flash", SettingsCategory.NONE, mFlashState), DatabaseType.DATABASE);
        }
    }

    /**
     * Durations are truncated, not rounded: 1999 ms gives 1 second and "00:01". Requires
     * textVideoTimer to be bound.
     */
    private void updateTimer(long durationInMs) {

        int durationInSeconds = (int) (durationInMs / MS_IN_SECOND);
        String currentTimeStampString = CameraFragment.formatSecondsWithZero(durationInSeconds);

        textVideoTimer.setText(currentTimeStampString);
    }

    /**
     * Flash buttons form a cycle, and only the button for the current mode is visible. Tapping
     * AUTO moves to OFF, tapping OFF moves to ON, and tapping ON moves to
     * AUTO, or to OFF when AUTO is unsupported. Each handler updates both cameraSettings.flashMode
     * and mFlashState before updateFlashButtons persists mFlashState.
     */
    public void buttonCameraFlashAutoClick() {
        // setCameraSettings is called after both fields change, so the preview receives the new
        // mode before the buttons are refreshed.
        if (cameraSettings != null && cameraPreviewFragment != null) {

            cameraSettings.flashMode = Camera.Parameters.FLASH_MODE_OFF;
            mFlashState = "FLASH_OFF";
            cameraPreviewFragment.setCameraSettings(cameraSettings);

            updateFlashButtons();
        }
    }

    /**
     * Runs for buttonFlashOn. cameraSettings is set in onCreate, so only the preview is
     * null-checked here.
     */
    public void buttonCameraFlashClick() {
        if (cameraPreviewFragment != null) {

            if (cameraPreviewFragment.isFlashModeSupported(Camera.Parameters.FLASH_MODE_AUTO)) {
                cameraSettings.flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                mFlashState = "FLASH_AUTO";
                cameraPreviewFragment.setCameraSettings(cameraSettings);
            } else {
                cameraSettings.flashMode = Camera.Parameters.FLASH_MODE_OFF;
                mFlashState = "FLASH_OFF";
                cameraPreviewFragment.setCameraSettings(cameraSettings);
            }

            updateFlashButtons();
        }
    }

    /**
     * Runs for buttonFlashOff and moves the cycle to ON.
     */
    public void buttonCameraFlashOffClick() {

        if (cameraSettings != null && cameraPreviewFragment != null) {

            cameraSettings.flashMode = Camera.Parameters.FLASH_MODE_ON;
            mFlashState = "FLASH_ON";
            cameraPreviewFragment.setCameraSettings(cameraSettings);

            updateFlashButtons();
        }
    }

    /**
     * The runnable re-checks both references because the view may be destroyed during the delay.
     */
    public void buttonCameraFrontClick() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (cameraSettings != null && cameraPreviewFragment != null) {

                    // Any camera id other than CAMERA_FACING_BACK falls back to
                    // CAMERA_FACING_BACK, so the id toggles between back and front. The switch
                    // itself is delayed by HACK_DELAY_FOR_SWITCH_BETWEEN_CAMERAS.
                    int newCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    switch (cameraSettings.cameraId) {
                        case Camera.CameraInfo.CAMERA_FACING_BACK:
                            newCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                            break;
                    }
                    cameraSettings.cameraId = newCameraId;
                    cameraPreviewFragment.setCameraSettings(cameraSettings);

                    // Flash buttons are refreshed so their visibility reflects the preview's flash
                    // support after the switch.
                    updateFlashButtons();
                }
            }
        }, HACK_DELAY_FOR_SWITCH_BETWEEN_CAMERAS);
    }

    /**
     * SeekBar clamps progress to 0..max, so a tap at the lower end changes nothing; otherwise the
     * seek listener applies the new compensation.
     */
    public void buttonExposureLessLightClick() {
        if (seekBarExposure != null) {
            int progress = seekBarExposure.getProgress() - 1;
            seekBarExposure.setProgress(progress);
        }
    }

    /**
     * Same clamping at the upper end: with max 24 and progress 24, the value stays 24.
     */
    public void buttonExposureMoreLightClick() {
        if (seekBarExposure != null) {
            int progress = seekBarExposure.getProgress() + 1;
            seekBarExposure.setProgress(progress);
        }
    }

    /**
     * The preview cover is shown before the event asks the main UI to switch to MEDIA; onResume
     * hides it again.
     */
    public void buttonOpenGalleryClick() {
        if (previewContainerHack != null) previewContainerHack.setVisibility(View.VISIBLE);

        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA));
    }

    /**
     * Entry point for buttonVideoStart; all checks happen in startVideo.
     */
    public void buttonShootVideoClick() {
        Log.d(LOG_TAG, "Clicked on buttonAction shoot video");
        startVideo();
    }

    /**
     * An ongoing recording is stopped through the callback overload before switching, so the
     * preview is handed jffCameraVideoCallback before leaving video mode.
     */
    public void buttonStartPhotoPreview() {
        if (cameraPreviewFragment != null) {

            if (cameraPreviewFragment.isRecordVideoNow() && cameraPreviewFragment != null)
                cameraPreviewFragment.stopVideo(jffCameraVideoCallback);

            cameraPreviewFragment.switchToPhotoPreview();
            updateCameraStateWidgets();
            updateExposureSeekBar();

            Log.d(LOG_TAG, "Clicked buttonAction camera preview");
            updateFlashButtons();
        }
    }

    public void buttonStartVideoPreview() {
        getActivity();


        // Video preview is entered after CAMERA_INIT_DELAY_MILLIS rather than immediately, unless
        // the view (and with it the preview fragment) is gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraPreviewFragment != null) initVideoPreview();
            }
        }, CAMERA_INIT_DELAY_MILLIS);

        Log.d(LOG_TAG, "Clicked buttonAction video preview");
    }

    /**
     * Uses the callback overload, passing jffCameraVideoCallback to the preview.
     */
    public void buttonVideoStopClick() {
        Log.d(LOG_TAG, "Stop video preview");
        stopVideo(false);
    }

    /**
     * Every touch shows the controls, posts a hide check and records its time. It returns false in
     * all cases, so the event continues to other handlers.
     */
    @Override
    public boolean handleDispatchTouchEvent(MotionEvent ev) {

        Log.d(LOG_TAG, "handleDispatchTouchEvent");
        long currentTime = System.currentTimeMillis();

        if (layoutControls != null) {

            if (layoutControls.getVisibility() != View.VISIBLE) {
                layoutControls.setVisibility(View.VISIBLE);
            }

            startDelayedHidingControls();
        }

        // Stored after posting, but the check runs at least 3000 ms later, so it still sees this
        // time.
        lastTimeTouchCameraInMs = currentTime;
        return false;
    }

    /**
     * Back presses are not handled here.
     */
    @Override
    public boolean handleOnBackPressed() {
        return false;
    }

    /**
     * Needs bound views, so it is called from onCreateView after bindView.
     */
    public void initListeners() {

        buttonExposureMoreLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonExposureMoreLightClick();
            }
        });

        buttonExposureLessLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonExposureLessLightClick();
            }
        });

        buttonVideoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonStartVideoPreview();
            }
        });

        buttonTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonStartVideoPreview();
            }
        });

        // A View holds a single click listener, so this replaces the one set just above; tapping
        // buttonTakePhoto runs onButtonTakePhotoClicked.
        buttonTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonTakePhotoClicked();
            }
        });

        buttonVideoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonStartVideoPreview();
            }
        });

        buttonPhotoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonStartPhotoPreview();
            }
        });

        buttonVideoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonShootVideoClick();
            }
        });

        buttonVideoStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonVideoStopClick();
            }
        });

        buttonOpenGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonOpenGalleryClick();
            }
        });

        buttonChangeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonCameraFrontClick();
            }
        });

        // Each flash button advances the cycle from the mode it stands for, as described on
        // buttonCameraFlashAutoClick.
        buttonFlashOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonCameraFlashClick();
            }
        });

        buttonFlashOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonCameraFlashOffClick();
            }
        });

        buttonFlashAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonCameraFlashAutoClick();
            }
        });
    }

    /**
     * The blink runs before performTakePicture; the bytes arrive later through onSavePicture.
     */
    public void onButtonTakePhotoClicked() {
        Log.d(LOG_TAG, "Clicked buttonAction take photo");

        // The event is logged even when the preview is missing or not ready and no picture is
        // taken.
        Communicator.logCameraScreen(getContext(), "pic_taken");

        if (cameraPreviewFragment != null && cameraPreviewFragment.isSafeToTakePhoto()) {
            performWhiteScreenBlink();
            cameraPreviewFragment.performTakePicture();
        }
    }

    /**
     * Loads default camera settings and derives the initial mFlashState; an empty flashMode keeps
     * the "FLASH_OFF" default.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cameraSettings = JFFCameraSettingsPreferences.createDefault();
        // Locale.ROOT keeps the upper-casing the same on every device locale; "on" becomes
        // "FLASH_ON".
        if (!cameraSettings.flashMode.isEmpty()) {
            mFlashState = "FLASH_" + cameraSettings.flashMode.toUpperCase(Locale.ROOT);
        }

        // newInstance always provides arguments, so getArguments() is non-null here.
        importStateEnabled = getArguments().getBoolean(IMPORT_STATE_ENABLED_KEY, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: bindView must run before the hint bar, listeners and icons, which all use
        // the bound widgets.
        View fragmentView = inflater.inflate(R.layout.fragment_camera, container, false);

        // binding views
        bindView(fragmentView);

        // hint bar
        initHintBar();

        // listeners
        initListeners();

        // icons
        initButtonSelectors();

        // Created per view; onDestroyView drops it, and a rebuilt view gets a new one.
        videoRecordTimerHandler = new Handler();

        // views
        layoutBlink.setVisibility(View.GONE);

        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);

        // Everything starts hidden; onCameraPreviewStarted later shows the widgets that apply.
        hideProgressView();
        hideCameraSettingsWidgets();
        hideCameraStateWidgets();

        // Hides the gallery button once; later refreshes keep it hidden through
        // importStateEnabled.
        if (importStateEnabled) {
            initImportState();
        }

        return fragmentView;
    }

    /**
     * Dropping the preview reference here makes the next initCameraPreview create a new preview
     * for the new view.
     */
    @Override
    public void onDestroyView() {

        // Read before the reference is dropped below, so the mode survives into the next preview.
        if (cameraPreviewFragment != null) cameraStateType = cameraPreviewFragment.getCurrentStateType();
        super.onDestroyView();

        unbindView();

        blinkAnimation = null;
        cameraPreviewFragment = null;
        cameraCallback = null;
        videoRecordTimerRunnable = null;
        videoRecordTimerHandler = null;
    }

    /**
     * After the stop, the preview cover is shown and the preview callback is detached, so preview
     * events do not reach this fragment while it is paused.
     */
    @Override
    public void onPause() {
        // A running recording is stopped through the no-callback overload before pausing. The
        // recording timer callbacks are also removed at the end of this method.
        if (cameraPreviewFragment != null && cameraPreviewFragment.isRecordVideoNow()) {
            stopVideo(true);
        }

        super.onPause();

        // Shown while paused; onResume hides it.
        if (previewContainerHack != null) {
            previewContainerHack.setVisibility(View.VISIBLE);
        }

        if (cameraPreviewFragment != null) cameraPreviewFragment.setCameraCallback(null);
        if (videoRecordTimerHandler != null)
            videoRecordTimerHandler.removeCallbacks(videoRecordTimerRunnable);
    }

    /**
     * Reattaches the callback removed in onPause, then starts initCameraPreview, which creates the
     * preview only if it is missing.
     */
    @Override
    public void onResume() {
        super.onResume();

        Communicator.logCameraScreen(getContext(), "camera_fragment");

        // No null check is needed here, since onResume follows onCreateView in the fragment
        // lifecycle and the views are bound.
        previewContainerHack.setVisibility(View.GONE);


        if (cameraPreviewFragment != null) {
            cameraPreviewFragment.setCameraCallback(cameraCallback);
        }

        initCameraPreview();
    }
}
