/*
 * Coordinates the SDK's account, payment and portal flows from one process-wide instance reached
 * through getInstance. Host pages report their lifecycle through the onActivity* methods, which
 * keep a current page and a page stack. Request methods stamp requestTime and pass the work to
 * AGPNativeHelper or to a third-party sign-in helper. When a "com.norlavex.support.RECEIVER"
 * broadcast arrives, EventReceiver feeds handleResultFromPlatform, which routes by request and
 * response action: a login is followed by an account query, the query result is stored in
 * AccountDatabase and reported to the SDK action handler, and bind and policy replies update local
 * state. initSdk must run first because it registers the receiver, loads the saved account and
 * requests the profile that supplies the passport host; release removes the registration.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.norlavex.platform.R;
import com.norlavex.platform.account.AGPChannelBindActivity;
import com.norlavex.platform.account.AGPCheckRulesActivity;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.database.AccountDatabase;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.payment.AGPPayActivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.adyen.AdyenHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.crunchyroll.CrunchyRollHelper;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.google.signin.GoogleSignInHelper;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.norlavex.support.talkingdata.TalkingDataHelper;
import com.norlavex.support.tencent.TencentHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.ResUtil;
import com.norlavex.support.utils.StringUtil;
import com.norlavex.support.wechat.WeChatHelper;

import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 管理器
 */
public class PlatformManager {
    /**
     * 单例
     */
    private static PlatformManager instance;
    /**
     * 事件接受器
     */
    private PlatformManager.EventReceiver receiver = null;
    /**
     * 当前页面
     */
    private AGPBaseActivity activity;
    /**
     * 账号
     */
    private AccountInfo account = null;
    /**
     * 保存的账号
     */
    private AccountInfo savedAccount = null;
    /**
     * 登录回调
     */
    private OnSimpleActionCallback loginCallback = null;
    /**
     * 绑定回调
     */
    private OnSimpleActionCallback bindCallback = null;
    /**
     * 退出回调
     */
    private OnSimpleActionCallback exitCallback = null;
    /**
     * 登出回调
     */
    private OnSimpleActionCallback logoutCallback = null;
    /**
     * 页面栈
     */
    private Stack<AGPBaseActivity> activityStack = new Stack<>();
    /**
     * 是否已经初始化
     */
    private boolean initialized = false;
    /**
     * 请求时间
     */
    private long requestTime = 0;
    /**
     * 页面计数
     */
    private int activityCount = 0;
    /**
     * 是否已经连接
     */
    private boolean connected = false;
    /**
     * 是否Wifi连接
     */
    private boolean wifiConnected = false;
    /**
     * 是否使用移动网络连接
     */
    private boolean mobileConnected = false;
    /**
     * 是否显示横幅
     */
    private boolean showBanner = false;
    /**
     * 是否处于绑定模式
     */
    private boolean bindMode = false;
    /**
     * 是否需要重新检查
     */
    private boolean needRecheck = false;
    /**
     * 是否请求策略失败
     */
    private boolean policyFailed = false;
    /**
     * 是否允许加载
     */
    private boolean portalReady = false;

    /**
     * Fetched again from the game activity on every connectivity broadcast, and only EventReceiver
     * reads it, so it holds no state between broadcasts beyond the last lookup.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Created only by initWebView, which initSdk calls only when portal display was requested.
     * loadPortalUrl and getWebView assume it exists, so it stays null when initSdk received
     * isNeedShowPortal false.
     */
    private WebView webView;

    /**
     * 事件接受器
     */
    private class EventReceiver extends BroadcastReceiver {

