/*
 * Two-state tag that separates an entity carrying app data from the EMPTY kind used by
 * AppEmptyEntity.
 */
package com.vellenor.common.entitys.apps;

public enum AppEntityType {
    EMPTY,
    NON_EMPTY;
}
