/*
 * Three values, two opposite directions plus NONE, kept in declaration order.
 */
package com.vellenor.common.entitys;

public enum Anim {
    RIGHT_TO_LEFT,
    NONE,
    LEFT_TO_RIGHT;
}
