/*
 * Stand-in for the device's MediaStore (the "media" content provider), which Robolectric does not
 * have. It is not the platform's provider: it keeps the files put under it (path, title, MIME type,
 * date added) in an in-memory SQLite table, one kind per URI (images, video, audio), with the
 * files URI (content://media/external/file) seeing them all, and answers queries with their
 * projection, selection, arguments and sort order.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Gives the running app an empty MediaStore. */
    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Puts a file under a MediaStore URI, as the device's media scanner would. */
    public static void add(Uri uri, File file, String mimeType, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, title TEXT,"
                + " mime_type TEXT, date_added INTEGER)");
        return true;
    }

    /** "images", "video" or "audio" for content://media/external/KIND/media; "file" for all. */
    private static String kind(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String kind = kind(uri);
        if (!kind.equals("file")) {
            selection = DatabaseUtils.concatenateWhere("kind = ?", selection);
            selectionArgs = selectionArgs == null ? new String[]{kind}
                    : DatabaseUtils.appendSelectionArgs(new String[]{kind}, selectionArgs);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("kind", kind(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes and, below, updates throw here, while the platform's MediaStore carries out
        // both.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
