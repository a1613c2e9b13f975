package com.norlavex.support.google.games;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norlavex.support.R;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.LogUtil;

public class BaseGameUtils {

    /**
     * Starts the resolution of a failure that has one (its answer comes back in onActivityResult
     * with requestCode) and returns true. A failure with no resolution is shown to the player: the
     * message of errorRes, or the result's own message when errorRes is 0; it stays unresolved.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, int errorRes) {
        if (activity == null) {
            return false;
        }
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                LogUtil.debug("BaseGameUtils -> resolveConnectionFailure():" + e.getMessage());
            }
        }
        String message = errorRes != 0 ? activity.getString(errorRes) : result.getErrorMessage();
        DialogUtil.showDialog(activity, activity.getString(R.string.egls_support_dialog_text_1), message, true, null, null);
        return false;
    }
}
