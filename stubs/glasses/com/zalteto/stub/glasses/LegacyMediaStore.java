// Stand-in for the phone's MediaStore as an app with legacy storage (targetSdkVersion 22) sees it:
// inserts name the file by its path (_data), which Robolectric's own media provider refuses as it
// does for apps with scoped storage. Rows are kept in memory, one list per collection.
package com.zalteto.stub.glasses;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LegacyMediaStore extends ContentProvider {
    private final Map<String, List<ContentValues>> collections = new LinkedHashMap<>();
    private long nextId = 1;

    /** Puts this provider in place of the phone's media provider. */
    public static LegacyMediaStore install() {
        return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The rows of a collection (e.g. MediaStore.Images.Media.EXTERNAL_CONTENT_URI), oldest first. */
    public synchronized List<ContentValues> rows(Uri collection) {
        List<ContentValues> rows = collections.get(collection.getPath());
        return rows == null ? new ArrayList<ContentValues>() : new ArrayList<>(rows);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        List<ContentValues> rows = collections.get(uri.getPath());
        if (rows == null) {
            rows = new ArrayList<>();
            collections.put(uri.getPath(), rows);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Every row of the collection in the order stored (selection and order are not applied). */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = row.get(columns[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
