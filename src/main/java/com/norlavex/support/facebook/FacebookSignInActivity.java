/*
 * Runs one Facebook login and hands the outcome to the sign-in callback that FacebookHelper holds.
 * onCreate sets up Facebook through the helper and may log out first. It then builds the read
 * permissions from the helper's settings, registers a callback on the helper's CallbackManager and
 * starts the login. Facebook's answer comes back through onActivityResult, which forwards it to
 * the helper so the CallbackManager can dispatch it. Each outcome is reported to the sign-in
 * callback, and then the activity finishes.
 */
package com.norlavex.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norlavex.support.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen that FacebookHelper.requestLogin opens: it logs in with Facebook and reports to the
 * helper's sign-in callback (token, uid, name), then closes.
 */
public class FacebookSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FacebookHelper helper = FacebookHelper.getInstance();
        helper.initFacebook(this);
        // With isNeedLogout the current Facebook session is dropped first, so the login below asks
        // again instead of reusing the old token.
        if (getIntent().getBooleanExtra("isNeedLogout", false)) {
            LoginManager.getInstance().logOut();
        }
        // public_profile is always requested; email and user_friends are added only when the
        // helper is set to request them.
        final List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        if (helper.isSetEmailPermission()) {
            permissions.add("email");
        }
        if (helper.isSetUserFriendPermission()) {
            permissions.add("user_friends");
        }
        // Registered on the helper's CallbackManager, so the result arrives only if
        // onActivityResult passes it to that same manager.
        LoginManager.getInstance().registerCallback(helper.getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtil.debug("FacebookSignInActivity -> onSuccess():uid = " + loginResult.getAccessToken().getUserId());
                // A declined permission is only logged; the login still counts as a success.
                for (String permission : permissions) {
                    if (!helper.isGrantedPermission(FacebookSignInActivity.this, loginResult, permission)) {
                        LogUtil.debug("FacebookSignInActivity -> onSuccess():not granted " + permission);
                    }
                }
                helper.setAccessToken(loginResult.getAccessToken());
                // Profile.getCurrentProfile can return null, and the nickname then falls back to
                // an empty string.
                Profile profile = Profile.getCurrentProfile();
                if (helper.getFacebookSignInCallback() != null) {
                    helper.getFacebookSignInCallback().onSuccess(loginResult.getAccessToken().getToken(),
                            loginResult.getAccessToken().getUserId(), profile == null ? "" : profile.getName());
                }
                finish();
            }

            @Override
            public void onCancel() {
                if (helper.getFacebookSignInCallback() != null) {
                    helper.getFacebookSignInCallback().onCancel();
                }
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.debug("FacebookSignInActivity -> onError():message = " + error.getMessage());
                if (helper.getFacebookSignInCallback() != null) {
                    helper.getFacebookSignInCallback().onError();
                }
                finish();
            }
        });
        // Opens Facebook's login UI; its result returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off the CallbackManager never sees the result, and none of the
        // callbacks registered above run.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The back button counts as a cancel; the callback is told before the activity closes.
        if (FacebookHelper.getInstance().getFacebookSignInCallback() != null) {
            FacebookHelper.getInstance().getFacebookSignInCallback().onCancel();
        }
        super.onBackPressed();
    }
}
