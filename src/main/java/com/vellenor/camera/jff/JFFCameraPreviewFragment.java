/*
 * Runs a legacy android.hardware.Camera inside a fragment: it shows the preview on a
 * JFFCameraPreview surface, takes still pictures and records video through MediaRecorder.
 * newInstance stores the settings and the initial state type in the arguments, and onCreate reads
 * them back, taking settings and camera state from the saved bundle when one exists. onViewCreated
 * opens the camera and registers a surface callback that starts the preview once the surface
 * exists. onResume reopens the camera and restarts the preview, and onPause releases the recorder
 * and the camera. The camera, the CamcorderProfile, the recorder, cameraState and the
 * isSafeToTakePhoto flag are shared by the photo and video paths. Results go out through
 * cameraCallback and the JFFCameraVideoCallback passed to the video methods.
 */
package com.vellenor.camera.jff;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vellenor.camera.R;
import com.vellenor.common.helper.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Owns at most one open Camera at a time in the camera field. Every path that changes the camera
 * setup ends in releaseCamera followed by initCamera and startCameraPreview, through
 * restartPreview.
 */
public class JFFCameraPreviewFragment extends Fragment {

  /**
   * Camera ids compared with cameraSettings.cameraId: the back id selects the memory-bounded
   * preview size pick, and every other id selects determineFrontBestSize.
   */
  public static final int BACK_CAMERA_ID = 0;
  public static final int FRONT_CAMERA_ID = 1;

  private static final String LOG_TAG = JFFCameraPreviewFragment.class.getSimpleName();
  private static final String CAMERA_SETTINGS_KEY = "CAMERA_SETTINGS_KEY";
  /**
   * Orientation value that the listener skips. OrientationEventListener reports -1 when it cannot
   * determine an orientation.
   */
  private static final int UNDEFINED = -1;

  private static final String CAMERA_STATE_PARAMETERS_KEYS = "CAMERA_STATE_PARAMETERS_KEYS";

  private static final String STATE_TYPE_KEY = "STATE_TYPE_KEY";

  /**
   * Null whenever the camera is closed or failed to open. Most public getters dereference it
   * without a check, so they need an open camera.
   */
  private Camera camera;
  /**
   * Set to the QUALITY_HIGH profile in startCameraPreview. prepareVideoRecorder either overwrites
   * its frame size with the preview size or replaces it with a fresh profile.
   */
  private CamcorderProfile profile;
  /**
   * Non-null only between prepareVideoRecorder and releaseMediaRecorder. While it is non-null the
   * camera is unlocked for the recorder.
   */
  private MediaRecorder mMediaRecorder;
  private SurfaceHolder holder;

  /**
   * Marked transient because onSaveInstanceState writes both objects into the Bundle itself, and
   * onCreate restores them from there.
   */
  private transient JFFCameraSettingsPreferences cameraSettings;
  private transient JFFCameraStateParameters cameraState;
  private JFFCameraStateType currentStateType;

  private JFFCameraPreview surfacePhotoPreview;
  /**
   * Starts as a no-op adapter, and setCameraCallback swaps null for a new adapter. Calls on it
   * therefore need no null check.
   */
  private transient JFFCameraPreviewCallback cameraCallback = new JFFCameraPreviewCallbackAdapter();

  private CameraOrientationListener orientationListener;
  private File fileForRecordVideo;
  /**
   * Guards performTakePicture against a second takePicture before the first picture callback has
   * run.
   */
  private boolean isSafeToTakePhoto;

  public static Camera.Size determineBestPictureSize(Camera.Parameters parameters) {
    return determineBestSize(parameters.getSupportedPictureSizes());
  }

  public static Camera.Size determineBestPreviewSize(Camera.Parameters parameters) {
    return determineBestSize(parameters.getSupportedPreviewSizes());
  }

  /**
   * Picks the widest size with roughly 4:3 ratio whose estimated buffer fits in the heap still
   * free. The ratio test uses integer division: 1280x960 gives 320 == 320 and passes, while
   * 1920x1080 gives 480 vs 360 and fails. The memory estimate is width*height*16 bytes, so
   * 1280x960 needs 19,660,800 bytes. If no size passes, the first listed size is returned, and an
   * empty list throws IndexOutOfBoundsException.
   */
  protected static Camera.Size determineBestSize(List<Camera.Size> sizes) {
    Camera.Size bestSize = null;
    long usedMemory =
        Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    long remainingMemory =
        Runtime.getRuntime().maxMemory() - usedMemory;
    for (Camera.Size currentSize : sizes) {
      long neededMemory = currentSize.height * currentSize.width * 4 * 4;
      boolean isDesiredRatio = (currentSize.width / 4) == (currentSize.height / 3);
      boolean isBetterSize = (bestSize == null) || currentSize.width > bestSize.width;
      boolean isInBounds = neededMemory < remainingMemory;

      if (isDesiredRatio && isBetterSize && isInBounds) {
        bestSize = currentSize;
      }
    }
    if (bestSize == null) {
      return sizes.get(0);
    }
    return bestSize;
  }

