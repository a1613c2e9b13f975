/*
 * Holds the shared constants of the Unity bridge: numeric action codes, JSON key names, login and
 * orientation mode values, and the strings used for login and bind types, ad and tracking
 * channels, account types and ad events. UnityGameActivity reads the reward-ad keys and defaults
 * from here. It also builds its ad callback JSON from KEY_AD_EVENT and the EVENT_AD_ values.
 */
package com.beldetix.template;

public class UnityConsts {

    /**
     * The action codes are declared out of numeric order. The declared set is 1000 to 1008, then
     * 1011 and 1012.
     */
    public static final int ACTION_SDK_INIT = 1000;
    public static final int ACTION_SDK_LOGOUT = 1002;
    public static final int ACTION_SDK_CHANNEL_BIND = 1008;
    public static final int ACTION_SDK_SWITCH = 1004;
    public static final int ACTION_SDK_LOGIN = 1001;
    public static final int ACTION_SDK_USER_CENTER = 1003;
    public static final int ACTION_SDK_FLOATE_ENABLE = 1005;
    public static final int ACTION_SDK_PAY = 1006;
    public static final int ACTION_SDK_CUSTOMER_SERVICE = 1007;
    public static final int ACTION_SDK_AD_SHOW = 1012;
    public static final int ACTION_SDK_TRACK_EVENT = 1011;

    /**
     * The login modes are consecutive integers starting at 0.
     */
    public static final int MODE_LOGIN_COMMON = 0;
    public static final int MODE_LOGIN_AUTO = 1;
    public static final int MODE_LOGIN_FAST = 2;

    /**
     * The orientation codes start at 1. sdkAdShow falls back to MODE_ORIENTATION_VERTICAL when
     * adData has no orientation.
     */
    public static final int MODE_ORIENTATION_VERTICAL = 1;
    public static final int MODE_ORIENTATION_HORIZONTAL = 2;

    /**
     * These are the key names used in JSON payloads. sdkAdShow uses them to read rewardName,
     * rewardAmount, uid, orientation and extra from the ad data.
     */
    public static final String KEY_CLIENT_VERSION = "clientVersion";
    public static final String KEY_EGLS_APP_ID = "eglsAppId";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_PLATFORM_VERSION = "platformVersion";
    public static final String KEY_ACCOUNT_TYPE = "accountType";
    public static final String KEY_AD_TYPE = "adType";
    public static final String KEY_AD_EVENT = "adEvent";
    public static final String KEY_AD_CHANNEL = "adChannel";
    public static final String KEY_AD_DATA = "adData";
    public static final String KEY_IS_SHOW = "isShow";
    public static final String KEY_STATE = "state";
    public static final String KEY_BIND_TYPE = "bindType";
    public static final String KEY_TRACK_EVENT = "trackEvent";
    public static final String KEY_TRACK_TYPE = "trackType";
    public static final String KEY_TRACK_CHANNEL = "trackChannel";
    public static final String KEY_TRACK_DATA = "trackData";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_SERVER_ID = "serverId";
    public static final String KEY_VIP_LEVEL = "vipLevel";
    public static final String KEY_SERVER_TYPE = "serverType";
    public static final String KEY_ROLE_LEVEL = "roleLevel";
    public static final String KEY_GAME_OBJECT = "gameObject";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_MESSSAGE = "message";
    public static final String KEY_MAC = "mac";
    public static final String KEY_ACTION = "action";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_LOGIN_MODE = "loginMode";
    public static final String KEY_LOGIN_TYPE= "loginType";
    public static final String KEY_ORDER_INFO= "orderInfo";
    public static final String KEY_AMOUNT= "amount";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_PRODICT_NAME = "productName";
    public static final String KEY_REWARD_NAME = "rewardName";
    public static final String KEY_REWARD_AMOUNT = "rewardAmount";

    /**
     * Login and bind types share the same two strings, so a value alone does not show whether it
     * came from a login or a bind.
     */
    public static final String TYPE_LOGIN_CLASSIC = "classic";
    public static final String TYPE_LOGIN_LIGHTLY = "lightly";

    public static final String TYPE_BIND_CLASSIC = "classic";
    public static final String TYPE_BIND_LIGHTLY = "lightly";

    /**
     * sdkAdShow acts only when the channel equals this value and the ad type equals
     * TYPE_AD_CSJ_TT_REWARD_VIDEO_AD.
     */
    public static final String CHANNEL_AD_CSJ = "csj";

    public static final String TYPE_AD_CSJ_TT_REWARD_VIDEO_AD = "csj_tt_reward_video_ad";

    public static final String CHANNEL_TRACK_ADJUST = "adjust";
    public static final String CHANNEL_TRACK_TALKING_DATA = "talking_data";
    public static final String CHANNEL_TRACK_APPS_FLYER = "apps_flyer";

    /**
     * Account types are numeric strings, compared as text. The default is the empty string, and
     * the declared codes run from 0 to 6 and then jump to 10.
     */
    public static final String TYPE_USER_ACCOUNT_DEFAULT = "";
    public static final String TYPE_USER_ACCOUNT_GUEST = "0";
    public static final String TYPE_USER_ACCOUNT_EGLS = "1";
    public static final String TYPE_USER_ACCOUNT_GOOGLE = "2";
    public static final String TYPE_USER_ACCOUNT_FACEBOOK = "3";
    public static final String TYPE_USER_ACCOUNT_WECHAT = "4";
    public static final String TYPE_USER_ACCOUNT_QQ = "5";
    public static final String TYPE_USER_ACCOUNT_CR = "6";
    public static final String TYPE_USER_ACCOUNT_STEAM = "10";

    public static final String TYPE_TRACK_TALKING_DATA_CUSTOM= "talking_data_custom";

    /**
     * Each value names one AdActionHandler event and is sent under KEY_AD_EVENT; for example, a
     * skip produces {"adEvent":"ad_skip"}.
     */
    public static final String EVENT_AD_SHOW = "ad_show";
    public static final String EVENT_AD_SKIP = "ad_skip";
    public static final String EVENT_AD_CLOSE = "ad_close";
    public static final String EVENT_AD_ERROR = "ad_error";


    /**
     * This is the only field here that is not final, so unlike the others it can be reassigned at
     * runtime.
     */
    public static String NAME_METHOD_ON_HANDLE_NAV_MSG = "OnHandleNativeMessage";
}
