/* Stand-in for the Play Billing Library: connects, lists the asked products and launches a purchase that the player cancels (unpaid); only a test may set PurchaseFlow to pay. Owned purchases stay until consumed. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
