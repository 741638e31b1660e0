/*
 * Entity with no data beyond its type, which the constructor always sets to EMPTY.
 */
package com.vellenor.common.entitys.apps;

public class AppEmptyEntity extends AppAbstractEntity {

    public AppEmptyEntity() {
        super(AppEntityType.EMPTY);
    }
}
