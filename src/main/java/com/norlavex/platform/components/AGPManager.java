/*
 * Gives a game one static entry point into the platform layer: setup before and during SDK start,
 * sign-in, binding, payment, user center, sharing, promotion pages and relays of the host
 * activity's lifecycle. Most calls either write flags into LoginSettings or PlatformManager, or
 * build an Intent on EglsBase.gameActivity and start one of the platform screens. Login and
 * payment share a static lock, isCanOperate. A CountDownTimer closes that lock and opens it again,
 * so repeated taps within about 1.5 seconds are ignored. Exit choices and share outcomes go back
 * through the SDKActionHandler registered in initSDK. Calls into the web page become javascript:
 * URLs on the PlatformManager WebView once its portal is ready.
 */
package com.norlavex.platform.components;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.norlavex.platform.R;
import com.norlavex.platform.account.AGPChannelBindActivity;
import com.norlavex.platform.account.AGPSignInActivity;
import com.norlavex.platform.database.AccountDatabase;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.others.AGPOperationActivity;
import com.norlavex.platform.payment.AGPPayActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.facebook.FacebookUser;
import com.norlavex.support.google.games.GoogleGamesHelper;
import com.norlavex.support.google.play.GooglePlayHelper;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnResultActionCallback;
import com.norlavex.support.interfaces.OnSimpleActionCallback;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.line.LINEHelper;
import com.norlavex.support.mycard.MyCardHelper;
import com.norlavex.support.naver.NaverHelper;
import com.norlavex.support.onestore.OneStoreHelperV5;
import com.norlavex.support.sina.WeiBoHelper;
import com.norlavex.support.tencent.TencentHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.wechat.WeChatHelper;

/**
 * Every member except openNaverCafeInHome is static, so callers use the class without an instance;
 * openNaverCafeInHome needs an AGPManager object.
 */
public class AGPManager {

    /** 操作锁，在连续快速点击按钮时，锁死一定时间，防止BUG */
    private static boolean isCanOperate = true;

    /** 防止重复点击Timer */
    private static OperationCountDownTimer mOperationCDT = new OperationCountDownTimer(1500, 1000);

    // -----初始化-----

    /**
     * 增加Flavors的包名前缀
     *
     * @param flavorBasePackage 包名前缀
     */
    public static void addFlavorsBasePackage(String flavorBasePackage) {
        // The prefix is only stored on PlatformManager; nothing here checks or changes it.
        PlatformManager.getInstance().setFlavorBasePackage(flavorBasePackage);
    }

