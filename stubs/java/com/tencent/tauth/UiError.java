/* Stand-in for the Tencent QQ Connect SDK: logs in a local QQ user made from the app id, answers user info from it, and reports shares as done. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
