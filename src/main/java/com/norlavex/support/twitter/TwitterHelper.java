/*
 * Records whether Twitter is configured: checkState sets the flag from a non-empty
 * twitter_consumer_key in the manifest meta-data and logs the result.
 */
package com.norlavex.support.twitter;

import android.app.Activity;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Twitter, on when the manifest names a twitter_consumer_key.
 */
public class TwitterHelper {

    private static TwitterHelper instance;

    /**
     * Stays false until checkState runs.
     */
    private boolean checkState = false;

    public static synchronized TwitterHelper getInstance() {
        if (instance == null) {
            instance = new TwitterHelper();
        }
        return instance;
    }

    private TwitterHelper() {
    }

    public void checkState(Activity activity) {
        checkState = !FormatUtil.isEmpty(AppUtil.getAppMeta(activity).getString("twitter_consumer_key", ""));
        LogUtil.debug("TwitterHelper -> checkState():ready = " + checkState);
    }
}
