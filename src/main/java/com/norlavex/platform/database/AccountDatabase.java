package com.norlavex.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlavex.platform.model.AccountInfo;

/**
 * The accounts that logged in on this device, newest first. extra_1 and extra_2 hold the encoded
 * mobile and mail, extra_3 the nickname and extra_4 the channel's extra data.
 */
public class AccountDatabase {

    private static final String DB_NAME = "egls_agp_account.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "accounts";
    private static final String NEWEST_FIRST = "_id DESC";

    private static class AccountOpenHelper extends SQLiteOpenHelper {
        AccountOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "account_type TEXT, login_type TEXT, user_account TEXT, egls_account TEXT, user_password TEXT, "
                    + "egls_uid TEXT, channel_uid TEXT, egls_token TEXT, channel_token TEXT, "
                    + "extra_1 TEXT, extra_2 TEXT, extra_3 TEXT, extra_4 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final AccountOpenHelper helper;
    private SQLiteDatabase db;

    public AccountDatabase(Context context) {
        helper = new AccountOpenHelper(context);
    }

    /**
     * Opens the database for writing. Reads open it themselves.
     */
    public void open() {
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public void close() {
        helper.close();
        db = null;
    }

    public boolean hasAccount() {
        open();
        return DatabaseUtils.queryNumEntries(db, TABLE) > 0;
    }

    /**
     * The account logged in last.
     */
    public Cursor query() {
        open();
        return db.query(TABLE, null, null, null, null, null, NEWEST_FIRST, "1");
    }

    public Cursor queryAccounts() {
        open();
        return db.query(TABLE, null, null, null, null, null, NEWEST_FIRST);
    }

    public void deleteAccount(String eglsAccount) {
        deleteBy("egls_account", eglsAccount);
    }

    /**
     * Deletes the rows whose column holds value; column is one of the table's column names.
     */
    public void deleteBy(String column, String value) {
        open();
        if (value == null) {
            db.delete(TABLE, column + " IS NULL", null);
        } else {
            db.delete(TABLE, column + "=?", new String[] { value });
        }
    }

    public void insertAccount(AccountInfo account) {
        open();
        ContentValues values = new ContentValues();
        values.put("account_type", account.getAccountType());
        values.put("login_type", account.getLoginType());
        values.put("user_account", account.getUserAccount());
        values.put("egls_account", account.getEglsAccount());
        values.put("user_password", account.getUserPassword());
        values.put("egls_uid", account.getEglsUid());
        values.put("channel_uid", account.getChannelUid());
        values.put("egls_token", account.getEglsToken());
        values.put("channel_token", account.getChannelToken());
        values.put("extra_1", account.getMobile());
        values.put("extra_2", account.getMail());
        values.put("extra_3", account.getNickname());
        values.put("extra_4", account.getChannelExt());
        db.insert(TABLE, null, values);
    }
}
