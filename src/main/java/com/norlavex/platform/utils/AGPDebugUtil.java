package com.norlavex.platform.utils;

import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.LogUtil;

public class AGPDebugUtil {

    /**
     * Debug information: the log, and the watcher overlay when it is on.
     */
    public static void printInfo(String info) {
        LogUtil.debug(info);
        EglsWatcher.getInstance().appendText(info);
    }
}
