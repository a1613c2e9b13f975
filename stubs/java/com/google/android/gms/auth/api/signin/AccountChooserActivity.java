/*
 * Stand-in for Google Sign-In's account chooser: it offers the device's local Google account, made
 * from the client id, as a button; back cancels (status 12501). An app that signed in before and
 * did not sign out gets its account at once, without the chooser; no client id answers status 10.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.UUID;

public class AccountChooserActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "serverClientId";
    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "displayName";
    static final String EXTRA_TOKEN = "idToken";
    static final String EXTRA_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        if (clientId == null || clientId.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, 10));
            finish();
        } else if (GoogleSignIn.lastAccount != null) {
            answer(GoogleSignIn.lastAccount.getId());
        } else {
            final String id = Long.toString(Math.abs((long) (clientId + ":player").hashCode()) + 100000000000000000L);
            Button account = new Button(this);
            account.setId(android.R.id.button1);
            account.setText("Google Player");
            account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(id);
                }
            });
            setContentView(account);
        }
    }

    private void answer(String id) {
        GoogleSignIn.lastAccount = new GoogleSignInAccount(id, "Google Player", UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_NAME, GoogleSignIn.lastAccount.getDisplayName())
                .putExtra(EXTRA_TOKEN, GoogleSignIn.lastAccount.getIdToken()));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, 12501));
        finish();
    }
}
