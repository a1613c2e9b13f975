/*
 * Runs the ad helper's meta-data check once the application is created.
 */
package com.beldetix.template;

import com.norlavex.support.components.EglsApplication;

public class UnityGameApplication extends EglsApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        CsjAdHelper.getInstance().checkState(this);
    }
}
