/*
 * The tag onAppClicked reads to pick native or web handling.
 */
package com.vellenor.ui.dashboard.entity;

public enum AppEntityType {

    NATIVE, WEB;

}
