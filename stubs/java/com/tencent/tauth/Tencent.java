/* Stand-in for the Tencent QQ Connect SDK: logs in a local QQ user made from the app id, answers user info from it, and reports shares as done. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Results are delivered at once, so there is nothing left in an activity result. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
    }

    public void logout(Activity activity) {
        token.accessToken = null;
        token.openId = null;
    }

    /**
     * Logs in the local QQ user of this app: its openid is made from the app id.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        if (token.appId == null || token.appId.isEmpty() || token.appId.equals("0")) {
            listener.onError(new UiError(-6, "invalid appid"));
            return;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("openid", Integer.toHexString((token.appId + ":player").hashCode()).toUpperCase());
            response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            response.put("expires_in", "7776000");
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
    }

    public String getOpenId() {
        return token.openId;
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (params == null || params.isEmpty()) {
            listener.onError(new UiError(-6, "nothing to share"));
        } else {
            listener.onComplete(new JSONObject());
        }
    }
}
