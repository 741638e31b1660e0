/*
 * Events a video recording reports back: started, failed, and stopped with its output file.
 */
package com.vellenor.camera.jff;

import java.io.File;
import java.io.Serializable;

public interface JFFCameraVideoCallback extends Serializable{
    public void onCameraVideoStarted();
    public void onCameraVideoFail();
    public void onCameraVideoStopped(File file);
}
