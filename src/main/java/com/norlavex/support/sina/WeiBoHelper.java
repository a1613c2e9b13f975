/*
 * Wraps the Sina Weibo SDK in a single shared helper that signs users in and shares text, images
 * and links from an Activity. Callers run checkState first. It sets the ready flag from the
 * configured app key, and every public call returns silently while that flag is false. Each login
 * or share stores the caller's callback, then sets up the SDK and the SSO and share handlers for
 * the given activity, then passes a request to the SDK. Results come back through
 * onActivityResult, which the host activity must forward here, and the listeners built in
 * initWeiBo route them to the stored callbacks.
 */
package com.norlavex.support.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * All callers share this mutable state. Only one sign-in callback and one share callback are kept
 * at a time, so a new request replaces the callback of an earlier request that has not finished.
 */
public class WeiBoHelper {
    /**
     * Status codes that checkState writes to the debug log; they are not returned to callers.
     */
    private static final int RESULT_INIT_WEIBO_WITHOUT_APPKEY = 1;
    private static final int RESULT_INIT_WEIBO_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_WEIBO_WITHOUT_APP = 3;
    private static final int RESULT_INIT_WEIBO_SUCCESS = 0;
    private static WeiBoHelper instance;

    private WeiBoShareCallback mWeiBoShareCallback;
    private WeiBoSignInCallback mWeiBoSignInCallback;
    /**
     * Redirect URL and scope passed to AuthInfo each time initWeiBo rebuilds the SDK setup.
     */
    private String mWeiBoRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    private String mWeiBoScope = "";
    /**
     * Ready flag, set only by checkState. isReady returns it, and every public operation and
     * initWeiBo check it first.
     */
    private boolean checkState = false;

    /**
     * isInitOK and mActivity together decide whether initWeiBo must rebuild. The handlers below
     * are bound to mActivity and are recreated when a different activity is passed in.
     */
    private boolean isInitOK = false;
    private Activity mActivity;
    private SsoHandler mSsoHandler;
    private WbShareHandler mWbShareHandler;
    /**
     * Bridge from the SDK's share result to mWeiBoShareCallback; created in initWeiBo and passed
     * to doResultIntent.
     */
    private WbShareCallback mWbShareCallback;

    private WeiBoHelper() {
    }

    /**
     * Creates the single instance on first use; synchronized so that two threads calling at once
     * cannot create two helpers.
     */
    public synchronized static WeiBoHelper getInstance() {
        if (instance == null) {
            instance = new WeiBoHelper();
        }
        return instance;
    }

