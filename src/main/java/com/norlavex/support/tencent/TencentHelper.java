/*
 * Wraps the Tencent QQ SDK in a single shared helper that signs users in, fetches the nickname,
 * and shares text, local images and links. checkState must succeed first. It sets the ready flag
 * from the configured app id, and every public method returns silently while that flag is false.
 * Each request stores the caller's callback, creates the Tencent instance with its login and share
 * listeners if needed, then starts the SDK flow. Results reach those listeners through
 * onActivityResult, which the host activity must forward here. A successful login continues into
 * updateUserInfo, which reports the openId, token and nickname.
 */
package com.norlavex.support.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ImageUtil;
import com.norlavex.support.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Like the stored callbacks, the Tencent instance and both listeners are shared by all callers.
 * They are created once, on the first request after checkState succeeds.
 */
public class TencentHelper {
    /**
     * Status codes that checkState only writes to the debug log.
     */
    private static final int RESULT_INIT_QQ_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_QQ_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_QQ_WITHOUT_APP = 3;
    private static final int RESULT_INIT_QQ_SUCCESS = 0;

    private static TencentHelper instance;

    private Tencent mTencent;
    private UserInfo mUserInfo;
    private TencentSignInCallback mTencentSignInCallback;
    private TencentShareCallback mTencentShareCallback;
    /**
     * Both listeners are built once in initTencent and read the callback fields when a result
     * arrives, so they report to whichever callback the latest request stored.
     */
    private IUiListener mLoginIUiListener;
    private IUiListener mShareIUiListener;
    private boolean checkState = false;
    private int tencentRequestCode = -1;

    private TencentHelper() {
    }

