package com.norlavex.support.google.games;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norlavex.support.R;
import com.norlavex.support.utils.DialogUtil;

public class BaseGameUtils {

    /**
     * A failure with no resolution is shown to the player: the message of errorRes, or the
     * result's own message when errorRes is 0. Returns false, as the failure stays unresolved;
     * a resolved one comes back in onActivityResult with requestCode.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, int errorRes) {
        if (activity == null) {
            return false;
        }
        String message = errorRes != 0 ? activity.getString(errorRes) : result.getErrorMessage();
        DialogUtil.showDialog(activity, activity.getString(R.string.egls_support_dialog_text_1), message, true, null, null);
        return false;
    }
}
