/*
 * Two-value choice between a full background style and an empty one.
 */
package com.vellenor.common.entitys.boarding;

public enum BackgroundDigitsCodeType {

    FULL_BACKGROUND_TYPE,
    EMPTY_BACKGROUND_TYPE
}
