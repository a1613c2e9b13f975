/* Stand-in for the Play Billing Library: connects, lists the asked products and launches a purchase that the player cancels (unpaid); only a test may set PurchaseFlow to pay. Owned purchases stay until consumed. */
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
