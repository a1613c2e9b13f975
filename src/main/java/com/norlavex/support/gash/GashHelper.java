/*
 * Hands a payment to the Gash pay screen and reports its result to the game's SDKNotifyHandler.
 * checkState decides whether Gash is enabled. requestPurchase remembers the order, amount and
 * product and starts GashPayActivity for REQUEST_CODE. The host activity must forward its
 * onActivityResult here so those remembered values can be reported.
 */
package com.norlavex.support.gash;

import android.app.Activity;
import android.content.Intent;

import com.gash.pay.GashPayActivity;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.LogUtil;

/**
 * Gash payment: the Gash pay screen is opened for result 1 with the passport's order and token;
 * result code 1 means paid.
 */
public class GashHelper {

    public static final int REQUEST_CODE = 1;
    private static final int RESULT_PAID = 1;

    private static GashHelper instance;

    /**
     * Stays false until checkState runs, so a purchase requested before that is reported as an
     * error.
     */
    private boolean checkState = false;
    private String orderId;
    private String amount;
    private String productId;

    public static synchronized GashHelper getInstance() {
        if (instance == null) {
            instance = new GashHelper();
        }
        return instance;
    }

    private GashHelper() {
    }

    public void checkState(Activity activity) {
        checkState = EglsBase.isGashPay();
        LogUtil.debug("GashHelper -> checkState():ready = " + checkState);
    }

    public void requestPurchase(Activity activity, String orderId, String token, String amount, String productId) {
        // When Gash is off the game hears only onHandleError, and no screen is started.
        if (!checkState) {
            if (EglsBase.isHaveSDKNotifyHandler()) {
                EglsBase.getSDKNotifyHandler().onHandleError();
            }
            return;
        }
        // The result handler reads these fields, not the returned Intent; one purchase is pending
        // at a time, and a new request overwrites them.
        this.orderId = orderId;
        this.amount = amount;
        this.productId = productId;
        Intent intent = new Intent(activity, GashPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("token", token);
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other features; without a notify handler there is no one
        // to tell.
        if (requestCode != REQUEST_CODE || !EglsBase.isHaveSDKNotifyHandler()) {
            return;
        }
        // Any result code other than 1, including a cancel, is reported as an error.
        if (resultCode == RESULT_PAID) {
            EglsBase.getSDKNotifyHandler().onHandleFinish(orderId, amount, productId, "");
        } else {
            EglsBase.getSDKNotifyHandler().onHandleError();
        }
    }
}
