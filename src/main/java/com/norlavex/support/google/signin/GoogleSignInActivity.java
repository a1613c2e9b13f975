/*
 * Runs one Google sign-in and reports its outcome to the callback that GoogleSignInHelper holds.
 * onCreate builds sign-in options that ask for an ID token for Settings.googleClientId, may sign
 * out, and starts Google's sign-in screen. onActivityResult turns the returned intent into an
 * account or an ApiException, reports it and finishes.
 */
package com.norlavex.support.google.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.LogUtil;

/**
 * The screen that GoogleSignInHelper.requestLogin opens: it starts Google's account chooser, hands
 * its answer to the helper's sign-in callback (token, uid, name), then closes.
 */
public class GoogleSignInActivity extends Activity {

    private static final int REQUEST_CODE_SIGN_IN = 9002;
    /**
     * The Google Sign-In status code for a player who backs out of the account chooser.
     */
    private static final int STATUS_SIGN_IN_CANCELLED = 12501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Settings.googleClientId).build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, options);
        if (getIntent().getBooleanExtra("isSwitch", false)) {
            // Signing out first makes the chooser appear again instead of reusing the last
            // account; signOut runs asynchronously and is not awaited.
            client.signOut();
        }
        startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled here; any other result returns without finishing the
        // activity.
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        // Read once; it may be null, and then the outcome is only logged.
        GoogleSignInHelper.GoogleSignInCallback callback = GoogleSignInHelper.getInstance().getGoogleSignInCallback();
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            LogUtil.debug("GoogleSignInActivity -> onActivityResult():uid = " + account.getId());
            if (callback != null) {
                callback.onSuccess(account.getIdToken(), account.getId(), account.getDisplayName());
            }
        } catch (ApiException e) {
            LogUtil.debug("GoogleSignInActivity -> onActivityResult():statusCode = " + e.getStatusCode());
            if (callback != null) {
                // Status 12501 is a cancel; every other status, such as a network failure, is
                // reported as an error.
                if (e.getStatusCode() == STATUS_SIGN_IN_CANCELLED) {
                    callback.onCancel();
                } else {
                    callback.onError();
                }
            }
        }
        // Reached on both success and failure, so the screen closes once the answer is in.
        finish();
    }
}
