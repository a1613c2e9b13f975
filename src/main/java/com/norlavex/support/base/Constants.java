/*
 * Holds the fixed identifiers that the SDK compares against and sends: result codes, app status
 * names, codes for share, login, pay channel, account, server and area, locale and currency names,
 * native library folder names, video states and Android system UI flags. Every field is a static
 * value read by name, so there is no shared state and no call order. TYPE_FORMAT_EGLS_TIME is the
 * only field that is not final, so any assignment to it changes the pattern for every later
 * reader. A number only has meaning inside its own group, because groups reuse values: 5 is both
 * TYPE_SHARE_LINE and TYPE_PAY_CHANNEL_GASH.
 */
package com.norlavex.support.base;

public class Constants {

    public static final String SDK_NAME = "EGLS Android Game SDK";
    /**
     * The first two parts of this string repeat SDK_MAIN_VERSION (4) and SDK_SUB_VERSION (6), and
     * nothing keeps them in step, so a version bump has to edit all three.
     */
    public static final String SDK_VERSION = "4.6.80";
    public static final int SDK_MAIN_VERSION = 4;
    // SDK sub version identification
    public static final int SDK_SUB_VERSION = 6;

    /**
     * These are result codes where 0 means success, 1 cancel and 2 error. Because Java starts an
     * int at 0, an int field of this kind that is never assigned reads as success.
     */
    public static final int SDK_STATE_ERROR = 2;
    public static final int SDK_STATE_CANCEL = 1;
    public static final int SDK_STATE_SUCCESS = 0;

    /**
     * These status names are upper case, and String.equals is case-sensitive, so "beta" would not
     * match STATUS_APP_BETA.
     */
    public static final String STATUS_APP_BETA = "BETA";
    public static final String STATUS_APP_REVIEW = "REVIEW";
    public static final String STATUS_APP_RELEASE = "RELEASE";
    public static final String STATUS_APP_GOVERNMENT = "GOVERNMENT";

    public static final String TEL_CUSTOMER_SERVICE_CN = "4000000000";

    // pay card type
    public static final String NAME_RECHARGE_CARD_UNICOM = "u";
    /**
     * These one-letter card codes are distinct, so one character is enough to tell them apart.
     */
    public static final String NAME_RECHARGE_CARD_TELECOM = "t";
    public static final String NAME_RECHARGE_CARD_MOBILE = "m";
    public static final String NAME_RECHARGE_CARD_JCARD = "j";

    /**
     * The share types run from 1 to 7 with no 0, so an unset int matches none of them.
     */
    public static final int TYPE_SHARE_TWITTER = 7;
    public static final int TYPE_SHARE_NAVER = 6;
    public static final int TYPE_SHARE_LINE = 5;
    public static final int TYPE_SHARE_FACEBOOK = 4;
    public static final int TYPE_SHARE_QQ = 3;
    public static final int TYPE_SHARE_WEIBO = 2;
    public static final int TYPE_SHARE_WECHAT = 1;

    // 3th-account login type
    public static final int MODE_LOGIN_FAST = 2;
    /**
     * COMMON is 0, so an int field of this kind that is never assigned selects the common mode.
     */
    public static final int MODE_LOGIN_AUTO = 1;
    public static final int MODE_LOGIN_COMMON = 0;

    public static final String TYPE_ACTIVITY_APP_RATING = "APP_RATING";
    public static final String TYPE_ACTIVITY_FACEBOOK_FANS = "FACEBOOK_FANS";
    public static final String TYPE_ACTIVITY_FACEBOOK_SHARE = "FACEBOOK_SHARE";
    public static final String TYPE_ACTIVITY_LINE_PROMOTION = "LINE_PROMOTION";
    public static final String TYPE_ACTIVITY_FACEBOOK_OPERATION = "FACEBOOK_OPERATION";

