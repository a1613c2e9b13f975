/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        if (WbSdk.getAuthInfo() == null) {
            listener.onFailure(new WbConnectErrorMessage("sdk not installed"));
            return;
        }
        String uid = Long.toString(Math.abs((long) (WbSdk.getAuthInfo().appKey + ":player").hashCode()));
        listener.onSuccess(new Oauth2AccessToken(UUID.randomUUID().toString().replace("-", ""), uid));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
