/*
 * Serves the contacts table of SgjContactDBHelper to other components through the ContentResolver.
 * Every operation ignores the incoming URI and works on that one table, passing the caller's
 * selection and arguments straight to SQLite. Each insert, update or delete that changes at least
 * one row calls notifyDataSetChanged, which notifies URI_MESSAGE_TASK. Cursors returned by query
 * register for that same URI, so open cursors learn of any such write.
 */
package com.ralvotra.yzy.app.model.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class SgjContactProvider extends ContentProvider {
    private static final String AUTHORITY = "com.ralvotra.yzy.provider.contect";

    public static final Uri URI_MESSAGE_TASK = Uri.parse("content://" + AUTHORITY + "/contect");
    public static final Uri URI_MESSAGE = Uri.parse("content://" + AUTHORITY + "/task");

    public static final String[] PROJECTION = new String[]{"mobile", "name", "letters", "contactID", "nameSpare",};
    private SgjContactDBHelper helper;
    private SQLiteDatabase db;

    private static final int BOOK_ALL = 0;
    private static final int BOOK_ONE = 1;
    public static final String SELECTION = "itemid = ? and userID = ?";

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        helper = SgjContactDBHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // db.insert returns the new row id, or -1 on failure. A new id such as 5 is appended to
        // the caller's URI, giving .../5, while a failure returns null and sends no notification.
        db = helper.getWritableDatabase();
        long add = db.insert(SgjContactDBHelper.TABLE_NAME, null, contentValues);
        if (add > 0) {
            notifyDataSetChanged();
            return ContentUris.withAppendedId(uri, add);
        }
        return null;
    }

    public void notifyDataSetChanged() {
        getContext().getContentResolver().notifyChange(URI_MESSAGE_TASK, null);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        db = helper.getReadableDatabase();
        // An empty column array makes SQLite select every column, so the caller's projection has
        // no effect on the result.
        Cursor cursor = db.query(SgjContactDBHelper.TABLE_NAME, new String[0], selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), URI_MESSAGE_TASK);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        db = helper.getWritableDatabase();
        long add = db.update(SgjContactDBHelper.TABLE_NAME, contentValues, selection, selectionArgs);
        // The result is 1 whenever any row changed, not the number of rows, so updating 3 rows
        // still returns 1.
        if (add > 0) {
            notifyDataSetChanged();
            return 1;
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db = helper.getWritableDatabase();
        int delete = db.delete(SgjContactDBHelper.TABLE_NAME, selection, selectionArgs);
        if (delete > 0) {
            notifyDataSetChanged();
        }
        // The result is the number of rows removed.
        return delete;
    }
}
