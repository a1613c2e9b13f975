package com.norlavex.platform.natives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.norlavex.support.alipay.AliPayHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the platform's passport server. Each request is one HTTP POST of form fields, sent on
 * a background thread in the order asked. The passport answers JSON: "response" names an
 * Action.Response, "message" is for the player, and the other fields are kept for the getters.
 * Each answer is then broadcast as com.norlavex.support.RECEIVER with the int extra "state": 1
 * when the passport answered, 0 when there is no passport host yet, 2 when it could not be
 * reached. Answers are published one at a time, the next only after every receiver has read the
 * last, so the getters always describe the broadcast being handled.
 * <p>
 * The profile request goes to the profile server named by the manifest meta-data
 * EGLS_PASSPORT_PROFILE_HOST (host:port); its answer names the passport host.
 */
public class AGPNativeHelper {

    public static final String ACTION_RECEIVER = "com.norlavex.support.RECEIVER";
    private static final String KEY_PASSPORT_HOST = "egls_passport_host";
    private static final int STATE_NO_HOST = 0;
    private static final int STATE_ANSWERED = 1;
    private static final int STATE_UNREACHABLE = 2;
    private static final int TIMEOUT_MILLIS = 15000;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ArrayDeque<Answer> answers = new ArrayDeque<>();
    private static boolean publishing = false;

    // the answer being broadcast
    private static int state;
    private static int passportRequestAction;
    private static int passportResponse;
    private static String passportMessage = "";
    private static String payResult = "";

    // the logged-in account
    private static boolean login = false;
    private static String loginToken = "";
    private static String loginPassportAccountId = "";
    private static String loginPassportAccount = "";
    private static String accountMobile = "";
    private static String accountMail = "";
    private static String accountExt = "";
    private static String isNew = "";

    // the profile
    private static String passportHost = "";
    private static String clientVersionStatus = "";
    private static String agreementURI = "";
    private static String policyURI = "";
    private static String portalURL = "";

    // role and source sent with every request
    private static String subgame = "";
    private static String roleId = "";
    private static String level = "";
    private static String vipLevel = "";
    private static String adFrom = "";

    private static class Answer {
        int state;
        int request;
        JSONObject json;
    }