  /**
   * A null settings object is replaced by the defaults. Otherwise a clone is stored, so later
   * changes the caller makes to its own object do not reach the fragment.
   */
  public static JFFCameraPreviewFragment newInstance(Context context,
      JFFCameraSettingsPreferences cameraSettings, JFFCameraStateType stateType) {
    String name = JFFCameraPreviewFragment.class.getCanonicalName();
    Bundle bundle = new Bundle();
    bundle.putSerializable(CAMERA_SETTINGS_KEY,
        cameraSettings == null ? JFFCameraSettingsPreferences.createDefault()
            : cameraSettings.clone());
    bundle.putSerializable(STATE_TYPE_KEY, stateType);
    return (JFFCameraPreviewFragment) instantiate(context, name, bundle);
  }

  @Nullable
  private Camera.Size calculateBestPreviewSize(Camera.Parameters cameraParameters) {
    List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
    return getOptimalPreviewSize(sizes, surfacePhotoPreview.getWidth(),
        surfacePhotoPreview.getHeight());
  }

  @NonNull
  private Camera.CameraInfo calculateCurrentCameraInfo() {
    final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(getCurrentCameraId(), cameraInfo);
    return cameraInfo;
  }

  /**
   * Converts the display rotation to degrees and combines it with the sensor mount angle. For a
   * back camera mounted at 90 with the display at 90, this gives (90-90+360)%360 = 0. The result
   * is stored in cameraState and applied to the open camera, so camera must be non-null here.
   */
  private void determineDisplayOrientation() {
    final Camera.CameraInfo cameraInfo = calculateCurrentCameraInfo();
    int degrees = 0;
    int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }

