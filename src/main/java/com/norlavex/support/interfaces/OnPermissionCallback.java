package com.norlavex.support.interfaces;

import android.app.Activity;

/**
 * Outcome of PermissionUtil.request: granted (onActive), closed (onClosed, must = the denial is
 * final) or to be asked again (onContinue).
 */
public interface OnPermissionCallback {
    void onActive(Activity activity, String permission);

    void onClosed(Activity activity, String permission, boolean must);

    void onContinue(Activity activity, String permission);
}
