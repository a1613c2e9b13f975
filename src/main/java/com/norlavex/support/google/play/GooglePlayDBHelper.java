package com.norlavex.support.google.play;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Google Play purchases that are paid but not yet confirmed by the game server. extra_1 holds the
 * EGLS order, extra_2 the amount, extra_3 the sku and extra_4 the purchase token.
 */
public class GooglePlayDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "egls_google_play.db";
    private static final int DB_VERSION = 1;

    public GooglePlayDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS GooglePlay (orderId TEXT PRIMARY KEY, appId TEXT, signature TEXT, "
                + "data TEXT, purchaseTime TEXT, extra_1 TEXT, extra_2 TEXT, extra_3 TEXT, extra_4 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
