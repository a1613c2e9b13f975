/* Stand-in for the Adyen Checkout SDK (2.x): makes a session token, checks the session JSON and opens its payment screen (CheckoutActivity), which the player closes unpaid. */
package com.adyen.checkout.core.handler;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.StartPaymentParameters;

public interface StartPaymentParametersHandler {
    void onPaymentInitialized(StartPaymentParameters startPaymentParameters);

    void onError(CheckoutException exception);
}
