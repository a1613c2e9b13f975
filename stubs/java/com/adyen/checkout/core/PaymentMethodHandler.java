/* Stand-in for the Adyen Checkout SDK (2.x): makes a session token, checks the session JSON and opens its payment screen (CheckoutActivity), which the player closes unpaid. */
package com.adyen.checkout.core;

import android.app.Activity;
import android.content.Intent;

public interface PaymentMethodHandler {
    void handlePaymentMethodDetails(Activity activity, int requestCode);

    class Util {
        public static PaymentResult getPaymentResult(Intent data) {
            return new PaymentResult(data.getStringExtra("resultCode"));
        }

        public static CheckoutException getCheckoutException(Intent data) {
            String message = data == null ? null : data.getStringExtra("error");
            return new CheckoutException(message == null ? "unknown" : message);
        }
    }

    class PaymentResult {
        private final String resultCode;

        PaymentResult(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultCode() {
            return resultCode;
        }
    }
}
