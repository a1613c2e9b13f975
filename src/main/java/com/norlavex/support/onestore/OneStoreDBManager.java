package com.norlavex.support.onestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ONE store purchases that are consumed but not yet confirmed by the game server, keyed by the
 * ONE store order id (txid). Opens a writable database on construction and keeps it open until
 * closeDB.
 */
public class OneStoreDBManager {

    private static class OneStoreDBHelper extends SQLiteOpenHelper {
        OneStoreDBHelper(Context context) {
            super(context, "egls_onestore.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS OneStore (txid TEXT PRIMARY KEY, receipt TEXT, time TEXT, "
                    + "orderId TEXT, appId TEXT, sandbox TEXT, purchaseData TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final SQLiteDatabase db;

    public OneStoreDBManager(Context context) {
        db = new OneStoreDBHelper(context).getWritableDatabase();
    }

    /**
     * The caller closes the returned cursor.
     */
    public Cursor tableSelect(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public void tableReplace(String table, String nullColumnHack, ContentValues values) {
        db.replace(table, nullColumnHack, values);
    }

    public void tableDelete(String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }

    public void closeDB() {
        db.close();
    }
}
