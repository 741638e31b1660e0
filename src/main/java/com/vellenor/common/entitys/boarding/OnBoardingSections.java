/*
 * Enum with a single value, APP_START.
 */
package com.vellenor.common.entitys.boarding;

public enum OnBoardingSections {

    APP_START
}
