package com.norlavex.support.interfaces;

/**
 * An action of the game that an SDK screen runs, such as binding or leaving the first login.
 */
public interface OnSimpleActionCallback {
    void onAction();
}
