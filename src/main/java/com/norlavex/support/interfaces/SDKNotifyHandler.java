package com.norlavex.support.interfaces;

/**
 * The game's handler of a payment's progress.
 */
public interface SDKNotifyHandler {
    void onHandleStart();

    void onHandleResume();

    void onHandleCancel();

    void onHandleError();

    void onHandleAgain();

    void onHandleFinish(String orderId, String amount, String productId, String otherParam);
}
