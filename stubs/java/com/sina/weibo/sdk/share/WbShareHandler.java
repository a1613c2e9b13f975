/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * A share opens the Weibo share screen (WbShareTransActivity) for a result, which doResultIntent
 * turns into the callback, as with the Weibo app.
 */
public class WbShareHandler {
    static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        boolean hasContent = message != null && (message.textObject != null || message.imageObject != null);
        Intent intent = new Intent(activity, WbShareTransActivity.class);
        intent.putExtra(KEY_ERRCODE, hasContent ? 0 : 2);
        activity.startActivityForResult(intent, 765);
    }

    /** Results that are not a Weibo share's are ignored. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra(KEY_ERRCODE)) {
            return;
        }
        switch (data.getIntExtra(KEY_ERRCODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
