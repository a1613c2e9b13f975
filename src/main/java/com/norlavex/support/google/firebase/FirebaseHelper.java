/*
 * Holds the current Firebase push token and stores it in shared preferences under
 * egls_firebase_token. checkState loads any saved token and remembers the activity. setToken saves
 * the token only after that has happened, so a token set earlier lives in memory alone.
 */
package com.norlavex.support.google.firebase;

import android.app.Activity;

import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Keeps the push token that FirebaseMesgService receives.
 */
public class FirebaseHelper {

    private static FirebaseHelper instance;

    private Activity mActivity;
    private String token = "";

    public static synchronized FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    private FirebaseHelper() {
    }

    public void checkState(Activity activity) {
        mActivity = activity;
        // The in-memory token is the default, so with nothing saved the token stays as it was.
        token = FileUtil.getSPString(activity, "egls_firebase_token", token);
        LogUtil.debug("FirebaseHelper -> checkState():token = " + token);
    }

    public void setToken(String token) {
        this.token = token;
        if (mActivity != null) {
            FileUtil.setSPString(mActivity, "egls_firebase_token", token);
        }
    }
}
