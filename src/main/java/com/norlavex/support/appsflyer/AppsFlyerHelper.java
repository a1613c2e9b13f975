/*
 * Wraps the AppsFlyerLib SDK for the game as a single shared helper. checkState reads the app's
 * meta-data to decide whether tracking is on, registers a conversion listener, picks a dev key,
 * starts the SDK and reloads the persisted one-shot flags. Every later send or track method first
 * checks isEnable (the meta-data switch) and then isReady (set only by a successful checkState).
 * It then forwards to AppsFlyerLib with EglsBase.gameActivity as context and mirrors the call to
 * LogUtil and EglsWatcher. Conversion and attribution results are kept in fields, their
 * media_source is copied into Settings.adFrom, and they are passed on to the SDK action handler
 * when one exists.
 */
package com.norlavex.support.appsflyer;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton; only getInstance is synchronized, and the fields below are read and
 * written without locking.
 */
public class AppsFlyerHelper {

    /**
     * Second argument to onHandleAppsFlyerData, telling the handler whether the map came from
     * install conversion or app-open attribution.
     */
    public static final int TYPE_DATA_CONVERSION = 0;
    public static final int TYPE_DATA_ATTRIBUTION = 1;

    /**
     * Result codes sent as the first argument to onHandleAppsFlyerData and printed in the
     * checkState log lines.
     */
    private static final int RESULT_INIT_APPS_FLYER_SUCCESS = 0;
    private static final int RESULT_INIT_APPS_FLYER_WITHOUT_PARAM = 1;
    private static final int RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE = 2;
    private static final int RESULT_INIT_APPS_FLYER_WITHOUT_APP = 3;

    /**
     * Default dev keys chosen by publishment region in checkState; an appsflyer_dev_key meta-data
     * entry replaces either one.
     */
    private static final String APPSFLYER_DEV_KEY_GLOBAL = "YOUR_APPSFLYER_DEV_KEY_GLOBAL";
    private static final String APPSFLYER_DEV_KEY_KR = "YOUR_APPSFLYER_DEV_KEY_KR";

    /**
     * Event names passed to trackEvent; the ONE_ names belong to methods that send at most once
     * while their stored flag stays true.
     */
    private static final String EVENT_NAME_ONE_SPLASH_IMAGE = "event_one_splash_image";
    private static final String EVENT_NAME_TUTORIAL_START = "event_tutorial_start";
    private static final String EVENT_NAME_TUTORIAL_COMPLETE = "event_tutorial_complete";
    private static final String EVENT_NAME_NEW_CHARACTER = "event_new_character";
    private static final String EVENT_NAME_ONE_UPDATE_START = "event_one_update_start";
    private static final String EVENT_NAME_ONE_UPDATE_COMPLETE = "event_one_update_complete";
    private static final String EVENT_NAME_ONE_LOAD_START = "event_one_load_start";
    private static final String EVENT_NAME_ONE_LOAD_COMPLETE = "event_one_load_complete";
    private static final String EVENT_NAME_ONE_CALL_LOGIN = "event_one_call_login";
    private static final String EVENT_NAME_TERMS_AGREE = "event_terms_agree";
    /**
     * Prefixes completed with a number at call time, e.g. trackEventLevel(12) sends
     * "event_level_12".
     */
    private static final String EVENT_NAME_LEVEL = "event_level_";
    private static final String EVENT_NAME_VIP = "event_vip_";
    private static final String EVENT_NAME_VISIT_SHOP = "event_visit_shop";
    private static final String EVENT_NAME_VISIT_FANSITE = "event_visit_fansite";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppsFlyerHelper instance;

    /**
     * Last maps delivered by the listener; null until the first callback with data and replaced by
     * each later one.
     */
    private Map<String, String> mInstallConversionData;
    private Map<String, String> mAppOpenAttributionData;

    /**
     * isEnable mirrors the appsflyer_enable meta-data; while it is false every public method
     * returns without logging. checkState becomes true only on the enabled, non-CN path and is
     * what isReady reports.
     */
    private boolean isEnable = false;
    private boolean checkState = false;

    /**
     * Built once on the first enabled checkState and reused by later calls, so init always gets
     * the same listener object.
     */
    private AppsFlyerConversionListener mAppsFlyerConversionListener;