    // 3th-pay channel type
    public static final int TYPE_PAY_CHANNEL_GASH = 5;
    /**
     * NONE is 0 and ADYEN is 99, which lies outside the 1 to 5 run, so any check that treats 1 to
     * 5 as the valid range leaves ADYEN out.
     */
    public static final int TYPE_PAY_CHANNEL_ONESTORE = 4;
    public static final int TYPE_PAY_CHANNEL_MYCARD = 3;
    public static final int TYPE_PAY_CHANNEL_GOOGLEPLAY = 2;
    public static final int TYPE_PAY_CHANNEL_EGLS = 1;
    public static final int TYPE_PAY_CHANNEL_ADYEN = 99;
    public static final int TYPE_PAY_CHANNEL_NONE = 0;

    // user account name and type
    public static final String NAME_USER_ACCOUNT_WECHAT = "wechat";
    public static final String NAME_USER_ACCOUNT_QQ = "qq";
    public static final String NAME_USER_ACCOUNT_FACEBOOK = "facebook";
    public static final String NAME_USER_ACCOUNT_GOOGLE = "google";
    public static final String NAME_USER_ACCOUNT_EGLS = "egls";
    public static final String NAME_USER_ACCOUNT_GUEST = "guest";
    public static final String NAME_USER_ACCOUNT_CR = "crunchyroll";
    /**
     * The type codes are numeric text from "0" to "6". Each one pairs with the NAME_USER_ACCOUNT_
     * constant that has the same suffix, for example TYPE_USER_ACCOUNT_GUEST "0" with
     * NAME_USER_ACCOUNT_GUEST "guest". They are strings, so they compare with equals, not ==.
     */
    public static final String TYPE_USER_ACCOUNT_CR = "6";
    public static final String TYPE_USER_ACCOUNT_WECHAT = "4";
    public static final String TYPE_USER_ACCOUNT_QQ = "5";
    public static final String TYPE_USER_ACCOUNT_FACEBOOK = "3";
    public static final String TYPE_USER_ACCOUNT_GOOGLE = "2";
    public static final String TYPE_USER_ACCOUNT_EGLS = "1";
    public static final String TYPE_USER_ACCOUNT_GUEST = "0";

    // platform server
    public static final int TYPE_PLATFORM_SERVER_ID = 9;
    /**
     * The server codes run from 0 (DEFAULT) to 9, and each region suffix has a single value.
     */
    public static final int TYPE_PLATFORM_SERVER_VN = 8;
    public static final int TYPE_PLATFORM_SERVER_TH = 7;
    public static final int TYPE_PLATFORM_SERVER_RU = 6;
    public static final int TYPE_PLATFORM_SERVER_US = 5;
    public static final int TYPE_PLATFORM_SERVER_JP = 4;
    public static final int TYPE_PLATFORM_SERVER_KR = 3;
    public static final int TYPE_PLATFORM_SERVER_TW = 2;
    public static final int TYPE_PLATFORM_SERVER_CN = 1;
    public static final int TYPE_PLATFORM_SERVER_DEFAULT = 0;

    // publishment area
    public static final int TYPE_PUBLISHMENT_AREA_SG = 10;
    /**
     * For each suffix the area codes use the same number as the TYPE_PLATFORM_SERVER_ code, for
     * example KR is 3 in both groups. SG (10) is the one area with no matching server code.
     */
    public static final int TYPE_PUBLISHMENT_AREA_ID = 9;
    public static final int TYPE_PUBLISHMENT_AREA_VN = 8;
    public static final int TYPE_PUBLISHMENT_AREA_TH = 7;
    public static final int TYPE_PUBLISHMENT_AREA_RU = 6;
    public static final int TYPE_PUBLISHMENT_AREA_US = 5;
    public static final int TYPE_PUBLISHMENT_AREA_JP = 4;
    public static final int TYPE_PUBLISHMENT_AREA_KR = 3;
    public static final int TYPE_PUBLISHMENT_AREA_TW = 2;
    public static final int TYPE_PUBLISHMENT_AREA_CN = 1;
    public static final int TYPE_PUBLISHMENT_AREA_DEFAULT = 0;

