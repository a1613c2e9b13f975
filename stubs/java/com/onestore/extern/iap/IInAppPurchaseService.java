/* Stand-in for the ONE store IAP service interface (AIDL v5). The service lives in the ONE store app; Stub is the binder it hands to clients. */
package com.onestore.extern.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppPurchaseService {
    int isBillingSupported(int apiVersion, String packageName) throws RemoteException;

    Bundle getPurchaseIntent(int apiVersion, String packageName, String productId, String productName,
            String productType, String developerPayload) throws RemoteException;

    Bundle consumePurchase(int apiVersion, String packageName, String purchaseId) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String productType, String continuationKey)
            throws RemoteException;

    Bundle getProductDetails(int apiVersion, String packageName, String productType, Bundle productsBundle)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppPurchaseService {
        public static IInAppPurchaseService asInterface(IBinder binder) {
            return binder instanceof IInAppPurchaseService ? (IInAppPurchaseService) binder : null;
        }
    }
}
