/*
 * Serializable base class that tags each app entity with an AppEntityType, which the subclass
 * constructor chooses; setType can still change it afterwards.
 */
package com.vellenor.common.entitys.apps;

import java.io.Serializable;

public abstract class AppAbstractEntity implements Serializable {

    private AppEntityType type;

    public AppAbstractEntity(AppEntityType type) {
        this.type = type;
    }

    public AppEntityType getType() {
        return type;
    }

    public void setType(AppEntityType type) {
        this.type = type;
    }


}
