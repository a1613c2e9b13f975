/* Stand-in for the Adyen Checkout SDK (2.x): makes a session token, checks the session JSON and opens its payment screen (CheckoutActivity), which the player closes unpaid. */
package com.adyen.checkout.ui;

import android.app.Activity;
import android.content.Intent;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.PaymentMethodHandler;
import com.adyen.checkout.core.StartPaymentParameters;
import com.adyen.checkout.core.handler.StartPaymentParametersHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CheckoutController {
    public static void startPayment(Activity activity, CheckoutSetupParametersHandler handler) {
        handler.onRequestPaymentSession(new CheckoutSetupParameters(UUID.randomUUID().toString(),
                "adyencheckout://" + activity.getPackageName()));
    }

    /**
     * The session is the JSON the server made for the token; it must name a payment session.
     */
    public static void handlePaymentSessionResponse(Activity activity, String responseJson, StartPaymentParametersHandler handler) {
        try {
            JSONObject session = new JSONObject(responseJson);
            if (!session.has("paymentSession")) {
                handler.onError(new CheckoutException("paymentSession is missing"));
                return;
            }
            handler.onPaymentInitialized(new StartPaymentParameters(session.getString("paymentSession")));
        } catch (JSONException | NullPointerException e) {
            handler.onError(new CheckoutException("invalid payment session: " + e.getMessage()));
        }
    }

    public static PaymentMethodHandler getCheckoutHandler(final StartPaymentParameters parameters) {
        return new PaymentMethodHandler() {
            @Override
            public void handlePaymentMethodDetails(Activity activity, int requestCode) {
                Intent intent = new Intent(activity, CheckoutActivity.class);
                intent.putExtra("paymentSession", parameters.paymentSession);
                activity.startActivityForResult(intent, requestCode);
            }
        };
    }
}
