/*
 * Bridges the Unity game layer and a native SDK through JSON strings. Incoming messages are parsed
 * in onHandleUnityMessage, dispatched on their numeric action, and their fields are forwarded to
 * the registered UnityMessageHandler. Results travel back through the callback methods, which wrap
 * an action code, a state code and result fields in a JSON object and push it to Unity. One shared
 * instance comes from getInstance, and init must run before any message arrives, because every
 * dispatch path calls the handler it stores.
 */
package com.beldetix.template;

import android.app.Activity;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityHelper {
    private Activity mActivity;
    /**
     * Set only by init; each dispatch method calls into it, so an incoming message that arrives
     * before init throws NullPointerException.
     */
    private UnityMessageHandler mUnityMessageHandler;

    /**
     * Name of the Unity game object that receives every outgoing callback through
     * UnitySendMessage.
     */
    private final String defaultObject = "EglsSDK";

    private static UnityHelper instance;

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static UnityHelper getInstance() {
        if (instance == null)
            instance = new UnityHelper();
        return instance;
    }

    public void onHandleUnityMessage(String message) {
        LogUtil.debug("UnityHelper -> onHandleUnityMessage():data = " + message);
        try {
            // A malformed message string throws JSONException here, which the catch below prints,
            // so no handler method runs.
            JSONObject data = new JSONObject(message);
            // The action is read as a string and then parsed, so both "3" and 3 in the JSON give
            // 3; a missing action becomes 0, and a non-numeric string throws
            // NumberFormatException, which the JSONException catch does not handle.
            int action = Integer.parseInt(data.optString("action", "0"));

            switch (action) {
                // login
                case UnityConsts.ACTION_SDK_LOGIN: {
                    handleSdkLoginAction(data);
                    break;
                }
                // logout
                case UnityConsts.ACTION_SDK_LOGOUT: {
                    mUnityMessageHandler.sdkLogout();
                    break;
                }
                // bind
                case UnityConsts.ACTION_SDK_CHANNEL_BIND: {
                    handleSdkBind(data);
                    break;
                }
                // track event
                case UnityConsts.ACTION_SDK_TRACK_EVENT: {
                    handleSdkTrackEventAction(data);
                    break;
                }
                // show ad
                case UnityConsts.ACTION_SDK_AD_SHOW: {
                    handleSdkShowAdAction(data);
                    break;
                }

                // Actions without a case are ignored.
                default: {
                    break;
                }
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Stores the activity and handler, then immediately asks the handler to start SDK
     * initialisation.
     */
    public void init(Activity activity, UnityMessageHandler handler) {
        LogUtil.debug("UnityHelper -> init()");

        mActivity = activity;
        mUnityMessageHandler = handler;

        mUnityMessageHandler.sdkInit();
    }

    public void handleSdkLoginAction(JSONObject message) {
        // A missing loginType defaults to classic; any value other than classic or lightly takes
        // neither branch, so no login starts.
        String loginType = message.optString("loginType", "classic");
        int loginMode = 0;
        String accountType = "";
        if (loginType.equals("classic")) {
            // For example, {"loginMode":"2"} leads to sdkLoginClassic(2), and a missing mode gives
            // 0.
            loginMode = Integer.parseInt(message.optString("loginMode", "0"));
        } else if (loginType.equals("lightly")) {
            accountType = message.optString("accountType", "");
        }

        if (loginType.equals("classic")) {
            mUnityMessageHandler.sdkLoginClassic(loginMode);
        } else if (loginType.equals("lightly")) {
            mUnityMessageHandler.sdkLoginLighty(accountType);
        }
    }

    public void handleSdkBind(JSONObject message) {
        if (message != null) {
            // Same defaulting as login: an absent bindType means the classic bind with no
            // arguments, and an unrecognised type does nothing.
            String bindType = message.optString("bindType", "classic");
            if (bindType.equals("classic")) {
                mUnityMessageHandler.sdkBind();
            } else if (bindType.equals("lightly")) {
                String accountType = message.optString("accountType", "");
                mUnityMessageHandler.sdkBindLightly(accountType);
            }
        }
    }

    public void handleSdkTrackEventAction(JSONObject message) {
        if (message != null) {
            // Each field falls back to an empty string, so the handler still receives four
            // non-null strings when keys are missing.
            String trackChannel = message.optString("trackChannel", "");
            String trackType = message.optString("trackType", "");
            String trackEvent = message.optString("trackEvent", "");
            String trackData = message.optString("trackData", "");
            mUnityMessageHandler.sdkTrackEvent(trackChannel,trackType,trackEvent,trackData);
        }
    }

    public void handleSdkShowAdAction(JSONObject message) {
        if (message != null) {
            // As with track events, absent fields become empty strings before they are forwarded.
            String adChannel = message.optString("adChannel", "");
            String adType = message.optString("adType", "");
            String adData = message.optString("adData", "");
            mUnityMessageHandler.sdkAdShow(adChannel,adType,adData);
        }
    }

    /**
     * Sends the init result to Unity; the app info is stored under message as a nested JSON string
     * rather than an object, so the receiver has to parse it a second time.
     */
    public void handleSdkInitCallback(int code, String appInfo) {
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("action", UnityConsts.ACTION_SDK_INIT);
            sendObject.put("state", code);
            JSONObject appInfoJson = new JSONObject();
            appInfoJson.put("serverType", Settings.eglsPlatformServer);
            appInfoJson.put("clientVersion", Settings.clientVersion);
            appInfoJson.put("eglsAppId", Settings.eglsAppId);
            // Concatenates the two AppUtil results with no separator between them.
            appInfoJson.put("mac", AppUtil.getSerialNumber() + AppUtil.getUniqueNumber());
            appInfoJson.put("platform", "Android");
            appInfoJson.put("platformVersion", Settings.deviceVersion);
            sendObject.put("message", appInfoJson.toString());
            // Every callback uses the same object and receiver method, so Unity can tell callbacks
            // apart only by the action field.
            UnityPlayer.UnitySendMessage(defaultObject, UnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, sendObject.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Passing null for any string argument makes put drop that key, so Unity may see it missing
     * rather than null.
     */
    public void handleSdkLoginCallback(int code, String token, String uid, String accountType, String nickName) {
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("action", UnityConsts.ACTION_SDK_LOGIN);
            sendObject.put("state", code);
            sendObject.put("token", token);
            sendObject.put("uid", uid);
            sendObject.put("accountType", accountType);
            sendObject.put("nickname", nickName);
            UnityPlayer.UnitySendMessage(defaultObject, UnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, sendObject.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Same shape as the login result, but without token and uid.
     */
    public void handleSdkBindCallback(int code, String accountType, String nickName) {
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("action", UnityConsts.ACTION_SDK_CHANNEL_BIND);
            sendObject.put("state", code);
            sendObject.put("accountType", accountType);
            sendObject.put("nickname", nickName);
            UnityPlayer.UnitySendMessage(defaultObject, UnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, sendObject.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * The ad result carries its message as a plain string field.
     */
    public void handleSdkAdShowCallback(int code, String message) {
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("action", UnityConsts.ACTION_SDK_AD_SHOW);
            sendObject.put("state", code);
            sendObject.put("message", message);
            UnityPlayer.UnitySendMessage(defaultObject, UnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, sendObject.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