        /**
         * Handles the four actions registered in initSdk. A passport reply carries only its state
         * code in the intent; the request action, response action and message are read from
         * AGPNativeHelper when the broadcast arrives, not from the intent. Agreement and policy
         * broadcasts refresh the rules page only when it is the current page. Connectivity changes
         * recompute the three network flags and can restart a failed profile request.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or null action is ignored, which also keeps the equals calls below
            // from throwing.
            if (intent != null && intent.getAction() != null) {
                // When the state extra is missing, getIntExtra yields 0, so such a broadcast goes
                // down the failed-state path of handleResultFromPlatform.
                if (intent.getAction().equals("com.norlavex.support.RECEIVER")) {
                    /* 状态码 */
                    int state = intent.getIntExtra("state", 0);
                    AGPDebugUtil.printInfo("state = " + state);
                    /* 请求动作 */
                    int requestAction = AGPNativeHelper.getPassportRequestAction();
                    AGPDebugUtil.printInfo("requestAction = " + requestAction);
                    /* 响应动作 */
                    int responseAction = AGPNativeHelper.getPassportResponse();
                    AGPDebugUtil.printInfo("responseAction = " + responseAction);
                    /* 返回信息 */
                    String message = AGPNativeHelper.getPassportMessage();
                    handleResultFromPlatform(state, requestAction, responseAction, message);
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_AGREEMENT")) {
                    // These broadcasts come from the text loaders started in the REQUEST_POLICY
                    // success branch, after the agreement or policy text has been stored in
                    // LoginSettings. Any other current page ignores them.
                    if (activity instanceof AGPCheckRulesActivity) {
                        ((AGPCheckRulesActivity) activity).refreshAgreement();
                    }
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_POLICY")) {
                    if (activity instanceof AGPCheckRulesActivity) {
                        if (activity instanceof AGPCheckRulesActivity) {
                            ((AGPCheckRulesActivity) activity).refreshOperationPolicy();
                        }
                    }
                } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Only Wi-Fi and mobile count as connected. Any other active network type, or
                    // no active network, leaves all three flags false.
                    connectivityManager = (ConnectivityManager) EglsBase.gameActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // 获取当前活动网络的信息
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // The flags are cleared before the type check, so a lost network or an
                    // unlisted type never keeps a true value left over from the previous
                    // broadcast.
                    connected = false;
                    wifiConnected = false;
                    mobileConnected = false;
                    if (info == null) {
                        connected = false;
                        wifiConnected = false;
                        mobileConnected = false;
                    } else {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            connected = true;
                            wifiConnected = true;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            connected = true;
                            mobileConnected = true;
                        }
                    }

                    // Recovers a profile request that failed while offline. Once a Wi-Fi or mobile
                    // network is back, the profile is requested again, but only while policyFailed
                    // is set and no passport host is known. A later profile success clears
                    // policyFailed, so this retry stops after the first success.
                    if (connected && policyFailed && FormatUtil.isEmpty(Settings.passportHost)) {
                        PlatformManager.getInstance().requestSdkProfile();
                    }
                }
            }
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private PlatformManager() {
    }

    /**
     * 获得单例
     *
     * @return PlatformManager 管理器
     */
    public static synchronized PlatformManager getInstance() {
        // Because the method is synchronized, the instance is created once even if the first calls
        // come from several threads. All the fields below then live for the whole process.
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    /**
     * Called after a failed login or profile reply, and acts only while the current page is the
     * sign-in page. With no login, switch or bind request pending, it reports a login error and
     * stops the progress. With a request pending and no passport host yet, it requests the SDK
     * profile, whose success branch replays handleLogin. With a host already known, it replays
     * handleLogin directly for the seven login request actions. responseAction is not read.
     */
    private void retryLogin(int requestAction, int responseAction) {
        /* 判断类型 */
        if (activity == null || !isSignInPage()) {
            return;
        }
        /* 判断登录限制 */
        if (!LoginSettings.isLoginRequested() && !LoginSettings.isSwitchRequested() && !LoginSettings.isBindRequested()) {
            // With nothing pending there is nothing to retry, so the failure is shown with
            // egls_agp_sys_tip_5 and the game gets an error login carrying null token, uid, type
            // and nickname.
            if (EglsBase.isHaveSDKActionHandler()) {
                LogUtil.toast(activity, activity.getString(R.string.egls_agp_sys_tip_5));
                EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                        null, null, null, null);
            }
            activity.hideProgress();
            return;
        }
        /* 判断WebServiceUrl地址是否已经获取到 */
        if (FormatUtil.isEmpty(Settings.passportHost)) {
            // The login resumes later, in the REQUEST_POLICY success branch of
            // handleResultFromPlatform, which replays handleLogin while a request is still
            // pending.
            PlatformManager.getInstance().requestSdkProfile();
        } else {
            /* 判断登录的activity */
            if (activity != null && account != null && (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()
                    || requestAction == Action.Request.LOGIN.ordinal()
                    || requestAction == Action.Request.LOGIN_QUICK.ordinal())) {
                // Bind and other actions are not replayed here. account must already have been set
                // by an earlier handleLogin; otherwise nothing is retried and the progress keeps
                // showing.
                handleLogin(activity, false, false, account);
            }
        }
    }

    /**
     * Shared failure path for every BIND_THIRD_* reply. It hides the progress, shows the message
     * (the caller may have replaced it with a channel-specific text) and reports an error bind
     * with null type and nickname. state and the two action codes are not read here.
     */
    private void handleChannelBindFailed(int state, int requestAction, int responseAction, String message) {
        PayLogger.log("AGPHelper -> handleChannelBindFailed():channel bind failed");
        EglsWatcher.getInstance().appendText("AGPHelper -> handleChannelBindFailed():channel bind failed");
        activity.hideProgress();
        LogUtil.toast(activity, message);

        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleChannelBind(Constants.SDK_STATE_ERROR,
                    null, null);
        }

        // Only a pending bind request closes the current page; in any other case the page stays
        // open.
        if (LoginSettings.isBindRequested()) {
            activity.finish();
        }
    }

    /**
     * Completes a channel bind using the first stored account row. When that row is a guest
     * (account_type "0"), its login type, egls account, uid and token are copied into the current
     * account, the old rows are deleted and the merged account is inserted and made the saved
     * account. The stored row then holds the channel account under the guest's uid and token. A
     * non-guest first row only produces a log line. The game then gets a successful bind with the
     * current account's type and nickname, and the page receives the reply. account must be
     * non-null.
     */
    private void handleChannelBindSuccess(int state, int requestAction, int responseAction, String message) {
        AccountDatabase accountDatabase = new AccountDatabase(activity);
        Cursor cursor = accountDatabase.queryAccounts();
        // moveToFirst is false for an empty table. No row is merged in that case, but the callback
        // and the page hand-off below still run.
        if (cursor != null && cursor.moveToFirst()) {
            String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
            if (accountType.equals("0")) {
                String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
                account.setLoginType(loginType);
                String accountID = cursor.getString(cursor.getColumnIndex("egls_account"));
                account.setEglsAccount(accountID);
                String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
                account.setEglsUid(eglsUid);
                String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
                account.setEglsToken(eglsToken);
                // Both deletes target the same id, because setEglsAccount(accountID) just copied
                // it: one deletes by account id, the other by the egls_account column. After the
                // insert, one row remains for this account.
                accountDatabase.open();
                accountDatabase.deleteAccount(accountID);
                accountDatabase.deleteBy("egls_account", account.getEglsAccount());
                accountDatabase.insertAccount(account);
                PlatformManager.getInstance().saveAccount(account);
                PayLogger.log("AGPHelper -> handleChannelBindSuccessed():guest account has changed");
                EglsWatcher.getInstance().appendText("AGPHelper -> handleChannelBindSuccessed():guest account has changed");
            } else {
                PayLogger.log("AGPHelper -> handleChannelBindSuccessed():channel account has added");
                EglsWatcher.getInstance().appendText("AGPHelper -> handleChannelBindSuccessed():channel account has added");
            }
        }
        // The cursor is closed whether or not it had a row, then the database.
        if (cursor != null) {
            cursor.close();
        }
        accountDatabase.close();

        // The game hears about the bind before the page is handed the reply.
        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleChannelBind(Constants.SDK_STATE_SUCCESS,
                    account.getAccountType(), account.getNickname());
        }

        activity.handleResultFromPlatform(state, requestAction, responseAction, message);
    }

    /**
     * Routes every passport reply. A state other than 0 or 2 takes the success-state path:
     * requestAction, compared with Action.Request ordinals, picks the flow, and responseAction
     * picks its outcome. Most branches need a current page and return silently without one.
     * REQUEST_POLICY works without a page and only updates manager state. Branches that end a flow
     * hand the reply to the page's own handleResultFromPlatform. Branches that start another
     * request, such as the account query after a successful login, leave the hand-off to the reply
     * of that request.
     */
    private void handleResultFromPlatform(int state, int requestAction, int responseAction, String message) {
        PayLogger.log("AGPHelper -> handleResultFromPlatform("
                + state + "," + requestAction + "," + responseAction
                + (FormatUtil.isEmpty(message) ? "" : "," + message) + ")");
        EglsWatcher.getInstance().appendText("AGPHelper -> handleResultFromPlatform("
                + state + "," + requestAction + "," + responseAction
                + (FormatUtil.isEmpty(message) ? "" : "," + message) + ")");
        // Every request method stamps requestTime, so this measures from the most recently sent
        // request, not necessarily the one being answered when requests overlap.
        EglsWatcher.getInstance().appendText("consuming time -> " + (System.currentTimeMillis() - requestTime) + "ms\n");
        /* 状态为0或2时按请求失败处理 */
        if (state != 2 && state != 0) {
            /* 请求动作是激活，不作处理 */
            if (requestAction == Action.Request.SDK_ACTIVITY.ordinal()) {
                // This is the reply to requestSdkActivity, which the profile success branch sends.
                // Its outcome is dropped here.
                return;
            }
            /* 请求动作是实名认证 */
            if (requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
                if (activity == null) {
                    return;
                }
                // On success the page is updated first. The saved account's token then starts an
                // account query, whose reply goes through the QUERY_ACCOUNT branch below.
                // getSavedAccount() must be non-null here.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                    String token = getInstance().getSavedAccount().getEglsToken();
                    requestAccountQuery(token);
                } else {
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
                return;
            }
            /* 请求动作是查询 */
            if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
                if (activity == null) {
                    return;
                }
                // A successful account query finishes a login. Only on the sign-in page is the
                // account filled from AGPNativeHelper, written to AccountDatabase, made the saved
                // account, announced with a banner and reported with a success login callback. On
                // any other page the success only reaches the page through the hand-off below.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_8));
                    /* 判断页面类型 */
                    if (isSignInPage()) {
                        /* 获得账号信息 */
                        String token = AGPNativeHelper.getLoginToken();
                        account.setEglsToken(token);
                        String eglsUid = AGPNativeHelper.getLoginPassportAccountId();
                        account.setEglsUid(eglsUid);
                        String eglsAccount = AGPNativeHelper.getLoginPassportAccount();
                        account.setEglsAccount(eglsAccount);
                        String phone = AGPNativeHelper.getAccountMobile();
                        account.setMobile(phone, true);
                        String mail = AGPNativeHelper.getAccountMail();
                        account.setMail(mail, true);
                        /* 保存登录成功的账号信息 */
                        AccountDatabase accountDatabase = new AccountDatabase(activity);
                        // The delete by egls account before the insert means a repeated login
                        // replaces its row instead of adding a second one.
                        accountDatabase.open();
                        accountDatabase.deleteAccount(account.getEglsAccount());
                        accountDatabase.insertAccount(account);
                        accountDatabase.close();
                        getInstance().saveAccount(account);
                        activity.hideProgress();

                        String displayName;
                        // The display name falls back from the saved nickname to the saved user
                        // account passed through AppUtil.deCode. A value that FormatUtil
                        // recognises as an email or phone number is masked before it goes into the
                        // banner text.
                        if (FormatUtil.isEmpty(getSavedAccount().getNickname())) {
                            displayName = AppUtil.deCode(getSavedAccount().getUserAccount());
                        } else {
                            displayName = getSavedAccount().getNickname();
                        }
                        if (FormatUtil.isEmail(displayName)) {
                            /* 隐藏邮箱 */
                            displayName = FormatUtil.hideEmail(displayName);
                        } else if (FormatUtil.isPhoneNumber(displayName)) {
                            /* 隐藏电话号码 */
                            displayName = FormatUtil.hidePhoneNumber(displayName);
                        }
                        /* 显示横幅 */
                        String bannerMessage = EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_72)
                                + displayName;
                        // A plain login always shows the banner. For a switch or bind, the
                        // persisted isEnableShowBanner flag decides, reading as false when absent,
                        // and the flag is written true right afterwards. So on a fresh install the
                        // first switch or bind login shows no banner, and later ones do.
                        boolean isEnableShowBanner = true;
                        if (LoginSettings.isSwitchRequested() || LoginSettings.isBindRequested()) {
                            isEnableShowBanner = Boolean.parseBoolean(FileUtil.getSPString(EglsBase.gameActivity, "isEnableShowBanner", "false"));
                        }
                        if (isEnableShowBanner) {
                            // initialized is passed through to BannerManager unchanged; in this
                            // class only setInitialized changes it.
                            BannerManager.getInstance().show(bannerMessage, initialized);
                        }
                        if (LoginSettings.isSwitchRequested() || LoginSettings.isBindRequested()) {
                            FileUtil.setSPString(EglsBase.gameActivity, "isEnableShowBanner", "true");
                        }
                        /* 通知登录成功 */
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsWatcher.getInstance().appendText("AGPLoginProcessListener -> onLoginProcess("
                                    + responseAction + "," + account.getEglsToken() + "," + account.getEglsUid()
                                    + "," + account.getAccountType() + "," + account.getNickname() + ")");
                            // The success callback receives the token, uid, type and nickname that
                            // were just written into account and stored.
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_SUCCESS,
                                    account.getEglsToken(), account.getEglsUid(), account.getAccountType(), account.getNickname());
                        }
                        /* 切换完成 */
                        LoginSettings.setSwitchAccount(false);
                        /* 设置TalkingData的账号信息 */
                        TalkingDataHelper.getInstance().setAccount(account.getAccountType(), account.getEglsUid());
                    }
                } else {
                    // When the query fails, the progress is hidden. The game gets an error login
                    // only if the current page is the sign-in page; the toast and the page
                    // hand-off happen on any page.
                    activity.hideProgress();
                    if (isSignInPage() && EglsBase.isHaveSDKActionHandler()) {
                        /* 处理登录失败 */
                        EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                null, null, null, null);
                    }
                    LogUtil.toast(activity, message);
                }
                // Reached for both outcomes, so the page also sees a successful query.
                activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                return;
            }
            /* 判断操作 */
            if (requestAction == Action.Request.BIND_THIRD_CR.ordinal()) {
                if (activity == null) {
                    return;
                }
                // All five BIND_THIRD_* branches follow this shape. On success, the invalid-token
                // flag is cleared and the bind is completed. On failure, handleChannelBindFailed
                // runs; ACCOUNT_REPEAT replaces the server message with a channel-specific string,
                // and LOGIN_FAIL and other codes keep the server message.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    handleChannelBindSuccess(state, requestAction, responseAction, message);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                        message = activity.getString(R.string.egls_agp_sys_tip_77);
                    }
                    handleChannelBindFailed(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.BIND_THIRD_FACEBOOK.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Same handling as BIND_THIRD_CR; only the repeat text, egls_agp_sys_tip_32,
                // differs.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    handleChannelBindSuccess(state, requestAction, responseAction, message);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                        message = activity.getString(R.string.egls_agp_sys_tip_32);
                    }
                    handleChannelBindFailed(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.BIND_THIRD_GOOGLE.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Same handling as BIND_THIRD_CR, with egls_agp_sys_tip_31 as the repeat text.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    handleChannelBindSuccess(state, requestAction, responseAction, message);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                        message = activity.getString(R.string.egls_agp_sys_tip_31);
                    }
                    handleChannelBindFailed(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.BIND_THIRD_QQ.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Same handling as BIND_THIRD_CR, with egls_agp_sys_tip_66 as the repeat text.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    handleChannelBindSuccess(state, requestAction, responseAction, message);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                        message = activity.getString(R.string.egls_agp_sys_tip_66);
                    }
                    handleChannelBindFailed(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.BIND_THIRD_WE_CHAT.ordinal()) {
                if (activity == null) {
                    return;
                }
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // The WeChat bind is completed only after WeChatHelper returns the user info;
                    // the nickname is stored on account before handleChannelBindSuccess runs. The
                    // access token and openId come from the JSON returned by
                    // AGPNativeHelper.getAccountExt. A missing field gives "" through optString,
                    // and a null or unparsable string leaves both at "" once the exception is
                    // caught.
                    AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_29));
                    String channelToken = "";
                    String channelUid = "";
                    try {
                        String loginExt = AGPNativeHelper.getAccountExt();
                        JSONObject json = new JSONObject(loginExt);
                        channelToken = json.optString("accessToken", "");
                        channelUid = json.optString("openId", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // message is reassigned in other branches of this method, so it is not
                    // effectively final and cannot be captured by the anonymous callback. This
                    // final copy is captured instead. state and the two action codes are never
                    // reassigned and are captured directly.
                    final String _message = message;
                    WeChatHelper.RequestUserInfoCallback callback =
                            new WeChatHelper.RequestUserInfoCallback() {
                                @Override
                                public void onResponse(String nickname, int isNewWechatAccount, String gender) {
                                    LoginSettings.setTokenInvalid(false);
                                    account.setNickname(nickname);
                                    handleChannelBindSuccess(state, requestAction, responseAction, _message);
                                }
                            };
                    // Only onResponse is implemented, so finishing the bind depends on
                    // WeChatHelper calling it.
                    WeChatHelper.getInstance().requestUserInfo(channelToken, channelUid, callback);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                    } else if (responseAction == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                        message = activity.getString(R.string.egls_agp_sys_tip_60);
                    }
                    handleChannelBindFailed(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
                if (activity == null) {
                    return;
                }
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // A successful third-party login starts an account query with the new login
                    // token; the QUERY_ACCOUNT branch then finishes the login. Before that, when
                    // getIsNew parses to 0, a completed-registration event is logged with the
                    // channel label. Text that is not a number would make parseInt throw here.
                    LoginSettings.setTokenInvalid(false);
                    /* 首次登录时记录注册事件 */
                    String isNew = AGPNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)) {
                        int intIsNew = Integer.parseInt(isNew);
                        if (intIsNew == 0) {
                            FacebookLogger.getInstance().logCompletedRegistrationEvent("crunchyroll");
                        }
                    }
                    String token = AGPNativeHelper.getLoginToken();
                    requestAccountQuery(token);
                } else {
                    // LOGIN_FAIL marks the token invalid and notifies the game through
                    // onHandleTokenFailure instead of onHandleLogin. Its toast is
                    // egls_agp_sys_tip_3, the channel name and egls_agp_sys_tip_4 joined in that
                    // order. Any other failure shows the server message and reports an error
                    // login.
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_cr);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    // Both kinds of failure are handed to the page afterwards.
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Same flow as LOGIN_THIRD_CR; only the registration label and the channel name in
                // the token-failure text differ.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    /* 首次登录时记录注册事件 */
                    String isNew = AGPNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)) {
                        int intIsNew = Integer.parseInt(isNew);
                        if (intIsNew == 0) {
                            FacebookLogger.getInstance().logCompletedRegistrationEvent("facebook");
                        }
                    }
                    String token = AGPNativeHelper.getLoginToken();
                    requestAccountQuery(token);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_facebook);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Same flow as LOGIN_THIRD_CR, with the Google label and channel name.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    /* 首次登录时记录注册事件 */
                    String isNew = AGPNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)) {
                        int intIsNew = Integer.parseInt(isNew);
                        if (intIsNew == 0) {
                            FacebookLogger.getInstance().logCompletedRegistrationEvent("google");
                        }
                    }
                    String token = AGPNativeHelper.getLoginToken();
                    requestAccountQuery(token);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_google);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Unlike the other login branches, this success logs no registration event before
                // the account query.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    String token = AGPNativeHelper.getLoginToken();
                    requestAccountQuery(token);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_qq);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
                if (activity == null) {
                    return;
                }
                // On a successful WeChat login the user info is fetched first. Its callback sets
                // the nickname, forces the account type to "4" and only then sends the account
                // query with the current login token. The token and openId are parsed as in the
                // WeChat bind branch and fall back to "".
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    /* 获得账号信息 */
                    String token = "";
                    String openId = "";
                    try {
                        String loginExt = AGPNativeHelper.getAccountExt();
                        JSONObject json = new JSONObject(loginExt);
                        token = json.optString("accessToken", "");
                        openId = json.optString("openId", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WeChatHelper.RequestUserInfoCallback callback =
                            new WeChatHelper.RequestUserInfoCallback() {
                                @Override
                                public void onResponse(String nickname, int isNewWechatAccount, String gender) {
                                    account.setNickname(nickname);
                                    account.setAccountType("4");
                                    requestAccountQuery(AGPNativeHelper.getLoginToken());
                                }
                            };
                    WeChatHelper.getInstance().requestUserInfo(token, openId, callback);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_wechat);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Same success path as the third-party logins, with the "egls" registration label.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    /* 首次登录时记录注册事件 */
                    String isNew = AGPNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)) {
                        int intIsNew = Integer.parseInt(isNew);
                        if (intIsNew == 0) {
                            FacebookLogger.getInstance().logCompletedRegistrationEvent("egls");
                        }
                    }
                    String token = AGPNativeHelper.getLoginToken();
                    requestAccountQuery(token);
                } else if (responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                    activity.hideProgress();
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_egls);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
                if (activity == null) {
                    return;
                }
                // Guest logins follow the LOGIN_THIRD_CR pattern with the "guest" label and the
                // guest channel name.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    LoginSettings.setTokenInvalid(false);
                    /* 首次登录时记录注册事件 */
                    String isNew = AGPNativeHelper.getIsNew();
                    if (!FormatUtil.isEmpty(isNew)) {
                        int intIsNew = Integer.parseInt(isNew);
                        if (intIsNew == 0) {
                            FacebookLogger.getInstance().logCompletedRegistrationEvent("guest");
                        }
                    }
                    String token = AGPNativeHelper.getLoginToken();
                    requestAccountQuery(token);
                } else {
                    if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        activity.hideProgress();
                        AGPDebugUtil.printInfo(activity.getString(R.string.egls_agp_sys_tip_7));
                        LoginSettings.setTokenInvalid(true);
                        String channelName = activity.getString(R.string.egls_agp_text_guest);
                        String failure = activity.getString(R.string.egls_agp_sys_tip_3);
                        String tokenMessage = failure + channelName;
                        failure = activity.getString(R.string.egls_agp_sys_tip_4);
                        tokenMessage += failure;
                        LogUtil.toast(activity, tokenMessage);
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleTokenFailure();
                        }
                    } else {
                        activity.hideProgress();
                        LogUtil.toast(activity, message);

                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_ERROR,
                                    null, null, null, null);
                        }
                    }
                    activity.handleResultFromPlatform(state, requestAction, responseAction, message);
                }
            } else if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                // A successful profile clears policyFailed, which stops the connectivity retry.
                // The passport host is stored in Settings and persisted under egls_passport_host.
                // The client version status and the agreement and policy URIs are kept in
                // LoginSettings.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    /* 设置策略失败为false */
                    policyFailed = false;
                    AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_39));
                    Settings.passportHost = AGPNativeHelper.getPassportHost();

                    FileUtil.setSPString(EglsBase.gameActivity, "egls_passport_host",
                            Settings.passportHost);

                    LoginSettings.clientVersionStatus = AGPNativeHelper.getClientVersionStatus();

                    LoginSettings.agreementURI = AGPNativeHelper.getAgreementURI();
                    // agreementType is chosen by substring, testing "egls" first. For example
                    // "/elive/terms" gives 1, while "/egls/elive" gives 0 because the first test
                    // wins. Any other text gives 0, and an empty URI leaves the previous type in
                    // place.
                    if (!TextUtils.isEmpty(LoginSettings.agreementURI)) {
                        if (LoginSettings.agreementURI.contains("egls")) {
                            LoginSettings.agreementType = 0;
                        } else if (LoginSettings.agreementURI.contains("elive")) {
                            LoginSettings.agreementType = 1;
                        } else {
                            LoginSettings.agreementType = 0;
                        }
                    }

                    StringUtil.uriToString(String.format("http://%s%s", Settings.passportHost, LoginSettings.agreementURI),
                            new StringUtil.OnLoadStringCallback() {
                                @Override
                                public void onLoaded(String result) {
                                    LoginSettings.agreementContent = result;

                                    /* 发送广播 */
                                    Intent intent = new Intent("com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                                    EglsBase.gameActivity.sendBroadcast(intent);
                                }
                            });

                    LoginSettings.policyURI = AGPNativeHelper.getPolicyURI();

                    StringUtil.uriToString(String.format("http://%s%s", Settings.passportHost, LoginSettings.policyURI),
                            new StringUtil.OnLoadStringCallback() {
                                @Override
                                public void onLoaded(String result) {
                                    LoginSettings.policyContent = result;

                                    /* 发送广播 */
                                    Intent intent = new Intent("com.norlavex.support.RECEIVER_LOADED_POLICY");
                                    EglsBase.gameActivity.sendBroadcast(intent);
                                }
                            });

                    // The activity request is sent with empty channel data; its reply is dropped
                    // by the SDK_ACTIVITY check above.
                    requestSdkActivity("");
                    /* 之前有登录请求时重新登录 */
                    if ((LoginSettings.isLoginRequested() || LoginSettings.isSwitchRequested() || LoginSettings.isBindRequested()) && activity != null && isSignInPage() && account != null) {
                        handleLogin(activity, false, false, account);
                    }

                    // The portal URL is read only when portal display was requested in initSdk.
                    // That is also the only case in which initWebView created the WebView that
                    // loadPortalUrl needs. An empty URL loads nothing.
                    if (getInstance().isPortalReady()) {
                        Settings.portalURL = AGPNativeHelper.getPortalURL();
                        if (!FormatUtil.isEmpty(Settings.portalURL)) {
                            getInstance().loadPortalUrl();
                        }
                    }
                } else {
                    /* 设置策略失败为true */
                    policyFailed = true;
                    // A policy reply in a non-failed state but with a non-success response sets
                    // policyFailed. The server message is shown on the game activity, because
                    // there may be no page. A sign-in page then gets retryLogin with its own
                    // pending request action.
                    String content = AGPNativeHelper.getPassportMessage();
                    Toast.makeText(EglsBase.gameActivity, content, Toast.LENGTH_SHORT).show();
                    AGPDebugUtil.printInfo(EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_40));
                    // The cast relies on isSignInPage having just confirmed the page type.
                    if (activity != null && isSignInPage()) {
                        retryLogin(((AGPSignInActivity) activity).getLoginRequestAction(),
                                Action.Response.FAIL.ordinal());
                    }
                }
            } else {
                // A request action with no branch above is passed to the page unchanged, provided
                // a page exists.
                if (activity == null) {
                    return;
                }
                activity.handleResultFromPlatform(state, requestAction, responseAction, message);
            }
        } else {
            // A failed-state profile reply sets policyFailed, which arms the connectivity retry in
            // EventReceiver, and retries only from the sign-in page. A failed login request goes
            // to retryLogin, which checks the page itself. Anything else shows egls_agp_sys_tip_5
            // on the page, or on the game activity when there is no page.
            if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                /* 设置策略失败为true */
                policyFailed = true;
                /* 请求策略失败，重新获得WebServiceUrl地址 */
                if (activity != null && isSignInPage()) {
                    retryLogin(requestAction, Action.Response.FAIL.ordinal());
                }
            } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()
                    || requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()
                    || requestAction == Action.Request.LOGIN.ordinal()
                    || requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
                retryLogin(requestAction, Action.Response.FAIL.ordinal());
            } else {
                if (activity != null) {
                    LogUtil.toast(activity, activity.getString(R.string.egls_agp_sys_tip_5));
                } else {
                    LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_5));
                }
            }
            // The sign-in page is left to retryLogin and does not receive the reply. Any other
            // current page has its progress hidden and gets the reply.
            if (activity == null || isSignInPage()) {
                return;
            }
            activity.hideProgress();
            activity.handleResultFromPlatform(state, requestAction, responseAction, message);
        }
    }

    /**
     * Runs when a third-party sign-in reports an error or a cancel. During a bind request, the
     * current page is closed if it is the sign-in or the channel-bind page. During a login or
     * switch request, only the sign-in page is closed. With nothing pending, the page stays open.
     * The bind flag is checked first, so it takes precedence when several flags are set.
     */
    private void finishSignInIfNeeded() {
        if (LoginSettings.isBindRequested()) {
            if (activity != null && (activity instanceof AGPSignInActivity || activity instanceof AGPChannelBindActivity)) {
                activity.finish();
            }
        } else {
            if (LoginSettings.isLoginRequested() || LoginSettings.isSwitchRequested()) {
                if (activity != null && activity instanceof AGPSignInActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * instanceof is false for null, so with no current page both page checks return false.
     */
    private boolean isChannelBindPage() {
        return activity instanceof AGPChannelBindActivity;
    }

    private boolean isSignInPage() {
        return activity instanceof AGPSignInActivity;
    }

    /**
     * Card payment entry. The checks run in this order: channel data (skipped when
     * Settings.isIncludeAGM is set), card number and password, amount, then identity. The first
     * check that fails shows its warning and nothing is sent. activity must be an AGPPayActivity
     * for the cast on the warning paths.
     */
    public void startPayment(Activity activity, int type, String cardNo, String password,
                             String channelData, String amount, String identity) {
        if (activity == null) {
            return;
        }
        /* 判断通道数据是否为空 */
        if (Settings.isIncludeAGM || !FormatUtil.isEmpty(channelData)) {
            /* 判断卡号和密码是否为空 */
            if (FormatUtil.isEmpty(cardNo) || FormatUtil.isEmpty(password)) {
                ((AGPPayActivity) activity).showWarningToast();
            } else {
                /* 判断金额 */
                if (FormatUtil.isEmpty(amount)) {
                    LogUtil.toast(activity, activity.getString(R.string.egls_agp_sys_tip_46));
                } else {
                    /* 判断充值身份 */
                    if (FormatUtil.isEmpty(identity)) {
                        LogUtil.toast(activity, activity.getString(R.string.egls_agp_sys_tip_47));
                    } else {
                        /* 获得充值通道 */
                        String payChannel = "";
                        // The payment step selects a one-letter channel code. A type outside the
                        // four listed sends an empty code.
                        if (type == Action.Step.MOBILE_PAY.ordinal()) {
                            payChannel = "m";
                        } else if (type == Action.Step.UNICOM_PAY.ordinal()) {
                            payChannel = "u";
                        } else if (type == Action.Step.TELECOM_PAY.ordinal()) {
                            payChannel = "t";
                        } else if (type == Action.Step.J_CARD_PAY.ordinal()) {
                            payChannel = "j";
                        }
                        payByCard(cardNo, password, channelData, payChannel, amount, identity);
                    }
                }
            }
        } else {
            ((AGPPayActivity) activity).showWarningToast();
        }
    }

    /**
     * Asks AdyenHelper for a payment session first. The native payment goes out only from its
     * callback, so requestTime is stamped when the session returns rather than when this method is
     * called.
     */
    public void payByAdyen(final Activity activity, final String channelData, final String appId, final String amount) {
        AdyenHelper.getInstance().requestPurchase(activity, new AdyenHelper.OnRequestPaymentSessionHandler() {
            @Override
            public void onRequestPaymentSession(int result, String sessionData, String sessionId) {
                // Result 0 means a session was obtained, and the payment is then sent with its
                // session data and id. Any other result is reported to the notify handler's
                // onHandleError, and no payment is sent.
                if (result == 0) {
                    /* 记录请求时间 */
                    requestTime = System.currentTimeMillis();
                    /* 发送Adyen支付请求 */
                    AGPNativeHelper.adyenPay(channelData, appId, amount,
                            Settings.country, Settings.locale, sessionData, sessionId);
                    EglsWatcher.getInstance().appendText("AGPHelper -> aydenPay("
                            + channelData + "," + appId + "," + amount + "," + sessionData + "," + sessionId + ")");
                } else {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                }
            }
        });
    }

    /**
     * Chooses the payment backend. An empty amount is accepted only when Settings.isIncludeAGM is
     * set; channel data and identity are always required. The progress is shown before dispatch.
     * The EglsBase checks are tried in order, so the first match wins. identity is passed as the
     * appId argument of the pay methods. payFlag must be non-null whenever the first or second
     * check matches, because equals is called on it.
     */
    public void dispatchPayment(Activity activity, String channelData, String appId, String identity, String amount, String payFlag) {
        if (activity == null) {
            return;
        }
        /* 判断商品数据是否为空 */
        if ((Settings.isIncludeAGM || !FormatUtil.isEmpty(amount))
                && !FormatUtil.isEmpty(channelData)
                && !FormatUtil.isEmpty(identity)) {
            ((AGPPayActivity) activity).showProgress();
            if (EglsBase.isEglsPay()) {
                if (payFlag.equals("TYPE_FLAG_ALI")) {
                    payByAlipay(channelData, identity, amount);
                } else if (payFlag.equals("TYPE_FLAG_WECHAT")) {
                    payByWechat(channelData, identity, amount);
                }
            } else if (EglsBase.isGooglePay()) {
                // On the Google build, the MyCard web flag switches to MyCard with type "2", and
                // every other flag goes to Google pay. The MyCard-only build below passes type
                // "1".
                if (payFlag.equals("TYPE_FLAG_MYCARD_WEB")) {
                    payByMyCard(channelData, identity, amount, appId, "2", "false");
                } else {
                    payByGoogle(channelData, identity, amount);
                }
            } else if (EglsBase.isMycardPay()) {
                payByMyCard(channelData, identity, amount, appId, "1", "false");
            } else if (EglsBase.isOneStorePay()) {
                payByOneStore(channelData, identity, amount);
            } else if (EglsBase.isGashPay()) {
                // Gash always pays in "TWD", and PayHelper.getPayExtra() is passed as its
                // sessionId argument.
                payByGash(channelData, identity, amount, "TWD", PayHelper.getPayExtra());
            } else if (EglsBase.isAdyenPay()) {
                payByAdyen(activity, channelData, identity, amount);
            }
        } else {
            ((AGPPayActivity) activity).showWarningToast();
        }
    }

    /**
     * Starts SDK setup. A null activity returns before anything is stored. The client version and
     * portal flag are stored before EglsBase.init, whose listener finishes setup asynchronously.
     * The init mode is read from the app meta key EGLS_AGP_INIT_MODE, with the default shown. Init
     * states other than the two handled are ignored.
     */
    public void initSdk(Activity activity, String clientVersion, boolean isNeedShowPortal) {
        if (activity == null) {
            return;
        }
        Settings.clientVersion = clientVersion;
        setPortalReady(isNeedShowPortal);
        int initMode = AppUtil.getAppMeta(activity).getInt("EGLS_AGP_INIT_MODE", 3);
        EglsBase.init(activity, initMode, 86868, new BaseInitProcessListener() {
            @Override
            public void onInitProcess(int state) {
                switch (state) {
                    case EglsBase.ACTION_INIT_SUCCESS:
                        LoginSettings.setClientVersion(Settings.clientVersion);
                        LoginSettings.restoreAgreed(EglsBase.gameActivity);
                        /* 处理成功并且进行初始化 */
                        FloatMenuManager.getInstance().init();
                        BannerManager.getInstance().init();
                        AccountDatabase accountDatabase = new AccountDatabase(EglsBase.gameActivity);
                        /* 读取已保存的账号 */
                        if (accountDatabase.hasAccount()) {
                            // savedAccount is created only when the database reports an account,
                            // so on a fresh install it stays null and callers of getSavedAccount
                            // must allow for that. Only the first row is read.
                            savedAccount = new AccountInfo();
                            Cursor cursor = accountDatabase.queryAccounts();
                            if (cursor.moveToFirst()) {
                                String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                                savedAccount.setAccountType(accountType);
                                String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
                                savedAccount.setLoginType(loginType);
                                String userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
                                // The user account and password are set with false as the second
                                // argument, as read from the database; the true variant is used
                                // for mobile and mail after a query.
                                savedAccount.setUserAccount(userAccount, false);
                                String eglsAccount = cursor.getString(cursor.getColumnIndex("egls_account"));
                                savedAccount.setEglsAccount(eglsAccount);
                                String userPassword = cursor.getString(cursor.getColumnIndex("user_password"));
                                savedAccount.setUserPassword(userPassword, false);
                                String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
                                savedAccount.setEglsUid(eglsUid);
                                String channelUid = cursor.getString(cursor.getColumnIndex("channel_uid"));
                                savedAccount.setChannelUid(channelUid);
                                String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
                                savedAccount.setEglsToken(eglsToken);
                                String channelToken = cursor.getString(cursor.getColumnIndex("channel_token"));
                                savedAccount.setChannelToken(channelToken);
                                // The nickname and the channel ext are kept in the generic extra_3
                                // and extra_4 columns.
                                String nickname = cursor.getString(cursor.getColumnIndex("extra_3"));
                                savedAccount.setNickname(nickname);
                                String channelExt = cursor.getString(cursor.getColumnIndex("extra_4"));
                                savedAccount.setChannelExt(channelExt);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        accountDatabase.close();

                        /* 判断是否为韩版 */
                        if (EglsBase.isKRPublishment()) {
                            // A KR publishment turns on the banner flag; this is the only place in
                            // initSdk that sets it.
                            setShowBanner(true);
                        }
                        /* 注册事件接收器 */
                        receiver = new PlatformManager.EventReceiver();
                        // The receiver is registered only on init success, and release must undo
                        // it. Before this point, passport replies, text loads and connectivity
                        // changes reach no handler in this class.
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.norlavex.support.RECEIVER");
                        intentFilter.addAction("com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                        intentFilter.addAction("com.norlavex.support.RECEIVER_LOADED_POLICY");
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        // From here on, EventReceiver can call handleResultFromPlatform, so the
                        // fields loaded above are ready before the first reply.
                        EglsBase.gameActivity.registerReceiver(receiver, intentFilter);
                        PayLogger.log("AGPHelper -> continueInit():eglsAppId = " + Settings.eglsAppId);
                        PayLogger.log("AGPHelper -> continueInit():eglsPublishmentArea = " + Settings.eglsPublishmentArea);
                        PayLogger.log("AGPHelper -> continueInit():eglsPlatformServer = " + Settings.eglsPlatformServer);
                        PayLogger.log("AGPHelper -> continueInit():eglsPayChannel = " + Settings.eglsPayChannel);
                        PayLogger.log("AGPHelper -> continueInit():devicePhysicalWidth = " + Settings.devicePhysicalWidth);
                        PayLogger.log("AGPHelper -> continueInit():devicePhysicalHeight = " + Settings.devicePhysicalHeight);
                        // The WebView is created before the profile request, so it already exists
                        // when the profile success branch loads the portal URL.
                        if (isNeedShowPortal) {
                            initWebView();
                        }
                        /* 获取SDK配置（通行证地址、协议） */
                        requestSdkProfile();
                        // The game hears of init success as soon as the profile request is sent,
                        // not when it is answered.
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleInit(Constants.SDK_STATE_SUCCESS, "");
                        }
                        break;
                    // Without the necessary permissions the game activity is finished, and the
                    // action handler gets no init callback on this path.
                    case EglsBase.ACTION_INIT_WITHOUT_NECESSARY_PERMISSION:
                        /* 处理失败 */
                        /* 结束游戏 */
                        exitGame();
                        break;
                }
            }
        });
    }

    /**
     * Starts a login for accountInfo, which becomes the account that later replies fill in. The
     * tracked page, this.activity, shows and hides the progress, while the activity argument
     * supplies strings and is passed to the helpers; the two may differ, and a tracked page must
     * exist. The account type picks the route: "0" guest, "1" password, "2" Google, "3" Facebook,
     * "4" WeChat, "5" Tencent and "6" CrunchyRoll. isRebind makes the third-party routes bind
     * instead of log in, and isSwitch is passed to the helpers.
     */
    public void handleLogin(Activity activity, boolean isSwitch, boolean isRebind, AccountInfo accountInfo) {
        // accountInfo must be non-null with a type set, because getAccountType is called on it
        // before anything else.
        PayLogger.log("AGPHelper -> handleLogin(" + isSwitch + "," + isRebind + "):accountType = " + accountInfo.getAccountType());
        /* 记录当前登录账号 */
        account = accountInfo;
        /* 设置进度背景色 */
        if (isSignInPage() && (LoginSettings.isLoginRequested() || LoginSettings.isSwitchRequested())) {
            // When the meta key EGLS_AGP_PROGRESS_THEME is 1, a sign-in page login or switch gets
            // either a dimmed ARGB backdrop or a transparent one. With any other value the page
            // keeps its own progress background.
            if (AppUtil.getAppMeta(EglsBase.gameActivity).getInt("EGLS_AGP_PROGRESS_THEME", 0) == 1) {
                if (LoginSettings.isDimProgressBackground()) {
                    this.activity.setProgressRootBgColor(Color.parseColor("#66000000"));
                } else {
                    this.activity.setProgressRootBgColor(Color.TRANSPARENT);
                }
            }
        }
        /* 显示进度 */
        this.activity.showProgress();
        // The type is compared with equals on the stored string, so a type other than "0" to "6"
        // matches no route.
        String accountType = account.getAccountType();
        if (accountType.equals("0")) {
            /* 请求游客登录 */
            account.setNickname(activity.getString(R.string.egls_agp_text_guest));
            // Guests are identified by PayHelper.getDeviceId(), and the nickname becomes the
            // localized guest text before the request goes out.
            requestGuestLogin(PayHelper.getDeviceId());
        } else if (accountType.equals("1")) {
            /* 判断密码是否为空 */
            if (account.getUserPassword() == null || account.getUserPassword().length() == 0) {
                /* 取消进度 */
                this.activity.hideProgress();
                /* 提示并切换到账号登录页 */
                Toast.makeText(activity, activity.getString(R.string.egls_agp_sys_tip_9), Toast.LENGTH_SHORT).show();
                // A null or empty stored password cannot log in, so the progress ends and a toast
                // asks for the password. Only a sign-in page is also switched to the account form
                // with passwordChanged set.
                if (isSignInPage()) {
                    ((AGPSignInActivity) this.activity).setPasswordChanged(true);
                    ((AGPSignInActivity) this.activity).setAction(Action.Page.SIGN_IN_EGLS.ordinal());
                }
            } else {
                /* 请求账号登录 */
                if (isSignInPage()) {
                    ((AGPSignInActivity) this.activity).setPasswordChanged(false);
                }
                // The nickname and both request arguments use the stored values passed through
                // AppUtil.deCode.
                account.setNickname(AppUtil.deCode(account.getUserAccount()));
                requestAccountLogin(AppUtil.deCode(account.getUserAccount()), AppUtil.deCode(account.getUserPassword()));
            }
        } else if (accountType.equals("2")) {
            // On success the channel token, uid and nickname replace the account's values and the
            // user account is cleared. Then either a bind (isRebind) or a channel auth request is
            // sent, and its reply returns as the matching BIND_THIRD_* or LOGIN_THIRD_* action.
            // Error and cancel hide the progress and let finishSignInIfNeeded decide whether the
            // page closes. The Facebook, Tencent and CrunchyRoll routes below follow the same
            // pattern.
            GoogleSignInHelper.getInstance().requestLogin(activity, isSwitch, new GoogleSignInHelper.GoogleSignInCallback() {
                @Override
                public void onSuccess(String token, String channelUid, String nickname) {
                    PayLogger.log("GoogleSignInCallback -> onSuccess():uid = " + channelUid);
                    PayLogger.log("GoogleSignInCallback -> onSuccess():data = " + token);
                    /* google登录成功 */
                    account.setChannelToken(token);
                    account.setChannelUid(channelUid);
                    account.setNickname(nickname);
                    account.setUserAccount("", false);
                    if (isRebind) {
                        // requestChannelBind takes the token before the uid, while
                        // requestChannelAuth takes the uid first. The request code is the action
                        // ordinal written as a decimal string.
                        requestChannelBind(Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", token, channelUid);
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "", channelUid, token, "");
                    }
                }

                @Override
                public void onError() {
                    PayLogger.log("GoogleSignInCallback -> onError()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }

                @Override
                public void onCancel() {
                    PayLogger.log("GoogleSignInCallback -> onCancel()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }
            });
        } else if (accountType.equals("3")) {
            FacebookHelper.getInstance().requestLogin(activity, isSwitch, new FacebookHelper.FacebookSignInCallback() {
                @Override
                public void onSuccess(String token, String channelUid, String nickname) {
                    PayLogger.log("FacebookSignInCallback -> onSuccess():uid = " + channelUid);
                    PayLogger.log("FacebookSignInCallback -> onSuccess():token = " + token);
                    /* facebook登录成功 */
                    account.setChannelToken(token);
                    account.setChannelUid(channelUid);
                    account.setNickname(nickname);
                    account.setUserAccount("", false);
                    if (isRebind) {
                        requestChannelBind(Action.Request.BIND_THIRD_FACEBOOK.ordinal() + "", token, channelUid);
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_FACEBOOK.ordinal() + "", channelUid, token, "");
                    }
                }

                @Override
                public void onError() {
                    PayLogger.log("FacebookSignInCallback -> onError()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }

                @Override
                public void onCancel() {
                    PayLogger.log("FacebookSignInCallback -> onCancel()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }
            });
        } else if (accountType.equals("4")) {
            // WeChat returns one data string, which is used as the token with an empty uid. The
            // nickname is fetched later, in the WeChat reply branches of handleResultFromPlatform.
            WeChatHelper.getInstance().requestLogin(activity, new WeChatHelper.WeChatSignInCallback() {
                @Override
                public void onSuccess(String data) {
                    PayLogger.log("WeChatSignInCallback -> onSuccess():data = " + data);
                    /* 登录成功 */
                    account.setChannelToken(data);
                    account.setChannelUid("");
                    account.setUserAccount("", false);
                    if (isRebind) {
                        requestChannelBind(Action.Request.BIND_THIRD_WE_CHAT.ordinal() + "", data, "");
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_WE_CHAT.ordinal() + "", "", data, "");
                    }
                }

                @Override
                public void onError(int statusCode, String message) {
                    PayLogger.log("WeChatSignInCallback -> onError():errCode = " + statusCode);
                    PayLogger.log("WeChatSignInCallback -> onError():message = " + message);
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }

                @Override
                public void onCancel() {
                    PayLogger.log("WeChatSignInCallback -> onCancel()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }
            });
        } else if (accountType.equals("5")) {
            TencentHelper.getInstance().requestLogin(activity, isSwitch, new TencentHelper.TencentSignInCallback() {
                @Override
                public void onSuccess(String openId, String token, String nickname) {
                    PayLogger.log("TencentSignInCallback -> onSuccess():openId = " + openId);
                    PayLogger.log("TencentSignInCallback -> onSuccess():token = " + token);
                    /* 腾讯登录成功 */
                    account.setChannelToken(token);
                    account.setChannelUid(openId);
                    account.setNickname(nickname);
                    account.setUserAccount("", false);
                    if (isRebind) {
                        requestChannelBind(Action.Request.BIND_THIRD_QQ.ordinal() + "", token, openId);
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_QQ.ordinal() + "", openId, token, "");
                    }
                }

                @Override
                public void onError() {
                    PayLogger.log("TencentSignInCallback -> onError()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }

                @Override
                public void onCancel() {
                    PayLogger.log("TencentSignInCallback -> onCancel()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }
            });
        } else if (accountType.equals("6")) {
            // A plain login (neither switch nor rebind) with a cached CrunchyRoll uid, token and
            // ext skips interactive sign-in and authenticates directly; the ext goes in the
            // expireTime slot of requestChannelAuth. If any of the three is missing, the helper
            // sign-in below runs instead.
            if (!isSwitch && !isRebind && !FormatUtil.isEmpty(account.getChannelUid())
                    && !FormatUtil.isEmpty(account.getChannelToken()) && !FormatUtil.isEmpty(account.getChannelExt())) {
                String channelUid = account.getChannelUid();
                String token = account.getChannelToken();
                String ext = account.getChannelExt();
                requestChannelAuth(Action.Request.LOGIN_THIRD_CR.ordinal() + "", channelUid, token, ext);
                return;
            }

            // The helper is given the passport host read from AGPNativeHelper, not
            // Settings.passportHost.
            CrunchyRollHelper.getInstance().requestLogin(activity, isSwitch, AGPNativeHelper.getPassportHost(), new CrunchyRollHelper.CRSignInCallback() {
                @Override
                public void onSuccess(String token, String channelUid, String ext) {
                    PayLogger.log("CRSignInCallback -> onSuccess()");
                    /* crunchyRoll登录成功 */
                    account.setChannelToken(token);
                    account.setChannelUid(channelUid);
                    // This callback supplies no nickname, so a fixed one is set. The ext is stored
                    // on the account so a later plain login can take the cached path above.
                    account.setNickname("Crunchyroll Player");
                    account.setUserAccount("", false);
                    account.setChannelExt(ext);

                    if (isRebind) {
                        requestChannelBind(Action.Request.BIND_THIRD_CR.ordinal() + "", token, channelUid);
                    } else {
                        requestChannelAuth(Action.Request.LOGIN_THIRD_CR.ordinal() + "", channelUid, token, ext);
                    }
                }

                @Override
                public void onError() {
                    PayLogger.log("CRSignInCallback -> onError()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }

                @Override
                public void onCancel() {
                    PayLogger.log("CRSignInCallback -> onCancel()");
                    /* 取消进度 */
                    PlatformManager.this.activity.hideProgress();
                    finishSignInIfNeeded();
                }
            });
        }
    }

    /**
     * Passes application-level setup straight to EglsBase; it does not depend on initSdk.
     */
    public void initApplication(Application application) {
        EglsBase.initApplication(application);
    }

    /**
     * Copies the game's role data into the saved account and sends the server id, role id, level
     * and VIP level to AGPNativeHelper. Missing keys default to "0", "" or 0. Nothing happens
     * until an account has been saved or loaded, and bundle must be non-null. Numbers are sent as
     * text; a level of 12 becomes "12".
     */
    public void syncRoleInfo(Bundle bundle) {
        if (savedAccount != null) {
            /* 服Id */
            savedAccount.setServerId(bundle.getString("serverId", "0"));
            AGPNativeHelper.setSubgame(savedAccount.getServerId());

            /* 服名称 */
            savedAccount.setServerName(bundle.getString("serverName", ""));
            /* 角色Id */
            savedAccount.setRoleId(bundle.getString("roleId", "0"));
            AGPNativeHelper.setRoleId(savedAccount.getRoleId());

            /* 角色名称 */
            savedAccount.setRoleName(bundle.getString("roleName", ""));
            /* 角色等级 */
            savedAccount.setRoleLevel(bundle.getInt("roleLevel", 0));
            AGPNativeHelper.setLevel(savedAccount.getRoleLevel() + "");

            /* 角色余额 */
            savedAccount.setRoleBalance(bundle.getInt("roleBalance", 0));
            /* vip等级 */
            savedAccount.setVipLevel(bundle.getInt("vipLevel", 0));
            AGPNativeHelper.setVipLevel(savedAccount.getVipLevel() + "");
        }
    }

    /**
     * Sets result as the saved account even when it is null or not a password account. Only a type
     * "1" account also persists its egls account under egls_agp_account. A null account type would
     * throw on the equals call.
     */
    public void saveAccount(AccountInfo result) {
        if (result != null && result.getAccountType().equals("1")) {
            FileUtil.setSPString(EglsBase.gameActivity, "egls_agp_account", result.getEglsAccount());
        }
        savedAccount = result;
    }

    /**
     * Makes the page current and pushes it onto the stack. Its setup hooks then run in a fixed
     * order: initData, then initViews, then changeUI with null.
     */
    public void onActivityCreate(AGPBaseActivity activity) {
        if (activity != null) {
            this.activity = activity;
            /* 压入栈 */
            activityStack.push(activity);

            PayLogger.log("AGPHelper -> onCreate():" + activityStack.peek().getClass().getSimpleName());
            activity.initData();
            activity.initViews();
            activity.changeUI(null);
        }
    }

    /**
     * The page becomes current even when it is neither a sign-in nor a channel-bind page, but only
     * those two forward the result to EglsBase.
     */
    public void onActivityResult(AGPBaseActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        if (isSignInPage() || isChannelBindPage()) {
            // peek assumes the stack is non-empty, which holds once onActivityCreate has pushed
            // the page.
            PayLogger.log("AGPHelper -> onActivityResult():" + activityStack.peek().getClass().getSimpleName());
            EglsBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(AGPBaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setLoginCallback(OnSimpleActionCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setPermissionContent(String permissionContent) {
        Settings.permissionContent = permissionContent;
    }

    /**
     * Like the other request methods below, this stamps requestTime for the elapsed-time line in
     * handleResultFromPlatform, sends the native request and logs it to EglsWatcher. Password
     * arguments appear in the log as ******.
     */
    public void rebindMobile(String phoneNumber, String verificationCode) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMobileRebind(phoneNumber, verificationCode);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMobileRebind("
                + phoneNumber + "," + verificationCode + ")");
    }

    public void registerMobile(String phoneNumber, String password, String verificationCode) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMobileRegister(phoneNumber, password, verificationCode);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMobileRegister("
                + phoneNumber + ",******," + verificationCode + ")");
    }

    public void bindMobile(String phoneNumber, String password, String verificationCode, String businessScene) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMobileBind(phoneNumber, password, verificationCode, businessScene);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMobileBind("
                + phoneNumber + ",******," + verificationCode + "," + businessScene + ")");
    }

    public void payByGash(String channelData, String appId, String amount, String currencyCode, String sessionId) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.gashPay(channelData, appId, amount, currencyCode, sessionId);
        EglsWatcher.getInstance().appendText("AGPHelper -> gashPay("
                + channelData + "," + appId + "," + amount + "," + currencyCode + "," + sessionId + ")");
    }

    /**
     * The channel argument is the one-letter code chosen in startPayment, or empty.
     */
    public void payByCard(String cardNo, String password, String channelData, String channel, String amount, String identity) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.cardPay(cardNo, password, channelData, channel, amount, identity);
        EglsWatcher.getInstance().appendText("AGPHelper -> cardPay("
                + cardNo + "," + password + "," + channelData + "," + channel + "," + amount + ",******)");
    }

    public void setBindMode(boolean bindMode) {
        this.bindMode = bindMode;
    }

    /**
     * Finishes the game activity when one exists. Nothing else is released here; the receiver is
     * released only by release.
     */
    public void exitGame() {
        PayLogger.log("AGPHelper -> exitGame()");
        if (EglsBase.gameActivity != null) {
            EglsBase.gameActivity.finish();
        }
    }

    /**
     * Moves the page to the top of the stack and counts the start. Stack.search counts from the
     * top starting at 1, so size minus search gives the index from the bottom. For stack [A, B, C]
     * with C on top, search(A) is 3, and 3 - 3 gives index 0. remove(int) then removes by that
     * index before the push.
     */
    public void onActivityStart(AGPBaseActivity activity) {
        if (activity != null) {
            this.activity = activity;
            if (activityStack.contains(activity)) {
                // A page already on top stays where it is.
                if (!activity.equals(activityStack.peek())) {
                    /* 获得位置 */
                    int postion = activityStack.size() - activityStack.search(activity);
                    /* 移除 */
                    activityStack.remove(postion);
                    /* 添加 */
                    activityStack.push(activity);
                }
            } else {
                /* 添加 */
                activityStack.push(activity);
            }
            PayLogger.log("AGPHelper -> onStart():" + activityStack.peek().getClass().getSimpleName());
            // activityCount rises once per start and falls in onActivityStop; no code in this
            // class reads it.
            activityCount++;
        }
    }

    public void setBindCallback(OnSimpleActionCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    public void setFlavorBasePackage(String flavorBasePackage) {
        ResUtil.setFlavorsBasePackage(flavorBasePackage);
    }

    public void rebindEmail(String emailAccount, String verificationCode) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMailRebind(emailAccount, verificationCode);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMailRebind("
                + emailAccount + "," + verificationCode + ")");
    }

    public void registerEmail(String emailAccount, String password, String verificationCode) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMailRegister(emailAccount, password, verificationCode);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMailRegister("
                + emailAccount + ",******," + verificationCode + ")");
    }

    public void bindEmail(String emailAccount, String password, String verificationCode, String businessScene) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMailBind(emailAccount, password, verificationCode, businessScene);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMailBind("
                + emailAccount + ",******," + verificationCode + "," + businessScene + ")");
    }

    /**
     * type selects the MyCard mode; dispatchPayment passes "2" for the web flow and "1" for the
     * MyCard-only build.
     */
    public void payByMyCard(final String channelData, final String channelCode, String userId, String amount, String type, String sessionId) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.myCardPay(channelData, channelCode, userId, amount, type,"false");
        EglsWatcher.getInstance().appendText("AGPHelper -> mycardPay("
                + channelData + "," + channelCode + "," + userId + "," + amount + "," + type + "," + sessionId + ")");
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    /**
     * Builds the portal WebView and makes it the game activity's entire content view. The game
     * activity is exposed to page scripts as EGLSH5Interface, and JavaScript, script-opened
     * windows and DOM storage are enabled.
     */
    public void initWebView() {
        webView = new WebView(EglsBase.gameActivity);
        WebSettings settings = webView.getSettings();
        webView.addJavascriptInterface(EglsBase.gameActivity, "EGLSH5Interface");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        // A script alert becomes a non-cancelable dialog. The script waits until the button
        // confirms the JsResult, and returning true tells the WebView that the alert was handled
        // here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EglsBase.gameActivity)
                        .setTitle(com.norlavex.support.R.string.egls_support_dialog_text_1)
                        .setMessage(message)
                        .setPositiveButton(EglsBase.gameActivity.getString(com.norlavex.support.R.string.egls_support_dialog_text_2), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                                dialogInterface.dismiss();
                            }
                        })
                        .setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        });
        // Replacing the content view hides the game's own views for as long as the WebView is
        // shown.
        EglsBase.gameActivity.setContentView(webView);

    }

    /**
     * Applies the same reordering as onActivityStart but does not change activityCount.
     */
    public void onActivityResume(AGPBaseActivity activity) {
        if (activity != null) {
            this.activity = activity;
            if (activityStack.contains(activity)) {
                if (!activity.equals(activityStack.peek())) {
                    /* 获得位置 */
                    int postion = activityStack.size() - activityStack.search(activity);
                    /* 移除 */
                    activityStack.remove(postion);
                    /* 添加 */
                    activityStack.push(activity);
                }
            } else {
                /* 添加 */
                activityStack.push(activity);
            }
            PayLogger.log("AGPHelper -> onResume():" + activityStack.peek().getClass().getSimpleName());
        }
    }

    public void setExitCallback(OnSimpleActionCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    /**
     * The ad source is set on the native side before every login request, as in requestChannelAuth
     * and requestGuestLogin. The reply returns as the LOGIN action.
     */
    public void requestAccountLogin(String account, String password) {
        requestTime = System.currentTimeMillis();
        /* 设置广告来源 */
        AGPNativeHelper.setADFrom(Settings.adFrom);
        AGPNativeHelper.requestEglsAccountLogin(account, password);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsAccountLogin(" + account + ",******)");
    }

    /**
     * The reply returns under the BIND_THIRD_* action whose ordinal was passed as requestCode.
     */
    public void requestChannelBind(String requestCode, String accessToken, String openId) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestChannelBind(requestCode, accessToken, openId);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestChannelBind("
                + requestCode + "," + accessToken + "," + openId + ")");
    }

    /**
     * requestCode is a LOGIN_THIRD_* ordinal written as text, and the reply returns under that
     * action.
     */
    public void requestChannelAuth(String requestCode, String openId, String accessToken, String expireTime) {
        requestTime = System.currentTimeMillis();
        /* 设置广告来源 */
        AGPNativeHelper.setADFrom(Settings.adFrom);
        AGPNativeHelper.requestChannelAuth(requestCode, openId, accessToken, expireTime);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestChannelAuth("
                + requestCode + "," + openId + "," + accessToken + "," + expireTime + ")");
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Compares a "major.minor" string with the SDK's own version and returns true when the SDK is
     * equal or newer. Only the first two parts count, and a missing minor part means 0. With an
     * SDK of 3.2 as an example, "3.1" and "3" give true, while "3.5" and "4.0" give false. A part
     * that is not a number, or an empty string, makes parseInt throw NumberFormatException.
     */
    public boolean isOverVersion(String version) {
        boolean isOver = false;
        String[] inputVersion = version.split("[.]");
        int big = Integer.parseInt(inputVersion[0]);
        int small = inputVersion.length > 1 ? Integer.parseInt(inputVersion[1]) : 0;
        if (Constants.SDK_MAIN_VERSION > big || (Constants.SDK_MAIN_VERSION == big && Constants.SDK_SUB_VERSION >= small)) {
            isOver = true;
        }
        PayLogger.log("AGPHelper -> isOverVersion(" + version + "):result = " + isOver);
        return isOver;
    }

    /**
     * webView must exist, which means initWebView has run. The URL is Settings.portalURL, set in
     * the profile success branch.
     */
    public void loadPortalUrl() {
        webView.loadUrl(Settings.portalURL);
    }

    /**
     * Only logs and turns off the pause transition; the page stays on the stack. The page must
     * already be on the stack: search returns -1 for an unknown page, and the index would then
     * point past the end.
     */
    public void onActivityPause(AGPBaseActivity activity) {
        if (activity != null) {
            /* 获得位置 */
            int postion = activityStack.size() - activityStack.search(activity);
            PayLogger.log("AGPHelper -> onPause():" + activityStack.elementAt(postion).getClass().getSimpleName());
            /* 覆写默认转换效果 */
            activity.overridePendingTransition(0, 0);
        }
    }

    public void setLogoutCallback(OnSimpleActionCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void requestMobileVerifyForRegister(String phoneNumber) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMobileVerifyForRegister(phoneNumber);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMobileVerifyForRegister("
                + phoneNumber + ")");
    }

    public void requestPasswordReset(String verificationCode, String password) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsPasswordReset(verificationCode, password);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsPasswordReset("
                + verificationCode + ",******)");
    }

    public void requestCaptchaSend(String principal, String socialWordKey, String socialWordValue) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsCaptchaSend(principal, socialWordKey, socialWordValue);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsCaptchaSend("
                + principal + "," + socialWordKey + "," + socialWordValue + ")");
    }

    public void setPortalReady(boolean isAllow) {
        this.portalReady = isAllow;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Lowers activityCount to match onActivityStart. The log lookup has the same requirement that
     * the page be on the stack.
     */
    public void onActivityStop(AGPBaseActivity activity) {
        if (activity != null) {
            activityCount--;
            /* 获得位置 */
            int postion = activityStack.size() - activityStack.search(activity);
            PayLogger.log("AGPHelper -> onStop():" + activityStack.elementAt(postion).getClass().getSimpleName());
        }
    }

    public void requestMobileVerifyForBind(String phoneNumber) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMobileVerifyForBind(phoneNumber);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMobileVerifyForBind("
                + phoneNumber + ")");
    }

    public void requestPasswordModify(String oldPassword, String newPassword) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsPasswordModify(oldPassword, newPassword);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsPasswordModify("
                + "******,******)");
    }

    public void payByAlipay(String channelData, String appId, String amount) {
        /* 记录请求时间 */
        requestTime = System.currentTimeMillis();
        /* 发送支付宝支付请求 */
        AGPNativeHelper.aliPay(channelData, appId, amount);
        EglsWatcher.getInstance().appendText("AGPHelper -> aliPay("
                + channelData + "," + appId + "," + amount + ")");
    }

    /**
     * Removes the page by its computed index, so it must still be on the stack. activity is not
     * cleared here and can still point at the destroyed page until another page reports in.
     */
    public void onActivityDestroy(AGPBaseActivity activity) {
        if (activity != null) {
            /* 获得位置 */
            int postion = activityStack.size() - activityStack.search(activity);
            PayLogger.log("AGPHelper -> onDestroy():" + activityStack.elementAt(postion).getClass().getSimpleName());
            /* 移除 */
            activityStack.remove(postion);
        }
    }

    public void requestMailVerifyForRegister(String principal) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMailVerifyForRegister(principal);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMailVerifyForRegister("
                + principal + ")");
    }

    public void requestIdentityCardVerify(String identityCard, String realName) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsIdentityCardVerify(identityCard, realName);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsIdentityCardVerify("
                + identityCard + "," + realName + ")");
    }

    public void payByWechat(String channelData, String appId, String amount) {
        /* 记录请求时间 */
        requestTime = System.currentTimeMillis();
        /* 发送微信支付请求 */
        AGPNativeHelper.wxPay(channelData, appId, amount);
        EglsWatcher.getInstance().appendText("AGPHelper -> wxPay("
                + channelData + "," + appId + "," + amount + ")");
    }

    public boolean isBindMode() {
        return bindMode;
    }

    public void requestMailVerifyForBind(String principal) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsMailVerifyForBind(principal);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsMailVerifyForBind("
                + principal + ")");
    }

    public void payByGoogle(String channelData, String appId, String orderNo) {
        /* 记录请求时间 */
        requestTime = System.currentTimeMillis();
        /* 发送谷歌支付请求 */
        AGPNativeHelper.googlePay(channelData, appId, orderNo);
        EglsWatcher.getInstance().appendText("AGPHelper -> googlePay("
                + channelData + "," + appId + "," + orderNo + ")");
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public AccountInfo getSavedAccount() {
        return savedAccount;
    }

    /**
     * The reply returns as LOGIN_QUICK and, on success, leads to an account query.
     */
    public void requestGuestLogin(String deviceId) {
        /* 记录请求时间 */
        requestTime = System.currentTimeMillis();
        /* 设置广告来源 */
        AGPNativeHelper.setADFrom(Settings.adFrom);
        /* 发送游客登录请求 */
        AGPNativeHelper.requestEglsGuestLogin(deviceId);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsGuestLogin(" + deviceId + ")");
    }

    public void payByOneStore(String channelData, String appId, String orderNo) {
        /* 记录请求时间 */
        requestTime = System.currentTimeMillis();
        /* 发送ONESTORE支付请求 */
        AGPNativeHelper.oneStorePay(channelData, appId, orderNo);
        EglsWatcher.getInstance().appendText("AGPHelper -> oneStorePay("
                + channelData + "," + appId + "," + orderNo + ")");
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void requestCaptchaValidate(String socialWord) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsCaptchaValidate(socialWord);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsCaptchaValidate(" + socialWord + ")");
    }

    public List<String> getNecessaryPermissions() {
        return EglsBase.necPermList;
    }

    /**
     * The reply returns as QUERY_ACCOUNT, which finishes a login on the sign-in page.
     */
    public void requestAccountQuery(String token) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsAccountQuery(token);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsAccountQuery(" + token + ")");
    }

    /**
     * receiver is set to null after unregistering, so a second call skips it. A later successful
     * initSdk registers a new receiver.
     */
    public void release() {
        PayLogger.log("AGPHelper -> release()");
        if (receiver != null) {
            EglsBase.gameActivity.unregisterReceiver(receiver);
            receiver = null;
        }
        /* 设置需要重新检查为false */
        needRecheck = false;
    }

    /**
     * The reply returns as SDK_ACTIVITY, which handleResultFromPlatform drops.
     */
    public void requestSdkActivity(String channelData) {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsSdkActivity(channelData);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsSdkActivity(" + channelData + ")");
    }

    public OnSimpleActionCallback getLoginCallback() {
        return loginCallback;
    }

    public OnSimpleActionCallback getBindCallback() {
        return bindCallback;
    }

    public OnSimpleActionCallback getExitCallback() {
        return exitCallback;
    }

    public OnSimpleActionCallback getLogoutCallback() {
        return logoutCallback;
    }

    public boolean isPortalReady() {
        return portalReady;
    }

    /**
     * 获得根页面
     *
     * @return AGPBaseActivity 页面
     */
    public AGPBaseActivity getRootActivity() {
        // The root is the bottom of the stack, the earliest page still tracked. An empty stack
        // returns null.
        if (activityStack != null && !activityStack.empty()) {
            return activityStack.firstElement();
        }
        return null;
    }

    /**
     * The platform server is sent as a string. The reply returns as REQUEST_POLICY and supplies
     * the passport host; failure sets policyFailed.
     */
    public void requestSdkProfile() {
        requestTime = System.currentTimeMillis();
        AGPNativeHelper.requestEglsSdkProfile("" + Settings.eglsPlatformServer);
        EglsWatcher.getInstance().appendText("AGPHelper -> requestEglsSdkProfile(" + Settings.eglsPlatformServer + ")");
    }


}
