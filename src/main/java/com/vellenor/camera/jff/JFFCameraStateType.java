/*
 * Which camera mode is active; JFFCameraPreview accepts touch only in TAKE_PHOTO.
 */
package com.vellenor.camera.jff;

public enum JFFCameraStateType {
    TAKE_PHOTO, VIDEO_NOT_RECORD, VIDEO_RECORD;
}
