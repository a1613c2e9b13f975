/*
 * Shares text, links or pictures to LINE with Android send intents and reports through
 * LINEShareCallback. checkState enables sharing for every publishment except CN. Each public
 * method checks its input, builds an ACTION_SEND intent and passes it to share. share targets the
 * LINE app when it is installed and otherwise opens the system chooser. Success means only that an
 * activity was started, and onCancel is never called here.
 */
package com.norlavex.support.line;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Shares to LINE through Android's share sheet (outside CN). Success means the sheet opened.
 */
public class LINEHelper {

    private static final String LINE_PACKAGE = "jp.naver.line.android";

    private static LINEHelper instance;

    private boolean checkState = false;

    public interface LINEShareCallback {
        void onSuccess();

        void onError(int errorCode, String errorContent);

        void onCancel();
    }

    public static synchronized LINEHelper getInstance() {
        if (instance == null) {
            instance = new LINEHelper();
        }
        return instance;
    }

    private LINEHelper() {
    }

    public void checkState(Activity activity) {
        checkState = !EglsBase.isCNPublishment();
        LogUtil.debug("LINEHelper -> checkState():ready = " + checkState);
    }

    public void shareLink(Activity activity, String linkUrl, LINEShareCallback callback) {
        shareText(activity, linkUrl, callback);
    }

    public void shareImage(Activity activity, String picUrl, LINEShareCallback callback) {
        if (FormatUtil.isEmpty(picUrl)) {
            // Error code 1 means empty input; code 2 below means sharing is off or no activity
            // took the intent. The callback is used without a null check, so it must not be null.
            callback.onError(1, "picture is empty");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The picture string is parsed as a URI and handed over as the stream; nothing is
        // downloaded here.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picUrl));
        share(activity, intent, callback);
    }

    public void shareText(Activity activity, String text, LINEShareCallback callback) {
        if (FormatUtil.isEmpty(text)) {
            callback.onError(1, "text is empty");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        share(activity, intent, callback);
    }

    /**
     * LINE itself when it is installed, otherwise the share sheet.
     */
    private void share(Activity activity, Intent intent, LINEShareCallback callback) {
        if (!checkState) {
            callback.onError(2, "LINE is not available");
            return;
        }
        // Setting the package sends the intent straight to LINE without a chooser.
        intent.setPackage(LINE_PACKAGE);
        // resolveActivity returns null when LINE is not installed; the package is then cleared so
        // that any app in the chooser can take the share.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        try {
            activity.startActivity(intent);
            // Called right after the launch, before the user shares anything, so a later cancel
            // inside LINE is not seen.
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onError(2, e.getMessage());
        }
    }
}
