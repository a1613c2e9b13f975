/* Stand-in for the Tencent QQ Connect SDK: logs in a local QQ user made from the app id, answers user info from it, and reports shares as done. */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;
    public long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
