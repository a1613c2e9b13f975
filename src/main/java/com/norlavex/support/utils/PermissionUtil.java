/*
 * Runs a single runtime permission request and reports the outcome through one
 * OnPermissionCallback held in a static field. request stores that callback and then either
 * reports onActive at once, opens the overlay-settings flow for SYSTEM_ALERT_WINDOW, or asks the
 * system. The activity must forward its permission results to onRequestPermissionsResult, which
 * reports onActive on a grant or shows a dialog that ends in onClosed or onContinue. The
 * isNecessary flag, set beforehand, changes the dialog texts and buttons.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norlavex.support.R;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnPermissionCallback;

import java.util.HashMap;

public class PermissionUtil {

    /**
     * Read when the denial dialogs are built; it selects the nec_perms and nolonger_exit texts and
     * the close button label.
     */
    private static boolean isNecessary = false;
    /**
     * Shared by request, the result handler and every dialog button; each request call overwrites
     * it, so an earlier request's result reaches the newer callback.
     */
    private static OnPermissionCallback mOnPermissionCallback;

    public static int check(Activity activity, String permissionName) {
        // checkSelfPermission exists only from API 23, so request calls this only after
        // isNeedCheck returns true.
        return activity.checkSelfPermission(permissionName);
    }

    public static void request(final Activity activity, final int requestCode, final String permissionName,
            OnPermissionCallback onPermissionCallback) {
        LogUtil.debug("PermissionUtil -> request():permissionName = " + permissionName);
        mOnPermissionCallback = onPermissionCallback;
        // Below API 23, or when the app targets below it, the callback fires at once without a
        // check.
        if (!isNeedCheck(activity) || check(activity, permissionName) == PackageManager.PERMISSION_GRANTED) {
            if (mOnPermissionCallback != null) {
                mOnPermissionCallback.onActive(activity, permissionName);
            }
        } else {
            // Overlay access is checked with Settings.canDrawOverlays, and the user is sent to the
            // system settings screen when it is off, instead of going through requestPermissions.
            if (permissionName.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (Settings.canDrawOverlays(activity)) {
                    if (mOnPermissionCallback != null) {
                        mOnPermissionCallback.onActive(activity, permissionName);
                    }
                } else {
                    String dialogTitle = activity.getString(R.string.egls_support_dialog_text_1);
                    String dialogMessage = activity.getString(R.string.egls_support_permission_request_systemalertwindow);
                    String dialogOK = activity.getString(R.string.egls_support_dialog_text_2);
                    String dialogCancel = activity.getString(R.string.egls_support_dialog_text_3);
                    DialogUtil.showDialog(activity, dialogTitle, dialogMessage, false, dialogOK,
                            new OnDialogCallback() {
                                @Override
                                public void dialogCallBack(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivityForResult(intent, requestCode);
                                    dialog.dismiss();
                                }
                            }, dialogCancel, new OnDialogCallback() {
                                @Override
                                public void dialogCallBack(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining the settings prompt leads to the same warning
                                    // dialog as a denied runtime request.
                                    showPermissionWarningDialog(activity, permissionName);
                                }
                            });
                }
            } else {
                // The answer arrives asynchronously in the activity's permission result callback,
                // which must pass it to onRequestPermissionsResult.
                activity.requestPermissions(new String[] { permissionName }, requestCode);
            }
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode,
            String[] permissionName, int[] grantResults) {
        // Only request codes 86868 and 68686 are handled, so callers of request must use one of
        // them; only the first permission name is examined.
        if ((requestCode == 86868 || requestCode == 68686)
                && permissionName.length > 0) {
            String permissionNameLocal = permissionName[0];
            LogUtil.debug("PermissionUtil -> onRequestPermissionsResult():permissionName = " + permissionNameLocal);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onActive(activity, permissionNameLocal);
                }
            } else {
                // True means a denial without never-ask-again, so the warning dialog is shown;
                // false after a denial means a closing dialog that reports onClosed with true.
                if (activity.shouldShowRequestPermissionRationale(permissionNameLocal)) {
                    showPermissionWarningDialog(activity, permissionNameLocal);
                } else {
                    String dialogTitle = activity.getString(R.string.egls_support_dialog_text_1);
                    String dialogMessage = isNecessary
                            ? activity.getString(R.string.egls_support_permission_nolonger_exit)
                            : activity.getString(R.string.egls_support_permission_nolonger);
                    DialogUtil.showDialog(activity, dialogTitle, dialogMessage, false, null,
                            new OnDialogCallback() {
                                @Override
                                public void dialogCallBack(DialogInterface dialog, int which) {
                                    if (mOnPermissionCallback != null) {
                                        mOnPermissionCallback.onClosed(activity, permissionNameLocal, true);
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    public static boolean isNeedCheck(Activity activity) {
        int targetSdkVersion = 0;
        // Android 6.0 上才执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        }
        // True only when both the device and the app's target SDK are at least API 23; below that
        // targetSdkVersion stays 0, so the second test fails as well.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static void setNecessary(boolean isNecessaryLocal) {
        isNecessary = isNecessaryLocal;
    }

    public static boolean isNecessary() {
        return isNecessary;
    }

    private static boolean isRefusedDrawOverlays() {
        FileUtil.loadPropFile(com.norlavex.support.base.Settings.gamePropFile,
                com.norlavex.support.base.Settings.gamePropData);
        HashMap<String, String> gamePropData = com.norlavex.support.base.Settings.gamePropData;
        boolean isRefusedDrawOverlays = false;
        if (gamePropData != null && com.norlavex.support.base.Settings.gamePropData.size() > 0) {
            String isRefusedDrawOverlaysString = com.norlavex.support.base.Settings.gamePropData.get("isRefusedDrawOverlays");
            if (!FormatUtil.isEmpty(isRefusedDrawOverlaysString)) {
                isRefusedDrawOverlays = Boolean.parseBoolean(isRefusedDrawOverlaysString);
            }
        }
        return isRefusedDrawOverlays;
    }

    /**
     * The first button dismisses and reports onClosed with false; the second dismisses and reports
     * onContinue. With isNecessary set, the message is the nec_perms text; otherwise it depends on
     * the permission.
     */
    private static void showPermissionWarningDialog(final Activity activity, final String permissionName) {
        String dialogTitle = activity.getString(R.string.egls_support_dialog_text_1);
        String dialogMessage;
        if (isNecessary) {
            dialogMessage = activity.getString(R.string.egls_support_permission_warning_nec_perms);
        } else {
            if (permissionName.equals(android.Manifest.permission.GET_ACCOUNTS)) {
                dialogMessage = activity.getString(R.string.egls_support_permission_warning_getaccounts);
            } else if (permissionName.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                dialogMessage = activity.getString(R.string.egls_support_permission_warning_systemalertwindow);
            } else if (permissionName.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dialogMessage = activity.getString(R.string.egls_support_permission_warning_writeexternalstorage);
            } else {
                dialogMessage = activity.getString(R.string.egls_support_permission_warning);
            }
        }
        String dialogOK;
        String dialogCancel;
        // Only the first button's label depends on isNecessary; the second button always shows the
        // request text.
        if (isNecessary) {
            dialogOK = activity.getString(R.string.egls_support_permission_dialog_close);
            dialogCancel = activity.getString(R.string.egls_support_permission_dialog_request);
        } else {
            dialogOK = activity.getString(R.string.egls_support_dialog_text_4);
            dialogCancel = activity.getString(R.string.egls_support_permission_dialog_request);
        }
        DialogUtil.showDialog(activity, dialogTitle, dialogMessage, false, dialogOK, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onClosed(activity, permissionName, false);
                }
            }
        }, dialogCancel, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnPermissionCallback != null) {
                    mOnPermissionCallback.onContinue(activity, permissionName);
                }
            }
        });
    }

}
