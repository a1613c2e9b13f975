package com.norlavex.platform.components;

import android.content.Context;

import com.norlavex.support.utils.FileUtil;

/**
 * Login, bind and pay settings of the SDK and the state of the running sign-in. The game sets the
 * switches through AGPManager; the screens read them here.
 */
public class LoginSettings {

    // sign-in providers and pay methods the game enables
    public static boolean facebookLoginEnabled = false;
    public static boolean guestLoginEnabled = true;
    public static boolean googleLoginEnabled = false;
    public static boolean qqLoginEnabled = false;
    public static boolean weChatLoginEnabled = false;
    public static boolean crLoginEnabled = false;
    public static boolean weChatEnabled = false;
    public static boolean alipayEnabled = false;

    // user agreement and privacy policy, kept across starts
    public static boolean termsAgreed = false;
    public static boolean privacyPolicyAgreed = false;

    // length of the verification code countdown
    public static int verifyCodeCountdownSeconds = 60;

    // client version and what the passport's profile says of it and of the agreement
    public static String clientVersionStatus = "";
    public static String agreementURI = "";
    public static String agreementContent = "";
    public static String policyURI = "";
    public static String policyContent = "";
    /**
     * 0 the standard agreement (user agreement), 1 the extended one (agreement and privacy policy).
     */
    public static int agreementType = 0;

    private static final String KEY_TERMS_AGREED = "egls_agp_terms_agreed";
    private static final String KEY_PRIVACY_AGREED = "egls_agp_privacy_agreed";

    private static String clientVersion = "";
    /**
     * Constants.MODE_LOGIN_COMMON (0), MODE_LOGIN_AUTO (1) or MODE_LOGIN_FAST (2, one-click).
     */
    private static int loginType = 0;
    private static boolean lightlyMode = false;
    private static boolean switchAccount = false;
    private static boolean bindRequested = false;
    private static boolean tokenInvalid = false;
    private static boolean loginFailed = false;
    private static boolean bindOnPay = false;
    private static boolean dimProgressBackground = true;

    public static void setLightlyMode(boolean lightly) {
        lightlyMode = lightly;
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    public static void setSwitchAccount(boolean isSwitch) {
        switchAccount = isSwitch;
    }

    /**
     * Set by the bind screen while it is open.
     */
    public static void setBindRequested(boolean requested) {
        bindRequested = requested;
    }

    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    public static void setTokenInvalid(boolean invalid) {
        tokenInvalid = invalid;
    }

    public static void setLoginFailed(boolean failed) {
        loginFailed = failed;
    }

    /**
     * Records the player's consent and keeps it for later starts.
     */
    public static void setAgreed(Context context, boolean terms, boolean privacyPolicy) {
        termsAgreed = terms;
        privacyPolicyAgreed = privacyPolicy;
        FileUtil.setSPString(context, KEY_TERMS_AGREED, String.valueOf(terms));
        FileUtil.setSPString(context, KEY_PRIVACY_AGREED, String.valueOf(privacyPolicy));
    }

    /**
     * Reads the consent kept by setAgreed.
     */
    public static void restoreAgreed(Context context) {
        termsAgreed = Boolean.parseBoolean(FileUtil.getSPString(context, KEY_TERMS_AGREED, "false"));
        privacyPolicyAgreed = Boolean.parseBoolean(FileUtil.getSPString(context, KEY_PRIVACY_AGREED, "false"));
    }

    /**
     * An account that needs binding may pay without binding first.
     */
    public static boolean isBindOnPay() {
        return bindOnPay;
    }

    /**
     * A login the game asked for without the player choosing: lightly (API), auto or one-click.
     */
    public static boolean isLoginRequested() {
        return lightlyMode || loginType != 0;
    }

    public static boolean isSwitchRequested() {
        return switchAccount;
    }

    public static boolean isBindRequested() {
        return bindRequested;
    }

    public static boolean isDimProgressBackground() {
        return dimProgressBackground;
    }

    public static boolean isLoginByApi() {
        return lightlyMode;
    }

    public static boolean isSwitchAccount() {
        return switchAccount;
    }

    public static boolean isOneClickLogin() {
        return loginType == 2;
    }

    public static boolean isAutoLogin() {
        return loginType == 1;
    }

    public static boolean isStandardAgreement() {
        return agreementType == 0;
    }

    public static boolean isExtendedAgreement() {
        return agreementType == 1;
    }
}