    // locale name
    public static final String NAME_LOCAL_IT_LT = "lt_LT";
    public static final String NAME_LOCAL_SK_SK = "sk_SK";
    public static final String NAME_LOCAL_SR_RS = "sr_RS";
    public static final String NAME_LOCAL_EN_NZ = "en_NZ";
    public static final String NAME_LOCAL_AR_EG = "ar_EG";
    public static final String NAME_LOCAL_DE_LI = "de_LI";
    public static final String NAME_LOCAL_AR_IL = "ar_IL";
    public static final String NAME_LOCAL_HI_IN = "hi_IN";
    public static final String NAME_LOCAL_DE_CH = "de_CH";
    public static final String NAME_LOCAL_FR_FR = "fr_FR";
    public static final String NAME_LOCAL_FR_BE = "fr_BE";
    public static final String NAME_LOCAL_TH_TH = "th_TH";
    public static final String NAME_LOCAL_IT_CH = "it_CH";
    public static final String NAME_LOCAL_FR_CH = "fr_CH";
    public static final String NAME_LOCAL_PL_PL = "pl_PL";
    public static final String NAME_LOCAL_PT_BR = "pt_BR";
    public static final String NAME_LOCAL_ZH_CN = "zh_CN";
    public static final String NAME_LOCAL_TL_PH = "tl_PH";
    public static final String NAME_LOCAL_RO_RO = "ro_RO";
    public static final String NAME_LOCAL_DE_DE = "de_DE";
    public static final String NAME_LOCAL_BG_BG = "bg_BG";
    public static final String NAME_LOCAL_SV_SE = "sv_SE";
    public static final String NAME_LOCAL_VI_VN = "vi_VN";
    public static final String NAME_LOCAL_KO_KR = "ko_KR";
    public static final String NAME_LOCAL_EN_IN = "en_IN";
    public static final String NAME_LOCAL_EN_CA = "en_CA";
    public static final String NAME_LOCAL_EN_AU = "en_AU";
    public static final String NAME_LOCAL_IT_IT = "it_IT";
    public static final String NAME_LOCAL_EN_SG = "en_SG";
    public static final String NAME_LOCAL_ES_US = "es_US";
    public static final String NAME_LOCAL_EN_LE = "en_LE";
    public static final String NAME_LOCAL_DE_AT = "de_AT";
    public static final String NAME_LOCAL_HR_HR = "hr_HR";
    public static final String NAME_LOCAL_NB_NO = "nb_NO";
    public static final String NAME_LOCAL_HU_HU = "hu_HU";
    public static final String NAME_LOCAL_PT_PT = "pt_PT";
    public static final String NAME_LOCAL_EN_US = "en_US";
    public static final String NAME_LOCAL_LV_LV = "lv_LV";
    public static final String NAME_LOCAL_EN_ZA = "en_ZA";
    public static final String NAME_LOCAL_CS_CZ = "cs_CZ";
    public static final String NAME_LOCAL_NL_NL = "nl_NL";
    public static final String NAME_LOCAL_DA_DK = "da_DK";
    public static final String NAME_LOCAL_ID_ID = "id_ID";
    public static final String NAME_LOCAL_SL_SL = "sl_SL";
    public static final String NAME_LOCAL_RU_RU = "ru_RU";
    public static final String NAME_LOCAL_NL_BE = "nl_BE";
    public static final String NAME_LOCAL_JA_JP = "ja_JP";
    public static final String NAME_LOCAL_FR_CA = "fr_CA";
    public static final String NAME_LOCAL_EN_GB = "en_GB";
    public static final String NAME_LOCAL_TR_TR = "tr_TR";
    public static final String NAME_LOCAL_HE_IL = "he_IL";
    public static final String NAME_LOCAL_FI_FI = "fi_FI";
    public static final String NAME_LOCAL_ES_ES = "es_ES";
    public static final String NAME_LOCAL_UK_UA = "uk_UA";
    public static final String NAME_LOCAL_EL_GR = "el_GR";
    public static final String NAME_LOCAL_CA_ES = "ca_ES";
    public static final String NAME_LOCAL_ZH_TW = "zh_TW";

