package com.norlavex.support.base;

/**
 * Actions shared by the SDK's screens, the passport client and the game. Only ordinals are
 * exchanged, so the order of each enum is part of the protocol: append new constants at the end.
 */
public class Action {

    /**
     * Requests sent to the passport. Ordinal 0 is no login request, which is what
     * AGPSignInActivity.getLoginRequestAction gives for an unknown account type.
     */
    public enum Request {
        SDK_ACTIVITY,
        REQUEST_POLICY,
        QUERY_ACCOUNT,
        LOGIN_QUICK,
        LOGIN,
        LOGIN_THIRD_GOOGLE,
        LOGIN_THIRD_FACEBOOK,
        LOGIN_THIRD_WE_CHAT,
        LOGIN_THIRD_QQ,
        LOGIN_THIRD_CR,
        BIND_THIRD_GOOGLE,
        BIND_THIRD_FACEBOOK,
        BIND_THIRD_WE_CHAT,
        BIND_THIRD_QQ,
        BIND_THIRD_CR,
        SEND_MOBILE_REGISTER_AUTH_CODE,
        SEND_MAIL_REGISTER_AUTH_CODE,
        REGISTER_MOBILE,
        REGISTER_MAIL,
        REAL_NAME_AUTHENTICATION,
        ALI,
        ALI_WEB,
        WX,
        GOOGLE,
        MYCARD,
        ONE_STORE,
        GASH,
        ADYEN,
        CARD,
        SEND_MOBILE_BIND_AUTH_CODE,
        SEND_MAIL_BIND_AUTH_CODE,
        BIND_MOBILE,
        BIND_MAIL,
        REBIND_MOBILE,
        REBIND_MAIL,
        RESET_PASSWORD,
        MODIFY_PASSWORD,
        SEND_CAPTCHA,
        VALIDATE_CAPTCHA
    }

    /**
     * How the passport answered a request.
     */
    public enum Response {
        SUCCESS,
        FAIL,
        LOGIN_FAIL,
        AUTHENTICATION_FAIL,
        ACCOUNT_REPEAT,
        AUTH_CODE_WRONG,
        TOKEN_FAIL
    }

    /**
     * Steps reported to the game. SUCCESS, CANCEL and ERROR keep the values of
     * Constants.SDK_STATE_SUCCESS, SDK_STATE_CANCEL and SDK_STATE_ERROR.
     */
    public enum Step {
        SUCCESS,
        CANCEL,
        ERROR,
        MOBILE_PAY,
        UNICOM_PAY,
        TELECOM_PAY,
        J_CARD_PAY
    }

    /**
     * Pages of the sign-in and pay screens.
     */
    public enum Page {
        SIGN_IN_BASE,
        SIGN_IN_EGLS,
        SIGN_IN_REGISTER_VERIFY,
        SIGN_IN_REGISTER_INFO,
        SIGN_IN_PLAYER_INFO,
        SIGN_IN_CHANNEL_SELECT,
        SIGN_IN_PLAYER_LIST,
        PAY_BASE,
        PAY_CARD
    }
}
