/* Stand-in for the ONE store app's in-app purchase service (API v5), which apps bind in the ONE store package com.skt.skaf.OA00018282: billing is supported, a purchase opens the store's PurchaseActivity, and an owned purchase stays until it is consumed. */
package com.onestore.extern.iap;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseService extends IInAppPurchaseService.Stub {
    public static final String ONE_STORE_PACKAGE = "com.skt.skaf.OA00018282";

    /** Purchase data of each purchase not yet consumed, shared with the purchase screen. */
    static final ArrayList<String> owned = new ArrayList<>();

    @Override
    public int isBillingSupported(int apiVersion, String packageName) {
        return 0;
    }

    @Override
    public Bundle getPurchaseIntent(int apiVersion, String packageName, String productId, String productName,
            String productType, String developerPayload) {
        Intent intent = new Intent().setComponent(new ComponentName(ONE_STORE_PACKAGE, PurchaseActivity.class.getName()));
        intent.putExtra("productId", productId).putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("responseCode", 0);
        bundle.putParcelable("purchaseIntent", intent);
        return bundle;
    }

    @Override
    public Bundle consumePurchase(int apiVersion, String packageName, String purchaseId) {
        boolean found = false;
        synchronized (owned) {
            for (Iterator<String> it = owned.iterator(); it.hasNext(); ) {
                try {
                    if (new JSONObject(it.next()).optString("purchaseId").equals(purchaseId)) {
                        it.remove();
                        found = true;
                    }
                } catch (JSONException e) {
                    it.remove();
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("responseCode", found ? 0 : 8);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String productType, String continuationKey) {
        Bundle bundle = new Bundle();
        bundle.putInt("responseCode", 0);
        synchronized (owned) {
            bundle.putStringArrayList("purchaseDetailList", new ArrayList<>(owned));
            ArrayList<String> signatures = new ArrayList<>();
            for (String data : owned) {
                signatures.add(PurchaseActivity.sign(data));
            }
            bundle.putStringArrayList("purchaseSignatureList", signatures);
        }
        bundle.putString("continuationKey", "");
        return bundle;
    }

    @Override
    public Bundle getProductDetails(int apiVersion, String packageName, String productType, Bundle productsBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> products = productsBundle.getStringArrayList("productDetailList");
        if (products != null) {
            for (String productId : products) {
                details.add("{\"productId\":\"" + productId + "\",\"type\":\"" + productType + "\"}");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("responseCode", 0);
        bundle.putStringArrayList("productDetailList", details);
        return bundle;
    }
}
