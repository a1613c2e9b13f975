/* Stand-in for the Tencent QQ Connect SDK: logs in a local QQ user made from the app id, answers user info from it, and reports shares as done. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
