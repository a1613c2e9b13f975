package com.norlavex.support.google.signin;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Google sign-in for the passport: ready when a Google client id is set and the publishment is
 * not CN.
 */
public class GoogleSignInHelper {

    private static GoogleSignInHelper instance;

    private boolean checkState = false;
    private GoogleSignInCallback googleSignInCallback;

    public interface GoogleSignInCallback {
        void onSuccess(String token, String channelUid, String nickname);

        void onError();

        void onCancel();
    }

    public static synchronized GoogleSignInHelper getInstance() {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }

    private GoogleSignInHelper() {
    }

    public void checkState(Activity activity) {
        checkState = !EglsBase.isCNPublishment() && !FormatUtil.isEmpty(Settings.googleClientId);
        LogUtil.debug("GoogleSignInHelper -> checkState():ready = " + checkState);
    }

    /**
     * Opens GoogleSignInActivity, which signs in with Google and reports to the callback. With
     * isSwitch the last account is signed out first, so the account chooser shows again.
     */
    public void requestLogin(Activity activity, boolean isSwitch, GoogleSignInCallback callback) {
        if (!checkState) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        googleSignInCallback = callback;
        Intent intent = new Intent(activity, GoogleSignInActivity.class);
        intent.putExtra("isSwitch", isSwitch);
        activity.startActivity(intent);
    }

    public GoogleSignInCallback getGoogleSignInCallback() {
        return googleSignInCallback;
    }
}
