/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Activity activity, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
