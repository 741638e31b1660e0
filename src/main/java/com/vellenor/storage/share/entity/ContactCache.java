/*
 * Keeps one process-wide list of contacts in static fields shared by every caller. loadContacts
 * fills the list from the device's email data on a background task. getContactList returns that
 * same list object and registers a callback, which is run when the load finishes. Only the last
 * registered callback is kept.
 */
package com.vellenor.storage.share.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages all the contacts.
 */
public class ContactCache {

    /**
     * Created once in the static block and never replaced, so every list handed out by
     * getContactList is the live list that later additions change.
     */
    private static ArrayList<ContactEntity> contactList;


    /**
     * Holds only the most recent callback, since each getContactList call overwrites it.
     */
    private static Runnable notifyAdapter;

    static {
        contactList = new ArrayList<>();
    }

    public static void addContact(ContactEntity contact) {
        contactList.add(contact);
    }

    public static ArrayList<ContactEntity> getContactList(Runnable r) {
        notifyAdapter = r;
        return contactList;
    }

    /**
     * Fills the empty cache from the device's contacts that have an email address, off the main
     * thread, then notifies the adapter.
     */
    public static void loadContacts(final Context context) {
        // A non-empty list counts as already loaded. Items are added only when the background
        // query ends, so the check cannot see a load that is still running.
        if (!contactList.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Void, List<ContactEntity>>() {
            @Override
            protected List<ContactEntity> doInBackground(Void... params) {
                List<ContactEntity> contacts = new ArrayList<>();
                // Reads the email data table, so a contact with two addresses gives two rows and
                // two entries. The projection order makes column 0 the display name and column 1
                // the address.
                Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        contacts.add(new ContactEntity(cursor.getString(0), cursor.getString(1), null));
                    }
                    cursor.close();
                }
                return contacts;
            }

            @Override
            protected void onPostExecute(List<ContactEntity> contacts) {
                // onPostExecute runs on the main thread, so the shared list is changed there
                // before the registered callback is run.
                contactList.addAll(contacts);
                notifyAdapter();
            }
        }.execute();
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