    // One-shot events; the flags are persisted in shared preferences across launches
    private boolean isCalledTrackEventOneSplashImage = false;
    private boolean isCalledTrackEventOneUpdateStart = false;
    private boolean isCalledTrackEventOneUpdateComplete = false;
    private boolean isCalledTrackEventOneLoadStart = false;
    private boolean isCalledTrackEventOneLoadComplete = false;
    private boolean isCalledTrackEventOneCallLogin = false;

    /**
     * Key passed to both init and startTracking; it is assigned only on the enabled, non-CN path,
     * so the disabled-path log lines print whatever value it held before.
     */
    private String customDevKey = "";

    /**
     * Private so instances come only from getInstance.
     */
    private AppsFlyerHelper() {

    }

    /**
     * synchronized so two threads racing on the first call still end up with one instance.
     */
    public static synchronized AppsFlyerHelper getInstance() {
        if (instance == null) {
            instance = new AppsFlyerHelper();
        }
        return instance;
    }

    /**
     * Must run before any tracking call, since until then isEnable is false and every other method
     * does nothing. Calling it again re-reads the meta-data and runs the SDK setup and init again.
     */
    public void checkState(final Application app) {
        // A missing meta-data key reads as false, which takes the disabled branch.
        isEnable = AppUtil.getAppMeta(app).getBoolean("appsflyer_enable", false);
        if (isEnable) {
            // For CN publishment the SDK is never initialised even when the switch is on, so later
            // calls take their "not ready" branch.
            if (!EglsBase.isCNPublishment()) {
                checkState = true;
                // The null check keeps one listener across repeated checkState calls.
                if (mAppsFlyerConversionListener == null) {
                    mAppsFlyerConversionListener = new AppsFlyerConversionListener() {
                        // A null map is ignored and the handler is not called; otherwise the map
                        // reference is stored, each pair is logged, and the result goes to the
                        // handler with SUCCESS and TYPE_DATA_CONVERSION.
                        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                            if (conversionData != null) {
                                mInstallConversionData = conversionData;
                                for (String key : mInstallConversionData.keySet()) {
                                    LogUtil.debug("AppsFlyerConversionListener -> onInstallConversionDataLoaded():key = " + key);
                                    LogUtil.debug("AppsFlyerConversionListener -> onInstallConversionDataLoaded():value = " + mInstallConversionData.get(key));
                                    if (key.equals("media_source")) {
                                        // Settings.adFrom is shared with the attribution callback,
                                        // so whichever callback runs last decides its value.
                                        Settings.adFrom = conversionData.get(key);

                                    }
                                }
                                // The action handler is optional; without one the data is only
                                // stored and logged.
                                if (EglsBase.isHaveSDKActionHandler()) {
                                    EglsBase.getSDKActionHandler()
                                            .onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_SUCCESS, TYPE_DATA_CONVERSION, mInstallConversionData);
                                }
                            }
                        }


                        // Failure is sent with the WITHOUT_ENABLE code and a null map, so the
                        // handler must accept null data.
                        public void onInstallConversionFailure(String s) {
                            LogUtil.debug("AppsFlyerConversionListener -> onInstallConversionFailure():s = " + s);
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler()
                                        .onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE, TYPE_DATA_CONVERSION, null);
                            }
                        }

                        // Same flow as the conversion callback, but it stores into
                        // mAppOpenAttributionData and reports TYPE_DATA_ATTRIBUTION.
                        public void onAppOpenAttribution(Map<String, String> attributionData) {
                            if (attributionData != null) {
                                mAppOpenAttributionData = attributionData;
                                for (String key : mAppOpenAttributionData.keySet()) {
                                    LogUtil.debug("AppsFlyerConversionListener -> onAppOpenAttribution():key = " + key);
                                    LogUtil.debug("AppsFlyerConversionListener -> onAppOpenAttribution():value = " + mAppOpenAttributionData.get(key));
                                    if (key.equals("media_source")) {
                                        Settings.adFrom = attributionData.get(key);
                                    }
                                }
                                if (EglsBase.isHaveSDKActionHandler()) {
                                    EglsBase.getSDKActionHandler()
                                            .onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_SUCCESS, TYPE_DATA_ATTRIBUTION, mAppOpenAttributionData);
                                }
                            }
                        }

