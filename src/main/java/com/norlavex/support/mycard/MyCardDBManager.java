/*
 * Keeps one writable SQLite connection, opened through MyCardDBHelper, and runs single statements
 * on it. The constructor opens the database, insert, replace and delete each run inside their own
 * transaction, and tableSelect hands back a cursor over a whole table. Callers make a manager for
 * each piece of work and call closeDB when done.
 */
package com.norlavex.support.mycard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyCardDBManager {

	private MyCardDBHelper helper;
	private SQLiteDatabase db;

	public MyCardDBManager(Context context) {
		helper = new MyCardDBHelper(context);

		// because onCreate() is executed when getWritableDatabase() or getReadableDatabase()
		// methods are called first time.deffers creation
		db = helper.getWritableDatabase();
	}

	/**
	 * The statement commits only if setTransactionSuccessful is reached; an exception makes
	 * endTransaction roll it back, and the caller never hears of it.
	 */
	public void tableInsert(String table, String nullColumnHack, ContentValues values) {
		if (db != null) {
			db.beginTransaction();
			try {
				db.insert(table, nullColumnHack, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				db.endTransaction();
			}
		}
	}

	public void tableReplace(String table, String nullColumnHack, ContentValues values) {
		if (db != null) {
			db.beginTransaction();
			try {
				db.replace(table, nullColumnHack, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void tableDelete(String table, String whereClause, String[] whereArgs) {
		if (db != null) {
			db.beginTransaction();
			try {
				db.delete(table, whereClause, whereArgs);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns every row and column of the named table. The name is joined into the SQL text as is,
	 * so callers pass a fixed table name, and the caller must close the cursor.
	 */
	public Cursor tableSelect(String table) {
		String sql = "SELECT * FROM " + table;
		return db.rawQuery(sql, null);
	}

	public void closeDB() {
		if (db != null) {
			db.close();
		}
	}
}
