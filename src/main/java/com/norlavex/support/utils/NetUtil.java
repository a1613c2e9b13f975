/*
 * Performs a blocking HTTP GET with 10-second connect and read timeouts and reports the status
 * code, body and status message to a callback, tagged with the caller's id so that one callback
 * can serve several requests. The callback is invoked once per call, on success and on failure
 * alike.
 */
package com.norlavex.support.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

    public interface OnResponseCallback {
        void onResponse(int id, int code, String response, String msg);
    }

    /**
     * Sends a GET on the calling thread, so call it from a background thread. A failed connection
     * reports code -1 with the error in msg.
     */
    public static void doGet(int id, String url, OnResponseCallback callback) {
        // Stays -1 only when the request fails before getResponseCode returns.
        int code = -1;
        String response = "";
        String msg = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            code = connection.getResponseCode();
            msg = connection.getResponseMessage();
            // HttpURLConnection throws from getInputStream on statuses of 400 and above, so those
            // bodies are read from getErrorStream instead. For example, a 404 page body comes from
            // the error stream.
            InputStream inputStream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            response = StringUtil.readFromInputStream(inputStream);
            connection.disconnect();
        } catch (IOException e) {
            // A failure after getResponseCode leaves that status in code, puts the exception text
            // in msg, and leaves response at "".
            msg = e.toString();
        }
        LogUtil.debug("NetUtil -> doGet():url = " + url + ", code = " + code);
        if (callback != null) {
            callback.onResponse(id, code, response, msg);
        }
    }
}
