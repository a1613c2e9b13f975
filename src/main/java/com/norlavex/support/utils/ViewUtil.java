package com.norlavex.support.utils;

import android.app.Activity;
import android.widget.FrameLayout;

public class ViewUtil {

    /**
     * The content root of the activity, the frame that holds its layout.
     */
    public static FrameLayout getRoot(Activity activity) {
        return (FrameLayout) activity.findViewById(android.R.id.content);
    }
}
