package com.norlavex.support.mycard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * MyCard payments that are paid but not yet confirmed by the game server, keyed by auth code.
 * extra_1 holds the product id.
 */
public class MyCardDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "egls_mycard.db";
    private static final int DB_VERSION = 1;

    public MyCardDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Mycard (authCode TEXT PRIMARY KEY, amount TEXT, myCardTradeNo TEXT, "
                + "facTradeSeq TEXT, currency TEXT, myCardType TEXT, promoCode TEXT, payResult TEXT, paymentType TEXT, "
                + "returnCode TEXT, returnMsg TEXT, extra_1 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
