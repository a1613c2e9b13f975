/* Stand-in for the Facebook SDK: signs in a local user made from the app id, answers Graph requests from a local graph, and reports shares and game requests as done. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Logging in signs in the local player of this app: the user id is made from the app id, and
 * every asked permission is granted.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private AccessToken accessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        accessToken = null;
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        String appId = FacebookSdk.getApplicationId();
        if (appId == null || appId.isEmpty()) {
            callback.onError(new FacebookException("no Facebook app id"));
            return;
        }
        Set<String> granted = new HashSet<>(permissions);
        if (accessToken == null) {
            String userId = Long.toString(Math.abs((long) (appId + ":player").hashCode()) + 100000000000000L);
            accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, granted);
            Profile.setCurrentProfile(new Profile(userId, "Facebook Player"));
            GraphRequest.users.put(userId, "Facebook Player");
        } else {
            granted.addAll(accessToken.getPermissions());
            accessToken = new AccessToken(accessToken.getToken(), accessToken.getUserId(), granted);
        }
        callback.onSuccess(new LoginResult(accessToken, new HashSet<>(permissions)));
    }
}
