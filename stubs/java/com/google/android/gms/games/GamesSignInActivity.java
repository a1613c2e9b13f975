/* Stand-in for Play Games' sign-in screen, the resolution of SIGN_IN_REQUIRED: the local player signs in and it answers OK. */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;

public class GamesSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Games.signedIn = true;
        setResult(RESULT_OK);
        finish();
    }
}
