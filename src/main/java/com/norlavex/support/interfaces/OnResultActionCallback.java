package com.norlavex.support.interfaces;

/**
 * Hands a result, such as a list of friends, back to the game. The result may be null.
 */
public interface OnResultActionCallback<T> {
    void onResult(T result);
}
