/*
 * Turns TalkingData event reporting on or off once per process, based on the manifest meta-data.
 * checkState must run first: it reads the app id, starts the TalkingData agent with that id and
 * the package name, and keeps the Application for later events. Until then, or when the id is
 * empty, setAccount and trackEventCustom do nothing, so calls made before setup are dropped rather
 * than queued.
 */
package com.norlavex.support.talkingdata;

import android.app.Application;

import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**
 * TalkingData analytics, on when the manifest names a talkingdata_app_id.
 */
public class TalkingDataHelper {

    private static TalkingDataHelper instance;

    private Application mApplication;
    /**
     * Stays false until checkState finds a non-empty app id, and gates the other calls.
     */
    private boolean checkState = false;

    public static synchronized TalkingDataHelper getInstance() {
        if (instance == null) {
            instance = new TalkingDataHelper();
        }
        return instance;
    }

    private TalkingDataHelper() {
    }

    public void checkState(Application application) {
        String appId = AppUtil.getAppMeta(application).getString("talkingdata_app_id", "");
        checkState = !FormatUtil.isEmpty(appId);
        if (checkState) {
            mApplication = application;
            TCAgent.init(application, appId, application.getPackageName());
        }
        LogUtil.debug("TalkingDataHelper -> checkState():ready = " + checkState);
    }

    public void setAccount(String accountType, String eglsUid) {
        if (checkState) {
            // The type and uid are joined with an underscore, so "guest" and "123" are sent as
            // "guest_123".
            TCAgent.setAccount(accountType + "_" + eglsUid);
        }
    }

    public void trackEventCustom(String eventName, Map<String, Object> params) {
        if (!checkState) {
            LogUtil.debug("TalkingDataHelper -> trackEventCustom(" + eventName + "):not ready");
            return;
        }
        LogUtil.debug("TalkingDataHelper -> trackEventCustom(" + eventName + ")");
        EglsWatcher.getInstance().appendText("TalkingDataHelper -> trackEventCustom(" + eventName + ")");
        // Each event goes out with an empty label, and params are passed through as given.
        TCAgent.onEvent(mApplication, eventName, "", params);
    }
}