    // virtual bar
    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 2048;
    /**
     * These values equal the Android View.SYSTEM_UI_FLAG_ bit flags of the same names, so they can
     * be combined with bitwise OR.
     */
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = 4096;
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
    public static final int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
    public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 4;
    /**
     * The value is the OR of the seven flags above: 4096 + 2048 + 1024 + 512 + 256 + 4 + 2 = 7942.
     * It sets both the IMMERSIVE bit and the IMMERSIVE_STICKY bit.
     */
    public static final int MODE_VIEW_IMMRSIVE_STICKY = 7942;

    // progress theme
    public static final int TYPE_THEME_PROGRESS_SIMPLE = 1;
    /**
     * DEFAULT is 0, so an int field of this kind that is never assigned selects the default theme.
     */
    public static final int TYPE_THEME_PROGRESS_DEFAULT = 0;

    // time format
    public static String TYPE_FORMAT_EGLS_TIME = "yyyyMMdd_HHmmss";

    // so type for x86/x86_64/arm/arm64/default
    public static final String TYPE_SO_X86_64 = "x86_64";
    /**
     * The values match the Android ABI directory names for native libraries. "default" is not an
     * ABI name.
     */
    public static final String TYPE_SO_ARM64_V8A = "arm64-v8a";
    public static final String TYPE_SO_ARMEABI_V7A = "armeabi-v7a";
    public static final String TYPE_SO_ARMEABI = "armeabi";
    public static final String TYPE_SO_DEFAULT = "default";
    public static final String TYPE_SO_X86 = "x86";

    // publisher of game
    public static final int TYPE_GAME_PUBLISHER_ELIVE = 1;
    /**
     * EGLS is 0, so an int field of this kind that is never assigned selects it.
     */
    public static final int TYPE_GAME_PUBLISHER_EGLS = 0;

    // sdk mode
    public static final int MODE_SDK_AGP = 3;
    /**
     * The mode codes run from 0 to 3 and are distinct, so a switch over them needs no overlap
     * handling.
     */
    public static final int MODE_SDK_AGS = 2;
    public static final int MODE_SDK_AGM = 1;
    public static final int MODE_SDK_EGLS = 0;

    // video status
    public static final int STATUS_VIDEO_SKIP = -2;
    /**
     * SKIP (-2) and RELEASE (-1) are the only negative states. PREPARE through COMPLETED count up
     * from 0 to 5 in the order prepare, start, pause, resume, stop, completed.
     */
    public static final int STATUS_VIDEO_COMPLETED = 5;
    public static final int STATUS_VIDEO_STOP = 4;
    public static final int STATUS_VIDEO_RESUME = 3;
    public static final int STATUS_VIDEO_PAUSE = 2;
    public static final int STATUS_VIDEO_START = 1;
    public static final int STATUS_VIDEO_PREPARE = 0;
    public static final int STATUS_VIDEO_RELEASE = -1;

    // currency
    public static final String NAME_CURRENCY_KRW = "KRW";
    /**
     * These are ISO 4217 three-letter currency codes in upper case.
     */
    public static final String NAME_CURRENCY_TWD = "TWD";
    public static final String NAME_CURRENCY_USD = "USD";
    public static final String NAME_CURRENCY_CNY = "CNY";
    public static final String NAME_CURRENCY_JPY = "JPY";
    public static final String NAME_CURRENCY_SGD = "SGD";

    // permission request codes
    public static final int CODE_REQUEST_AGM_PERMISSON = 68686;
    /**
     * The two request codes differ, so a permission result handler can tell which request produced
     * the callback by its code.
     */
    public static final int CODE_REQUEST_AGP_PERMISSON = 86868;

}
