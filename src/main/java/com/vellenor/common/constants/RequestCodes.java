/*
 * Holds four distinct integer request codes, so a handler comparing a returned code can tell the
 * requests apart.
 */
package com.vellenor.common.constants;

public class RequestCodes {

    public static final int COURIER_REGISTRATION = 770;

    public static final int CAMERA_REQUEST_CODE = 6969;
    public static final int REQUEST_CODE_RESOLUTION = 6587;

    public static final int PURCHASE_FLOW_REQUEST_CODE = 32459;
}
