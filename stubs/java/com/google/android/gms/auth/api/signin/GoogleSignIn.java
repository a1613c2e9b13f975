/* Stand-in for Google Sign-In: makes the app's client, and reads the account chooser's answer. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final int INTERNAL_ERROR = 8;

    /** The account this app signed in last, until it signs out. */
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(INTERNAL_ERROR));
        }
        if (!data.hasExtra(AccountChooserActivity.EXTRA_ID)) {
            return new Task<>(null, new ApiException(data.getIntExtra(AccountChooserActivity.EXTRA_STATUS, INTERNAL_ERROR)));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra(AccountChooserActivity.EXTRA_ID),
                data.getStringExtra(AccountChooserActivity.EXTRA_NAME), data.getStringExtra(AccountChooserActivity.EXTRA_TOKEN)), null);
    }
}