    /**
     * Creates the single instance on first use; synchronized so that concurrent callers cannot
     * create two helpers.
     */
    public synchronized static TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }

    /**
     * Must be called from the host activity's onActivityResult. The listeners are null until
     * initTencent has run, so results that arrive before any login or share are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isReady()) {
            return;
        }

        // 11101: login request
        if (mLoginIUiListener != null && requestCode == 11101) {
            LogUtil.debug("TencentHelper -> onActivityResult():requestCode = " + requestCode);
            LogUtil.debug("TencentHelper -> onActivityResult():resultCode = " + resultCode);
            // Any login result other than RESULT_OK is reported as a cancel, and the data is not
            // passed to the SDK.
            if (resultCode == Activity.RESULT_OK){
                Tencent.handleResultData(data, mLoginIUiListener);
            }else{
                if (mTencentSignInCallback != null){
                    mTencentSignInCallback.onCancel();
                }
            }
        }

        // 10103 / 10104: share requests
        if (mShareIUiListener != null && (requestCode == 10103 || requestCode == 10104)) {
            LogUtil.debug("TencentHelper -> onActivityResult():requestCode = " + requestCode);
            LogUtil.debug("TencentHelper -> onActivityResult():resultCode = " + resultCode);
            // Share results other than RESULT_OK are ignored here, so the share callback gets no
            // cancel from this path.
            if (resultCode == Activity.RESULT_OK){
                Tencent.handleResultData(data, mShareIUiListener);
            }
        }
    }

    /**
     * The app id counts as missing when it is empty or equal to "0". In that case the helper stays
     * not ready until this is called again.
     */
    public void checkState(Activity activity) {
        int resultCode;
        if (FormatUtil.isEmpty(Settings.qqAppId) || Settings.qqAppId.equals("0")) {
            resultCode = RESULT_INIT_QQ_WITHOUT_APPID;
            LogUtil.debug("TencentHelper -> checkState():resultCode = " + resultCode);
            checkState = false;
            return;
        }
        LogUtil.debug("TencentHelper -> checkState():resultCode = " + RESULT_INIT_QQ_SUCCESS);
        checkState = true;
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * When avoidLogin is true and a valid session exists, that session is logged out before the
     * check below chooses between a new login and reusing the session. With avoidLogin false, a
     * valid session skips the login screen and goes straight to fetching user info.
     */
    public void requestLogin(Activity activity, boolean avoidLogin, TencentSignInCallback callback) {
        if (!isReady()) {
            return;
        }

        if (mTencent != null && mTencent.isSessionValid() && avoidLogin) {
            mTencent.logout(activity);
        }

        // Set before initTencent so that the login listener, which reads this field, reports to
        // this caller. An exception from setup or the SDK is only printed, and the callback is
        // then not called.
        mTencentSignInCallback = callback;

        try {
            initTencent(activity);

            if (!mTencent.isSessionValid()) {
                mTencent.login(activity, "all", mLoginIUiListener);
            } else {
                updateUserInfo(mTencent.getOpenId(), mTencent.getAccessToken(), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares text. Empty text ends the call silently, an empty title becomes an empty string, and
     * title and summary go into the Bundle passed to shareToQQ.
     */
    public void shareText(Activity activity, String title, String text, TencentShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(text)) {
            return;
        }

        if (FormatUtil.isEmpty(title)) {
            title = "";
        }

        try {
            mTencentShareCallback = callback;

            initTencent(activity);

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);

            if (mTencent != null) {
                mTencent.shareToQQ(activity, params, mShareIUiListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a local image by its path. An empty path, a missing file or a directory returns
     * before the callback is stored.
     */
    public void shareImage(Activity activity, String imagePath, TencentShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(imagePath)) {
            return;
        }

        File file = new File(imagePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        try {
            mTencentShareCallback = callback;

            initTencent(activity);

            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);

            if (mTencent != null) {
                mTencent.shareToQQ(activity, params, mShareIUiListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a link, and an empty summary falls back to the target URL, so the summary repeats the
     * URL. An empty targetUrl then ends the call before anything is sent.
     */
    public void shareLink(Activity activity, String title, String text, String targetUrl, TencentShareCallback callback) {
        if (!isReady()) {
            return;
        }

        if (FormatUtil.isEmpty(title)) {
            title = "";
        }

        if (FormatUtil.isEmpty(text)) {
            text = targetUrl;
        }

        if (FormatUtil.isEmpty(targetUrl)) {
            return;
        }

        try {
            mTencentShareCallback = callback;

            initTencent(activity);

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("targetUrl", targetUrl);

            if (mTencent != null) {
                mTencent.shareToQQ(activity, params, mShareIUiListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the QQ profile for the current session and only then reports sign-in success,
     * passing the nickname, or an empty string when the response has none. Nothing is reported
     * when the session is not valid.
     */
    private void updateUserInfo(final String openId, final String accessToken, Activity activity) {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(final Object response) {
                    // The response is cast to JSONObject. If reading the nickname throws, the name
                    // stays empty and success is still reported.
                    JSONObject jsonObject = (JSONObject) response;

                    String nickName = "";
                    if (jsonObject.has("nickname")) {
                        try {
                            nickName = jsonObject.getString("nickname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    LogUtil.debug("UserInfoIUiListener -> onComplete");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onSuccess(openId, accessToken, nickName);
                    }

                    if (jsonObject.has("figureurl")) {
                        try {
                            ImageUtil.uriToBitmap(jsonObject.getString("figureurl_qq_2"), new ImageUtil.OnLoadImageCallback() {
                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(UiError e) {
                    LogUtil.debug("UserInfoIUiListener -> onError)");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onError();
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.debug("UserInfoIUiListener -> onCancel()");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onCancel();
                    }
                }
            };

            // A new UserInfo is created on each call, built from the session's current token.
            mUserInfo = new UserInfo(activity, mTencent.getQQToken());
            mUserInfo.getUserInfo(listener);
        }
    }

    /**
     * Creates the Tencent instance and both listeners only on the first call after checkState.
     * Later calls with other activities reuse them, and the instance is built from the application
     * context, not the activity.
     */
    private void initTencent(final Activity activity) {
        if (isReady()) {
            if (mTencent == null) {
                mTencent = Tencent.createInstance(Settings.qqAppId, activity.getApplicationContext());

                mLoginIUiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        LogUtil.debug("LoginIUiListener -> onComplete()");

                        // A null or empty response is treated as an error, not as a cancel.
                        if (response == null) {
                            if (mTencentSignInCallback != null) {
                                mTencentSignInCallback.onError();
                            }
                            return;
                        }

                        JSONObject jsonObject = (JSONObject) response;
                        if (jsonObject != null && jsonObject.length() == 0) {
                            if (mTencentSignInCallback != null) {
                                mTencentSignInCallback.onError();
                            }
                            return;
                        }

                        // getString throws when any of the three keys is missing. The exception is
                        // only printed, and no callback fires.
                        try {
                            String accessToken = jsonObject.getString("access_token");
                            String expires = jsonObject.getString("expires_in");
                            String openId = jsonObject.getString("openid");

                            // The token and open id are stored in the SDK only when all three
                            // values are non-empty, but user info is requested either way.
                            // updateUserInfo then reports only if the session is valid.
                            if (!FormatUtil.isEmpty(accessToken) && !FormatUtil.isEmpty(expires) && !FormatUtil.isEmpty(openId)) {
                                mTencent.setAccessToken(accessToken, expires);
                                mTencent.setOpenId(openId);
                            }

                            updateUserInfo(openId, accessToken, activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        LogUtil.debug("LoginIUiListener -> onError()");
                        if (mTencentSignInCallback != null) {
                            mTencentSignInCallback.onError();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.debug("LoginIUiListener -> onCancel()");
                        if (mTencentSignInCallback != null) {
                            mTencentSignInCallback.onCancel();
                        }
                    }
                };

                mShareIUiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        LogUtil.debug("ShareIUiListener -> onComplete()");

                        if (mTencentShareCallback != null) {
                            mTencentShareCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        LogUtil.debug("ShareIUiListener -> onError()");

                        if (mTencentShareCallback != null) {
                            // Share errors pass the SDK's error code and message through
                            // unchanged.
                            mTencentShareCallback.onError(e.errorCode, e.errorMessage);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.debug("ShareIUiListener -> onCancel()");

                        if (mTencentShareCallback != null) {
                            mTencentShareCallback.onCancel();
                        }
                    }
                };
            }
        }
    }

    /**
     * Sign-in interface. onSuccess takes openId first and accessToken second, the reverse of the
     * Weibo callback, and userName is the QQ nickname or an empty string.
     */
    public interface TencentSignInCallback {
        void onCancel();

        void onSuccess(String openId, String accessToken, String userName);

        void onError();
    }

    public interface TencentShareCallback {
        void onSuccess();

        void onCancel();

        void onError(int errorCode, String errorMessage);
    }
}
