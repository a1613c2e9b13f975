/*
 * Text helpers: a current-time stamp, fetching a URL's body as a UTF-8 string on a background
 * thread, and conversion between full-width and half-width characters. uriToString reads the body
 * through readFromInputStream and reports it via OnLoadStringCallback. An empty string there means
 * failure as well as an empty body.
 */
package com.norlavex.support.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtil {

    public static String getDate() {
        final TimeZone tz = TimeZone.getDefault();
        TimeZone.setDefault(tz);

        // HH gives a 24-hour clock, so quarter past three in the afternoon prints as 15:15:00, in
        // the default time zone.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }

    public static void uriToString(final String strUri, final OnLoadStringCallback callback) {
        // Starts a new thread on each call; the callback runs on that worker thread, not the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection;
                InputStream inputStream;
                String strHtml;

                LogUtil.debug("StringUtil -> uriToString():strUri = " + strUri);

                try {
                    final URL url = new URL(strUri);
                    connection = (HttpURLConnection)url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    strHtml = readFromInputStream(inputStream);
                    if (callback != null) {
                        callback.onLoaded(strHtml);
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onLoaded("");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoaded("");
                    }
                }
            }
        }).start();
    }

    public static String readFromInputStream(final InputStream inputStream) throws IOException {

        // read the input into a UTF-8 string
        String response = "";

        if (inputStream != null) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int len;

            // Reads to the end of the stream in 1 KB chunks, holding the whole body in memory
            // before decoding.
            while ((len = inputStream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, len);
            }

            // Always decoded as UTF-8, whatever charset the response declares; a null stream
            // returns "".
            response = byteStream.toString("UTF-8");

            inputStream.close();
            byteStream.close();
        }

        return response;
    }

    /**
     * Full-width to half-width: the ideographic space 12288 becomes a plain space, and characters
     * 65281 to 65374 shift down by 65248, so 65313 becomes 'A' at 65; every other character is
     * kept.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char)32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) c[i] = (char)(c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Half-width to full-width. Space becomes U+3000, and every other printable character below 127
     * shifts up by 65248, so 'A' (65) becomes 65313; control characters such as a newline stay.
     */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char)12288;
                continue;
            }
            if (c[i] > 32 && c[i] < 127) c[i] = (char)(c[i] + 65248);
        }
        return new String(c);
    }

    public interface OnLoadStringCallback {
        /**
         * Receives the body, or "" on failure, on the worker thread.
         */
        void onLoaded(final String strString);
    }

}
