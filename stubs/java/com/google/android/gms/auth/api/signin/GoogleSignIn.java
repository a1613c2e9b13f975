/* Stand-in for Google Sign-In: signs in the device's local Google account for the given server client id, or the last one without the chooser. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import java.util.UUID;

public class GoogleSignIn {

    public interface SignInListener {
        void onSignedIn(GoogleSignInAccount account);

        /** statusCode 10 (DEVELOPER_ERROR) for a missing client id, 12501 when the player closes the chooser. */
        void onFailed(int statusCode);
    }

    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Activity activity) {
        return lastAccount;
    }

    public static void signOut() {
        lastAccount = null;
    }

    public static void signIn(Activity activity, String serverClientId, SignInListener listener) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            listener.onFailed(10);
            return;
        }
        String id = Long.toString(Math.abs((long) (serverClientId + ":player").hashCode()) + 100000000000000000L);
        lastAccount = new GoogleSignInAccount(id, "Google Player", UUID.randomUUID().toString().replace("-", ""));
        listener.onSignedIn(lastAccount);
    }
}