    // For a front camera the sum is negated to undo the mirror. A sensor at 270 with the display
    // at 0 gives 270, then (360-270)%360 = 90.
    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      cameraState.mDisplayOrientation = (cameraInfo.orientation + degrees) % 360;
      cameraState.mDisplayOrientation = (360 - cameraState.mDisplayOrientation) % 360;
    } else {
      cameraState.mDisplayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
    }
    // Keeps the raw display degrees. prepareVideoRecorder reads this value later.
    cameraState.mLayoutOrientation = degrees;
    camera.setDisplayOrientation(cameraState.mDisplayOrientation);
  }

  /**
   * A max side of -1 disables the bounds check. Otherwise both sides must be strictly below the
   * limit: with a limit of 1280, a 1280x960 size is rejected and 1024x768 is kept.
   */
  private Camera.Size determineFrontBestSize(List<Camera.Size> sizes, int pictureMaxSideSize) {
    int noLimitMaxSideSize = -1;

    Camera.Size bestSize = null;

    int noOfSizes = sizes.size();
    // Without a max side size only the ratio matters, otherwise both sides must stay below it.
    for (int i = 0; i < noOfSizes; i++) {
      Camera.Size currentSize = sizes.get(i);
      boolean isDesiredRatio = (currentSize.width / 4) == (currentSize.height / 3);
      boolean isBetterSize = (bestSize == null) || currentSize.width > bestSize.width;
      boolean isInBounds = currentSize.width < pictureMaxSideSize
          && currentSize.height < pictureMaxSideSize;
      if (pictureMaxSideSize == noLimitMaxSideSize) {
        if (isDesiredRatio && isBetterSize) {
          bestSize = currentSize;
        }
      } else {
        if (isDesiredRatio && isBetterSize && isInBounds) {
          bestSize = currentSize;
        }
      }
    }
    if (bestSize == null) {
      Log.d(LOG_TAG, "Cannot find the best camera size, take last available size");
      // The fallback here is the last listed size. determineBestSize falls back to the first.
      return sizes.get(noOfSizes - 1);
    }
    return bestSize;
  }

  private Camera.Parameters getCameraParameters() {
    return camera.getParameters();
  }

  private int getCurrentCameraId() {
    return cameraSettings.cameraId;
  }

  /**
   * Prefers sizes within 0.1 of the w/h ratio and, among those, the height closest to h. For a
   * portrait view of 1080x1920 the target is 0.5625. Landscape sizes such as 1920x1080 (about
   * 1.78) all fail the ratio test, so the second pass picks the height closest to 1920 with no
   * ratio check. When sizes is null the result is null.
   */
  private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
    final double ASPECT_TOLERANCE = 0.1;
    double targetRatio = (double) w / h;
    if (sizes == null) {
      return null;
    }

    Camera.Size optimalSize = null;
    double minDiff = Double.MAX_VALUE;

    int targetHeight = h;

    // Try to find an size match aspect ratio and size
    for (Camera.Size size : sizes) {
      double ratio = (double) size.width / size.height;
      if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
        continue;
      }
      if (Math.abs(size.height - targetHeight) < minDiff) {
        optimalSize = size;
        minDiff = Math.abs(size.height - targetHeight);
      }
    }

    // Cannot find the one match the aspect ratio, ignore the requirement
    if (optimalSize == null) {
      minDiff = Double.MAX_VALUE;
      for (Camera.Size size : sizes) {
        if (Math.abs(size.height - targetHeight) < minDiff) {
          optimalSize = size;
          minDiff = Math.abs(size.height - targetHeight);
        }
      }
    }
    int wt = optimalSize.width;
    int ht = optimalSize.height;
    // Builds a list of every candidate only for the log line below.
    String resolutions = "";
    for (Camera.Size size : sizes) {
      resolutions += size.width + ";" + size.height + " ";
    }
    Log.w(LOG_TAG, "Choose " + wt + ";" + ht + " from " + resolutions + " params(w=" + w + ";h=" + h
        + ")");
    return optimalSize;
  }

  /**
   * Turns the device orientation into the JPEG or video rotation. A back sensor at 90 with the
   * device at 90 gives 180. A front sensor at 270 with the device at 90 gives (270-90+360)%360 =
   * 180. getRememberedNormalOrientation first takes a new snapshot, so the result reflects the
   * orientation at the moment this method is called.
   */
  private int getPhotoRotation() {
    final int rememberedOrientation = orientationListener.getRememberedNormalOrientation();
    final Camera.CameraInfo info = calculateCurrentCameraInfo();
    int rotation = 0;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      rotation = (info.orientation - rememberedOrientation + 360) % 360;
    } else {
      rotation = (rememberedOrientation + info.orientation) % 360;
    }
    return rotation;
  }

  /**
   * On failure camera stays null and the callback receives the exception. Callers such as
   * startCameraPreview and prepareVideoRecorder check for null afterwards.
   */
  private void initCamera() {
    int cameraId = getCurrentCameraId();
    try {
      camera = Camera.open(cameraId);
    } catch (Exception e) {
      Log.d(LOG_TAG, "Can't open camera with id " + cameraId);
      e.printStackTrace();
      cameraCallback.onCameraInitFail(e);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private boolean isExposureCompensationSupported(boolean hasExposureFeature, int cameraId) {
    CameraCharacteristics cameraCharacteristics = null;
    CameraManager cameraManager =
        (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
    try {
      cameraCharacteristics = cameraManager
          .getCameraCharacteristics(String.valueOf(cameraId));
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
    if (cameraCharacteristics != null) {
      Range<Integer> integerRange =
          cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
      if (integerRange.equals(new Range<>(0, 0))) {
        hasExposureFeature = false;
      }
    } else {
      hasExposureFeature = false;
    }
    return hasExposureFeature;
  }

  /**
   * Hands the open camera to a new MediaRecorder and prepares it to write into fileForRecordVideo.
   * It returns false when the camera cannot be opened or prepare() fails, and in the second case
   * the recorder is released first. The calls keep the MediaRecorder order: camera, sources,
   * profile, limits, output file, then prepare.
   */
  private boolean prepareVideoRecorder(long maxSizeInBytesForVideoStorage,
      boolean shouldSetupVideoSize) {

    Log.w(LOG_TAG, "prepareVideo encoder, setupVideoSize = " + shouldSetupVideoSize);
    if (camera == null) {
      initCamera();
    }
    if (camera != null) {
      try {
        camera.stopPreview();
        camera.setPreviewDisplay(null);
      } catch (IOException e) {
        e.printStackTrace();
      }

      Camera.Parameters parameters = camera.getParameters();
      Log.w(LOG_TAG, "shouldSetupVideoSize " + shouldSetupVideoSize);
      // With true, the profile from startCameraPreview keeps its other settings and takes the
      // current preview size as its frame size. This needs profile to be already set. With false,
      // a fresh QUALITY_HIGH profile for the current camera id is used.
      if (shouldSetupVideoSize) {
        Camera.Size previewSize = parameters.getPreviewSize();
        profile.videoFrameWidth = previewSize.width;
        profile.videoFrameHeight = previewSize.height;
        Log.w(LOG_TAG,
            "videoFrameWidth " + profile.videoFrameWidth + " videoFrameHeight "
                + profile.videoFrameHeight);
      } else {
        profile = CamcorderProfile.get(cameraSettings.cameraId, CamcorderProfile.QUALITY_HIGH);
      }

      // Logging only, wrapped so that an error while building the log cannot stop recording setup.
      try {
        printCameraSupportedSizes(parameters);
      } catch (Exception e) {
        e.printStackTrace();
      }

      int layoutOrientation = cameraState.mLayoutOrientation;
      // Snapshots the device orientation that getPhotoRotation uses below for the orientation
      // hint.
      orientationListener.rememberOrientation();

      int rotation = getPhotoRotation();
      int displayRotation = 0;
      switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_0:
          displayRotation = 0;
          break;
        case Surface.ROTATION_90:
          displayRotation = 90;
          break;
        case Surface.ROTATION_180:
          displayRotation = 180;
          break;
        case Surface.ROTATION_270:
          displayRotation = 270;
          break;
      }

      int displayOrientation;
      final Camera.CameraInfo cameraInfo = calculateCurrentCameraInfo();
      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        displayOrientation = (cameraInfo.orientation + displayRotation) % 360;
        displayOrientation = (360 - displayOrientation) % 360;
        //mirror
      } else {
        displayOrientation = (cameraInfo.orientation - displayRotation + 360) % 360;
      }

      camera.setDisplayOrientation(cameraState.mDisplayOrientation);
      try {
        camera.setPreviewDisplay(surfacePhotoPreview.getHolder());
      } catch (IOException e) {
        e.printStackTrace();
      }

      mMediaRecorder = new MediaRecorder();

      // The camera must be unlocked before MediaRecorder can use it. releaseMediaRecorder locks it
      // again.
      camera.unlock();
      mMediaRecorder.setCamera(camera);
      // Stored as a rotation flag in the output file rather than applied to the frames.
      mMediaRecorder.setOrientationHint(rotation);
      Log.w(LOG_TAG,
          "orientation hint remembered = " + rotation + " displayOrientation = "
              + displayOrientation + " layout orientation = " + layoutOrientation);
      mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
      mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
      mMediaRecorder.setProfile(profile);
      Log.w(LOG_TAG, "setMaxFileSizeInBytes " + maxSizeInBytesForVideoStorage);
      // Reaching this size makes the recorder send MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, which
      // the listener in MediaPrepareTask handles by stopping the recording.
      mMediaRecorder.setMaxFileSize(maxSizeInBytesForVideoStorage);
      try {
        mMediaRecorder.setOutputFile(fileForRecordVideo.getAbsolutePath());
        mMediaRecorder.prepare();
      } catch (IllegalStateException e) {
        e.printStackTrace();
        Log.d(LOG_TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
        releaseMediaRecorder();
        return false;
      } catch (IOException e) {
        e.printStackTrace();
        Log.d(LOG_TAG, "IOException preparing MediaRecorder: " + e.getMessage());
        releaseMediaRecorder();
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Logs the supported video and preview sizes. When a profile exists, it also logs the profile
   * frame size and the current picture size.
   */
  private void printCameraSupportedSizes(Camera.Parameters parameters) {
    String videoSizesString = "";
    List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
    if (videoSizes != null) {
      for (Camera.Size size : videoSizes) {
        videoSizesString += size.width + ";" + size.height + " ";
      }
    }

    String previewSizesString = "";
    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

    if (previewSizes != null) {
      for (Camera.Size size : previewSizes) {
        previewSizesString += size.width + ":" + size.height + " ";
      }
    }

    Camera.Size smallPicture = parameters.getPictureSize();

    if (smallPicture != null && profile != null) {
      Log.w(LOG_TAG, "choose video size = " + profile.videoFrameWidth + ":" + profile.videoFrameHeight
          + " choose preview size = " + smallPicture.width + ":" + smallPicture.height
          + " available video sizes " + videoSizesString + " available preview sizes "
          + previewSizesString);
    } else {
      Log.w(LOG_TAG, " available video sizes " + videoSizesString + " available preview sizes "
          + previewSizesString);
    }
  }

  /**
   * reset and release free the recorder, and the camera is locked back for this process. This
   * assumes camera is non-null whenever a recorder exists.
   */
  private void releaseMediaRecorder() {
    if (mMediaRecorder != null) {
      mMediaRecorder.reset();
      mMediaRecorder.release();
      mMediaRecorder = null;
      camera.lock();
    }
  }

  /**
   * Locks the camera even when no recorder was active.
   */
  private void releaseVideoRecording() {
    releaseMediaRecorder();
    if (camera != null) {
      camera.lock();
    }
  }

  /**
   * Reopens the camera instead of only restarting its preview, so a camera id change in the
   * settings takes effect here. If opening fails, startCameraPreview only makes the view visible.
   */
  private void restartPreview() {
    releaseCamera();
    initCamera();
    if (surfacePhotoPreview != null) {
      surfacePhotoPreview.invalidate();
      surfacePhotoPreview.setCamera(camera);
      startCameraPreview(surfacePhotoPreview.getHolder());
    }
  }

  private void setCameraFocusReady(boolean cameraFocusReady) {
    if (surfacePhotoPreview != null) {
      surfacePhotoPreview.setIsFocusReady(cameraFocusReady);
    }
  }

  private void setCurrentStateType(JFFCameraStateType currentStateType) {
    this.currentStateType = currentStateType;
    if (surfacePhotoPreview != null) {
      surfacePhotoPreview.setStateType(this.currentStateType);
    }
  }

  /**
   * Prefers continuous-picture focus, then continuous-video focus, and otherwise leaves the mode
   * as it is. It changes only the passed object, which takes effect once the caller passes it to
   * setParameters.
   */
  private void setupAutoFocus(Camera.Parameters parameters) {
    if (cameraSettings.autoFocus) {
      List<String> supportedFocusModes = parameters.getSupportedFocusModes();
      String focusMode = "";
      if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
      } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
      }

      if (!focusMode.equals("")) {
        parameters.setFocusMode(focusMode);
      }
    }
  }

  /**
   * Reads fresh parameters and applies picture size, focus and flash in a single setParameters
   * call.
   */
  private void setupCameraAdditionalParameters() {
    Camera.Parameters cameraParameters = getCameraParameters();
    setupPictureSizeParameters(cameraParameters);
    setupAutoFocus(cameraParameters);
    setupFlashModeParameters(cameraParameters);
    camera.setParameters(cameraParameters);
  }

  /**
   * The back camera gets the memory-bounded 4:3 pick. Any other id gets the 4:3 pick limited by
   * pictureMaxSideSize.
   */
  private Camera.Size setupCameraPreviewParameters() {
    Camera.Parameters parameters = getCameraParameters();
    Camera.Size size;
    if (getCurrentCameraId() == BACK_CAMERA_ID) {
      size = determineBestPreviewSize(parameters);
    } else {
      size = determineFrontBestSize(parameters.getSupportedPreviewSizes(),
          cameraSettings.pictureMaxSideSize);
    }
    parameters.setPreviewSize(size.width, size.height);
    camera.setParameters(parameters);
    return size;
  }

  /**
   * A null list means the camera has no flash. An unsupported mode leaves the current one in
   * place.
   */
  private void setupFlashModeParameters(Camera.Parameters parameters) {
    List<String> supportedFlashModes = parameters.getSupportedFlashModes();
    String flashMode = cameraSettings.flashMode;
    if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
      parameters.setFlashMode(flashMode);
    }
  }

  private void setupPictureSizeParameters(Camera.Parameters parameters) {
    Camera.Size bestPictureSize = determineBestPictureSize(parameters);
    parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
  }

  /**
   * Order matters: orientation and preview size are set while the preview is stopped, then the
   * display is attached and the preview started. Only a successful start enables photos and focus
   * and notifies the callback. An IOException leaves both flags as they were.
   */
  private void startCameraPreview(SurfaceHolder holder) {
    surfacePhotoPreview.setVisibility(View.VISIBLE);
    if (camera != null) {
      determineDisplayOrientation();
      setupCameraPreviewParameters();
      setupCameraAdditionalParameters();

      try {
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // This profile is the one prepareVideoRecorder later adapts to the preview size.
        profile = CamcorderProfile.get(cameraSettings.cameraId, CamcorderProfile.QUALITY_HIGH);
        setSafeToTakePhoto(true);
        setCameraFocusReady(true);
        cameraCallback.onCameraPreviewStarted();
      } catch (IOException e) {
        Log.d(LOG_TAG, "Can't start camera preview due to IOException " + e);
        e.printStackTrace();
      }
    }
  }

  /**
   * Called only from releaseCamera, which checks that camera is non-null. It clears the photo and
   * focus flags before stopping the preview so no capture starts on a stopping camera.
   */
  private void stopCameraPreview() {
    setSafeToTakePhoto(false);
    setCameraFocusReady(false);
    camera.stopPreview();
    surfacePhotoPreview.setCamera(null);
    surfacePhotoPreview.setVisibility(View.GONE);
  }

  public Camera getCamera() {
    return camera;
  }

  public int getCurrentExposureCompensation() {
    return getCameraParameters().getExposureCompensation();
  }

  public JFFCameraStateType getCurrentStateType() {
    return currentStateType;
  }

  /**
   * The min and max getters bound the values accepted by setExposureCompensation. They need an
   * open camera.
   */
  public int getMaxExposure() {
    return getCameraParameters().getMaxExposureCompensation();
  }

  public int getMinExposure() {
    return getCameraParameters().getMinExposureCompensation();
  }

  /**
   * Below API level M this reports true without checking. From M on it asks the Camera2
   * characteristics for the current id.
   */
  public boolean hasExposureFeature() {
    boolean hasExposureFeature = true;
    int cameraId = getCurrentCameraId();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      hasExposureFeature = isExposureCompensationSupported(hasExposureFeature, cameraId);
    }
    return hasExposureFeature;
  }

  /**
   * Checks only FLASH_MODE_ON, so a camera offering only torch or auto reports false.
   */
  public boolean isAnyFlashModeSupported() {
    return isFlashModeSupported(Camera.Parameters.FLASH_MODE_ON);
  }

  public boolean isCanChangeCamera() {
    return Camera.getNumberOfCameras() > 1;
  }

  /**
   * Returns false while the camera is closed instead of throwing.
   */
  public boolean isFlashModeSupported(String mode) {
    boolean isFlashModeSupported = false;
    if (camera != null) {
      Camera.Parameters cameraParameters = getCameraParameters();
      List<String> supportedFlashModes = cameraParameters.getSupportedFlashModes();
      isFlashModeSupported = supportedFlashModes != null && supportedFlashModes.contains(mode);
    }
    return isFlashModeSupported;
  }

  public boolean isPhotoPreviewNow() {
    return currentStateType == JFFCameraStateType.TAKE_PHOTO;
  }

  public boolean isRecordVideoNow() {
    return currentStateType == JFFCameraStateType.VIDEO_RECORD;
  }

  public boolean isSafeToTakePhoto() {
    return isSafeToTakePhoto;
  }

  /**
   * True for every state except TAKE_PHOTO, so both recording and non-recording video states
   * count.
   */
  public boolean isVideoNow() {
    return this.currentStateType != JFFCameraStateType.TAKE_PHOTO;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Created here so that onViewCreated and onResume can enable it.
    orientationListener = new CameraOrientationListener(context);
  }

  /**
   * After recreation the settings and camera state come from the saved bundle, so settings
   * replaced through setCameraSettings survive. The state type is always read from the arguments.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (savedInstanceState == null) {
      cameraSettings = (JFFCameraSettingsPreferences) arguments.getSerializable(CAMERA_SETTINGS_KEY);
      cameraState = new JFFCameraStateParameters();
    } else {
      cameraSettings =
          (JFFCameraSettingsPreferences) savedInstanceState.getSerializable(CAMERA_SETTINGS_KEY);
      cameraState =
          (JFFCameraStateParameters) savedInstanceState.getParcelable(CAMERA_STATE_PARAMETERS_KEYS);
    }
    currentStateType = (JFFCameraStateType) arguments.getSerializable(STATE_TYPE_KEY);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout._jffcam_fragment_camera_preview, container, false);
    JFFCameraPreview cameraPreview =
        (JFFCameraPreview) rootView.findViewById(R.id.surface_photo_preview);
    cameraPreview.setType(cameraSettings.type);
    return rootView;
  }

  /**
   * The recorder is released first because it locks the camera, which must happen before
   * releaseCamera releases the camera.
   */
  @Override
  public void onPause() {
    super.onPause();
    releaseMediaRecorder();
    releaseCamera();
    orientationListener.disable();
  }

  @Override
  public void onResume() {
    super.onResume();
    restartPreview();
    if (orientationListener != null) {
      orientationListener.enable();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(CAMERA_SETTINGS_KEY, cameraSettings);
    outState.putParcelable(CAMERA_STATE_PARAMETERS_KEYS, cameraState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Wires the view: it enables orientation tracking, records portrait mode, opens the camera and
   * waits for the surface. The preview itself starts in surfaceCreated.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    surfacePhotoPreview = (JFFCameraPreview) view.findViewById(R.id.surface_photo_preview);
    surfacePhotoPreview.setStateType(currentStateType);
    orientationListener.enable();
    cameraState.mIsPortrait =
        getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;
    if (savedInstanceState == null) {
      // One-shot layout listener that computes the square cover size from the laid-out view and
      // then removes itself. The removal method was renamed in Jelly Bean.
      surfacePhotoPreview.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              cameraState.mPreviewWidth = surfacePhotoPreview.getWidth();
              cameraState.mPreviewHeight = surfacePhotoPreview.getHeight();

              int coverWidthHeight = cameraState.calculateCoverWidthHeight();
              cameraState.mCoverWidth = cameraState.mCoverHeight = coverWidthHeight;

              ViewTreeObserver observer = surfacePhotoPreview.getViewTreeObserver();
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeOnGlobalLayoutListener(this);
              } else {
                observer.removeGlobalOnLayoutListener(this);
              }
            }
          });
    }
    // The camera opens before the surface exists. surfaceCreated hands it to the view and starts
    // the preview.
    initCamera();
    holder = surfacePhotoPreview.getHolder();
    holder.addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }

      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        Log.w(LOG_TAG, "Surface created");
        surfacePhotoPreview.setCamera(camera);
        startCameraPreview(holder);
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        surfacePhotoPreview.setCamera(null);
      }
    });
    surfacePhotoPreview.setVisibility(View.VISIBLE);
    // The photo state also releases any leftover recorder.
    if (currentStateType == JFFCameraStateType.TAKE_PHOTO) {
      switchToPhotoPreview();
    } else {
      switchToVideoPreview();
    }
  }

  /**
   * Returns false without doing anything when a capture is already in progress or the preview is
   * not ready. The picture size is applied again right before the shot.
   */
  public boolean performTakePicture() {
    boolean isTakePictureTry = false;
    if (isSafeToTakePhoto) {
      setSafeToTakePhoto(false);
      orientationListener.rememberOrientation();

      Camera.Parameters cameraParameters = getCameraParameters();
      setupPictureSizeParameters(cameraParameters);
      camera.setParameters(cameraParameters);

      Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
          final int photoRotation = getPhotoRotation();
          JFFCameraStateParameters cameraStateSnapshot = cameraState.createCopy();
          cameraStateSnapshot.mIsPortrait =
              getResources().getConfiguration().orientation
                  == Configuration.ORIENTATION_PORTRAIT;
          cameraCallback.onSavePicture(data, photoRotation);
          // The camera stops its preview after a capture, so the preview is rebuilt before photos
          // are allowed again.
          restartPreview();
          setSafeToTakePhoto(true);
        }
      };
      camera.takePicture(null, null, null, pictureCallback);
      isTakePictureTry = true;
    }
    return isTakePictureTry;
  }

  /**
   * Safe to call repeatedly: once camera is null it does nothing.
   */
  public void releaseCamera() {
    if (camera != null) {
      stopCameraPreview();
      camera.release();
      camera = null;
    }
  }

  public void setCameraCallback(JFFCameraPreviewCallback cameraCallback) {
    if (cameraCallback == null) {
      this.cameraCallback = new JFFCameraPreviewCallbackAdapter();
    } else {
      this.cameraCallback = cameraCallback;
    }
  }

  /**
   * Compares the new settings with the previous ones, and with no previous settings everything
   * counts as changed. Changes to focus, picture size or flash are applied to the open camera at
   * once, which needs camera to be non-null. A change of camera id or type reopens the camera
   * through restartPreview. The single | is a non-short-circuit or with the same result as ||.
   */
  public void setCameraSettings(JFFCameraSettingsPreferences newSettings) {
    JFFCameraSettingsPreferences oldSettings = cameraSettings;
    cameraSettings = newSettings.clone();
    boolean isCameraIdChanged = true;
    boolean isAutofocusChanged = true;
    boolean isPictureSideSizeChanged = true;
    boolean isFlashModeChanged = true;
    if (oldSettings != null) {
      isCameraIdChanged =
          oldSettings.cameraId != newSettings.cameraId
              | oldSettings.type != newSettings.type;
      isAutofocusChanged = oldSettings.autoFocus != newSettings.autoFocus;
      isPictureSideSizeChanged =
          oldSettings.pictureMaxSideSize != newSettings.pictureMaxSideSize;
      isFlashModeChanged = !oldSettings.flashMode.equals(newSettings.flashMode);
    }

    if (isAutofocusChanged | isPictureSideSizeChanged | isFlashModeChanged) {
      setupCameraAdditionalParameters();
    }

    if (isCameraIdChanged) {
      restartPreview();
    }
  }

  //send value in  [minExposure - MaxExposure]
  public void setExposureCompensation(int value) {
    Camera.Parameters cameraParameters = getCameraParameters();
    cameraParameters.setExposureCompensation(value);
    camera.setParameters(cameraParameters);
  }

  /**
   * Notifies the callback on every call, including when the value does not change.
   */
  public void setSafeToTakePhoto(boolean isSafeToTakePhoto) {
    this.isSafeToTakePhoto = isSafeToTakePhoto;
    cameraCallback.onIsSafeToTakePhotoChanged(isSafeToTakePhoto);
  }

  /**
   * Stores the output file that prepareVideoRecorder writes to. Preparing and starting happen off
   * the UI thread in MediaPrepareTask.
   */
  public void startVideo(final JFFCameraVideoCallback cameraVideoCallback,
      File fileForRecordVideo, long maxSizeInBytesStorage) {
    this.fileForRecordVideo = fileForRecordVideo;
    Camera.Parameters params = null;
    if (camera != null) {
      params = getCameraParameters();
    }
    if (params != null) {
      setupAutoFocus(params);
    }
    (new MediaPrepareTask(cameraVideoCallback, maxSizeInBytesStorage)).execute();
  }

  /**
   * Discards the recording. On the UI thread, before the background step, the state switches to
   * not recording, the recorder is released and the preview restarted. The output file is deleted
   * afterwards.
   */
  public void stopVideo() {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        if (mMediaRecorder != null) {
          mMediaRecorder.stop();
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        fileForRecordVideo.delete();
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        setCurrentStateType(JFFCameraStateType.VIDEO_NOT_RECORD);
        releaseVideoRecording();
        restartPreview();
      }
    }.execute();
  }

  /**
   * The state switches to not recording at once. The stop runs in the background, then the
   * callback, recorder release and preview restart run back on the UI thread.
   */
  public void stopVideo(final JFFCameraVideoCallback videoCallback) {
    Log.w(LOG_TAG, "stop video record");
    new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... voids) {
        if (mMediaRecorder != null) {
          // stop() throws when no data was recorded yet, e.g. right after start.
          try {
            mMediaRecorder.stop();
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This variant hands the file, finished by stop(), to the caller before dropping the
        // reference.
        videoCallback.onCameraVideoStopped(fileForRecordVideo);
        fileForRecordVideo = null;
        releaseVideoRecording();
        restartPreview();
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        setCurrentStateType(JFFCameraStateType.VIDEO_NOT_RECORD);
      }
    }.execute();
  }

  public void switchToPhotoPreview() {
    releaseMediaRecorder();
    setCurrentStateType(JFFCameraStateType.TAKE_PHOTO);
  }

  public void switchToVideoPreview() {
    setCurrentStateType(JFFCameraStateType.VIDEO_NOT_RECORD);
  }

  /**
   * Reduces raw sensor degrees to quarter turns. It keeps the latest reading and a snapshot taken
   * when a capture or recording starts.
   */
  private static class CameraOrientationListener extends OrientationEventListener {

    private int mCurrentNormalizedOrientation;
    private int mRememberedNormalOrientation;

    public CameraOrientationListener(Context context) {
      super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Rounds to the nearest quarter turn: 30 gives 0, 100 gives 90, 200 gives 180 and 320 gives 0.
     */
    private int normalize(int degrees) {
      if (degrees > 315 || degrees <= 45) {
        return 0;
      }

      if (degrees > 45 && degrees <= 135) {
        return 90;
      }

      if (degrees > 135 && degrees <= 225) {
        return 180;
      }

      if (degrees > 225 && degrees <= 315) {
        return 270;
      }

      throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
    }

    /**
     * Takes a new snapshot before returning, so the value equals the current normalized
     * orientation.
     */
    public int getRememberedNormalOrientation() {
      rememberOrientation();
      return mRememberedNormalOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
      if (orientation != UNDEFINED) {
        mCurrentNormalizedOrientation = normalize(orientation);
      }
    }

    public void rememberOrientation() {
      mRememberedNormalOrientation = mCurrentNormalizedOrientation;
    }
  }

  /**
   * Inner, non-static class so that it can use the fragment's recorder, camera and state. The
   * first attempt keeps the preview size, and the retry falls back to the QUALITY_HIGH profile.
   */
  class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

    private final JFFCameraVideoCallback callback;
    private final long maxSizeInBytesStorage;

    public MediaPrepareTask(JFFCameraVideoCallback callback, long maxSizeInBytesStorage) {
      this.callback = callback;
      this.maxSizeInBytesStorage = maxSizeInBytesStorage;
    }

    /**
     * True only when both prepare and start succeed. A failed prepare leads to
     * releaseMediaRecorder being called again.
     */
    private boolean prepareAndStartMediaRecording(boolean shouldSetupVideoSize) {
      boolean result = false;
      if (prepareVideoRecorder(maxSizeInBytesStorage, shouldSetupVideoSize)) {
        if (mMediaRecorder != null) {
          try {
            mMediaRecorder.start();
            setCurrentStateType(JFFCameraStateType.VIDEO_RECORD);
            result = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        releaseMediaRecorder();
      }
      return result;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      // If recording at the preview size fails, the recorder is released and one more attempt runs
      // with the default high-quality profile.
      boolean success = prepareAndStartMediaRecording(true);
      if (!success) {
        try {
          releaseMediaRecorder();
        } catch (Exception e) {
          e.printStackTrace();
        }
        success = prepareAndStartMediaRecording(false);
      }

      return success;
    }

    /**
     * Runs on the UI thread. On success it adds an info listener that stops the recording through
     * the callback variant when the size or duration limit is reached. On failure it rebuilds the
     * preview, because prepareVideoRecorder had already stopped it.
     */
    @Override
    protected void onPostExecute(Boolean success) {
      if (success) {
        if (mMediaRecorder != null) {
          mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
              if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                Log.w(LOG_TAG, "Video record: On max filesize reached");
                ToastHelper.showToast(getContext(),
                    R.string.text_dialog_maximum_file_size_reached);
                stopVideo(callback);
              }

              if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                Log.w(LOG_TAG, "Video record: On max duration reached");
                ToastHelper.showToast(getContext(),
                    R.string.text_dialog_maximum_duration_reached);
                stopVideo(callback);
              }

              Log.w(LOG_TAG, "Info listener what " + what + " extra " + extra);
            }
          });
        }
        if (callback != null) {
          callback.onCameraVideoStarted();
        }
      } else {
        restartPreview();
        if (callback != null) {
          callback.onCameraVideoFail();
        }
      }
    }
  }
}
