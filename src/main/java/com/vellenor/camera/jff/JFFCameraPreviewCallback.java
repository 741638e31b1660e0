/*
 * Events a camera preview reports back: preview started, picture bytes with orientation, init
 * failure, and changes to whether taking a photo is safe.
 */
package com.vellenor.camera.jff;

import java.io.Serializable;

public interface JFFCameraPreviewCallback extends Serializable {
    public void onCameraPreviewStarted();

    public void onSavePicture(byte[] readyBytes, int orientation);

    public void onCameraInitFail(Exception e);

    public void onIsSafeToTakePhotoChanged(boolean safe);
}
