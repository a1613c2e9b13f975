package com.norlavex.support.google.signin;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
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

    public interface GoogleSignInCallback {
        void onSuccess(String token, String channelUid, String nickname);

        void onError();

        void onCancel();
    }

    public static GoogleSignInHelper getInstance() {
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
     * With isSwitch the last account is signed out first, so the account chooser shows again.
     */
    public void requestLogin(Activity activity, boolean isSwitch, final GoogleSignInCallback callback) {
        if (!checkState) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (isSwitch) {
            GoogleSignIn.signOut();
        }
        GoogleSignIn.signIn(activity, Settings.googleClientId, new GoogleSignIn.SignInListener() {
            @Override
            public void onSignedIn(GoogleSignInAccount account) {
                if (callback != null) {
                    callback.onSuccess(account.getIdToken(), account.getId(), account.getDisplayName());
                }
            }

            @Override
            public void onFailed(int statusCode) {
                LogUtil.debug("GoogleSignInHelper -> onFailed():statusCode = " + statusCode);
                if (callback != null) {
                    if (statusCode == 12501) {
                        callback.onCancel();
                    } else {
                        callback.onError();
                    }
                }
            }
        });
    }
}
