/*
 * Enumerates the flash modes, each paired with its string constant from CameraConstants.
 */
package com.vellenor.camera.test;

public enum  CameraFlashStates {

    FLASH_ON(CameraConstants.FLASH_ON),
    FLASH_OFF(CameraConstants.FLASH_OFF),
    FLASH_AUTO(CameraConstants.FLASH_AUTO);

    private final String flashState;

    CameraFlashStates(String flashState) {
        this.flashState = flashState;
    }

    /**
     * Each string equals the constant's own name, e.g. FLASH_AUTO gives "FLASH_AUTO".
     */
    public String getFlashState(){
        return flashState;
    }

}