    /**
     * Must be called from the host activity's onActivityResult. It forwards the same result to
     * both the SSO handler and the share handler, and each handler exists only after a login or
     * share has run initWeiBo.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isReady()) {
            return;
        }

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (mWbShareHandler != null) {
            mWbShareHandler.doResultIntent(data, mWbShareCallback);
        }
    }

    /**
     * Only the app key is checked. An empty key leaves the helper not ready, so every later call
     * does nothing until this runs again with a key set.
     */
    public void checkState(Activity activity) {
        int resultCode;
        if (FormatUtil.isEmpty(Settings.wbAppKey)) {
            resultCode = RESULT_INIT_WEIBO_WITHOUT_APPKEY;
            LogUtil.debug("WeiBoHelper -> checkState():resultCode = " + resultCode);
            checkState = false;
            return;
        }
        LogUtil.debug("WeiBoHelper -> checkState():resultCode = " + RESULT_INIT_WEIBO_SUCCESS);
        checkState = true;
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * The callback is stored before initWeiBo. The listener below reads the field rather than the
     * parameter, so if requestLogin is called again, the result of a pending authorization goes to
     * the newer callback.
     */
    public void requestLogin(final Activity activity, boolean avoidLogin, WeiBoSignInCallback callback) {
        if (!isReady()) {
            return;
        }

        mWeiBoSignInCallback = callback;
        initWeiBo(activity);

        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                // A success with a null token fires no callback at all; the user name argument is
                // passed as an empty string.
                if (mWeiBoSignInCallback != null) {
                    if (oauth2AccessToken != null) {
                        mWeiBoSignInCallback.onSuccess(oauth2AccessToken.getToken(), oauth2AccessToken.getUid(), "");
                    }
                }
            }

            @Override
            public void cancel() {
                if (mWeiBoSignInCallback != null) {
                    mWeiBoSignInCallback.onCancel();
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                if (mWeiBoSignInCallback != null) {
                    mWeiBoSignInCallback.onError();
                }
            }
        });
    }

    /**
     * Shares plain text. Empty text ends the call silently without any callback, while an empty
     * title becomes an empty string.
     */
    public void shareText(Activity activity, String title, String text, final WeiBoShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(title)) {
            title = "";
        }

        if (FormatUtil.isEmpty(text)) {
            return;
        }

        mWeiBoShareCallback = callback;
        initWeiBo(activity);

        try {
            TextObject textObject = new TextObject();
            textObject.title = title;
            textObject.description = text;

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;

            // Hands the message to the SDK; success, cancel or failure arrive later through
            // onActivityResult and mWbShareCallback. If building or sending throws, the bridge is
            // called directly, and it reports onError(2, "").
            mWbShareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            mWbShareCallback.onWbShareFail();
        }
    }

    /**
     * Shares an in-memory bitmap; a null bitmap ends the call without any callback. The title is
     * passed through as given, even when it is null.
     */
    public void shareImage(Activity activity, String title, String text, Bitmap bitmap, final WeiBoShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(text)) {
            text = "";
        }

        if (bitmap == null) {
            return;
        }

        mWeiBoShareCallback = callback;
        initWeiBo(activity);

        try {
            ImageObject imageObject = new ImageObject();
            imageObject.title = title;
            imageObject.description = text;
            imageObject.setImageObject(bitmap);

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.imageObject = imageObject;

            mWbShareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            mWbShareCallback.onWbShareFail();
        }
    }

    /**
     * Works like the bitmap overload but reads the image from a file path. An empty path, a
     * missing file or a directory ends the call silently, before the callback is stored or the SDK
     * is set up.
     */
    public void shareImage(Activity activity, String title, String text, String imagePath, final WeiBoShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(text)) {
            text = "";
        }

        if (FormatUtil.isEmpty(imagePath)) {
            return;
        }

        File file = new File(imagePath);
        if (file.exists() && file.isFile()) {
            mWeiBoShareCallback = callback;
            initWeiBo(activity);

            try {
                ImageObject imageObject = new ImageObject();
                imageObject.title = title;
                imageObject.description = text;
                imageObject.imagePath = imagePath;
                // Both the path and a decoded bitmap are attached. decodeFile returns null for a
                // file it cannot decode, and that null is passed on to setImageObject.
                imageObject.setImageObject(BitmapFactory.decodeFile(imagePath));

                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.imageObject = imageObject;

                mWbShareHandler.shareMessage(weiboMessage, false);
            } catch (Exception e) {
                e.printStackTrace();
                mWbShareCallback.onWbShareFail();
            }
        }
    }

    /**
     * Sends the link as the action URL of an image object, and an empty target URL ends the call
     * silently. The image is optional: an empty or missing path leaves the object with only the
     * title, text and URL.
     */
    public void shareLink(Activity activity, String title, String text, String imagePath, String targetUrl, final WeiBoShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(text)) {
            text = "";
        }

        if (FormatUtil.isEmpty(targetUrl)) {
            return;
        }

        mWeiBoShareCallback = callback;
        initWeiBo(activity);

        try {
            ImageObject imageObject = new ImageObject();
            imageObject.title = title;
            imageObject.description = text;
            imageObject.actionUrl = targetUrl;

            if (!FormatUtil.isEmpty(imagePath)) {
                File image = new File(imagePath);
                if (image.exists() && image.isFile()) {
                    imageObject.imagePath = imagePath;
                    imageObject.setImageObject(BitmapFactory.decodeFile(imagePath));
                }
            }

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.imageObject = imageObject;

            mWbShareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            mWbShareCallback.onWbShareFail();
        }
    }

    /**
     * Runs once for each activity passed in, so the SDK install and both handlers are bound to the
     * activity that asks.
     */
    private void initWeiBo(Activity activity) {
        // Rebuilds when not yet set up or when called with a different activity. For example, a
        // share from activity A followed by a login from activity B recreates both handlers bound
        // to B, and onActivityResult then forwards results to B's handlers.
        if (isReady() && (!isInitOK || activity != mActivity)) {
            mActivity = activity;
            AuthInfo mAuthInfo = new AuthInfo(activity, Settings.wbAppKey, mWeiBoRedirectUrl, mWeiBoScope);
            WbSdk.install(activity, mAuthInfo);

            mSsoHandler = new SsoHandler(activity);
            mWbShareHandler = new WbShareHandler(activity);
            // The share handler is registered right after it is created, before any shareMessage
            // call uses it.
            mWbShareHandler.registerApp();

            // Reads mWeiBoShareCallback when the result arrives, so it reports to the callback of
            // the most recent share request.
            mWbShareCallback = new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    if (mWeiBoShareCallback != null) {
                        mWeiBoShareCallback.onSuccess();
                    }
                }

                @Override
                public void onWbShareCancel() {
                    if (mWeiBoShareCallback != null) {
                        mWeiBoShareCallback.onCancel();
                    }
                }

                @Override
                public void onWbShareFail() {
                    if (mWeiBoShareCallback != null) {
                        mWeiBoShareCallback.onError(2, "");
                    }
                }
            };

            isInitOK = true;
        }
    }

    /**
     * Sign-in result interface. openId receives the Weibo uid, and userName is always empty as
     * this helper calls it.
     */
    public interface WeiBoSignInCallback {
        void onSuccess(String accessToken, String openId, String userName);

        void onCancel();

        void onError();
    }

    /**
     * Share result interface; the error code and message come from this helper, not from the SDK.
     */
    public interface WeiBoShareCallback {
        void onSuccess();

        void onCancel();

        void onError(int errorCode, String errorMessage);
    }
}
