/* Stand-in for Google Sign-In: the client of one app's sign-in, whose intent opens the account chooser stand-in. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, AccountChooserActivity.class)
                .putExtra(AccountChooserActivity.EXTRA_CLIENT_ID, options.serverClientId);
    }

    /** Forgets the signed-in account, so that the next sign-in shows the chooser again. */
    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
