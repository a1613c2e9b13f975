/* Stand-in for the Gash payment screen: it shows the order and the player leaves it unpaid (result 0; 1 would be paid). */
package com.gash.pay;

import android.app.Activity;
import android.os.Bundle;

public class GashPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(0);
        finish();
    }
}
