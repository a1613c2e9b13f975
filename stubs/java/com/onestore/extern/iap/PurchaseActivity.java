/* Stand-in for the ONE store app's purchase screen: the player cancels (unpaid, response code 1) unless a test sets paid; a paid purchase is owned until it is consumed. */
package com.onestore.extern.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PurchaseActivity extends Activity {
    /** Unpaid: the player cancels. Only a test sets it. */
    public static boolean paid = false;

    static String sign(String data) {
        return Integer.toHexString(data.hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (paid) {
            String data = "{\"orderId\":\"ONESTORE" + System.currentTimeMillis() + "\",\"purchaseId\":\"" + UUID.randomUUID()
                    + "\",\"productId\":\"" + getIntent().getStringExtra("productId") + "\",\"developerPayload\":\""
                    + getIntent().getStringExtra("developerPayload") + "\",\"purchaseTime\":" + System.currentTimeMillis() + "}";
            synchronized (InAppPurchaseService.owned) {
                InAppPurchaseService.owned.add(data);
            }
            result.putExtra("responseCode", 0).putExtra("purchaseData", data).putExtra("purchaseSignature", sign(data));
        } else {
            result.putExtra("responseCode", 1);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
