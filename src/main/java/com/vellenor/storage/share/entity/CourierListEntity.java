/*
 * Pairs a contact with a file; both are set once in the constructor and read through getters.
 */
package com.vellenor.storage.share.entity;

import java.io.File;

/**
 * Couriered Item.
 *
 */
public class CourierListEntity {
    private ContactEntity contactEntity;
    private File abstractFile;

    public CourierListEntity(ContactEntity contactEntity, File abstractFile) {
        this.contactEntity = contactEntity;
        this.abstractFile = abstractFile;
    }

    public File getAbstractFile() {
        return abstractFile;
    }

    public ContactEntity getContactEntity() {
        return contactEntity;
    }
}
