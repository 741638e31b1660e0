package com.vellenor.camera.communication;

import android.content.Context;

/**
 * Logs the camera screen's actions, as the other screens' Communicators log theirs.
 */
public class Communicator {

    public static void logCameraScreen(Context context, String message) {
        com.vellenor.common.communication.Communicator.logScreen(context, message);
    }
}
