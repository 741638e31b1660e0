/*
 * Implements every JFFCameraPreviewCallback method with an empty body, so a subclass overrides
 * only the events it needs.
 */
package com.vellenor.camera.jff;

public class JFFCameraPreviewCallbackAdapter implements JFFCameraPreviewCallback {
    @Override
    public void onCameraPreviewStarted() {

    }

    @Override
    public void onSavePicture(byte[] readyBytes, int orientation) {

    }

    @Override
    public void onCameraInitFail(Exception e) {

    }

    @Override
    public void onIsSafeToTakePhotoChanged(boolean safe) {

    }

}
