/*
 * Runs in-app purchases against an external purchase service bound over Android IPC, then reports
 * each consumed purchase to a game server and retries until the server answers. A caller first
 * passes checkState so isReady() turns true, then initPurchase binds the service (onResume
 * re-binds while billing is unconfirmed). requestPurchase launches the store's purchase screen,
 * onActivityResult hands a successful purchase to consumePurchase, and that calls sendOrderNotify,
 * which writes a row to a local table before posting and deletes it once the server answers.
 * checkUnFinishedPurchase and checkUnFinishedPurchaseInDB replay pending or stored purchases
 * through the same path. The singleton's fields, stored string keys and the table are state shared
 * by these background threads.
 */
package com.norlavex.support.onestore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.onestore.extern.iap.IInAppPurchaseService;
import com.onestore.iap.api.AppInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreHelperV5 {

    /**
     * Single shared helper, created lazily by getInstance; every caller sees the same connection,
     * flags and retry counter.
     */
    private static OneStoreHelperV5 instance;
    /**
     * Outcome codes that checkState picks; the chosen code is written to the debug log only, and
     * the caller learns the outcome through isReady().
     */
    private final static int RESULT_INIT_ONESTORE_SUCCESS = 0;
    private final static int RESULT_INIT_ONESTORE_WITHOUT_PARAM = 1;
    private final static int RESULT_INIT_ONESTORE_WITHOUT_ABLE = 2;
    private final static int RESULT_INIT_ONESTORE_WITHOUT_APP = 3;
    private final static int RESULT_INIT_ONESTORE_WITHOUT_NOTIFY_URL = 4;

    /**
     * Set by initPurchase and cleared by onDestory or when no service resolves; onDestory unbinds
     * only while both this and the service proxy are non-null.
     */
    private ServiceConnection mServiceConnection;
    private Activity mActivity;
    /**
     * Starts at 5 but checkState overwrites it from the app meta-data, including with 0 when the
     * key is absent; every service call and the posted apiVersion parameter use the current value.
     */
    private int apiVersion = 5;
    /**
     * The only gate read by isReady(); set true just when every checkState condition passes, and
     * nothing shown sets it back to false.
     */
    private boolean checkState = false;
    /**
     * Written on a background thread after the service connects; onResume reads it to decide
     * whether to bind again.
     */
    private boolean isBillingSupported = false;
    private boolean isUseSandBoxMode = false;
    private boolean isConnected = false;
    private Intent mIntent;
    /**
     * Stays -1 until a purchase intent is launched, so onActivityResult ignores results for any
     * other request code.
     */
    private int currentRequestCode = -1;
    private IInAppPurchaseService mIInAppPurchaseService;
    /**
     * Used as both the query list and the result holder in getProductDetails, which replaces it
     * with the detail strings the service returns.
     */
    private ArrayList<String> productList;
    private String productType = "inapp";
    /**
     * Scales the resend delay in sendOrderNotify; reset to 0 after a server answer on a 200
     * response.
     */
    private int notifyResendTime = 0;
    /**
     * Only posted to when non-empty, so one of requestPurchase, checkUnFinishedPurchase or
     * checkUnFinishedPurchaseInDB must have set it before consumePurchase reaches sendOrderNotify.
     */
    private String notifyUrl;
    /**
     * Paging key for getPurchases, kept across calls; it is sent on the next query and replaced by
     * each successful response.
     */
    private String continuationKey;

    /**
     * Synchronized so two threads asking at once still get one instance.
     */
    public static synchronized OneStoreHelperV5 getInstance() {
        if (instance == null) {
            instance = new OneStoreHelperV5();
        }
        return instance;
    }

    private OneStoreHelperV5() {

    }

    /**
     * Re-binds the service when setup has passed but billing is not yet confirmed, as after
     * onDestory or a failed first bind; mActivity is the activity saved by the passing checkState
     * call.
     */
    public void onResume() {
        if (this.isReady() && !this.isBillingSupported && this.mActivity != null) {
            this.initPurchase(this.mActivity);
        }
    }

    /**
     * Clears both connection flags but leaves checkState set, so the next onResume sees
     * isBillingSupported false and calls initPurchase again.
     */
    public void onDestory() {
        if (this.isReady()) {
            this.isBillingSupported = false;
            this.isConnected = false;
            if (this.mServiceConnection != null && this.mIInAppPurchaseService != null) {
                LogUtil.debug("OneStoreHelperV5 -> onDestory():isConnected = " + this.isConnected);
                this.mActivity.getApplicationContext().unbindService(this.mServiceConnection);
                this.mServiceConnection = null;
                this.mIInAppPurchaseService = null;
            }
        }
    }

    /**
     * Only a result with the saved request code is handled; RESULT_OK with response 0 goes to
     * consumePurchase, 1 and 11 both report cancel and clear the pending order and product keys,
     * and any other response code does nothing.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == this.currentRequestCode) {
            LogUtil.debug("OneStoreHelperV5 -> onActivityResult():requestCode = " + requestCode);
            LogUtil.debug("OneStoreHelperV5 -> onActivityResult():resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as -1, which matches none of the branches below.
                int responseCode = data.getIntExtra("responseCode", -1);
                LogUtil.debug("OneStoreHelperV5 -> onActivityResult():responseCode = " + responseCode);
                if (responseCode == 0) {
                    String signedData = data.getStringExtra("purchaseData");
                    String signature = data.getStringExtra("purchaseSignature");
                    JSONObject purchaseDataJson = null;
                    try {
                        purchaseDataJson = new JSONObject(signedData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Purchase data that fails to parse as JSON ends here as an error callback
                    // without a consume call.
                    if (purchaseDataJson != null) {
                        this.consumePurchase(activity, purchaseDataJson, signature);
                    } else {
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleError();
                        }
                    }
                } else if (responseCode == 1) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleCancel();
                    }
                    FileUtil.setSPString(activity, "un_consume_order", "");
                    FileUtil.setSPString(activity, "un_consume_product", "");
                } else if (responseCode == 11) {
                    if (EglsBase.isHaveSDKNotifyHandler()) {
                        EglsBase.getSDKNotifyHandler().onHandleCancel();
                    }
                    FileUtil.setSPString(activity, "un_consume_order", "");
                    FileUtil.setSPString(activity, "un_consume_product", "");
                }
            } else {
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleError();
                }
            }
        }
    }

    /**
     * Checks four conditions in order and stops at the first failure: purchase enabled in
     * EglsBase, a non-zero iap:api_version meta-data value, a non-empty app id, and a server
     * setting of at least 0; only when all pass are checkState and mActivity set.
     */
    public void checkState(final Activity activity) {
        int resultCode;
        if (!EglsBase.isOneStorePay()) {
            this.checkState = false;
            resultCode = OneStoreHelperV5.RESULT_INIT_ONESTORE_WITHOUT_ABLE;
            LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + resultCode);
        } else {
            this.apiVersion = AppUtil.getAppMeta(activity).getInt("iap:api_version", 0);
            // A missing meta-data entry reads as 0, so the same code 1 covers both a missing
            // version and a missing app id.
            if (this.apiVersion == 0) {
                this.checkState = false;
                resultCode = OneStoreHelperV5.RESULT_INIT_ONESTORE_WITHOUT_PARAM;
                LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + resultCode);
            } else {
                if (TextUtils.isEmpty(Settings.oneStoreAppId)) {
                    this.checkState = false;
                    resultCode = OneStoreHelperV5.RESULT_INIT_ONESTORE_WITHOUT_PARAM;
                    LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + resultCode);
                } else if (Settings.eglsPlatformServer < 0) {
                    this.checkState = false;
                    resultCode = OneStoreHelperV5.RESULT_INIT_ONESTORE_WITHOUT_NOTIFY_URL;
                    LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + resultCode);
                } else {
                    this.checkState = true;
                    this.mActivity = activity;
                    resultCode = OneStoreHelperV5.RESULT_INIT_ONESTORE_SUCCESS;
                    LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + resultCode);
                }
            }
        }
    }

    /**
     * Posts to the UI thread, because initPurchase can reach this from the background thread that
     * runs the billing check.
     */
    public void updateOrInstall(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppInstaller.updateOrInstall(activity);
            }
        });
    }

    public boolean isReady() {
        return this.checkState;
    }

    /**
     * Builds a fresh connection callback on each call, then binds only if the package manager
     * resolves the explicit service component; if nothing resolves, the installer is started
     * instead.
     */
    public void initPurchase(final Activity activity) {
        this.mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                isConnected = false;
                mIInAppPurchaseService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isConnected = true;
                mIInAppPurchaseService = IInAppPurchaseService.Stub.asInterface(service);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int responseCode = mIInAppPurchaseService.isBillingSupported(apiVersion, Settings.packageName);
                            LogUtil.debug("ServiceConnection -> onServiceConnected():responseCode = " + responseCode);
                            if (responseCode == 0) {
                                isBillingSupported = true;
                            } else if (responseCode == 11) {
                                updateOrInstall(activity);
                                isBillingSupported = false;
                            } else {
                                isBillingSupported = false;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        };
        // The intent names both the package and the class explicitly together with the action, so
        // resolveService can find only that one service.
        this.mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.skt.skaf.OA00018282", "com.onestore.extern.iap.InAppPurchaseService"));
        mIntent.setAction("com.onestore.extern.iap.InAppPurchaseService.ACTION");
        ResolveInfo ri = activity.getApplicationContext().getPackageManager().resolveService(mIntent, 0);
        if (ri != null) {
            LogUtil.debug("OneStoreHelperV5 -> checkState():bind service");
            // Binding is done on the application context, which is also where onDestory unbinds
            // it.
            activity.getApplicationContext().bindService(mIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            LogUtil.debug("OneStoreHelperV5 -> checkState():no service");
            this.isConnected = false;
            this.mServiceConnection = null;
            this.updateOrInstall(activity);
        }
    }

    /**
     * Writes the pending order id, product id, and price (stored under the product id as key)
     * before any remote call; sendOrderNotify later reads these back for the finish callback. The
     * rest runs on a new thread because getPurchaseIntent is a blocking remote call.
     */
    public void requestPurchase(final Activity activity, final String orderId, final String productName, final String productId, final String productPrice, final int requestCode) {
        if (this.isReady()) {
            notifyUrl = "http://" + Settings.passportHost + "/paycenter/onestore/notify";

            FileUtil.setSPString(activity, "un_consume_order", orderId);
            FileUtil.setSPString(activity, "un_consume_product", productId);
            FileUtil.setSPString(activity, productId, productPrice);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mIInAppPurchaseService != null) {
                        // Stored under its own key as well; it is not cleared by the failure
                        // branches below.
                        FileUtil.setSPString(activity, "eglsOrderId", orderId);
                        Bundle bundle = new Bundle();
                        try {
                            // The local order id is passed as the last argument of the purchase
                            // request.
                            bundle = mIInAppPurchaseService.getPurchaseIntent(apiVersion, Settings.packageName, productId, productName, productType, orderId);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        LogUtil.debug("OneStoreHelperV5 -> requestPurchase():result = " + bundle);
                        int responseCode = bundle.getInt("responseCode");
                        LogUtil.debug("OneStoreHelperV5 -> requestPurchase():responseCode = " + responseCode);
                        // currentRequestCode is saved only for a launched intent, so a failed
                        // request never makes onActivityResult act on the old code.
                        if (responseCode == 0) {
                            Intent purchaseIntent = bundle.getParcelable("purchaseIntent");
                            currentRequestCode = requestCode;
                            activity.startActivityForResult(purchaseIntent, requestCode);
                        } else if (responseCode == 11) {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleCancel();
                            }
                            FileUtil.setSPString(activity, "un_consume_order", "");
                            FileUtil.setSPString(activity, "un_consume_product", "");
                        } else {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleError();
                            }
                            FileUtil.setSPString(activity, "un_consume_order", "");
                            FileUtil.setSPString(activity, "un_consume_product", "");
                        }
                    } else {
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleError();
                        }
                        FileUtil.setSPString(activity, "un_consume_order", "");
                        FileUtil.setSPString(activity, "un_consume_product", "");
                    }
                }
            }).start();
        } else {
            if (EglsBase.isHaveSDKNotifyHandler()) {
                EglsBase.getSDKNotifyHandler().onHandleError();
            }
        }
    }

    /**
     * Consumes on the store by purchaseId on a new thread; code 0 or 8 counts as consumed and
     * starts the server notify, any other code is only logged and nothing is stored or posted.
     */
    public void consumePurchase(final Activity activity, final JSONObject purchaseDataJson, final String signature) {
        if (this.isReady()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String orderId = purchaseDataJson.optString("orderId");
                    String purchaseTime = purchaseDataJson.optString("purchaseTime");
                    String purchaseId = purchaseDataJson.optString("purchaseId");
                    Bundle bundle = new Bundle();
                    try {
                        bundle = mIInAppPurchaseService.consumePurchase(apiVersion, Settings.packageName, purchaseId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    int responseCode = bundle.getInt("responseCode", -1);
                    if ((responseCode == 0) || (responseCode == 8)) {

                        // Sandbox is read from the EGLS_PAY_IS_SANDBOX meta-data at consume time
                        // and stored as a boolean; rows read back from the table carry it as a
                        // string, and getUrlParamString handles both through toString().
                        isUseSandBoxMode = AppUtil.getAppMeta(activity).getBoolean("EGLS_PAY_IS_SANDBOX", false);

                        ContentValues contentValues = new ContentValues();
                        // txid holds the store's orderId and is the key used later to delete this
                        // row; orderId holds the local order id taken from the pending key, not
                        // from the purchase data.
                        contentValues.put("txid", orderId);
                        contentValues.put("receipt", "unknown");
                        contentValues.put("time", purchaseTime);
                        contentValues.put("orderId", FileUtil.getSPString(activity, "un_consume_order", ""));
                        contentValues.put("appId", Settings.oneStoreAppId);
                        contentValues.put("sandbox", isUseSandBoxMode);
                        contentValues.put("purchaseData", purchaseDataJson.toString());
                        sendOrderNotify(activity, contentValues, "txid", orderId);
                    } else {
                        LogUtil.debug("OneStoreHelperV5 -> consumePurchase():responseCode = " + responseCode);
                    }
                }
            }).start();
        }
    }

    /**
     * Queries the store for owned purchases only while a pending local order id is stored;
     * otherwise it goes straight to replaying rows from the local table.
     */
    public void checkUnFinishedPurchase(final Activity activity) {
        if (this.isReady()) {
            LogUtil.debug("OneStoreHelperV5 -> checkUnFinishedPurchase()");
            this.notifyUrl = "http://" + Settings.passportHost + "/paycenter/onestore/notify";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!FormatUtil.isEmpty(FileUtil.getSPString(activity, "un_consume_order", ""))) { //未消耗订单回收
                        // Pages through results with continuationKey: a page with a non-empty key
                        // only advances the key and loops, while the page with an empty key is the
                        // only one whose items are consumed before the table replay runs.
                        while (true) {
                            Bundle bundle = new Bundle();
                            try {
                                if (mIInAppPurchaseService != null) {
                                    bundle = mIInAppPurchaseService.getPurchases(apiVersion, Settings.packageName, productType, continuationKey);
                                } else {
                                    // Without a bound service the thread ends here and the table
                                    // replay is not started.
                                    return;
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            int responseCode = bundle.getInt("responseCode");
                            if (responseCode == 0) {
                                ArrayList<String> purchaseDetailList = bundle.getStringArrayList("purchaseDetailList");
                                ArrayList<String> purchaseSignatureList = bundle.getStringArrayList("purchaseSignatureList");
                                continuationKey = bundle.getString("continuationKey");
                                if (TextUtils.isEmpty(continuationKey)) {
                                    // The detail and signature lists are read by the same index,
                                    // so the signature list is expected to be at least as long as
                                    // the detail list.
                                    for (int i = 0; i < purchaseDetailList.size(); i++) {
                                        String purchaseData = purchaseDetailList.get(i);
                                        String signature = purchaseSignatureList.get(i);
                                        JSONObject purchaseDataJson = null;
                                        try {
                                            purchaseDataJson = new JSONObject(purchaseData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (purchaseDataJson != null) {
                                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                                EglsBase.getSDKNotifyHandler().onHandleStart();
                                            }
                                            consumePurchase(activity, purchaseDataJson, signature);
                                        }
                                    }
                                    checkUnFinishedPurchaseInDB(activity);
                                    break;
                                }
                            } else {
                                LogUtil.debug("OneStoreHelperV5 -> checkUnFinishedPurchase():responseCode = " + responseCode);
                                break;
                            }
                        }
                    } else {
                        checkUnFinishedPurchaseInDB(activity);
                    }
                }
            }).start();
        }
    }

    public IInAppPurchaseService getIInAppPurchaseService() {
        return this.mIInAppPurchaseService;
    }

    /**
     * Re-sends every row saved by sendOrderNotify, one after another on a single background
     * thread; rows leave the table only when sendOrderNotify gets a server answer on a 200
     * response.
     */
    private void checkUnFinishedPurchaseInDB(final Activity activity) {
        LogUtil.debug("OneStoreHelperV5 -> checkUnFinishedPurchaseInDB()");
        this.notifyUrl = "http://" + Settings.passportHost + "/paycenter/onestore/notify";
        new Thread(new Runnable() {
            @Override
            public void run() {
                OneStoreDBManager dbManager = new OneStoreDBManager(activity);
                Cursor cursor = dbManager.tableSelect("OneStore");
                if (cursor != null && cursor.moveToFirst()) {
                    while (cursor != null && !cursor.isAfterLast()) {
                        String txid = cursor.getString(cursor.getColumnIndex("txid"));
                        String receipt = cursor.getString(cursor.getColumnIndex("receipt"));
                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                        String appId = cursor.getString(cursor.getColumnIndex("appId"));
                        // Read back as a string, so the replayed sandbox parameter is the stored
                        // text form of the flag.
                        String sandbox = cursor.getString(cursor.getColumnIndex("sandbox"));
                        String purchaseData = cursor.getString(cursor.getColumnIndex("purchaseData"));
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("txid", txid);
                        contentValues.put("receipt", receipt);
                        contentValues.put("time", time);
                        contentValues.put("orderId", orderId);
                        contentValues.put("appId", appId);
                        contentValues.put("sandbox", sandbox);
                        contentValues.put("purchaseData", purchaseData);
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleStart();
                        }
                        // sendOrderNotify first replaces this same row, then posts on its own
                        // thread, so this loop does not wait for the server reply.
                        sendOrderNotify(activity, contentValues, "txid", txid);
                        try {
                            // One minute between rows; for example three stored rows take about
                            // three minutes to walk through, and the cursor stays open for that
                            // whole time.
                            Thread.sleep(60 * 1000); //发完消单缓冲停顿1分钟
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Replaces the row keyed by the values before posting, so a purchase stays stored until the
     * server answers; dbItem and itemValue name the column and value used to delete it. The post
     * itself runs on a new thread and is skipped when notifyUrl is empty.
     */
    private void sendOrderNotify(final Activity activity, final ContentValues contentValues, final String dbItem, final String itemValue) {
        try {
            OneStoreDBManager dbManager = new OneStoreDBManager(activity);
            dbManager.tableReplace("OneStore", null, contentValues);
            dbManager.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notifyUrl != null && notifyUrl.length() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer responseResult = new StringBuffer();
                    HttpURLConnection connection = null;
                    PrintWriter printWriter = null;
                    BufferedReader reader = null;
                    // The same encoded parameters go both in the query string and in the POST
                    // body.
                    String urlParamString = getUrlParamString(contentValues);
                    try {
                        LogUtil.debug("OneStoreHelperV5 -> sendOrderNotify():oneStoreNotifyUrl = " + notifyUrl + "?" + urlParamString);
                        connection = (HttpURLConnection) new URL(notifyUrl + "?" + urlParamString).openConnection();
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestMethod("POST");
                        connection.setReadTimeout(10000);
                        connection.setConnectTimeout(10000);
                        printWriter = new PrintWriter(connection.getOutputStream());
                        printWriter.print(urlParamString);
                        printWriter.flush();
                        // Only a 200 status reads the body; any other status is treated like a
                        // network failure and retried.
                        if (connection.getResponseCode() == 200) {
                            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                responseResult.append(line);
                            }
                            LogUtil.debug("OneStoreHelperV5 -> sendOrderNotify():responseResult = " + responseResult.toString());
                            // A body of exactly "success", or a body that is contained in the
                            // stored txid, both count as done: the row is deleted, the finish
                            // callback fires and the pending keys and retry counter are reset.
                            if (responseResult.toString().equals("success")) {
                                if (activity != null && dbItem != null && itemValue != null) {
                                    OneStoreDBManager dbManager = new OneStoreDBManager(activity);
                                    dbManager.tableDelete("OneStore", dbItem + "=?", new String[]{itemValue});
                                }
                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    String eglsOrderId = contentValues.getAsString("orderId");
                                    // Product id and price come from whatever pending keys are
                                    // stored when the reply arrives, and the price defaults to
                                    // "0.0" when none is stored under that product id.
                                    String eglsProductId = FileUtil.getSPString(activity, "un_consume_product", "");
                                    String eglsProductPrice = FileUtil.getSPString(activity, eglsProductId, "0.0");
                                    //sdk.callback.order.notify
                                    EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrderId, eglsProductPrice, eglsProductId, "");
                                }
                                FileUtil.setSPString(activity, "un_consume_order", "");
                                FileUtil.setSPString(activity, "un_consume_product", "");
                                notifyResendTime = 0;
                            } else if (contentValues.getAsString("txid").contains(responseResult.toString())) {
                                if (activity != null && dbItem != null && itemValue != null) {
                                    OneStoreDBManager dbManager = new OneStoreDBManager(activity);
                                    dbManager.tableDelete("OneStore", dbItem + "=?", new String[]{itemValue});
                                }
                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    String eglsOrderId = contentValues.getAsString("orderId");
                                    String eglsProductId = FileUtil.getSPString(activity, "un_consume_product", "");
                                    String eglsProductPrice = FileUtil.getSPString(activity, eglsProductId, "0.0");
                                    //sdk.callback.order.notify
                                    EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrderId, eglsProductPrice, eglsProductId, "");
                                }
                                FileUtil.setSPString(activity, "un_consume_order", "");
                                FileUtil.setSPString(activity, "un_consume_product", "");
                                notifyResendTime = 0;
                            } else {
                                // Any other 200 body deletes the row as well, so that order is not
                                // replayed again, and reports an error instead of a finish.
                                if (activity != null && dbItem != null && itemValue != null) {
                                    OneStoreDBManager dbManager = new OneStoreDBManager(activity);
                                    dbManager.tableDelete("OneStore", dbItem + "=?", new String[]{itemValue});                            //订单错误，订单重回收机制白名单删除错误订单
                                }
                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    EglsBase.getSDKNotifyHandler().onHandleError();
                                }
                                FileUtil.setSPString(activity, "un_consume_order", "");
                                FileUtil.setSPString(activity, "un_consume_product", "");
                            }
                        } else {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleAgain();
                            }
                            // Delay is 500 * (count + 1) * 60 ms, that is 30 s times (count + 1);
                            // count 0 waits 30 s, and the cap of 10 makes the longest wait 330 s.
                            Thread.sleep(1000 / 2 * (notifyResendTime + 1) * 60); //按(重发次数+1)*30秒延迟后重新通知本单
                            // The retry first re-writes the row and then starts a new thread; the
                            // counter goes up only after that call returns, and only on this
                            // non-200 path.
                            sendOrderNotify(activity, contentValues, dbItem, itemValue);
                            if (notifyResendTime < 10) {
                                notifyResendTime++;
                            }
                        }
                    } catch (Exception ex) {
                        // Network and other errors retry with the same delay formula, but the
                        // counter is not increased here, so repeated failures of this kind keep
                        // the current delay.
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleAgain();
                        }
                        try {
                            Thread.sleep(1000 / 2 * (notifyResendTime + 1) * 60);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendOrderNotify(activity, contentValues, dbItem, itemValue);
                    } finally {
                        connection.disconnect();
                        try {
                            if (printWriter != null) {
                                printWriter.close();
                            }
                            if (reader != null) {
                                reader.close();
                            }
                        } catch (IOException ex2) {
                            LogUtil.debug("OneStoreHelperV5 -> sendOrderNotify():ex = " + ex2.getMessage());
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Builds "sandbox=<value>&apiVersion=<n>&purchaseData=<json>", with sandbox and purchaseData
     * URL-encoded as UTF-8; for example a true flag with apiVersion 5 starts as
     * "sandbox=true&apiVersion=5&purchaseData=". If either key is absent, the exception stops the
     * build and whatever was appended so far is returned.
     */
    private String getUrlParamString(final ContentValues contentValues) {
        StringBuffer urlParamBuffer = new StringBuffer();
        if (contentValues != null && contentValues.size() > 0) {
            try {
                urlParamBuffer.append("sandbox=" + URLEncoder.encode(contentValues.get("sandbox").toString(), "utf-8") + "&");
                // apiVersion comes from the helper's current field, not from the stored row, so a
                // replayed row is sent with the version in effect at replay time.
                urlParamBuffer.append("apiVersion=" + this.apiVersion + "&");
                urlParamBuffer.append("purchaseData=" + URLEncoder.encode(contentValues.get("purchaseData").toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return urlParamBuffer.toString();
    }

    /**
     * Sends productList as the query and, on response 0, replaces productList with the returned
     * detail strings and logs each one; any other code leaves the list as it was.
     */
    private void getProductDetails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("productDetailList", productList);
                    Bundle skuDetails = new Bundle();
                    try {
                        skuDetails = mIInAppPurchaseService.getProductDetails(apiVersion, Settings.packageName, productType, querySkus);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    int responseCode = skuDetails.getInt("responseCode");
                    if (responseCode != 0) {
                        LogUtil.debug("OneStoreHelperV5 -> getProductDetails():responseCode = " + responseCode);
                    } else {
                        productList = skuDetails.getStringArrayList("productDetailList");
                        if (productList != null && productList.size() > 0) {
                            for (int i = 0; i < productList.size(); i++) {
                                LogUtil.debug("OneStoreHelperV5 -> getProductDetails():productList[" + i + "] = " + productList.get(i));
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
