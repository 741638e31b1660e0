/*
 * Holds the three flash-mode strings that CameraFlashStates wraps.
 */
package com.vellenor.camera.test;

public class CameraConstants {


    public static final String FLASH_ON = "FLASH_ON", FLASH_OFF = "FLASH_OFF", FLASH_AUTO = "FLASH_AUTO";
}
