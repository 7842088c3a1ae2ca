// Stand-in for the phone's contacts provider (the host's, not the app's: Robolectric has none).
// A plain ContentProvider under ContactsContract's authority that answers queries of phone numbers
// (ContactsContract.CommonDataKinds.Phone.CONTENT_URI) with the contacts added by add(), the
// "contact NAME NUMBER" step of Start.
package com.zalteto.stub.glasses;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StandInContacts extends ContentProvider {

    private static final List<String[]> CONTACTS = new ArrayList<>();
    private static final String[] DEFAULT_COLUMNS = {ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    /** Adds a contact with one phone number, and makes sure the provider answers the app. */
    public static void add(Context context, String name, String number) {
        register();
        synchronized (CONTACTS) {
            CONTACTS.add(new String[]{name, number});
        }
    }

    /** Puts the provider in place under the contacts authority (empty until add). */
    public static void register() {
        Robolectric.setupContentProvider(StandInContacts.class, ContactsContract.AUTHORITY);
    }

    /** Forgets every contact. */
    public static void clear() {
        synchronized (CONTACTS) {
            CONTACTS.clear();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : DEFAULT_COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            return cursor;
        }
        synchronized (CONTACTS) {
            for (int i = 0; i < CONTACTS.size(); i++) {
                String[] contact = CONTACTS.get(i);
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = value(columns[c], i + 1, contact);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static Object value(String column, long id, String[] contact) {
        if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(column)) {
            return contact[0];
        }
        if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column)) {
            return contact[1];
        }
        if (ContactsContract.CommonDataKinds.Phone._ID.equals(column) || ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(column)) {
            return id;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
