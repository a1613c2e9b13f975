package com.norlavex.support.interfaces;

/**
 * Told the result of EglsBase.init: EglsBase.ACTION_INIT_SUCCESS, ACTION_INIT_WITHOUT_PARAMS or
 * ACTION_INIT_WITHOUT_NECESSARY_PERMISSION.
 */
public interface BaseInitProcessListener {
    void onInitProcess(int state);
}
