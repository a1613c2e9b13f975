/* Stand-in for the Adyen Checkout SDK (2.x): makes a session token, checks the session JSON and opens its payment screen (CheckoutActivity), which the player closes unpaid. */
package com.adyen.checkout.core;

public class CheckoutException extends Exception {
    public CheckoutException(String message) {
        super(message);
    }
}
