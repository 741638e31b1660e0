/*
 * Holds a contact's name, email address and optional photo, set only by the constructor and read
 * through getters.
 */
package com.vellenor.storage.share.entity;

import android.graphics.Bitmap;

/**
 * Contact Entity
 */
public class ContactEntity {

    private Bitmap photo;
    private String name;
    private String mail;

    public ContactEntity(String name, String mail, Bitmap photo) {
        this.name = name;
        this.mail = mail;
        this.photo = photo;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
