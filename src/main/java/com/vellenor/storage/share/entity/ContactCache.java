package com.vellenor.storage.share.entity;

import java.util.ArrayList;

/**
 * This class manages all the contacts.
 */
public class ContactCache {

    /**
     * One list shared by every caller for the life of the process. Everything reads and writes
     * this same instance.
     */
    private static ArrayList<ContactEntity> contactList;


    private static Runnable notifyAdapter;

    static {
        contactList = new ArrayList<>();
    }

    /**
     * Appends without any duplicate check, so adding the same contact twice lists it twice.
     */
    public static void addContact(ContactEntity contact) {
        contactList.add(contact);
    }

    /**
     * Returns the live shared list, not a copy, so later addContact calls show up in it. Only one
     * callback is kept; each call replaces the previous one.
     */
    public static ArrayList<ContactEntity> getContactList(Runnable r) {
        notifyAdapter = r;
        return contactList;
    }

    /**
     * Notify the adapter that contats are fully loaded
     */
    public static void notifyAdapter() {
        if (notifyAdapter != null) {
            notifyAdapter.run();
        }
    }
}
