/*
 * Gives the purchase code row-level access to one SQLite database opened by GooglePlayDBHelper.
 * The constructor opens a writable handle at once, and all methods share it until closeDB. Insert,
 * replace and delete each run in their own transaction, and exceptions are caught there: a failed
 * write is rolled back and the caller is not told. The select methods return cursors, matched on
 * the extra_1, orderId or extra_4 column, that the caller must close.
 */
package com.norlavex.support.google.play;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GooglePlayDBManager {
    private SQLiteDatabase db;

    private GooglePlayDBHelper helper;

    public GooglePlayDBManager(Context context) {
        helper = new GooglePlayDBHelper(context);
        // Opening the database here means constructing the manager does disk work; the handle is
        // kept for the object's lifetime.
        db = helper.getWritableDatabase();
    }

    public void tableInsert(String tablename, String nullColumnHack, ContentValues values) {
        if (db != null) {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // skips that call, so the write is rolled back.
            db.beginTransaction();
            try {
                // The returned row id, -1 on failure, is discarded.
                db.insert(tablename, nullColumnHack, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableReplace(String tablename, String nullColumnHack, ContentValues values) {
        if (db != null) {
            db.beginTransaction();
            try {
                // replace behaves as INSERT OR REPLACE: a row conflicting on a unique key is
                // deleted and the new values inserted.
                db.replace(tablename, nullColumnHack, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    public void tableDelete(String tablename, String whereClause, String[] whereArgs) {
        if (db != null) {
            db.beginTransaction();
            try {
                // A null whereClause deletes every row in the table.
                db.delete(tablename, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }

    public Cursor tableSelectAll(String tablename) {
        // Returns every row and column of the table; the caller owns and must close the cursor.
        return db.rawQuery("SELECT * FROM " + tablename, null);
    }

    public Cursor tableSelectWidthDeveloperPayload(String tablename, String selectArg) {
        // The "?" placeholder binds selectArg as a value, so the match is exact and the argument
        // is not parsed as SQL.
        String selection = "extra_1" + "=?";
        String[] selectionArgs = new String[]{selectArg};
        return db.query(tablename, null, selection, selectionArgs, null, null, null);
    }

    public Cursor tableSelectWidthGoogleOrderId(String tablename, String selectArg) {
        String selection = "orderId" + "=?";
        String[] selectionArgs = new String[]{selectArg};
        return db.query(tablename, null, selection, selectionArgs, null, null, null);
    }

    public Cursor tableSelectWidthPurchaseToken(String tablename, String selectArg) {
        String selection = "extra_4" + "=?";
        String[] selectionArgs = new String[]{selectArg};
        return db.query(tablename, null, selection, selectionArgs, null, null, null);
    }

    public void closeDB() {
        if (db != null)
            db.close();
    }
}
