/* Stand-in for the Adyen Checkout SDK (2.x): makes a session token, checks the session JSON and opens its payment screen (CheckoutActivity), which the player closes unpaid. */
package com.adyen.checkout.ui;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
