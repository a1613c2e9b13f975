package com.norlavex.platform.components;

import android.provider.Settings;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;

import java.util.UUID;

public class PayHelper {

    /**
     * The device's id for guest accounts: Android's id of this app on the device, or the build's
     * number when there is none.
     */
    public static String getDeviceId() {
        String androidId = null;
        if (EglsBase.gameActivity != null) {
            androidId = Settings.Secure.getString(EglsBase.gameActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return FormatUtil.isEmpty(androidId) ? AppUtil.getUniqueNumber() : androidId;
    }

    /**
     * A new session id for one payment.
     */
    public static String getPayExtra() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
