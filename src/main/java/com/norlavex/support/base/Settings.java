package com.norlavex.support.base;

import android.graphics.drawable.Drawable;

import com.norlavex.support.interfaces.BaseInitProcessListener;

import java.io.File;
import java.util.HashMap;

/**
 * Process-wide mutable state held in static fields. Strings start as "", so reading one before it
 * is set gives an empty value rather than null. Fields with no initializer start as null, false or
 * 0.
 */
public class Settings {

    // sdk name
    public static String sdkName = "";
    // sdk version
    public static String sdkVersion = "";

    // current adFrom
    public static String adFrom = "";
    // current soType
    public static String soType = "";
    // current locale
    public static String locale = "";
    // current language
    public static String language = "";
    // current country
    public static String country = "";

    // current sdk mode
    public static int sdkMode;

    // game package name
    public static String packageName = "";
    // game client version
    public static String clientVersion = "";

    // external storage root dir
    public static String sdRootDir = "";

    // external cache dir
    public static String externalCacheDir = "";
    // internal cache dir
    public static String internalCacheDir = "";

    // external file dir
    public static String externalFileDir = "";
    // internal file dir
    public static String internalFileDir = "";

    // external so files
    public static File[] externalSoFiles;
    /**
     * Both files are null until assigned, so check before use.
     */
    public static File gamePropFile;
    public static File sysPropFile;

    // properties map
    public static boolean isLoadedProperty;
    /**
     * Both maps are null until assigned, and isLoadedProperty starts false.
     */
    public static HashMap<String, String> gamePropData;
    public static HashMap<String, String> sysPropData;

    // alipay app id
    public static String alipayAppId;
    // qq app id
    public static String qqAppId;
    // wx app id
    public static String wxAppId;
    // weibo app key
    public static String wbAppKey;
    // facebook app id
    public static String facebookAppId;
    // facebook friends whether or not auth to game
    public static boolean facebookUserFriendsEnable;
    // google client id
    public static String googleClientId;
    // google public key
    public static String googlePublicKey;
    // wx secret
    public static String wxSecret;
    // one store app id
    public static String oneStoreAppId;
    // egls app identify
    public static String eglsAppId = "";

    // label name
    public static String labelName = "";

    // device abis
    public static String[] deviceABIS;

    // current device screen width
    public static int deviceDisplayWidth;
    // current device screen height
    public static int deviceDisplayHeight;
    // device physical width
    public static int devicePhysicalWidth;
    public static int devicePhysicalHeight;

    // current device api
    public static int deviceApi;
    /**
     * Starts at 0 like every int here, so a 0 means the value has not been filled in.
     */
    public static int targetApi;

    // current device orientation
    public static int deviceOrientation;

    // game version
    public static int versionCode;
    public static String versionName = "";

    // app icon drawable
    public static Drawable appIconDrawable;

    // dpi
    public static int deviceDensityDpi;
    public static float deviceDensity;
    public static float deviceScaledDensity;
    public static float deviceXdpi;
    public static float deviceYdpi;

    // device memory and storage
    public static float deviceTotalRAM;
    public static float deviceAvailableRAM;
    public static float deviceTotalROM;
    public static float deviceAvailableROM;
    public static float deviceTotalSD;
    public static float deviceAvailableSD;
    public static int deviceVirtualBarSize;

    // device hardware info
    public static int deviceCoreNum;
    public static String deviceCoreModel = "";
    public static String deviceCPUMaxFreq = "";
    public static String deviceGPUMaxFreq = "";
    public static String deviceVersion = "";
    public static String deviceModel = "";
    public static String deviceBrand = "";
    public static String deviceIPv4 = "";

    // permission content
    public static String permissionContent = "";

    // init event
    public static boolean isInitOK;
    /**
     * The listener is null until assigned, and isInitOK starts false.
     */
    public static BaseInitProcessListener onEglsBaseListener;

    // egls pay channel type
    public static int eglsPayChannel;
    // egls platform server type
    public static int eglsPlatformServer;
    // egls publishment area
    public static int eglsPublishmentArea;

    // egls sdk url
    public static String passportHost = "";
    /**
     * Both URLs start empty, not null.
     */
    public static String portalURL = "";

    // is include ags, agm and agp
    public static boolean isIncludeAGS;
    /**
     * All three flags start false until set.
     */
    public static boolean isIncludeAGM;
    public static boolean isIncludeAGP;

}