    // ---------------------------------------------------------------------------------------------
    // transport

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends one request to the passport, or to the profile server when toProfile is set. fields
     * are name, value pairs.
     */
    private static void request(final int requestAction, final boolean toProfile, final String path, String... fields) {
        final StringBuilder body = new StringBuilder();
        String[] common = { "appId", Settings.eglsAppId, "packageName", Settings.packageName,
                "clientVersion", Settings.clientVersion, "sdkVersion", Settings.sdkVersion, "locale", Settings.locale,
                "subgame", subgame, "roleId", roleId, "level", level, "vipLevel", vipLevel, "adFrom", adFrom,
                "token", loginToken };
        for (String[] pairs : new String[][] { common, fields }) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                body.append(body.length() == 0 ? "" : "&").append(pairs[i]).append('=').append(encode(pairs[i + 1]));
            }
        }
        final String host = toProfile ? getProfileHost() : getPassportHost();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Answer answer = new Answer();
                answer.request = requestAction;
                if (FormatUtil.isEmpty(host)) {
                    answer.state = STATE_NO_HOST;
                } else {
                    answer.json = post("http://" + host + path, body.toString());
                    answer.state = answer.json == null ? STATE_UNREACHABLE : STATE_ANSWERED;
                }
                LogUtil.debug("AGPNativeHelper -> " + path + ":state = " + answer.state);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answers.add(answer);
                        publishNext();
                    }
                });
            }
        });
    }

    private static JSONObject post(String url, String body) {
        OutputStream output = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            output = connection.getOutputStream();
            output.write(body.getBytes("UTF-8"));
            output.close();
            output = null;
            int code = connection.getResponseCode();
            InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = StringUtil.readFromInputStream(input);
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK ? new JSONObject(text) : null;
        } catch (IOException e) {
            LogUtil.debug("AGPNativeHelper -> post():" + e);
            return null;
        } catch (JSONException e) {
            LogUtil.debug("AGPNativeHelper -> post():" + e);
            return null;
        } finally {
            FileUtil.close(output);
        }
    }

    private static void publishNext() {
        if (publishing || answers.isEmpty() || EglsBase.gameActivity == null) {
            return;
        }
        publishing = true;
        keep(answers.poll());
        final Context context = EglsBase.gameActivity.getApplicationContext();
        // Registered last and with the lowest priority, this receiver hears the broadcast after
        // every other one, so the next answer waits until they have all read this one.
        IntentFilter filter = new IntentFilter(ACTION_RECEIVER);
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                publishing = false;
                publishNext();
            }
        }, filter);
        Intent intent = new Intent(ACTION_RECEIVER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", state);
        context.sendBroadcast(intent);
    }

    /**
     * Keeps the fields of an answer for the getters.
     */
    private static void keep(Answer answer) {
        state = answer.state;
        passportRequestAction = answer.request;
        JSONObject json = answer.json;
        if (json == null) {
            passportResponse = Action.Response.FAIL.ordinal();
            passportMessage = "";
            return;
        }
        passportResponse = Action.Response.FAIL.ordinal();
        for (Action.Response response : Action.Response.values()) {
            if (response.name().equals(json.optString("response"))) {
                passportResponse = response.ordinal();
            }
        }
        passportMessage = json.optString("message", "");
        if (passportResponse != Action.Response.SUCCESS.ordinal()) {
            if (answer.request == Action.Request.QUERY_ACCOUNT.ordinal()) {
                login = false;
            }
            return;
        }
        payResult = json.optString("payResult", payResult);
        if (json.has("token")) {
            loginToken = json.optString("token");
            isNew = json.optString("isNew", "");
            accountExt = json.optString("ext", "");
        }
        // the account query tells both, a bind or rebind the one it set
        accountMobile = json.optString("mobile", accountMobile);
        accountMail = json.optString("mail", accountMail);
        if (answer.request == Action.Request.QUERY_ACCOUNT.ordinal()) {
            login = true;
            loginPassportAccountId = json.optString("uid", "");
            loginPassportAccount = json.optString("account", "");
        } else if (answer.request == Action.Request.REQUEST_POLICY.ordinal()) {
            passportHost = json.optString("passportHost", "");
            clientVersionStatus = json.optString("clientVersionStatus", "");
            agreementURI = json.optString("agreementURI", "");
            policyURI = json.optString("policyURI", "");
            portalURL = json.optString("portalURL", "");
        }
    }

    private static String getProfileHost() {
        return EglsBase.gameActivity == null ? ""
                : AppUtil.getAppMeta(EglsBase.gameActivity).getString("EGLS_PASSPORT_PROFILE_HOST", "");
    }

    // ---------------------------------------------------------------------------------------------
    // state

    public static boolean isLogin() {
        return login;
    }

    /**
     * Forgets the logged-in account and the answers not yet told, as the game ends.
     */
    public static void destroy() {
        answers.clear();
        publishing = false;
        login = false;
        loginToken = "";
        loginPassportAccountId = "";
        loginPassportAccount = "";
        accountMobile = "";
        accountMail = "";
        accountExt = "";
    }

    public static int getPassportRequestAction() {
        return passportRequestAction;
    }

    public static int getPassportResponse() {
        return passportResponse;
    }

    public static String getPassportMessage() {
        return passportMessage;
    }

    public static String getLoginToken() {
        return loginToken;
    }

    public static String getLoginPassportAccountId() {
        return loginPassportAccountId;
    }

    public static String getLoginPassportAccount() {
        return loginPassportAccount;
    }

    public static String getAccountMobile() {
        return accountMobile;
    }

    public static String getAccountMail() {
        return accountMail;
    }

    public static String getAccountExt() {
        return accountExt;
    }

    public static String getIsNew() {
        return isNew;
    }

    /**
     * The passport host from the last profile, or the one kept from an earlier start.
     */
    public static String getPassportHost() {
        if (FormatUtil.isEmpty(passportHost) && EglsBase.gameActivity != null) {
            passportHost = FileUtil.getSPString(EglsBase.gameActivity, KEY_PASSPORT_HOST, "");
        }
        return passportHost;
    }

    public static String getClientVersionStatus() {
        return clientVersionStatus;
    }

    public static String getAgreementURI() {
        return agreementURI;
    }

    public static String getPolicyURI() {
        return policyURI;
    }

    public static String getPortalURL() {
        return portalURL;
    }

    public static String getPayResult() {
        return payResult;
    }

    public static void setSubgame(String value) {
        subgame = value;
    }

    public static void setRoleId(String value) {
        roleId = value;
    }

    public static void setLevel(String value) {
        level = value;
    }

    public static void setVipLevel(String value) {
        vipLevel = value;
    }

    public static void setADFrom(String value) {
        adFrom = value;
    }

    // ---------------------------------------------------------------------------------------------
    // profile, accounts

    public static void requestEglsSdkProfile(String platformServer) {
        request(Action.Request.REQUEST_POLICY.ordinal(), true, "/sdk/profile", "server", platformServer);
    }

    public static void requestEglsSdkActivity(String channelData) {
        request(Action.Request.SDK_ACTIVITY.ordinal(), false, "/sdk/activity", "channelData", channelData);
    }

    public static void requestEglsGuestLogin(String deviceId) {
        request(Action.Request.LOGIN_QUICK.ordinal(), false, "/account/guest", "deviceId", deviceId);
    }

    public static void requestEglsAccountLogin(String account, String password) {
        request(Action.Request.LOGIN.ordinal(), false, "/account/login", "account", account, "password", password);
    }

    public static void requestEglsAccountQuery(String token) {
        loginToken = token;
        request(Action.Request.QUERY_ACCOUNT.ordinal(), false, "/account/query");
    }

    /**
     * requestCode is the Action.Request ordinal of the channel login.
     */
    public static void requestChannelAuth(String requestCode, String openId, String accessToken, String expireTime) {
        int action = Integer.parseInt(requestCode);
        request(action, false, "/account/channel/auth", "channel", Action.Request.values()[action].name(),
                "openId", openId, "accessToken", accessToken, "expireTime", expireTime);
    }

    /**
     * Binds a channel account to the logged-in account; requestCode is the Action.Request ordinal
     * of the channel bind.
     */
    public static void requestChannelBind(String requestCode, String accessToken, String openId) {
        int action = Integer.parseInt(requestCode);
        request(action, false, "/account/channel/bind", "channel", Action.Request.values()[action].name(),
                "openId", openId, "accessToken", accessToken);
    }

    public static void requestEglsMobileVerifyForRegister(String mobile) {
        request(Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal(), false, "/account/verify",
                "principal", mobile, "scene", "register");
    }

    public static void requestEglsMailVerifyForRegister(String mail) {
        request(Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal(), false, "/account/verify",
                "principal", mail, "scene", "register");
    }

    public static void requestEglsMobileVerifyForBind(String mobile) {
        request(Action.Request.SEND_MOBILE_BIND_AUTH_CODE.ordinal(), false, "/account/verify",
                "principal", mobile, "scene", "bind");
    }

    public static void requestEglsMailVerifyForBind(String mail) {
        request(Action.Request.SEND_MAIL_BIND_AUTH_CODE.ordinal(), false, "/account/verify",
                "principal", mail, "scene", "bind");
    }

    public static void requestEglsMobileRegister(String mobile, String password, String code) {
        request(Action.Request.REGISTER_MOBILE.ordinal(), false, "/account/register",
                "principal", mobile, "password", password, "code", code);
    }

    public static void requestEglsMailRegister(String mail, String password, String code) {
        request(Action.Request.REGISTER_MAIL.ordinal(), false, "/account/register",
                "principal", mail, "password", password, "code", code);
    }

    public static void requestEglsMobileBind(String mobile, String password, String code, String businessScene) {
        request(Action.Request.BIND_MOBILE.ordinal(), false, "/account/bind",
                "principal", mobile, "password", password, "code", code, "scene", businessScene);
    }

    public static void requestEglsMailBind(String mail, String password, String code, String businessScene) {
        request(Action.Request.BIND_MAIL.ordinal(), false, "/account/bind",
                "principal", mail, "password", password, "code", code, "scene", businessScene);
    }

    public static void requestEglsMobileRebind(String mobile, String code) {
        request(Action.Request.REBIND_MOBILE.ordinal(), false, "/account/rebind", "principal", mobile, "code", code);
    }

    public static void requestEglsMailRebind(String mail, String code) {
        request(Action.Request.REBIND_MAIL.ordinal(), false, "/account/rebind", "principal", mail, "code", code);
    }

    public static void requestEglsPasswordReset(String code, String password) {
        request(Action.Request.RESET_PASSWORD.ordinal(), false, "/account/password/reset", "code", code, "password", password);
    }

    public static void requestEglsPasswordModify(String oldPassword, String newPassword) {
        request(Action.Request.MODIFY_PASSWORD.ordinal(), false, "/account/password/modify",
                "oldPassword", oldPassword, "password", newPassword);
    }

    /**
     * Sends a code for a password reset to principal (a mail or mobile), after a check of the
     * social word (socialWordKey, e.g. the account's nickname, and its value).
     */
    public static void requestEglsCaptchaSend(String principal, String socialWordKey, String socialWordValue) {
        request(Action.Request.SEND_CAPTCHA.ordinal(), false, "/account/captcha/send",
                "principal", principal, "key", socialWordKey, "value", socialWordValue);
    }

    public static void requestEglsCaptchaValidate(String code) {
        request(Action.Request.VALIDATE_CAPTCHA.ordinal(), false, "/account/captcha/validate", "code", code);
    }

    public static void requestEglsIdentityCardVerify(String identityCard, String realName) {
        request(Action.Request.REAL_NAME_AUTHENTICATION.ordinal(), false, "/account/identity",
                "identityCard", identityCard, "realName", realName);
    }

    // ---------------------------------------------------------------------------------------------
    // orders: each answers "payResult". The values arrive in the order that PlatformManager's
    // dispatchPayment hands them on: the product, its amount, the game's order data.

    /**
     * An Alipay order for the Alipay app when it is installed, otherwise for Alipay's web cashier.
     */
    public static void aliPay(String productId, String amount, String channelData) {
        boolean app = EglsBase.gameActivity != null && AliPayHelper.getInstance().checkInstallation(EglsBase.gameActivity);
        request((app ? Action.Request.ALI : Action.Request.ALI_WEB).ordinal(), false, "/pay/order",
                "channel", app ? "ALI" : "ALI_WEB", "channelData", channelData, "productId", productId, "amount", amount);
    }

    public static void wxPay(String productId, String amount, String channelData) {
        request(Action.Request.WX.ordinal(), false, "/pay/order",
                "channel", "WX", "channelData", channelData, "productId", productId, "amount", amount);
    }

    public static void googlePay(String productId, String amount, String channelData) {
        request(Action.Request.GOOGLE.ordinal(), false, "/pay/order",
                "channel", "GOOGLE", "channelData", channelData, "productId", productId, "amount", amount);
    }

    public static void oneStorePay(String productId, String amount, String channelData) {
        request(Action.Request.ONE_STORE.ordinal(), false, "/pay/order",
                "channel", "ONE_STORE", "channelData", channelData, "productId", productId, "amount", amount);
    }

    /**
     * type "1" pays through the MyCard SDK (the answer is an auth code), "2" on MyCard's web page
     * (the answer is its URL).
     */
    public static void myCardPay(String productId, String amount, String channelData, String productName, String type,
            String sessionId) {
        request(Action.Request.MYCARD.ordinal(), false, "/pay/order", "channel", "MYCARD", "channelData", channelData,
                "productId", productId, "productName", productName, "amount", amount, "type", type, "sessionId", sessionId);
    }

    public static void gashPay(String productId, String amount, String channelData, String currencyCode, String sessionId) {
        request(Action.Request.GASH.ordinal(), false, "/pay/order", "channel", "GASH", "channelData", channelData,
                "productId", productId, "amount", amount, "currency", currencyCode, "sessionId", sessionId);
    }

    public static void adyenPay(String productId, String amount, String channelData, String country, String locale,
            String sessionData, String sessionId) {
        request(Action.Request.ADYEN.ordinal(), false, "/pay/order", "channel", "ADYEN", "channelData", channelData,
                "productId", productId, "amount", amount, "country", country, "locale", locale,
                "sessionData", sessionData, "sessionId", sessionId);
    }

    /**
     * A prepaid card payment: channel is the card type ("m", "u", "t" or "j"). The values arrive
     * in the order that AGPPayActivity hands them to PlatformManager.startPayment: the product,
     * its amount and the game's order data first, the card's number and password last.
     */
    public static void cardPay(String productId, String amount, String channelData, String channel, String cardNo,
            String cardPassword) {
        request(Action.Request.CARD.ordinal(), false, "/pay/order", "channel", "CARD", "cardType", channel,
                "productId", productId, "amount", amount, "channelData", channelData, "cardNo", cardNo,
                "cardPassword", cardPassword);
    }
}
