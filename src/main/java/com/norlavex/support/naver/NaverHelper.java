/*
 * Opens the game's Naver cafe in a browser and shares text or pictures through the system chooser,
 * reporting through NaverShareCallback. checkState enables both features only for the KR
 * publishment and reads the cafe id from the app's manifest meta-data. It must run before either
 * feature is used. Sharing is not tied to the Naver app: any app in the chooser can take the
 * intent, and success means only that the chooser opened.
 */
package com.norlavex.support.naver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Naver: the game's cafe (KR, when the manifest names a naver_cafe_id) and sharing through
 * Android's share sheet.
 */
public class NaverHelper {

    private static NaverHelper instance;

    private boolean checkState = false;
    /**
     * Empty until checkState reads naver_cafe_id; an empty id keeps the cafe closed.
     */
    private String cafeId = "";

    public interface NaverShareCallback {
        void onSuccess();

        void onError(int errCode, String errMsg);

        void onCancel();
    }

    public static synchronized NaverHelper getInstance() {
        if (instance == null) {
            instance = new NaverHelper();
        }
        return instance;
    }

    private NaverHelper() {
    }

    public void checkState(Activity activity) {
        checkState = EglsBase.isKRPublishment();
        cafeId = AppUtil.getAppMeta(activity).getString("naver_cafe_id", "");
        LogUtil.debug("NaverHelper -> checkState():ready = " + checkState);
    }

    /**
     * Opens the cafe's page for the player (the menu when menuId is not 0).
     */
    public void requestNaverCafe(Activity activity, int menuId, String userId, boolean isWrite, boolean isVideo) {
        // Does nothing when Naver is off or there is no cafe id; there is no callback to tell.
        if (!checkState || FormatUtil.isEmpty(cafeId)) {
            return;
        }
        String url = "https://m.cafe.naver.com/" + cafeId + (menuId != 0 ? "?menuid=" + menuId : "");
        LogUtil.debug("NaverHelper -> requestNaverCafe():userId = " + userId + ", url = " + url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Without an app that can open the URL, the exception is only printed.
            e.printStackTrace();
        }
    }

    public void shareText(Activity activity, String title, String text, NaverShareCallback callback) {
        if (FormatUtil.isEmpty(text)) {
            // Code 1 means empty input, and code 2 means Naver is off or no activity took the
            // intent; the callback is used without a null check.
            callback.onError(1, "text is empty");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        share(activity, intent, callback);
    }

    public void shareImage(Activity activity, String title, String content, String picUrl, NaverShareCallback callback) {
        if (FormatUtil.isEmpty(picUrl)) {
            callback.onError(1, "picture is empty");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picUrl));
        share(activity, intent, callback);
    }

    private void share(Activity activity, Intent intent, NaverShareCallback callback) {
        if (!checkState) {
            callback.onError(2, "Naver is not available");
            return;
        }
        try {
            // Sharing always goes through the chooser, and the callback's onCancel is never called
            // by this class.
            activity.startActivity(Intent.createChooser(intent, null));
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onError(2, e.getMessage());
        }
    }
}
