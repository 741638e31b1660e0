/*
 * Event carrying one potential app entity whose details should be shown; the item is fixed at
 * construction and can only be read afterwards.
 */
package com.vellenor.common.event.apps;

import com.vellenor.common.entitys.apps.PotentialAppEntity;
import com.vellenor.common.event.common.BaseEvent;

public class ShowAppDirectoryAppDetails extends BaseEvent{

    private final PotentialAppEntity item;

    public ShowAppDirectoryAppDetails(PotentialAppEntity item) {
        this.item = item;
    }

    public PotentialAppEntity getItem() {
        return item;
    }
}
