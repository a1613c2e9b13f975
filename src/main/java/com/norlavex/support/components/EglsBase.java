/*
 * Central static entry point that an app drives from its activity lifecycle to start the SDK,
 * gather device and manifest settings, and run the permission sequence that ends initialisation.
 * init stores the activity, listener and request code in static fields. On its first call it fills
 * Settings, attaches a layout listener and prepares a gyroscope listener, then either opens the
 * permission activity or calls requestNecessaryPermissions. mOnPermissionCallback walks the
 * storage permission and then necPermList. When all are granted it loads the property files, runs
 * the per-channel state checks once and reports ACTION_INIT_SUCCESS to baseInitProcessListener.
 * The remaining methods are lifecycle forwards, handler holders and predicates over the area and
 * pay-channel codes read in init.
 */
package com.norlavex.support.components;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.view.ViewTreeObserver;

import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.adjust.AdjustHelper;
import com.norlavex.support.adyen.AdyenHelper;
import com.norlavex.support.alipay.AliPayHelper;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.base.Settings;
import com.norlavex.support.crunchyroll.CrunchyRollHelper;
import com.norlavex.support.facebook.FacebookHelper;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.gash.GashHelper;
import com.norlavex.support.google.firebase.FirebaseHelper;
import com.norlavex.support.google.games.GoogleGamesHelper;
import com.norlavex.support.google.play.GooglePlayHelper;
import com.norlavex.support.google.signin.GoogleSignInHelper;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.interfaces.OnPermissionCallback;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.interfaces.SDKNotifyHandler;
import com.norlavex.support.line.LINEHelper;
import com.norlavex.support.mycard.MyCardHelper;
import com.norlavex.support.naver.NaverHelper;
import com.norlavex.support.onestore.OneStoreHelperV5;
import com.norlavex.support.sina.WeiBoHelper;
import com.norlavex.support.tencent.TencentHelper;
import com.norlavex.support.twitter.TwitterHelper;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.DeviceUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.PermissionUtil;
import com.norlavex.support.utils.ResUtil;
import com.norlavex.support.wechat.WeChatHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EglsBase {

    /**
     * Result codes passed to BaseInitProcessListener.onInitProcess: success after every necessary
     * permission is granted, and failure when the user closes a necessary permission request.
     */
    public static final int ACTION_INIT_SUCCESS = 0;
    public static final int ACTION_INIT_WITHOUT_PARAMS = 1;
    public static final int ACTION_INIT_WITHOUT_NECESSARY_PERMISSION = 2;

    /**
     * Extra permissions requested one after another once the storage permission is granted;
     * necPermIndex points at the next entry to request and only ever grows.
     */
    public static List<String> necPermList = new ArrayList<>();
    private static int necPermIndex = 0;
    /**
     * One-shot guards: isEnableInit lets the heavy setup in init run once, and isEnableCheckState
     * lets the channel state checks run once; both start true and are only set to false.
     */
    private static boolean isEnableInit = true;
    private static boolean isEnableCheckState = true;
    /**
     * Alternating flags so repeated onResume or onPause calls without the opposite call in between
     * are ignored; both start false, so the first call of either kind goes through.
     */
    private static boolean isEnableResume = false;
    private static boolean isEnablePause = false;

    /**
     * Activity given to the most recent init call; the layout, sensor and permission code all read
     * it through this field.
     */
    public static Activity gameActivity;

    /**
     * Request code from the latest init, reused by the permission callback when it issues
     * follow-up requests.
     */
    private static int requestCode = 0;

    public static BaseInitProcessListener baseInitProcessListener;

    private static SDKActionHandler mSDKActionHandler;
    private static SDKNotifyHandler mSDKNotifyHandler;

    /**
     * Gyroscope objects built during the first init; the listener stays unregistered until
     * startSensorEvent is called.
     */
    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    private static SensorEventListener mSensorEventListener;

    /**
     * Runs once per resume/pause cycle: after it runs, further calls do nothing until onPause has
     * run.
     */
    public static void onResume() {
        if(!isEnableResume) {
            isEnableResume = true;
            isEnablePause = false;
            LogUtil.debug("EglsBase -> onResume()");
            EglsWatcher.getInstance().onResume();
            OneStoreHelperV5.getInstance().onResume();
        }
    }

    /**
     * Mirror of onResume; it does not call the OneStore helper, which is only notified on resume
     * and destroy.
     */
    public static void onPause() {
        if(!isEnablePause) {
            isEnableResume = false;
            isEnablePause = true;
            LogUtil.debug("EglsBase -> onPause()");
            EglsWatcher.getInstance().onPause();
        }
    }

    /**
     * Disconnects achievements only when they were both initialised and signed in, then lets the
     * OneStore helper release its resources.
     */
    public static void onDestroy() {
        if (GoogleGamesHelper.getInstance().isInitAchievement()) {
            if (GoogleGamesHelper.getInstance().isSignInAchievement()) {
                GoogleGamesHelper.getInstance().disconnectAchievement();
            }
        }
        OneStoreHelperV5.getInstance().onDestory();
    }

    /**
     * Forwards every activity result to four channel helpers, which presumably ignore codes that
     * are not theirs; nothing here filters by requestCode.
     */
    public static void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        WeiBoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        TencentHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleGamesHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Meant for Application.onCreate, before any activity exists; it only initialises the tracker
     * and leaves Settings untouched.
     */
    public static void initApplication(Application application) {
        EglsTracker.getInstance().init(application);
    }

    /**
     * Sets up the SDK for the given activity; the three assignments below run on every call, so a
     * later call swaps the activity, listener and request code used by callbacks.
     */
    public static void init(
            Activity gameActivity,
            int sdkMode,
            int requestCode,
            BaseInitProcessListener baseInitProcessListener
    ) {
        EglsBase.gameActivity = gameActivity;
        EglsBase.baseInitProcessListener = baseInitProcessListener;
        EglsBase.requestCode = requestCode;
        // Settings.sdkMode only ever rises: with a stored 2, a call with mode 1 keeps 2, although
        // the switch below still applies mode 1's flag.
        if(sdkMode > Settings.sdkMode) {
            Settings.sdkMode = sdkMode;
        }
        // The inclusion flags are only ever set to true here, so calls with different modes add to
        // each other; mode 3 sets AGP and then AGS, and modes outside 0 to 3 set none.
        switch (sdkMode) {
            case 0:
                Settings.isIncludeAGM = true;
                Settings.isIncludeAGS = true;
                Settings.isIncludeAGP = true;
                break;
            case 1:
                Settings.isIncludeAGM = true;
                break;
            case 3:
                Settings.isIncludeAGP = true;
                // falls through: mode 3 also includes AGS
            case 2:
                Settings.isIncludeAGS = true;
                break;
        }
        // Everything inside this branch runs only on the first call; later calls go straight to
        // requestNecessaryPermissions in the else branch.
        if(isEnableInit) {
            isEnableInit = false;
            LogUtil.debug("EglsBase -> init()");
            // setFirstRun is called before the first-run check near the end of this branch.
            AppUtil.setFirstRun(EglsBase.gameActivity);
            // Locale must be resolved early so later code in this branch can use Settings.language
            // and country.
            initResLocal(EglsBase.gameActivity);
            Settings.versionCode = AppUtil.getVersionCode(EglsBase.gameActivity);
            Settings.versionName = AppUtil.getVersionName(EglsBase.gameActivity);
            Settings.eglsPublishmentArea = AppUtil.getPublishmentArea(EglsBase.gameActivity);
            Settings.eglsPlatformServer = AppUtil.getPlatformServer(EglsBase.gameActivity);
            // A missing EGLS_PAY_CHANNEL gives -1, so none of the isXxxPay predicates below hold.
            Settings.eglsPayChannel = AppUtil.getAppMeta(EglsBase.gameActivity).getInt("EGLS_PAY_CHANNEL", -1);
            // Bundle.getString returns the default when the value is stored as a number, so an ID
            // written as a plain integer comes back as ""; the getInt fallback then turns, say,
            // 1001 into "1001", or "0" when the key is absent.
            Settings.eglsAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("EGLS_APP_ID", "");
            if(FormatUtil.isEmpty(Settings.eglsAppId)) {
                Settings.eglsAppId = "" + AppUtil.getAppMeta(EglsBase.gameActivity).getInt("EGLS_APP_ID", 0);
            }
            Settings.wxAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("wx_app_id", "");
            Settings.wxSecret = AppUtil.getAppMeta(EglsBase.gameActivity).getString("wx_secret", "");
            Settings.qqAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("qq_app_id", "");
            if(FormatUtil.isEmpty(Settings.qqAppId)) {
                Settings.qqAppId = "" + AppUtil.getAppMeta(EglsBase.gameActivity).getInt("qq_app_id", 0);
            }
            // Same string-then-integer fallback as the app ID, except that the string lookup
            // defaults to null rather than "".
            Settings.wbAppKey = AppUtil.getAppMeta(EglsBase.gameActivity).getString("wb_app_key", null);
            if(FormatUtil.isEmpty(Settings.wbAppKey)) {
                Settings.wbAppKey = "" + AppUtil.getAppMeta(EglsBase.gameActivity).getInt("wb_app_key", 0);
            }
            // Each of the three keys overrides the one before it, using the previous value as
            // default; if only CHANNEL_GOOGLE_CLIENT_ID is set, that value survives the third
            // lookup unchanged.
            Settings.googleClientId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("CHANNEL_SERVER_CLIENT_ID", "");
            Settings.googleClientId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("CHANNEL_GOOGLE_CLIENT_ID", Settings.googleClientId);
            Settings.googleClientId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("google_client_id", Settings.googleClientId);
            Settings.facebookAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("com.facebook.sdk.ApplicationId", "");
            // Same override chain: facebook_user_friends_enable wins over the older key when both
            // are present, and false is used when neither is.
            Settings.facebookUserFriendsEnable = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("CNANNEL_PERMISSION_USER_FRIEND", false);
            Settings.facebookUserFriendsEnable = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("facebook_user_friends_enable", Settings.facebookUserFriendsEnable);
            Settings.alipayAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("alipay_app_id", "");
            Settings.googlePublicKey = AppUtil.getAppMeta(EglsBase.gameActivity).getString("CHANNEL_GOOGLE_PUBLIC_KEY", "");
            Settings.googlePublicKey = AppUtil.getAppMeta(EglsBase.gameActivity).getString("google_public_key", Settings.googlePublicKey);
            Settings.oneStoreAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("CHANNEL_ONESTORE_APP_ID", "");
            Settings.oneStoreAppId = AppUtil.getAppMeta(EglsBase.gameActivity).getString("onestore_app_id", Settings.oneStoreAppId);
            // Target API and device API are both checked against 23 before the first-run
            // permission flow is chosen below.
            Settings.targetApi = EglsBase.gameActivity.getApplicationInfo().targetSdkVersion;
            Settings.deviceApi = Build.VERSION.SDK_INT;
            Settings.packageName = EglsBase.gameActivity.getPackageName();
            Settings.labelName = EglsBase.gameActivity.getPackageManager().getApplicationLabel(EglsBase.gameActivity.getApplicationInfo()).toString();
            Settings.appIconDrawable = EglsBase.gameActivity.getPackageManager().getApplicationIcon(EglsBase.gameActivity.getApplicationInfo());
            // Fresh maps that loadProperty later fills from the two prop files.
            Settings.sysPropData = new HashMap<>();
            Settings.gamePropData = new HashMap<>();
            // If the string resource lookup throws, the SDK name and version fall back to the
            // built-in literals.
            try {
                Settings.sdkName = EglsBase.gameActivity.getString(ResUtil.getStringId(EglsBase.gameActivity, "channel_sdk_name"));
            } catch(Exception e) {
                Settings.sdkName = "EGLS Android Game SDK";
            }
            try {
                Settings.sdkVersion = EglsBase.gameActivity.getString(ResUtil.getStringId(EglsBase.gameActivity, "channel_sdk_version"));
            } catch(Exception e) {
                Settings.sdkVersion = "4.6.80";
            }
            // Orientation is read once here; the virtual bar branch below and the gyroscope axis
            // mapping both rely on this value.
            Settings.deviceOrientation = EglsBase.gameActivity.getResources().getConfiguration().orientation;
            Settings.devicePhysicalWidth = AppUtil.getScreenWidth(EglsBase.gameActivity);
            Settings.devicePhysicalHeight = AppUtil.getScreenHeight(EglsBase.gameActivity);
            Settings.deviceDensityDpi = gameActivity.getResources().getDisplayMetrics().densityDpi;
            Settings.deviceScaledDensity = gameActivity.getResources().getDisplayMetrics().scaledDensity;
            Settings.deviceDensity = gameActivity.getResources().getDisplayMetrics().density;
            Settings.deviceXdpi = gameActivity.getResources().getDisplayMetrics().xdpi;
            Settings.deviceYdpi = gameActivity.getResources().getDisplayMetrics().ydpi;
            // The navigation bar sits at the side in landscape and at the bottom in portrait, so
            // width or height is stored; any other orientation leaves the size unchanged.
            if(Settings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                Settings.deviceVirtualBarSize = AppUtil.getVirtualBarWidth(EglsBase.gameActivity);
            } else if(Settings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Settings.deviceVirtualBarSize = AppUtil.getVirtualBarHeight(EglsBase.gameActivity);
            }
            Settings.deviceModel = DeviceUtil.getModel();
            LogUtil.debug("EglsBase -> prepare():deviceModel = " + Settings.deviceModel);
            Settings.deviceVersion = DeviceUtil.getVersion();
            LogUtil.debug("EglsBase -> prepare():deviceVersion = " + Settings.deviceVersion);
            Settings.deviceBrand = DeviceUtil.getBrand();
            LogUtil.debug("EglsBase -> prepare():deviceBrand = " + Settings.deviceBrand);
            Settings.deviceABIS = DeviceUtil.getABIS();
            // Logs each supported ABI with its index; assumes getABIS returns a non-null array.
            for(int index = 0; index < Settings.deviceABIS.length; index++) {
                LogUtil.debug("EglsBase -> prepare():deviceABIS[" + index + "] = " + Settings.deviceABIS[index]);
            }
            Settings.deviceAvailableRAM = DeviceUtil.getAvailableRAM(EglsBase.gameActivity);
            LogUtil.debug("EglsBase -> prepare():deviceAvailableRAM = " + Settings.deviceAvailableRAM);
            Settings.deviceTotalRAM = DeviceUtil.getTotalRAM(EglsBase.gameActivity);
            LogUtil.debug("EglsBase -> prepare():deviceTotalRAM = " + Settings.deviceTotalRAM);
            Settings.deviceAvailableROM = DeviceUtil.getAvailableROM();
            LogUtil.debug("EglsBase -> prepare():deviceAvailableROM = " + Settings.deviceAvailableROM);
            Settings.deviceTotalROM = DeviceUtil.getTotalROM();
            LogUtil.debug("EglsBase -> prepare():deviceTotalROM = " + Settings.deviceTotalROM);
            Settings.deviceAvailableSD = DeviceUtil.getAvailableSD();
            LogUtil.debug("EglsBase -> prepare():deviceAvailableSD = " + Settings.deviceAvailableSD);
            Settings.deviceTotalSD = DeviceUtil.getTotalSD();
            LogUtil.debug("EglsBase -> prepare():deviceTotalSD = " + Settings.deviceTotalSD);
            Settings.deviceCoreModel = DeviceUtil.getCoreModel();
            LogUtil.debug("EglsBase -> prepare():deviceCoreModel = " + Settings.deviceCoreModel);
            Settings.deviceCoreNum = DeviceUtil.getCoreNum();
            LogUtil.debug("EglsBase -> prepare():deviceCoreNum = " + Settings.deviceCoreNum);
            Settings.deviceCPUMaxFreq = DeviceUtil.getCPUMaxFreq();
            LogUtil.debug("EglsBase -> prepare():deviceCPUMaxFreq = " + Settings.deviceCPUMaxFreq);
            Settings.deviceGPUMaxFreq = DeviceUtil.getGPUMaxFreq();
            LogUtil.debug("EglsBase -> prepare():deviceGPUMaxFreq = " + Settings.deviceGPUMaxFreq);
            Settings.deviceIPv4 = "";
            // Fires on every layout pass of the decor view for the life of the window and
            // publishes the visible area both in Settings and as a broadcast.
            EglsBase.gameActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    EglsBase.gameActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // Visible size from the frame left after system bars or the keyboard; for
                    // example left 0, right 1080, top 63, bottom 2280 gives 1080 by 2217, while
                    // the root width and height cover the whole decor view.
                    int windowDisplayWidth = rect.right - rect.left;
                    int windowDisplayHeight = rect.bottom - rect.top;
                    int windowRootWidth = EglsBase.gameActivity.getWindow().getDecorView().getWidth();
                    int windowRootHeight = EglsBase.gameActivity.getWindow().getDecorView().getHeight();
                    Intent intent = new Intent("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
                    intent.putExtra("windowRootWidth", windowRootWidth);
                    intent.putExtra("windowRootHeight", windowRootHeight);
                    intent.putExtra("windowDisplayWidth", windowDisplayWidth);
                    intent.putExtra("windowDisplayHeight", windowDisplayHeight);
                    Settings.deviceDisplayWidth = windowDisplayWidth;
                    Settings.deviceDisplayHeight = windowDisplayHeight;
                    EglsBase.gameActivity.sendBroadcast(intent);
                }
            });
            // getDefaultSensor returns null on devices without a gyroscope; startSensorEvent
            // checks for this and then registers nothing.
            mSensorManager = (SensorManager) gameActivity.getSystemService(Activity.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float angularVelocityX = event.values[0];
                    float angularVelocityY = event.values[1];
                    float angularVelocityZ = event.values[2];
                    if (EglsBase.gameActivity != null) {
                        Intent intent = new Intent("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");
                        // Axes are passed as they are in landscape and swapped in portrait, so
                        // receivers get X and Y in one frame of reference; in any other
                        // orientation only Z is put in the intent.
                        if (Settings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            intent.putExtra("angularVelocityX", angularVelocityX);
                            intent.putExtra("angularVelocityY", angularVelocityY);
                        } else if (Settings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            intent.putExtra("angularVelocityX", angularVelocityY);
                            intent.putExtra("angularVelocityY", angularVelocityX);
                        }
                        intent.putExtra("angularVelocityZ", angularVelocityZ);
                        EglsBase.gameActivity.sendBroadcast(intent);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // A permission screen opens only on a first run where both target and device API are
            // at least 23; every other case requests permissions directly, which leads to the
            // callback below.
            if (AppUtil.isFirstRun()) {
                if (Settings.targetApi >= 23) {
                    if (Settings.deviceApi >= 23) {
                        Intent intent = new Intent(EglsBase.gameActivity, EglsPermissionActivity.class);
                        EglsBase.gameActivity.startActivity(intent);
                    } else {
                        requestNecessaryPermissions(EglsBase.requestCode);
                    }
                } else {
                    requestNecessaryPermissions(EglsBase.requestCode);
                }
            } else {
                requestNecessaryPermissions(EglsBase.requestCode);
            }
        } else {
            requestNecessaryPermissions(EglsBase.requestCode);
        }
    }

    /**
     * Marks the request as necessary so the callback treats a refusal as fatal and a grant as a
     * step in the chain; the chain always starts with external storage write.
     */
    public static void requestNecessaryPermissions(int requestCode) {
        PermissionUtil.setNecessary(true);
        PermissionUtil.request(EglsBase.gameActivity, requestCode, "android.permission.WRITE_EXTERNAL_STORAGE", mOnPermissionCallback);
    }

    /**
     * Single callback shared by every request in the necessary-permission chain; each grant either
     * requests the next permission or finishes init.
     */
    private static OnPermissionCallback mOnPermissionCallback = new OnPermissionCallback() {
        @Override
        public void onContinue(Activity activity, String permission) {
            // Asks for the same permission again, using the request code saved from init rather
            // than a parameter.
            PermissionUtil.request(activity, requestCode, permission, mOnPermissionCallback);
        }

        @Override
        public void onClosed(Activity activity, String permission, boolean must) {
            // Refusing a necessary permission opens the app's system settings page and reports
            // failure; when the necessary flag is off the callback does nothing.
            if (PermissionUtil.isNecessary()) {
                AppUtil.openAppDetailSetting(activity);
                if (EglsBase.baseInitProcessListener != null) {
                    EglsBase.baseInitProcessListener.onInitProcess(ACTION_INIT_WITHOUT_NECESSARY_PERMISSION);
                }
            }
        }

        @Override
        public void onActive(Activity activity, String permission) {
            if (PermissionUtil.isNecessary()) {
                if (necPermList != null) {
                    // Each grant requests the next list entry and returns. With two entries, the
                    // storage grant requests entry 0 (index becomes 1), that grant requests entry
                    // 1 (index becomes 2), and the third grant finds 2 not below 2 and falls
                    // through.
                    if (necPermIndex < necPermList.size()) {
                        LogUtil.debug("OnPermissionCallback -> onActive():necPermIndex = " + necPermIndex);
                        LogUtil.debug("OnPermissionCallback -> onActive():necPermList,size = " + necPermList.size());
                        PermissionUtil.request(activity, requestCode, necPermList.get(necPermIndex++), mOnPermissionCallback);
                        return;
                    }
                }
                // Clearing the flag first means later callbacks from non-necessary requests skip
                // this whole block.
                PermissionUtil.setNecessary(false);
                // Property files are loaded only after storage write permission is granted,
                // because they live on shared external storage.
                loadProperty();
                if(isEnableCheckState) {
                    isEnableCheckState = false;
                    EglsWatcher.getInstance().checkState();
                    // Which group of channel helpers gets checked depends only on the publishment
                    // area: area 1 checks the mainland set, and every other area checks the
                    // international set.
                    if(isCNPublishment()) {
                        WeChatHelper.getInstance().checkState(activity);
                        TencentHelper.getInstance().checkState(activity);
                        WeiBoHelper.getInstance().checkState(activity);
                        AliPayHelper.getInstance().checkState(activity);
                    } else {
                        AppsFlyerHelper.getInstance().sendDeepLinkData();
                        GoogleGamesHelper.getInstance().checkState(activity);
                        GoogleSignInHelper.getInstance().checkState(activity);
                        FirebaseHelper.getInstance().checkState(activity);
                        FacebookHelper.getInstance().checkState(activity);
                        FacebookLogger.getInstance().checkState(activity);
                        CrunchyRollHelper.getInstance().checkState(activity);
                        LINEHelper.getInstance().checkState(activity);
                        TwitterHelper.getInstance().checkState(activity);
                        NaverHelper.getInstance().checkState(activity);
                        GooglePlayHelper.getInstance().checkState(activity);
                        MyCardHelper.getInstance().checkState(activity);
                        OneStoreHelperV5.getInstance().checkState(activity);
                        GashHelper.getInstance().checkState(activity);
                        AdyenHelper.getInstance().checkState(activity);
                    }
                }
                // Success is reported on every completed chain, including later init calls, while
                // the state checks above run only once.
                if (EglsBase.baseInitProcessListener != null) {
                    EglsBase.baseInitProcessListener.onInitProcess(ACTION_INIT_SUCCESS);
                }
            }
        }
    };

    /**
     * Registers at game rate; safe to call before init, because it does nothing while any of the
     * three objects is null.
     */
    public static void startSensorEvent() {
        if (mSensorManager != null && mSensorEventListener != null && mSensor != null) {
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Removes the listener from every sensor it was registered for; calling it when nothing is
     * registered does nothing.
     */
    public static void stopSensorEvent() {
        if (mSensorManager != null && mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }

    public static AdjustHelper getAdjustHelper() {
        return AdjustHelper.getInstance();
    }

    /**
     * Maps the publishment area code to an ISO currency code; area 0 and areas 6 to 9 return an
     * empty string.
     */
    public static String getCurrency() {
        if(isCNPublishment()) {
            return "CNY";
        } else if(isTWPublishment()) {
            return "TWD";
        } else if(isKRPublishment()) {
            return "KRW";
        } else if(isJPPublishment()) {
            return "JPY";
        } else if(isUSPublishment()) {
            return "USD";
        } else if(isSGPublishment()) {
            return "SGD";
        } else {
            return "";
        }
    }

    /**
     * The action and notify handlers are plain static holders; the isHave methods only test them
     * for null.
     */
    public static void setSDKActionHandler(SDKActionHandler handler) {
        EglsBase.mSDKActionHandler = handler;
    }

    public static SDKActionHandler getSDKActionHandler() {
        return mSDKActionHandler;
    }

    public static boolean isHaveSDKActionHandler() {
        return mSDKActionHandler != null;
    }

    public static void setSDKNotifyHandler(SDKNotifyHandler handler) {
        EglsBase.mSDKNotifyHandler = handler;
    }

    public static SDKNotifyHandler getSDKNotifyHandler() {
        return mSDKNotifyHandler;
    }

    public static boolean isHaveSDKNotifyHandler() {
        return mSDKNotifyHandler != null;
    }

    /**
     * Runs at most once per process because of Settings.isLoadedProperty. It creates the EGLS
     * folder on external storage, reads egls.prop into sysPropData, then reads player.prop from a
     * per-package subfolder into gamePropData.
     */
    private static void loadProperty() {
        if(!Settings.isLoadedProperty) {
            // initDir must run first because the folder paths below are built from
            // Settings.sdRootDir.
            initDir();
            String eglsDirPath = Settings.sdRootDir + File.separator + "EGLS";
            File eglsFile = new File(eglsDirPath);
            if (!eglsFile.exists()) {
                eglsFile.mkdirs();
            }
            String sysPropPath = eglsFile.getAbsolutePath() + File.separator + "egls.prop";
            Settings.sysPropFile = new File(sysPropPath);
            if(Settings.sysPropFile != null) {
                if(!Settings.sysPropFile.exists()) {
                    try {
                        // A file that cannot be created only prints the error; the exists check
                        // below then skips loading and the map stays empty.
                        Settings.sysPropFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(Settings.sysPropFile.exists()) {
                if(Settings.sysPropFile.isFile()) {
                    FileUtil.loadPropFile(Settings.sysPropFile, Settings.sysPropData);
                    try {
                        // Boolean.parseBoolean is true only for a case-insensitive "true"; a
                        // missing key gives null and so false, and a true value turns on both
                        // logging and the watcher.
                        boolean openGodModeForWarrior = Boolean.parseBoolean(Settings.sysPropData.get("OpenGodModeForWarrior"));
                        if(openGodModeForWarrior) {
                            LogUtil.setEnable(openGodModeForWarrior);
                            EglsWatcher.getInstance().setEnable(openGodModeForWarrior);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The per-game folder name comes from AppUtil.enCode of the package name, which keeps
            // one game's player.prop apart from another's in the shared folder.
            String playerfilePath = eglsFile.getAbsolutePath() + File.separator + AppUtil.enCode(Settings.packageName);
            File playerFile = new File(playerfilePath);
            if (!playerFile.exists()) {
                playerFile.mkdirs();
            }
            String saveFilePath = playerFile.getAbsolutePath() + File.separator + "player.prop";
            Settings.gamePropFile = new File(saveFilePath);
            if(Settings.gamePropFile != null) {
                if(!Settings.gamePropFile.exists()) {
                    try {
                        Settings.gamePropFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(Settings.gamePropFile.exists()) {
                if(Settings.gamePropFile.isFile()) {
                    FileUtil.loadPropFile(Settings.gamePropFile, Settings.gamePropData);
                }
            }
            Settings.isLoadedProperty = true;
        }
    }

    /**
     * Area codes come from AppUtil.getPublishmentArea during init; they run 0 to 10 here and each
     * predicate tests for one value.
     */
    public static boolean isDefaultPublishment() {
        return Settings.eglsPublishmentArea == 0;
    }

    public static boolean isCNPublishment() {
        return Settings.eglsPublishmentArea == 1;
    }

    public static boolean isTWPublishment() {
        return Settings.eglsPublishmentArea == 2;
    }

    public static boolean isKRPublishment() {
        return Settings.eglsPublishmentArea == 3;
    }

    public static boolean isJPPublishment() {
        return Settings.eglsPublishmentArea == 4;
    }

    public static boolean isUSPublishment() {
        return Settings.eglsPublishmentArea == 5;
    }

    public static boolean isRUPublishment() {
        return Settings.eglsPublishmentArea == 6;
    }

    public static boolean isTHPublishment() {
        return Settings.eglsPublishmentArea == 7;
    }

    public static boolean isVNPublishment() {
        return Settings.eglsPublishmentArea == 8;
    }

    public static boolean isIDPublishment() {
        return Settings.eglsPublishmentArea == 9;
    }

    public static boolean isSGPublishment() {
        return Settings.eglsPublishmentArea == 10;
    }

    /**
     * Pay channel codes come from EGLS_PAY_CHANNEL meta-data: 0 to 5 in order, plus 99 for Adyen.
     */
    public static boolean isNonePay() {
        return Settings.eglsPayChannel == 0;
    }

    public static boolean isEglsPay() {
        return Settings.eglsPayChannel == 1;
    }

    public static boolean isGooglePay() {
        return Settings.eglsPayChannel == 2;
    }

    public static boolean isMycardPay() {
        return Settings.eglsPayChannel == 3;
    }

    public static boolean isOneStorePay() {
        return Settings.eglsPayChannel == 4;
    }

    public static boolean isGashPay() {
        return Settings.eglsPayChannel == 5;
    }

    public static boolean isAdyenPay() {
        return Settings.eglsPayChannel == 99;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    /**
     * Builds Settings.locale as language_country, taking both from the application configuration.
     */
    private static void initResLocal(Activity gameActivity) {
        Configuration config = gameActivity.getApplicationContext().getResources().getConfiguration();
        Settings.language = config.locale.getLanguage().toLowerCase();
        Settings.country = config.locale.getCountry().toUpperCase();
        // When the system locale has no country, one is inferred from the language. en, ja and ko
        // must match exactly, while ru, th, vi and zh only need to appear in the code; for example
        // "zh" with no country gives "zh_CN".
        if(FormatUtil.isEmpty(Settings.country)) {
            if(Settings.language.equals("en")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "US";
                }
            } else if(Settings.language.equals("ja")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "JP";
                }
            } else if(Settings.language.equals("ko")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "KR";
                }
            } else if(Settings.language.contains("ru")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "RU";
                }
            } else if(Settings.language.contains("th")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "TH";
                }
            } else if(Settings.language.contains("vi")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "VN";
                }
            } else if(Settings.language.contains("zh")) {
                if(FormatUtil.isEmpty(Settings.country)) {
                    Settings.country = "CN";
                }
            }
        }
        // Runs for every language, so an unlisted language with no country gives a locale ending
        // in "_".
        Settings.locale = Settings.language + "_" + Settings.country;
        LogUtil.debug("EglsBase -> initResLocal():language = " + Settings.language);
        LogUtil.debug("EglsBase -> initResLocal():country = " + Settings.country);
        LogUtil.debug("EglsBase -> initResLocal():locale = " + Settings.locale);
    }

    /**
     * Works out the storage roots used by loadProperty; any directory call that returns null
     * leaves the matching Settings field at its previous value.
     */
    private static void initDir() {
        String state = Environment.getExternalStorageState();
        // Shared external storage is used only when it is mounted; otherwise the root becomes an
        // empty string.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Settings.sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            Settings.sdRootDir = "";
        }
        File externalFileDir = gameActivity.getApplicationContext().getExternalFilesDir(null);
        if (externalFileDir != null) {
            Settings.externalFileDir = externalFileDir.getAbsolutePath();
        }
        // If the system gives no app-specific external directory, the usual
        // Android/data/<package>/files path under the external root is built by hand.
        if (FormatUtil.isEmpty(Settings.externalFileDir)) {
            Settings.externalFileDir = Settings.sdRootDir + File.separator + "Android" + File.separator + "data" + File.separator + Settings.packageName + File.separator + "files";
        }
        File externalCacheDir = gameActivity.getApplicationContext().getExternalCacheDir();
        if (externalCacheDir != null) {
            Settings.externalCacheDir = externalCacheDir.getAbsolutePath();
        }
        File internalFileDir = gameActivity.getApplicationContext().getFilesDir();
        if (internalFileDir != null) {
            Settings.internalFileDir = internalFileDir.getAbsolutePath();
        }
        File internalCacheDir = gameActivity.getApplicationContext().getCacheDir();
        if (internalCacheDir != null) {
            Settings.internalCacheDir = internalCacheDir.getAbsolutePath();
        }
        LogUtil.debug("EglsBase -> initDir():sdRootDir = " + Settings.sdRootDir);
        LogUtil.debug("EglsBase -> initDir():externalFileDir = " + Settings.externalFileDir);
        LogUtil.debug("EglsBase -> initDir():externalCacheDir = " + Settings.externalCacheDir);
        LogUtil.debug("EglsBase -> initDir():internalFileDir = " + Settings.internalFileDir);
        LogUtil.debug("EglsBase -> initDir():internalCacheDir = " + Settings.internalCacheDir);
    }
}
