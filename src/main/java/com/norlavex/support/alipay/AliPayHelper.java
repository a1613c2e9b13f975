/*
 * Runs Alipay in-app payments and checks whether the Alipay app is installed. checkState resolves
 * the app id held in the shared Settings and sets the ready flag that both other public methods
 * require. requestPurchase hands a prepared order string to PayTask.payV2 on a new thread and
 * passes only the resulting status string to the caller's callback, from that thread.
 */
package com.norlavex.support.alipay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.util.Map;

public class AliPayHelper {

    private static AliPayHelper instance = null;

    /**
     * Replacement values for the three merchant codes matched in checkState.
     */
    private static final String APP_ID_BJEGLS = "YOUR_ALIPAY_APP_ID_BJEGLS";
    private static final String APP_ID_XJEGLS = "YOUR_ALIPAY_APP_ID_XJEGLS";
    private static final String APP_ID_BJZJQK = "YOUR_ALIPAY_APP_ID_BJZJQK";

    private boolean checkState = false;

    private AliPayHelper() {

    }

    public static synchronized AliPayHelper getInstance() {
        if (instance == null) instance = new AliPayHelper();
        return instance;
    }

    /**
     * These codes only appear in checkState's debug log output.
     */
    private static final int RESULT_INIT_ALIPAY_SUCCESS = 0;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_ABLE = 2;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_APP = 3;
    private static final int RESULT_INIT_ALIPAY_WITHOUT_NOTIFY_URL = 4;

    /**
     * A match rewrites Settings.alipayAppId itself, so later readers of Settings see the resolved
     * value and a second call finds no code left to replace. Any other non-empty value is kept as
     * it is and marks the helper ready; an empty value leaves it not ready.
     */
    public void checkState(Activity activity) {
        // Known merchant codes are replaced with their Alipay app ids
        if (Settings.alipayAppId.equals("BJEGLS")) {
            Settings.alipayAppId = APP_ID_BJEGLS;
        } else if (Settings.alipayAppId.equals("XJEGLS")) {
            Settings.alipayAppId = APP_ID_XJEGLS;
        } else if (Settings.alipayAppId.equals("BJZJQK")) {
            Settings.alipayAppId = APP_ID_BJZJQK;
        }
        if (FormatUtil.isEmpty(Settings.alipayAppId)) {
            checkState = false;
            LogUtil.debug("AliPayHelper -> checkState():resultCode = " + RESULT_INIT_ALIPAY_WITHOUT_APPID);
        } else {
            checkState = true;
            LogUtil.debug("AliPayHelper -> checkState():resultCode = " + RESULT_INIT_ALIPAY_SUCCESS);
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public interface OnAliPayResultCallback {
        void onPayResult(String resultStatus);
    }

    /**
     * When not ready, no thread is started and the callback receives the status "1" at once on the
     * calling thread.
     */
    public void requestPurchase(final Activity activity, final String orderInfo, final OnAliPayResultCallback callback) {
        if (isReady()) {
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // payV2 returns its result map synchronously, so this work runs on its own
                    // thread, and the callback below fires on that thread rather than the
                    // caller's.
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    // AliPayResult parses the map; only its result status is passed on, and a null
                    // callback discards it.
                    AliPayResult checkResult = new AliPayResult(result);
                    String resultStatus = checkResult.getResultStatus();

                    if (callback != null) callback.onPayResult(resultStatus);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            if (callback != null) callback.onPayResult("1");
        }
    }

    /**
     * Looks the Alipay package up by name, and a not-found lookup returns false. A helper that is
     * not ready returns false without any lookup.
     */
    public boolean checkInstallation(Activity activity) {
        if (isReady()) {
            String aliPayAppId = "com.eg.android.AlipayGphone";
            PackageInfo info = null;
            try {
                info = activity.getPackageManager().getPackageInfo(aliPayAppId,0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return info != null;
        } else {
            return false;
        }
    }

}
