/*
 * Holds the camera choices: flash mode, camera id, autofocus, the longest picture side and the
 * preview fill type. createDefault builds them by reading the stored picture-taking flash option
 * through SettingsBl and mapping its text to a Camera flash-mode constant; every other field gets
 * a fixed default. clone makes a new instance with the same field values, so changing one copy's
 * fields leaves the other's unchanged.
 */
package com.vellenor.camera.jff;

import android.hardware.Camera;

import com.vellenor.bl.SettingsBl;
import com.vellenor.common.entitys.settings.SettingsConfig;
import com.vellenor.common.entitys.settings.options.AbstractOption;
import com.vellenor.common.entitys.storage.DatabaseType;

import java.io.Serializable;

public class JFFCameraSettingsPreferences implements Serializable {

    public String flashMode;
    public int cameraId;
    public boolean autoFocus;
    public int pictureMaxSideSize;
    public JFFCameraPreview.Type type;

    public JFFCameraSettingsPreferences(String flashMode, int cameraId, boolean autoFocus, int pictureMaxSideSize, JFFCameraPreview.Type type) {
        this.flashMode = flashMode;
        this.cameraId = cameraId;
        this.autoFocus = autoFocus;
        this.pictureMaxSideSize = pictureMaxSideSize;
        this.type = type;
    }

    public static JFFCameraSettingsPreferences createDefault() {
        AbstractOption settings = SettingsBl.getOneSettings(SettingsConfig.PICTURE_TAKING_FLASH, DatabaseType.DATABASE);

        // Stays empty if the stored value matches none of the three names.
        String flashMode = "";
        if (settings != null) {
            if (settings.getOptionValue() != null) {
                // Compares the option's toString() result against the exact strings "FLASH_ON",
                // "FLASH_OFF" and "FLASH_AUTO"; case must match.
                switch (settings.getOptionValue().toString()) {
                    case "FLASH_ON":{
                        flashMode = Camera.Parameters.FLASH_MODE_ON;
                    } break;
                    case "FLASH_OFF":{
                        flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    } break;
                    case "FLASH_AUTO":{
                        flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                    } break;
                }
            } else {
                // A setting that exists but has no value falls back to auto flash.
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            }
        } else {
            // A missing setting gives an empty flash mode, not auto.
            flashMode = "";
        }
        // Defaults: the back camera, autofocus on, longest picture side 2047, FILL_AND_CROP.
        return new JFFCameraSettingsPreferences(flashMode,
                JFFCameraPreviewFragment.BACK_CAMERA_ID,
                true,
                2047,
                JFFCameraPreview.Type.FILL_AND_CROP
        );
    }

    @Override
    protected JFFCameraSettingsPreferences clone() {
        return new JFFCameraSettingsPreferences(flashMode, cameraId, autoFocus, pictureMaxSideSize, type);
    }
}