    /**
     * 新增但是必要的权限
     * <p>
     * 空值、WRITE_EXTERNAL_STORAGE和SYSTEM_ALERT_WINDOW会被忽略
     *
     * @param permission 权限名
     */
    public static void addNecessaryPermission(String permission) {
        // TextUtils.isEmpty treats null as empty, so both null and "" are dropped before reaching
        // the list.
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return;
        }
        // Every other name is appended as given; this method does not check whether the name is
        // already present.
        PlatformManager.getInstance().getNecessaryPermissions().add(permission);
    }

    /**
     * 设置申请权限时的说明内容
     */
    public static void addPermissionContent(String content) {
        PlatformManager.getInstance().setPermissionContent(content);
    }

    /**
     * 初始化Application。
     *
     * @param app {@link Application}
     */
    public static void initApplication(Application app) {
        PlatformManager.getInstance().initApplication(app);
    }

    /**
     * 初始化SDK。
     *
     * @param activity 上下文，主要是{@link android.app.Activity}
     * @param bannerAD Banner广告内容
     * @param callback 初始化的回调
     */
    public static void initSDK(Activity activity, String bannerAD, SDKActionHandler callback) {
        // Shorter form: the login popup flag defaults to false.
        initSDK(activity, bannerAD, false, callback);
    }

    /**
     * 初始化SDK。
     *
     * @param activity         上下文，主要是{@link android.app.Activity}
     * @param bannerAD         Banner广告内容
     * @param isShowLoginPopup 是否显示Banner
     * @param callback         初始化的回调
     */
    public static void initSDK(Activity activity, String bannerAD, boolean isShowLoginPopup, SDKActionHandler callback) {
        // The handler is registered before PlatformManager starts, so it is already in place while
        // initSdk runs.
        EglsBase.setSDKActionHandler(callback);
        PlatformManager.getInstance().initSdk(activity, bannerAD, isShowLoginPopup);
    }

    // -----功能-----

    /**
     * 显示浮动菜单
     */
    public static void showFloateMenu() {
        // The floating menu is shown only when AGPNativeHelper reports a login; otherwise the call
        // does nothing.
        if (AGPNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().show();
        }
    }

    /**
     * 隐藏浮动菜单
     */
    public static void hideFloateMenu() {
        // Hiding is guarded the same way, so a hide requested while logged out is ignored.
        if (AGPNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().hide();
        }
    }

    /**
     * 设置Banner开关
     */
    public static void setEnableBannerSwitch(boolean enable) {
        // The switch value is handed to PlatformManager.setInitialized; no separate banner field
        // is written here.
        PlatformManager.getInstance().setInitialized(enable);
    }

    public static void setEnableFacebookSignIn(boolean enable) {
        // Each of these setters writes one static LoginSettings flag and returns; nothing is
        // started or refreshed.
        LoginSettings.facebookLoginEnabled = enable;
    }

    public static void setEnableGuestSignIn(boolean enable) {
        LoginSettings.guestLoginEnabled = enable;
    }

    public static void setEnableGoogleSignIn(boolean enable) {
        LoginSettings.googleLoginEnabled = enable;
    }

    public static void setEnableQQSignIn(boolean enable) {
        LoginSettings.qqLoginEnabled = enable;
    }

    public static void setEnableWeChatSignIn(boolean enable) {
        LoginSettings.weChatLoginEnabled = enable;
    }

    public static void setEnableCRSignIn(boolean enable) {
        LoginSettings.crLoginEnabled = enable;
    }

    /**
     * 设置是否需要显示全局浮动菜单
     *
     * @param enable 是否需要显示全局浮动菜单
     */
    public static void setEnableShowFloateMenu(boolean enable) {
        // Unlike the sign-in switches, this flag goes to FloatMenuManager rather than
        // LoginSettings.
        FloatMenuManager.getInstance().setEnabled(enable);
    }

    public static void setEnableWeChatPay(boolean enable) {
        // The payment switches are also kept on LoginSettings, beside the sign-in flags.
        LoginSettings.weChatEnabled = enable;
    }

    public static void setEnableAliPay(boolean enable) {
        LoginSettings.alipayEnabled = enable;
    }

    // -----CP应用入口设置-----

    public static void setProductMode(boolean productMode) {
        AGPDebugUtil.printInfo("AGPManager -> setProductMode():flag = " + productMode);
        // Product mode is kept as PlatformManager's bind mode; eglsPay reads it back through
        // isBindMode into the isProductMode extra.
        PlatformManager.getInstance().setBindMode(productMode);
    }

    /**
     * 设置玩家信息。
     *
     * @param roleInfo The role info.
     */
    public static void setRoleInfo(Bundle roleInfo) {
        // A null bundle returns at once and PlatformManager is not touched.
        if (roleInfo == null) {
            return;
        }
        PlatformManager.getInstance().syncRoleInfo(roleInfo);
    }

    // -----功能调用-----

    /**
     * 显示对话框
     *
     * @param context       上下文
     * @param title         标题
     * @param msg           内容
     * @param button1Text   按钮1的文本
     * @param button1Action 按钮1的动作
     */
    public static void showDialog(Context context, String title, String msg, String button1Text, OnDialogCallback button1Action) {
        // Both showDialog forms pass false as the fourth DialogUtil argument, while eglsExit
        // passes true for it.
        DialogUtil.showDialog(context, title, msg, false, button1Text, button1Action);
    }

    /**
     * 显示对话框
     *
     * @param context       上下文
     * @param title         标题
     * @param msg           内容
     * @param button1Text   按钮1的文本
     * @param button1Action 按钮1的动作
     * @param button2Text   按钮2的文本
     * @param button2Action 按钮2的动作
     */
    public static void showDialog(Context context, String title, String msg, String button1Text, OnDialogCallback button1Action, String button2Text, OnDialogCallback button2Action) {
        DialogUtil.showDialog(context, title, msg, false, button1Text, button1Action, button2Text, button2Action);
    }

    /**
     * 统计自定义事件
     *
     * @param eventName  事件名
     * @param eventValue 事件值
     */
    public static void trackEventCustom(String eventName, String eventValue) {
        // Forwarded unchanged to the EglsTracker singleton.
        EglsTracker.getInstance().trackEventCustom(eventName, eventValue);
    }

    // -----功能调用-连续登录和连续充值-----

    /**
     * 手动登录。
     *
     * @param loginType 登录类型
     */
    public static void eglsLogin(int loginType) {
        // CountDownTimer.start posts a message rather than ticking at once, so isCanOperate falls
        // only when the first onTick runs on the main looper; a second call that arrives before
        // then still passes.
        if (isCanOperate) {
            AGPDebugUtil.printInfo("AGPManager -> eglsLogin(" + loginType + ")");
            // Starting the timer here blocks the next login or pay attempt: onTick closes the lock
            // and onFinish opens it again about 1500 ms after start.
            mOperationCDT.start();
            // Lightly mode is cleared and the login type is stored on LoginSettings before the
            // screen launches, so both are set by the time AGPSignInActivity starts.
            LoginSettings.setLightlyMode(false);
            LoginSettings.setLoginType(loginType);
            // EglsBase.gameActivity must be non-null here; unlike eglsBind, this path does not
            // test it.
            Intent intent = new Intent(EglsBase.gameActivity, AGPSignInActivity.class);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    /**
     * 轻量登录
     *
     * @param loginSequence 账号类型
     */
    public static void eglsLoginLightly(String loginSequence) {
        if (isCanOperate) {
            AGPDebugUtil.printInfo("AGPManager -> eglsLoginLightly(" + loginSequence + ")");
            mOperationCDT.start();
            // Lightly mode carries the account type in the "accountType" Intent extra instead of
            // in LoginSettings; a login type stored by an earlier eglsLogin is left as it was.
            LoginSettings.setLightlyMode(true);
            Intent intent = new Intent(EglsBase.gameActivity, AGPSignInActivity.class);
            intent.putExtra("accountType", loginSequence);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    /**
     * 绑定账号。
     */
    public static void eglsBind() {
        // Binding needs a saved account; without one the call returns silently.
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            AGPDebugUtil.printInfo("AGPManager -> eglsBind()");
            // The full bind screen opens only when the saved account reports it needs binding and
            // a game activity exists.
            if (PlatformManager.getInstance().getSavedAccount().isNeedBind() && EglsBase.gameActivity != null) {
                LoginSettings.setLightlyMode(false);
                Intent intent = new Intent(EglsBase.gameActivity, AGPChannelBindActivity.class);
                EglsBase.gameActivity.startActivity(intent);
            }
        }
    }

    /**
     * 轻量绑定
     *
     * @param accountType 账号类型
     */
    public static void eglsBindLightly(String accountType) {
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            AGPDebugUtil.printInfo("AGPManager -> eglsBindLightly()");
            // The lightly form skips the isNeedBind test, checks only for a game activity, and
            // passes accountType along as an extra.
            if (EglsBase.gameActivity != null) {
                LoginSettings.setLightlyMode(true);
                Intent intent = new Intent(EglsBase.gameActivity, AGPChannelBindActivity.class);
                intent.putExtra("accountType", accountType);
                EglsBase.gameActivity.startActivity(intent);
            }
        }
    }

    /**
     * 登出动作。
     */
    public static void eglsLogout() {
        AGPDebugUtil.printInfo("AGPManager -> eglsLogout()");
        // Logging out only raises the switch-account flag on LoginSettings; no screen is opened
        // and this method does not clear the saved account.
        LoginSettings.setSwitchAccount(true);
    }

    /**
     * 充值动作。
     *
     * @param productPrice  产品价格
     * @param productId     产品ID
     * @param productName   产品名称
     * @param agmOrderId    CP订单信息
     */
    @Deprecated
    public static void eglsPay(String productPrice, String productId, String productName, String agmOrderId) {
        // This forwards with an empty flag.
        eglsPay(productPrice, productId, productName, agmOrderId, "");
    }

    /**
     * 充值动作。
     *
     * @param productPrice  产品价格
     * @param productId     产品ID
     * @param productName   产品名称
     * @param agmOrderId    CP订单信息
     * @param flag          附加标记
     */
    public static void eglsPay(String productPrice, String productId, String productName, String agmOrderId, String flag) {
        // The pay path shares the login lock, and the timer starts before any check, so a call
        // rejected below still blocks retries for about 1.5 seconds.
        if (isCanOperate) {
            mOperationCDT.start();
            // With no saved account there is no role data for the bundle; the call returns without
            // a toast, unlike the checks that follow.
            if (PlatformManager.getInstance().getSavedAccount() == null) {
                return;
            }
            // Price, product id and product name must each be non-null and non-empty; any failure
            // shows the same warning toast and stops.
            if (productPrice == null || productPrice.length() == 0) {
                showPayWarningToast();
                return;
            }
            if (productId == null || productId.length() == 0) {
                showPayWarningToast();
                return;
            }
            if (productName == null || productName.length() == 0) {
                showPayWarningToast();
                return;
            }
            // The game order id is required only when Settings.isIncludeAGM is false; when it is
            // true, an empty id still goes through.
            if (!Settings.isIncludeAGM) {
                if (TextUtils.isEmpty(agmOrderId)) {
                    showPayWarningToast();
                    return;
                }
            }
            // Payment is also refused with the same toast when EglsBase.isNonePay() returns true.
            if (EglsBase.isNonePay()) {
                showPayWarningToast();
                return;
            }

            // The sandbox flag and the extra parameter come from the app's meta-data and fall back
            // to false and an empty string when the keys are absent.
            boolean isSandboxMode = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("EGLS_PAY_IS_SANDBOX", false);
            String otherParam = AppUtil.getAppMeta(EglsBase.gameActivity).getString("EGLS_PAY_OTHER_PARAM", "");

            Bundle bundle = new Bundle();
            bundle.putString("amount", productPrice);
            bundle.putString("productId", productId);
            bundle.putString("productName", productName);
            // The game's order id travels as "cpOrderInfo".
            bundle.putString("cpOrderInfo", agmOrderId);
            // The currency is read from EglsBase at the time of the call.
            bundle.putString("payUnit", EglsBase.getCurrency());
            bundle.putBoolean("isSandboxMode", isSandboxMode);
            bundle.putBoolean("isProductMode", PlatformManager.getInstance().isBindMode());
            bundle.putString("otherParam", otherParam);
            bundle.putString("flag", flag);
            // Server, role and level values are copied from the saved account checked above.
            bundle.putString("serverId", PlatformManager.getInstance().getSavedAccount().getServerId());
            bundle.putString("roleId", PlatformManager.getInstance().getSavedAccount().getRoleId());
            bundle.putInt("roleLevel", PlatformManager.getInstance().getSavedAccount().getRoleLevel());
            bundle.putInt("vipLevel", PlatformManager.getInstance().getSavedAccount().getVipLevel());

            Intent intent = null;
            // Bind-first routing: when LoginSettings.isBindOnPay() is false and the account still
            // needs binding, the pay bundle goes to AGPChannelBindActivity instead. For example,
            // isBindOnPay false with isNeedBind true opens the bind screen, while isBindOnPay true
            // always opens AGPPayActivity.
            if (!LoginSettings.isBindOnPay() && PlatformManager.getInstance().getSavedAccount().isNeedBind()) {
                intent = new Intent(EglsBase.gameActivity, AGPChannelBindActivity.class);
            } else {
                intent = new Intent(EglsBase.gameActivity, AGPPayActivity.class);
            }
            intent.putExtras(bundle);
            // The bundle goes to whichever screen was chosen, so the bind screen receives the full
            // pay data as well.
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    private static void showPayWarningToast() {
        // EglsBase.gameActivity supplies both the toast context and the string resource, so it
        // must be set.
        LogUtil.toast(EglsBase.gameActivity, EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_45));
    }

    /**
     * 通用切换动作。
     */
    public static void eglsSwitch() {
        // The account switch happens only when a saved account exists; the switch flag is set
        // before AGPSignInActivity starts.
        AGPDebugUtil.printInfo("AGPManager -> eglsSwitch()");
        if (PlatformManager.getInstance().getSavedAccount() != null) {
            LoginSettings.setSwitchAccount(true);
            Intent intent = new Intent(EglsBase.gameActivity, AGPSignInActivity.class);
            EglsBase.gameActivity.startActivity(intent);
        }
    }

    /**
     * EGLS退出
     */
    public static void eglsExit() {
        // The title, both button labels and the message are loaded from resources on the game
        // activity each time the dialog is built.
        String dialogTitle = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_1);
        String dialogButton1 = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_2);
        String dialogButton2 = EglsBase.gameActivity.getString(R.string.egls_support_dialog_text_3);
        String dialogContent = EglsBase.gameActivity.getString(R.string.egls_agp_sys_tip_67);
        // The first button reports onHandleExit(true) and the second onHandleExit(false); each
        // dismisses the dialog first and skips the report when no SDKActionHandler is registered.
        DialogUtil.showDialog(EglsBase.gameActivity, dialogTitle, dialogContent, true, dialogButton1, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleExit(true);
                }
            }
        }, dialogButton2, new OnDialogCallback() {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (EglsBase.isHaveSDKActionHandler()) {
                    EglsBase.getSDKActionHandler().onHandleExit(false);
                }
            }
        });
    }

    /**
     * 进入EGLS用户中心。
     * <p>
     * 账号类型为"0"时进入绑定页
     */
    public static void eglsUserCenter() {
        // The account type is read from the first row of the local account table; an empty table
        // or a null cursor leaves it null.
        AccountDatabase accountDatabase = new AccountDatabase(EglsBase.gameActivity);
        Cursor cursor = accountDatabase.query();
        String currentAccountType = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                currentAccountType = cursor.getString(cursor.getColumnIndex("account_type"));
            }
        }
        // The cursor and the database are closed before the Intent is built, whichever branch
        // follows.
        if (cursor != null) {
            cursor.close();
        }
        accountDatabase.close();
        Intent intent = null;
        // A null type, like any type other than "0", opens AGPUserCenterActivity.
        if ("0".equals(currentAccountType)) {
            intent = new Intent(EglsBase.gameActivity, AGPChannelBindActivity.class);
        } else {
            intent = new Intent(EglsBase.gameActivity, AGPUserCenterActivity.class);
        }
        EglsBase.gameActivity.startActivity(intent);
    }

    // -----第三方功能调用-----

    /**
     * 获取AppsFlyer帮助类。
     *
     * @return AppsFlyer帮助类{@link AppsFlyerHelper}
     */
    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }

    /**
     * 获取Facebook统计类。
     *
     * @return Facebook统计类{@link FacebookLogger}
     */
    public static FacebookLogger getFacebookLogger() {
        return FacebookLogger.getInstance();
    }

    /**
     * 获取Facebook用户信息。
     *
     * @return {@link com.norlavex.support.facebook.FacebookUser}
     */
    public static FacebookUser getFacebookUser() {
        return FacebookHelper.getInstance().getFacebookUser();
    }

    /**
     * 发送Facebook邀请。
     *
     * @param activity {@link android.content.Context}
     * @param title    邀请窗口显示的标题
     * @param desc     邀请窗口显示的描述
     * @param callback 邀请事件的回调
     */
    public static void openFacebookGameInvitation(Activity activity, String title, String desc, OnResultActionCallback callback) {
        // The caller's activity is passed through, not EglsBase.gameActivity.
        FacebookHelper.getInstance().requestGameInvitation(activity, title, desc, callback);
    }

    /**
     * 获取Facebook好友列表
     *
     * @param activity 上下文
     * @param callback 获取Facebook好友列表的回调
     */
    public static void getFacebookUserFriends(Activity activity, OnResultActionCallback callback) {
        FacebookHelper.getInstance().getUserFriends(activity, callback);
    }

    /**
     * 获取Google游戏辅助类
     *
     * @return Google游戏辅助类 {@link GoogleGamesHelper}
     */
    public static GoogleGamesHelper getGoogleGamesHelper() {
        return GoogleGamesHelper.getInstance();
    }

    // -----打开活动页-----

    /**
     * 打开Facebook活动页
     *
     * @param activity       {@link android.content.Context}
     * @param isEnableJoin   是否启用打开功能
     * @param isEnableShare  是否启用分享功能
     * @param joinAction     回调动作1
     * @param skipAction     回调动作2
     */
    public static void openFacebookOperation(Activity activity, boolean isEnableJoin, boolean isEnableShare, OnSimpleActionCallback joinAction, OnSimpleActionCallback skipAction) {
        // Both callbacks are stored on PlatformManager before the operation screen starts: the
        // join action in its bind-callback slot and the skip action in its exit-callback slot.
        PlatformManager.getInstance().setBindCallback(joinAction);
        PlatformManager.getInstance().setExitCallback(skipAction);
        Intent intent = new Intent(activity, AGPOperationActivity.class);
        // activityType selects the page, and the two flags travel as boolean extras.
        intent.putExtra("activityType", "FACEBOOK_OPERATION");
        intent.putExtra("isEnableJoin", isEnableJoin);
        intent.putExtra("isEnableShare", isEnableShare);
        activity.startActivity(intent);
    }

    /**
     * 打开LINE活动页
     *
     * @param activity   {@link android.content.Context}
     * @param joinAction 回调动作
     */
    public static void openLINEPromotion(Activity activity, OnSimpleActionCallback joinAction) {
        // The LINE join action is kept in PlatformManager's logout-callback slot; a later
        // setLogoutCallback call replaces it.
        PlatformManager.getInstance().setLogoutCallback(joinAction);
        Intent intent = new Intent(activity, AGPOperationActivity.class);
        intent.putExtra("activityType", "LINE_PROMOTION");
        activity.startActivity(intent);
    }

    /**
     * 打开五星好评活动页
     *
     * @param activity   {@link android.content.Context}
     * @param rateAction 回调动作
     */
    public static void openFiveStarReview(Activity activity, OnSimpleActionCallback rateAction) {
        // The rating action is kept in PlatformManager's login-callback slot before the page
        // opens.
        PlatformManager.getInstance().setLoginCallback(rateAction);
        Intent intent = new Intent(activity, AGPOperationActivity.class);
        intent.putExtra("activityType", "APP_RATING");
        activity.startActivity(intent);
    }

    /**
     * 打开NAVER Cafe
     */
    public void openNaverCafeInHome() {
        // NAVER Cafe is requested only while logged in, with the passport account id and the same
        // other arguments that onEnterGame uses.
        if (AGPNativeHelper.isLogin()) {
            NaverHelper.getInstance().requestNaverCafe(EglsBase.gameActivity, 0, AGPNativeHelper.getLoginPassportAccountId(), false, false);
        }
    }

    // -----生命周期方法-----

    public static void onDestroy() {
        // Teardown order: the native helper first, then PlatformManager, then the floating menu,
        // and EglsBase last.
        AGPDebugUtil.printInfo("AGPManager -> onDestory()");
        AGPNativeHelper.destroy();
        PlatformManager.getInstance().release();
        FloatMenuManager.getInstance().destroy();
        EglsBase.onDestroy();
    }

    public static void onEnterGame() {
        try {
            AGPDebugUtil.printInfo("AGPManager -> onEnterGame():executed");
            // Purchase recovery, the one-time NAVER banner and the Google Games sync run only
            // outside the CN publishment.
            if (!EglsBase.isCNPublishment()) {
                // Each of the three store helpers is asked to check for unfinished purchases
                // before anything else runs.
                GooglePlayHelper.getInstance().checkUnFinishedPurchase();
                MyCardHelper.getInstance().checkUnFinishedPurchase(EglsBase.gameActivity);
                OneStoreHelperV5.getInstance().checkUnFinishedPurchase(EglsBase.gameActivity);
                // The banner flag is cleared right after the request, so later onEnterGame calls
                // skip the NAVER Cafe page until something sets the flag again.
                if (PlatformManager.getInstance().isShowBanner()) {
                    NaverHelper.getInstance().requestNaverCafe(EglsBase.gameActivity, 0, AGPNativeHelper.getLoginPassportAccountId(), false, false);
                    PlatformManager.getInstance().setShowBanner(false);
                }

                // Google Games achievements follow the saved account's setting: signed in when
                // enabled, signed out otherwise. With no saved account this line throws, the catch
                // prints the exception, and requestSdkActivity is skipped.
                if (PlatformManager.getInstance().getSavedAccount().isAchievementEnabled()) {
                    // 同步google游戏
                    GoogleGamesHelper.getInstance().signInAchievement();
                } else {
                    GoogleGamesHelper.getInstance().signOutAchievement();
                }
            }
            // Runs in both publishments, with an empty string argument.
            PlatformManager.getInstance().requestSdkActivity("");
        } catch (Exception e) {
            // Any exception in the steps above is printed and swallowed; the caller is not told.
            e.printStackTrace();
        }
    }

    public static void onNewIntent(Intent intent) {
        AGPDebugUtil.printInfo("AGPManager -> onNewIntent()");
        // Replacing the activity's intent lets later getIntent calls see the newest one; a null
        // intent or a missing activity is ignored.
        if (EglsBase.gameActivity != null && intent != null) {
            EglsBase.gameActivity.setIntent(intent);
        }
    }

    public static void onPause() {
        AGPDebugUtil.printInfo("AGPManager -> onPause()");
        // The floating menu pauses before EglsBase; onResume resumes it before EglsBase as well.
        FloatMenuManager.getInstance().pause();
        EglsBase.onPause();
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        AGPDebugUtil.printInfo("AGPManager -> onRequestPermissionsResult():requestCode = " + requestCode);
        // The activity passed in goes to PermissionUtil, not EglsBase.gameActivity.
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onResume() {
        AGPDebugUtil.printInfo("AGPManager -> onResume()");
        // After resuming, the menu is shown again only for a logged-in user, the same rule as
        // showFloateMenu.
        FloatMenuManager.getInstance().resume();
        if (AGPNativeHelper.isLogin()) {
            FloatMenuManager.getInstance().show();
        }
        EglsBase.onResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AGPDebugUtil.printInfo("AGPManager -> onActivityResult():requestCode = " + requestCode);
        AGPDebugUtil.printInfo("AGPManager -> onActivityResult():resultCode = " + resultCode);
        // Logs both codes and forwards every result to EglsBase without filtering.
        EglsBase.onActivityResult(requestCode, resultCode, data);
    }

    // -----JS调用-----

    public static void callJSMethodWithParams(String funcName, String[] params) {
        // Nothing runs until the portal reports ready and funcName is non-empty; funcName is
        // inserted without escaping, so it must be a plain function name.
        if (PlatformManager.getInstance().isPortalReady() && !FormatUtil.isEmpty(funcName)) {
            // A null or empty array calls the function with no arguments.
            if (params == null || params.length == 0) {
                PlatformManager.getInstance().getWebView().loadUrl("javascript:" + funcName + "()");
            } else {
                // Each parameter becomes a single-quoted JavaScript string, its backslashes and
                // apostrophes escaped, and the trailing comma is cut. Example: funcName "f" with
                // params {"a", "b"} builds "'a','b',", which becomes "javascript:f('a','b')". A null
                // element becomes 'null'.
                String paramStr = "";
                for (int i = 0; i < params.length; i++) {
                    paramStr += "'" + String.valueOf(params[i]).replace("\\", "\\\\").replace("'", "\\'") + "',";
                }
                paramStr = paramStr.substring(0, paramStr.length() - 1);
                PlatformManager.getInstance().getWebView().loadUrl("javascript:" + funcName + "(" + paramStr + ")");
            }
        }
    }

    public static void callJSMethodWithJsonStr(String funcName, String jsonStr) {
        if (PlatformManager.getInstance().isPortalReady() && !FormatUtil.isEmpty(funcName)) {
            // Null or empty JSON calls the function with no arguments, the same as the params
            // form.
            if (jsonStr == null || jsonStr.length() == 0) {
                PlatformManager.getInstance().getWebView().loadUrl("javascript:" + funcName + "()");
            } else {
                // The JSON goes in as one quoted string, its backslashes and apostrophes escaped,
                // so the page function receives the text, not an object. Example: {"k":1} gives
                // javascript:f('{"k":1}').
                PlatformManager.getInstance().getWebView().loadUrl("javascript:" + funcName + "('" + jsonStr.replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        }
    }

    // -----第三方分享-----

    /* eglsShareType：
     *  1-微信  2-微博 3-QQ 4-Facebook 5-Line 6-Naver
     * */
    public static void eglsShare(Activity activity, int eglsShareType, String shareTitle, String shareContent, String picUrl, String linkUrl, boolean isSkipShareProgress) {
        // The type selects the share service; an unknown value falls to default, so nothing is
        // shared and no share callback is sent.
        switch (eglsShareType) {
            case Constants.TYPE_SHARE_WECHAT:
                // Each callback reports to the SDKActionHandler with the Action.Step ordinal, the
                // share type and a message; WeChat passes errMsg on error.
                WeChatHelper.WeChatShareCallback weChatShareCallback = new WeChatHelper.WeChatShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), Constants.TYPE_SHARE_WECHAT, "");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), Constants.TYPE_SHARE_WECHAT, errMsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), Constants.TYPE_SHARE_WECHAT, "");
                        }
                    }
                };
                // Content priority for every service: a link wins, then a picture, then plain
                // text; with all three empty, nothing is shared and no callback fires.
                if (!FormatUtil.isEmpty(linkUrl)) {
                    WeChatHelper.getInstance().shareLink(activity, shareTitle, shareContent, picUrl, linkUrl, isSkipShareProgress, weChatShareCallback);
                } else if (!FormatUtil.isEmpty(picUrl)) {
                    WeChatHelper.getInstance().shareImage(activity, picUrl, isSkipShareProgress, weChatShareCallback);
                } else if (!FormatUtil.isEmpty(shareContent)) {
                    WeChatHelper.getInstance().shareText(activity, shareContent, isSkipShareProgress, weChatShareCallback);
                }
                break;
            case Constants.TYPE_SHARE_WEIBO:
                // Weibo, like WeChat, forwards errMsg on error; the remaining services send an
                // empty message.
                WeiBoHelper.WeiBoShareCallback callback = new WeiBoHelper.WeiBoShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), Constants.TYPE_SHARE_WEIBO, "");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), Constants.TYPE_SHARE_WEIBO, errMsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), Constants.TYPE_SHARE_WEIBO, "");
                        }
                    }
                };
                if (!FormatUtil.isEmpty(linkUrl)) {
                    WeiBoHelper.getInstance().shareLink(activity, shareTitle, shareContent, picUrl, linkUrl, callback);
                } else if (!FormatUtil.isEmpty(picUrl)) {
                    WeiBoHelper.getInstance().shareImage(activity, shareTitle, shareContent, picUrl, callback);
                } else if (!FormatUtil.isEmpty(shareContent)) {
                    WeiBoHelper.getInstance().shareText(activity, shareTitle, shareContent, callback);
                }
                break;
            case Constants.TYPE_SHARE_QQ:
                TencentHelper.TencentShareCallback tencentShareCallback = new TencentHelper.TencentShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), Constants.TYPE_SHARE_QQ, "");
                        }
                    }

                    @Override
                    public void onError(int errType, String errMsg) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            // QQ's error reports an empty message; errType and errMsg are not
                            // passed on.
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), Constants.TYPE_SHARE_QQ, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), Constants.TYPE_SHARE_QQ, "");
                        }
                    }
                };
                if (!FormatUtil.isEmpty(linkUrl)) {
                    TencentHelper.getInstance().shareLink(activity, shareTitle, shareContent, linkUrl, tencentShareCallback);
                } else if (!FormatUtil.isEmpty(picUrl)) {
                    TencentHelper.getInstance().shareImage(activity, picUrl, tencentShareCallback);
                } else if (!FormatUtil.isEmpty(shareContent)) {
                    TencentHelper.getInstance().shareText(activity, shareTitle, shareContent, tencentShareCallback);
                }
                break;
            case Constants.TYPE_SHARE_FACEBOOK:
                FacebookHelper.FacebookShareCallback facebookShareCallback = new FacebookHelper.FacebookShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), Constants.TYPE_SHARE_FACEBOOK, "");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorContent) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), Constants.TYPE_SHARE_FACEBOOK, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), Constants.TYPE_SHARE_FACEBOOK, "");
                        }
                    }
                };
                if (!FormatUtil.isEmpty(linkUrl)) {
                    // Facebook sends only the link or picture URL; the title and content are not
                    // passed.
                    FacebookHelper.getInstance().shareLink(activity, linkUrl, facebookShareCallback);
                } else if (!FormatUtil.isEmpty(picUrl)) {
                    FacebookHelper.getInstance().shareImage(activity, picUrl, facebookShareCallback);
                } else if (!FormatUtil.isEmpty(shareContent)) {
                }
                break;
            case Constants.TYPE_SHARE_LINE:
                LINEHelper.LINEShareCallback lineShareCallback = new LINEHelper.LINEShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), Constants.TYPE_SHARE_LINE, "");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorContent) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), Constants.TYPE_SHARE_LINE, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), Constants.TYPE_SHARE_LINE, "");
                        }
                    }
                };
                if (!FormatUtil.isEmpty(linkUrl)) {
                    // LINE, like Facebook, shares only the link URL, without the title or text.
                    LINEHelper.getInstance().shareLink(activity, linkUrl, lineShareCallback);
                } else if (!FormatUtil.isEmpty(picUrl)) {
                    LINEHelper.getInstance().shareImage(activity, picUrl, lineShareCallback);
                } else if (!FormatUtil.isEmpty(shareContent)) {
                    LINEHelper.getInstance().shareText(activity, shareContent, lineShareCallback);
                }
                break;
            case Constants.TYPE_SHARE_NAVER:
                NaverHelper.NaverShareCallback naverShareCallback = new NaverHelper.NaverShareCallback() {
                    @Override
                    public void onSuccess() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.SUCCESS.ordinal(), Constants.TYPE_SHARE_NAVER, "");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.ERROR.ordinal(), Constants.TYPE_SHARE_NAVER, "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (EglsBase.isHaveSDKActionHandler()) {
                            EglsBase.getSDKActionHandler().onHandleShare(Action.Step.CANCEL.ordinal(), Constants.TYPE_SHARE_NAVER, "");
                        }
                    }
                };
                if (!FormatUtil.isEmpty(linkUrl)) {
                    // NAVER has no link call here: the link goes out through shareText in the
                    // content position, together with the title.
                    NaverHelper.getInstance().shareText(activity, shareTitle, linkUrl, naverShareCallback);
                } else if (!FormatUtil.isEmpty(picUrl)) {
                    NaverHelper.getInstance().shareImage(activity, shareTitle, shareContent, picUrl, naverShareCallback);
                } else if (!FormatUtil.isEmpty(shareContent)) {
                    NaverHelper.getInstance().shareText(activity, shareTitle, shareContent, naverShareCallback);
                }
                break;
            default:
                break;
        }
    }

    // -----内部类-----

    /**
     * 防止重复点击
     */
    private static class OperationCountDownTimer extends CountDownTimer {

        public OperationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick closes the lock again, so it stays closed for the whole countdown.
            AGPManager.isCanOperate = false;
        }

        @Override
        public void onFinish() {
            // Opens eglsLogin, eglsLoginLightly and eglsPay again once the 1500 ms countdown ends.
            AGPManager.isCanOperate = true;
        }
    }

}
