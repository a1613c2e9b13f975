/*
 * Signs in through the passport's Crunchyroll endpoint from a lazily created singleton. checkState
 * must run first: it marks the helper ready outside the CN publishment, and until then
 * requestLogin fails at once. requestLogin posts the device id on a worker thread, then moves back
 * to the activity's UI thread to report onSuccess or onError.
 */
package com.norlavex.support.crunchyroll;

import android.app.Activity;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Crunchyroll sign-in, which the passport brokers: the passport answers with the Crunchyroll
 * token, user id and the token's expiry time. Ready outside CN.
 */
public class CrunchyRollHelper {

    private static CrunchyRollHelper instance;

    /**
     * False until checkState runs, so a requestLogin made before that always reports onError.
     */
    private boolean checkState = false;

    public interface CRSignInCallback {
        void onSuccess(String token, String channelUid, String ext);

        void onError();

        void onCancel();
    }

    public static synchronized CrunchyRollHelper getInstance() {
        if (instance == null) {
            instance = new CrunchyRollHelper();
        }
        return instance;
    }

    private CrunchyRollHelper() {
    }

    public void checkState(Activity activity) {
        checkState = !EglsBase.isCNPublishment();
        LogUtil.debug("CrunchyRollHelper -> checkState():ready = " + checkState);
    }

    /**
     * Asks http://passportHost/crunchyroll/signin on a background thread and reports on the UI
     * thread. isSwitch asks for a new sign-in instead of the device's last one.
     */
    public void requestLogin(final Activity activity, final boolean isSwitch, final String passportHost,
            final CRSignInCallback callback) {
        // These early failures call onError on the caller's thread, before any worker thread
        // starts.
        if (!checkState || FormatUtil.isEmpty(passportHost)) {
            callback.onError();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                OutputStream output = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://" + passportHost + "/crunchyroll/signin").openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Writing to the output stream makes HttpURLConnection send this form body as
                    // a POST.
                    connection.setDoOutput(true);
                    // The device id is the serial number and the unique number joined, then
                    // URL-encoded. switch is sent as the text true or false.
                    String body = "deviceId=" + URLEncoder.encode(AppUtil.getSerialNumber() + AppUtil.getUniqueNumber(), "UTF-8")
                            + "&switch=" + isSwitch;
                    output = connection.getOutputStream();
                    output.write(body.getBytes("UTF-8"));
                    output.close();
                    // Cleared after a normal close, so the finally block only closes the stream
                    // when a failure left it open.
                    output = null;
                    // Any status but 200 leaves answer null, which reports onError the same way a
                    // network or JSON failure does.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        answer = new JSONObject(StringUtil.readFromInputStream(connection.getInputStream()));
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtil.debug("CrunchyRollHelper -> requestLogin():" + e);
                } catch (JSONException e) {
                    LogUtil.debug("CrunchyRollHelper -> requestLogin():" + e);
                } finally {
                    FileUtil.close(output);
                }
                final JSONObject result = answer;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing code reads as -1, so only an explicit code of 0 counts as
                        // success.
                        if (result == null || result.optInt("code", -1) != 0) {
                            callback.onError();
                        } else {
                            // optString turns missing keys into empty strings. uid fills
                            // channelUid and expireTime fills ext.
                            callback.onSuccess(result.optString("token"), result.optString("uid"), result.optString("expireTime"));
                        }
                    }
                });
            }
        }).start();
    }
}
