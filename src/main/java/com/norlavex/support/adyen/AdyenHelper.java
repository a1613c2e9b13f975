/*
 * Runs a payment through the Adyen Checkout UI in three steps and reports the outcome to
 * EglsBase's SDK notify handler. requestPurchase asks CheckoutController for a payment session and
 * hands the SDK token and return URL to the caller's handler. The caller then passes the payment
 * session response JSON to handlePaymentSessionResponse, which opens the payment details flow
 * under REQUEST_CODE_CHECKOUT. The activity's onActivityResult must be forwarded here, where the
 * result code is turned into a finish, cancel or error notification. Every step is gated by the
 * ready flag that checkState copies from EglsBase.isAdyenPay().
 */
package com.norlavex.support.adyen;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.PaymentMethodHandler;
import com.adyen.checkout.core.StartPaymentParameters;
import com.adyen.checkout.core.handler.StartPaymentParametersHandler;
import com.adyen.checkout.ui.CheckoutController;
import com.adyen.checkout.ui.CheckoutSetupParameters;
import com.adyen.checkout.ui.CheckoutSetupParametersHandler;
import com.norlavex.support.beans.TradeInfo;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.LogUtil;

public class AdyenHelper {

    /**
     * Shared by the launch in onPaymentInitialized and the match in onActivityResult; because it
     * is public and not final, any reassignment changes both sides at once.
     */
    public static int REQUEST_CODE_CHECKOUT = 10101;

    private static AdyenHelper instance = null;

    /**
     * Mirrors EglsBase.isAdyenPay() as read by the last checkState call.
     */
    private boolean checkState = false;

    private AdyenHelper() {}

    public static synchronized AdyenHelper getInstance() {
        if (instance == null) instance = new AdyenHelper();
        return instance;
    }

    /**
     * These codes only appear in checkState's debug log output.
     */
    private static final int RESULT_INIT_ADYEN_SUCCESS = 0;
    private static final int RESULT_INIT_ADYEN_WITHOUT_ENABLE = 2;

    public void checkState(Activity activity) {
        checkState = EglsBase.isAdyenPay();
        if (checkState) {
            LogUtil.debug("AdyenHelper -> checkState():resultCode = " + RESULT_INIT_ADYEN_SUCCESS);
        } else LogUtil.debug("AdyenHelper -> checkState():resultCode = " + RESULT_INIT_ADYEN_WITHOUT_ENABLE);
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * resultCode is 0 with the session's SDK token and return URL when session setup succeeds. It
     * is 2 with both strings null when setup fails.
     */
    public interface OnRequestPaymentSessionHandler {
        void onRequestPaymentSession(int resultCode, String authToken, String returnUrl);
    }

    /**
     * Results carrying any other request code are ignored, as is everything while not ready.
     * Example: RESULT_OK with a notify handler present reports finish with tradeInfo's order info,
     * amount, product id and other param, so tradeInfo must be non-null then. RESULT_CANCELED
     * reports cancel, and any other code reports error.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, TradeInfo tradeInfo) {
        if (isReady()) {
            LogUtil.debug("AdyenHelper -> onAtivityResult():requestCode = " + requestCode);
            LogUtil.debug("AdyenHelper -> onAtivityResult():resultCode = " + resultCode);
            if (requestCode == REQUEST_CODE_CHECKOUT) {
                if (resultCode == Activity.RESULT_OK) {
                    // The payment result code is only logged, and only when data is present; the
                    // finish notification does not depend on it.
                    if (data != null) {
                        LogUtil.debug("AdyenHelper -> onAtivityResult():paymentResultCode = " +
                                PaymentMethodHandler.Util.getPaymentResult(data).getResultCode());
                    }
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleFinish(tradeInfo.getEglsOrderInfo(), tradeInfo.getAmount(),
                                tradeInfo.getProductId(), tradeInfo.getOtherParam());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleCancel();
                    }
                } else {
                    PaymentMethodHandler.Util.getCheckoutException(data);
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                }
            }
        }
    }

    /**
     * When not ready, no session is requested and the caller's handler is never called; the notify
     * handler, if present, receives a cancel instead.
     */
    public void requestPurchase(final Activity activity, final OnRequestPaymentSessionHandler handler) {
        if (isReady()) {
            CheckoutController.startPayment(activity, new CheckoutSetupParametersHandler() {
                @Override
                public void onRequestPaymentSession(@NonNull CheckoutSetupParameters checkoutSetupParameters) {
                    String token = checkoutSetupParameters.getSdkToken();
                    String returnUrl = checkoutSetupParameters.getReturnUrl();
                    LogUtil.debug("AdyenHelper -> onRequestPaymentSession():token = " + token);
                    LogUtil.debug("AdyenHelper -> onRequestPaymentSession():returnUrl = " + returnUrl);
                    // A null handler means the token and return URL are only logged.
                    if (handler != null)handler.onRequestPaymentSession(0, token, returnUrl);
                }

                @Override
                public void onError(@NonNull CheckoutException exception) {
                    LogUtil.debug("AdyenHelper -> onError():message = " + exception.getMessage());
                    if (handler != null) handler.onRequestPaymentSession(2, null, null);
                }
            });
        } else {
            if (EglsBase.isHaveSDKNotifyHandler()) {
                EglsBase.getSDKNotifyHandler().onHandleCancel();
            }
        }
    }

    /**
     * When not ready this returns without notifying anyone, unlike requestPurchase.
     */
    public void handlePaymentSessionResponse(final Activity activity, String responseJson) {
        if (isReady()) {
            CheckoutController.handlePaymentSessionResponse(activity, responseJson, new StartPaymentParametersHandler() {
                @Override
                public void onPaymentInitialized(@NonNull StartPaymentParameters startPaymentParameters) {
                    LogUtil.debug("AdyenHelper -> onPaymentInitialized()");
                    // Starts the payment details flow from the given activity with
                    // REQUEST_CODE_CHECKOUT, the code that onActivityResult matches.
                    CheckoutController.getCheckoutHandler(startPaymentParameters)
                            .handlePaymentMethodDetails(activity, REQUEST_CODE_CHECKOUT);
                }

                @Override
                public void onError(@NonNull CheckoutException exception) {
                    // A rejected session response reaches the notify handler directly as an error,
                    // not through onActivityResult.
                    LogUtil.debug("AdyenHelper -> onError():message = " + exception.getMessage());
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleError();
                    }
                }
            });
        }
    }

}
