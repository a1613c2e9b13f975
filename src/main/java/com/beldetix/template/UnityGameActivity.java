/*
 * Serves as the Unity-facing activity. It registers itself with UnityHelper as the handler for
 * Unity messages and forwards each lifecycle, permission and activity-result event to AGPManager.
 * It turns Unity requests into AGPManager, EglsTracker or CsjAdHelper calls. Results come back
 * through the SDKActionHandler given to initSDK and through the ad handler in sdkAdShow, and both
 * paths report to Unity via UnityHelper. The enable flags are pushed to AGPManager only inside the
 * success branch of the init callback.
 */
package com.beldetix.template;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.platform.components.AGPManager;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityGameActivity extends UnityPlayerActivity implements UnityMessageHandler {

    /**
     * These flags reach AGPManager only from the init success callback. This class passes on no
     * change made after that callback has run.
     */
    private boolean isEnableGoogleSignIn = true;
    private boolean isEnableFacebookSignIn = true;
    private boolean isEnableCRSignIn = false;
    private boolean isEnableShowFloateMenu = true;
    private boolean isEnableBannerSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and passes this activity both as the activity and as the
        // UnityMessageHandler.
        UnityHelper.getInstance().init(this, this); // EglsUnity 调用
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback calls super first and then passes the same event to AGPManager.
        AGPManager.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AGPManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AGPManager.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AGPManager.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity itself is passed along with the permission results.
        AGPManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AGPManager.onActivityResult(requestCode, resultCode, data);
    }

    /****
     * Unity 方法回调
     */

    @Override
    public void sdkInit() {
        // 添加权限申请
        AGPManager.addNecessaryPermission(Manifest.permission.READ_PHONE_STATE);
        // All three permissions are added to AGPManager before initSDK is called below.
        AGPManager.addNecessaryPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        AGPManager.addNecessaryPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        // 初始化SDK
        AGPManager.initSDK(this, AppUtil.getVersionName(this), new SDKActionHandler() {
            @Override
            public void onHandleInit(int state, String message) {
                // On failure the flags are skipped, but Unity is still told the state and message,
                // and doOthers still runs.
                if (state == Constants.SDK_STATE_SUCCESS) {
                    AGPManager.setEnableShowFloateMenu(isEnableShowFloateMenu);
                    AGPManager.setEnableBannerSwitch(isEnableBannerSwitch); // 是否开启Banner版本的区域切换
                    AGPManager.setEnableGoogleSignIn(isEnableGoogleSignIn);
                    AGPManager.setEnableFacebookSignIn(isEnableFacebookSignIn);
                    AGPManager.setEnableCRSignIn(isEnableCRSignIn);
                }
                UnityHelper.getInstance().handleSdkInitCallback(state, message);

                // 处理后续其他事项
                doOthers();
            }

            @Override
            public void onHandleLogin(int state, String token, String uid, String accountType, String nickname) {
                // Login and bind results go straight to UnityHelper with their arguments
                // unchanged.
                UnityHelper.getInstance().handleSdkLoginCallback(state, token, uid, accountType, nickname);
            }

            // Token failure, agreement, exit, pay, AppsFlyer and share results are ignored here,
            // so Unity receives no callback for them.
            @Override
            public void onHandleTokenFailure() {

            }

            @Override
            public void onHandleChannelBind(int state, String accountType, String nickname) {
                UnityHelper.getInstance().handleSdkBindCallback(state, accountType, nickname);
            }

            @Override
            public void onHandleAgreement(boolean agree) {

            }

            @Override
            public void onHandleExit(boolean isExit) {

            }

            @Override
            public void onHandlePay(int state, String message) {

            }

            @Override
            public void onHandleAppsFlyerData(int state, int conversionAttributeStatus, Map<String, String> conversionAttributeData) {

            }

            @Override
            public void onHandleShare(int state, int code, String message) {

            }
        });
    }


    /**
     * EGLS 账号经典登录
     * @param loginMode
     */
    @Override
    public void sdkLoginClassic(int loginMode) {
        // The login mode is passed as is, for example MODE_LOGIN_AUTO (1).
        AGPManager.eglsLogin(loginMode);
    }

    /**
     * EGLS 账号快速登录
     * @param accountType
     */
    @Override
    public void sdkLoginLighty(String accountType) {
        AGPManager.eglsLoginLightly(accountType);
    }

    /***
     * 注销
     */
    @Override
    public void sdkLogout() {
        AGPManager.eglsLogout();
    }

    /**
     * EGLS 账号绑定
     */
    @Override
    public void sdkBind() {
        AGPManager.eglsBind();
    }

    /**
     *  EGLS 账号快捷绑定
     * @param accountType
     */
    @Override
    public void sdkBindLightly(String accountType) {
        // An account type that FormatUtil reports as empty is dropped, and no call reaches
        // AGPManager.
        if (!FormatUtil.isEmpty(accountType)) {
            AGPManager.eglsBindLightly(accountType);
        }
    }

    /**
     * 切换账号
     */
    @Override
    public void sdkSwitch() {
        // 暂不实现
    }

    /**
     * Switch, user center, floating menu, pay and customer service requests do nothing in this
     * class.
     */
    @Override
    public void sdkUserCenter() {
        // 暂不实现
    }

    /**
     *  浮标开关
     */
    @Override
    public void sdkFloateEnable() {
    }

    /**
     *  调用支付
     */
    @Override
    public void sdkPay() {
        // 暂不实现

    }

    /**
     * 调用客服
     */
    @Override
    public void sdkCustomerService() {
    }

    /**
     * 统计事件
     * @param trackChannel
     * @param trackType
     * @param trackEvent
     * @param trackData
     */
    @Override
    public void sdkTrackEvent(String trackChannel, String trackType, String trackEvent, String trackData) {
        // trackChannel and trackType are ignored. Every event is sent as a custom event together
        // with its data string.
        EglsTracker.getInstance().trackEventCustom(trackEvent, trackData);
    }

    /**
     * 广告展示
     * @param adChannel
     * @param adType
     * @param adData
     */
    @Override
    public void sdkAdShow(String adChannel, String adType, String adData) {
        // Only the CSJ channel with the reward-video type is handled, and anything else is
        // ignored. adChannel and adType must be non-null, since equals is called on them.
        if (adChannel.equals(UnityConsts.CHANNEL_AD_CSJ)) {
            if (adType.equals(UnityConsts.TYPE_AD_CSJ_TT_REWARD_VIDEO_AD)) {
                try {
                    // Malformed adData throws here and is caught below, so Unity receives no ad
                    // event for that request.
                    JSONObject jo = new JSONObject(adData);
                    String rewardName = jo.optString(UnityConsts.KEY_REWARD_NAME, "");
                    // Missing fields fall back to defaults. For example,
                    // {"rewardName":"coin","rewardAmount":10} yields uid "", orientation 1 and
                    // extra "".
                    int rewardAmount = jo.optInt(UnityConsts.KEY_REWARD_AMOUNT, 0);
                    String uid = jo.optString(UnityConsts.KEY_UID, "");
                    int orientation = jo.optInt(UnityConsts.KEY_ORIENTATION, UnityConsts.MODE_ORIENTATION_VERTICAL);
                    String extra  = jo.optString(UnityConsts.KEY_EXTRA, "");

                    // If CsjAdHelper is not ready, this call returns without calling the handler,
                    // so no ad event reaches Unity.
                    CsjAdHelper.getInstance().showRewardAd(this, "YOUR_CSJ_REWARD_VIDEO_CODE_ID",rewardName, rewardAmount, uid, orientation, extra, new CsjAdHelper.AdActionHandler() {
                        @Override
                        public void onAdShow() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Each event sends a one-field JSON object such as
                                // {"adEvent":"ad_show"}.
                                jsonObject.put(UnityConsts.KEY_AD_EVENT, UnityConsts.EVENT_AD_SHOW);
                                UnityHelper.getInstance().handleSdkAdShowCallback(Constants.SDK_STATE_SUCCESS, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put(UnityConsts.KEY_AD_EVENT, UnityConsts.EVENT_AD_SKIP);
                                UnityHelper.getInstance().handleSdkAdShowCallback(Constants.SDK_STATE_SUCCESS, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put(UnityConsts.KEY_AD_EVENT, UnityConsts.EVENT_AD_CLOSE);
                                UnityHelper.getInstance().handleSdkAdShowCallback(Constants.SDK_STATE_SUCCESS, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdError() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Errors are also sent with SDK_STATE_SUCCESS, so Unity can tell a
                                // failure apart only by reading adEvent.
                                jsonObject.put(UnityConsts.KEY_AD_EVENT, UnityConsts.EVENT_AD_ERROR);
                                UnityHelper.getInstance().handleSdkAdShowCallback(Constants.SDK_STATE_SUCCESS, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /***
     * UNITY3D 回调接口
     * @param message
     */
    @Override
    public void onHandleUnityMessage(String message) {
        // Raw messages from Unity are handed to UnityHelper unparsed.
        UnityHelper.getInstance().onHandleUnityMessage(message);
    }

    /***
     * 处理其他事务
     */
    private void doOthers() {

    }
}