                        // Attribution failure is sent with the WITHOUT_ENABLE code and a null map,
                        // tagged TYPE_DATA_ATTRIBUTION.
                        public void onAttributionFailure(String s) {
                            LogUtil.debug("AppsFlyerConversionListener -> onAttributionFailure():s = " + s);
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler()
                                        .onHandleAppsFlyerData(RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE, TYPE_DATA_ATTRIBUTION, null);
                            }
                        }
                    };
                }

                // KR publishment takes the KR key; every other non-CN publishment takes the global
                // key.
                if (EglsBase.isKRPublishment()) {
                    customDevKey = APPSFLYER_DEV_KEY_KR;
                } else {
                    customDevKey = APPSFLYER_DEV_KEY_GLOBAL;
                }

                // Bundle.getString returns the region default when the meta-data has no
                // appsflyer_dev_key, so the meta-data value wins only when present.
                customDevKey = AppUtil.getAppMeta(app).getString("appsflyer_dev_key", customDevKey);

                // SDK settings are applied before init so they are in effect when tracking starts.
                AppsFlyerLib.getInstance().setDebugLog(true);
                AppsFlyerLib.getInstance().setCollectIMEI(true);
                AppsFlyerLib.getInstance().setCollectAndroidID(true);
                AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
                // init registers the listener; startTracking then starts session reporting with
                // the same key.
                AppsFlyerLib.getInstance().init(customDevKey, mAppsFlyerConversionListener, app);
                AppsFlyerLib.getInstance().startTracking(app, customDevKey);

                // Flags are stored as the strings "true" or "false"; parseBoolean yields false for
                // a missing key or any text other than "true" (case ignored), so a fresh install
                // starts with every one-shot event unsent.
                isCalledTrackEventOneSplashImage = Boolean.parseBoolean(
                        FileUtil.getSPString(app, "isCalledTrackEventOneSplashImage", "false"));
                isCalledTrackEventOneUpdateStart = Boolean.parseBoolean(
                        FileUtil.getSPString(app, "isCalledTrackEventOneUpdateStart", "false"));
                isCalledTrackEventOneUpdateComplete = Boolean.parseBoolean(
                        FileUtil.getSPString(app, "isCalledTrackEventOneUpdateComplete", "false"));
                isCalledTrackEventOneLoadStart = Boolean.parseBoolean(
                        FileUtil.getSPString(app, "isCalledTrackEventOneLoadStart", "false"));
                isCalledTrackEventOneLoadComplete = Boolean.parseBoolean(
                        FileUtil.getSPString(app, "isCalledTrackEventOneLoadComplete", "false"));
                isCalledTrackEventOneCallLogin = Boolean.parseBoolean(
                        FileUtil.getSPString(app, "isCalledTrackEventOneCallLogin", "false"));


                // Logs the chosen key and the SUCCESS code.
                LogUtil.debug("AppsFlyerHelper -> checkState(" + customDevKey + "):" + RESULT_INIT_APPS_FLYER_SUCCESS);
            } else {
                // The CN path clears readiness even if an earlier call had set it.
                checkState = false;
                LogUtil.debug("AppsFlyerHelper -> checkState(" + customDevKey + "):" + RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE);
            }
        } else {
            // The switch is off, so readiness is cleared and later calls return silently.
            checkState = false;
            LogUtil.debug("AppsFlyerHelper -> checkState(" + customDevKey + "):" + RESULT_INIT_APPS_FLYER_WITHOUT_ENABLE);
        }
    }

    /**
     * Uses EglsBase.gameActivity, so the game activity must be assigned before this is called.
     */
    public void sendDeepLinkData() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> sendDeepLinkData()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendDeepLinkData()");
                AppsFlyerLib.getInstance().sendDeepLinkData(EglsBase.gameActivity);
            } else {
                // When enabled but not ready, the call is only logged and dropped; nothing is
                // queued for later.
                LogUtil.error("AppsFlyerHelper -> sendDeepLinkData():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendDeepLinkData():not ready");
            }
        }
    }

    /**
     * True only after a checkState call that took the enabled, non-CN path.
     */
    public boolean isReady() {
        return checkState;
    }

    /**
     * Same gating as sendDeepLinkData, forwarding push data for EglsBase.gameActivity.
     */
    public void sendPushNotificationData() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> sendPushNotificationData()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendPushNotificationData()");
                AppsFlyerLib.getInstance().sendPushNotificationData(EglsBase.gameActivity);
            } else {
                LogUtil.error("AppsFlyerHelper -> sendPushNotificationData():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> sendPushNotificationData():not ready");
            }
        }
    }

    /**
     * The user id reaches the SDK only when ready; earlier calls are logged and lost, so it has to
     * be set again after checkState.
     */
    public void setCustomerUserId(String customerUserId) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> setCustomerUserId(" + customerUserId + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> setCustomerUserId(" + customerUserId + ")");
                AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
            } else {
                LogUtil.error("AppsFlyerHelper -> setCustomerUserId(" + customerUserId + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> setCustomerUserId(" + customerUserId + "):not ready");
            }
        }
    }

    /**
     * One-shot event: the first ready call sends and then sets and persists the flag, so a second
     * call, even after a restart, sends nothing and logs nothing.
     */
    public void trackEventOneSplashImage() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneSplashImage) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneSplashImage()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneSplashImage()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_SPLASH_IMAGE, null);

                    // Set after trackEvent returns; an exception thrown there would leave the flag
                    // false, and the event would be sent again on the next call.
                    isCalledTrackEventOneSplashImage = true;
                    // "" + true stores "true", which is the form checkState's parseBoolean reads
                    // back.
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneSplashImage", "" + isCalledTrackEventOneSplashImage);
                }
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneSplashImage():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneSplashImage():not ready");
            }
        }
    }

    /**
     * Not one-shot: every ready call sends the event again.
     */
    public void trackEventTutorialStart() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventTutorialStart()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialStart()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_TUTORIAL_START, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventTutorialStart():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialStart():not ready");
            }
        }
    }

    /**
     * Repeatable event, gated like the tutorial start.
     */
    public void trackEventTutorialComplete() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventTutorialComplete()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialComplete()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_TUTORIAL_COMPLETE, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventTutorialComplete():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTutorialComplete():not ready");
            }
        }
    }

    /**
     * Repeatable event sent on each ready call.
     */
    public void trackEventNewCharacter() {
        if (isEnable) {
            if (isReady()) {

                LogUtil.debug("AppsFlyerHelper -> trackEventNewCharacter()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventNewCharacter()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_NEW_CHARACTER, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventNewCharacter():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventNewCharacter():not ready");
            }
        }
    }

    /**
     * One-shot, with its flag kept under the "isCalledTrackEventOneUpdateStart" preference key.
     */
    public void trackEventOneUpdateStart() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneUpdateStart) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneUpdateStart()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateStart()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_UPDATE_START, null);
                    isCalledTrackEventOneUpdateStart = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneUpdateStart", "" + isCalledTrackEventOneUpdateStart);
                }


            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneUpdateStart():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateStart():not ready");
            }
        }
    }

    /**
     * One-shot, with its flag kept under the "isCalledTrackEventOneUpdateComplete" preference key.
     */
    public void trackEventOneUpdateComplete() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneUpdateComplete) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneUpdateComplete()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateComplete()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_UPDATE_COMPLETE, null);
                    isCalledTrackEventOneUpdateComplete = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneUpdateComplete", "" + isCalledTrackEventOneUpdateComplete);
                }

            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneUpdateComplete():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneUpdateComplete():not ready");
            }
        }
    }

    /**
     * One-shot, with its flag kept under the "isCalledTrackEventOneLoadStart" preference key.
     */
    public void trackEventOneLoadStart() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneLoadStart) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneLoadStart()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadStart()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_LOAD_START, null);
                    isCalledTrackEventOneLoadStart = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneLoadStart", "" + isCalledTrackEventOneLoadStart);
                }

            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneLoadStart():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadStart():not ready");
            }
        }
    }

    /**
     * One-shot, with its flag kept under the "isCalledTrackEventOneLoadComplete" preference key.
     */
    public void trackEventOneLoadComplete() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneLoadComplete) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneLoadComplete()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadComplete()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_LOAD_COMPLETE, null);
                    isCalledTrackEventOneLoadComplete = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneLoadComplete", "" + isCalledTrackEventOneLoadComplete);
                }

            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneLoadComplete():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneLoadComplete():not ready");
            }
        }
    }

    /**
     * One-shot, with its flag kept under the "isCalledTrackEventOneCallLogin" preference key.
     */
    public void trackEventOneCallLogin() {
        if (isEnable) {
            if (isReady()) {
                if (!isCalledTrackEventOneCallLogin) {
                    LogUtil.debug("AppsFlyerHelper -> trackEventOneCallLogin()");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneCallLogin()");
                    AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_ONE_CALL_LOGIN, null);
                    isCalledTrackEventOneCallLogin = true;
                    FileUtil.setSPString(EglsBase.gameActivity, "isCalledTrackEventOneCallLogin", "" + isCalledTrackEventOneCallLogin);
                }

            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventOneCallLogin():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventOneCallLogin():not ready");
            }
        }
    }

    /**
     * Sends af_purchase with revenue and content id passed through as given, currency from
     * EglsBase.getCurrency(), and content type fixed to "iap".
     */
    public void trackEventPurchase(String revenue, String contentId) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + ")");
                // A new map for each call, so nothing carries over between purchases.
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", revenue);
                eventValue.put("af_currency", EglsBase.getCurrency());
                eventValue.put("af_content_type", "iap");
                eventValue.put("af_content_id", contentId);
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, "af_purchase", eventValue);
            } else {
                // The not-ready branch here logs at debug level, while the other methods log at
                // error level.
                LogUtil.debug("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventPurchase(" + revenue + "," + contentId + "):not ready");
            }
        }
    }

    /**
     * Repeatable event sent on each ready call.
     */
    public void trackEventTermsAgree() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventTermsAgree()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTermsAgree()");

                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_TERMS_AGREE, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventTermsAgree():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventTermsAgree():not ready");
            }
        }
    }

    /**
     * The level is appended to the prefix, e.g. level 5 gives "event_level_5", so each level is a
     * distinct event name.
     */
    public void trackEventLevel(int level) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventLevel(" + level + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventLevel(" + level + ")");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_LEVEL + level, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventLevel(" + level + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventLevel(" + level + "):not ready");
            }
        }
    }

    /**
     * Same scheme as levels, e.g. vip 3 gives "event_vip_3".
     */
    public void trackEventVip(int vip) {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventVip(" + vip + ")");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVip(" + vip + ")");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_VIP + vip, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventVip(" + vip + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVip(" + vip + "):not ready");
            }
        }
    }

    /**
     * Repeatable event sent on each ready call.
     */
    public void trackEventVisitShop() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventVisitShop()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitShop()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_VISIT_SHOP, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventVisitShop():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitShop():not ready");
            }
        }
    }

    /**
     * Repeatable event sent on each ready call.
     */
    public void trackEventVisitFansite() {
        if (isEnable) {
            if (isReady()) {
                LogUtil.debug("AppsFlyerHelper -> trackEventVisitFansite()");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitFansite()");
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, EVENT_NAME_VISIT_FANSITE, null);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventVisitFansite():not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventVisitFansite():not ready");
            }
        }
    }

    /**
     * Sends any event name with its values; each entry is logged on its own line, a null or empty
     * map logs just the name, and the map goes to trackEvent unchanged, null included.
     */
    public void trackEventCustom(String eventName, Map<String, Object> eventValues) {
        if (isEnable) {
            if (isReady()) {
                if (eventValues != null && eventValues.size() > 0) {
                    for (Map.Entry<String, Object> entry : eventValues.entrySet()) {
                        LogUtil.debug("AppsFlyerHelper -> trackEventCustom(" + eventName + "):" + entry.getKey() + " = " + entry.getValue());
                        EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventCustom(" + eventName + "):" + entry.getKey() + " = " + entry.getValue());
                    }
                } else {
                    LogUtil.debug("AppsFlyerHelper -> trackEventCustom(" + eventName + ")");
                    EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventCustom(" + eventName + ")");
                }
                AppsFlyerLib.getInstance().trackEvent(EglsBase.gameActivity, eventName, eventValues);
            } else {
                LogUtil.error("AppsFlyerHelper -> trackEventCustom(" + eventName + "):not ready");
                EglsWatcher.getInstance().appendText("AppsFlyerHelper -> trackEventCustom(" + eventName + "):not ready");
            }
        }
    }
}
