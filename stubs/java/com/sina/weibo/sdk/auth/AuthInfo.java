/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk.auth;

import android.app.Activity;

public class AuthInfo {
    public final String appKey;

    public AuthInfo(Activity activity, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }
}
