/*
 * Drives in-app purchases through the Play Billing client and reports each finished one to a
 * payment server over HTTP. A purchase flows requestPurchase → querySkuDetails →
 * launchBillingFlow, then the purchases listener passes it to handlePurchase, which acknowledges
 * it if needed and calls consume. Consume stores the purchase in the local "GooglePlay" table
 * before consuming it, and the consume listener reads that row back and posts it with
 * sendPurchaseNotify. checkState must succeed first, because it stores the Activity and builds the
 * billing client. The table serves as a retry queue that checkUnFinishedPurchase and
 * checkUnFinishedPurchaseInDB replay; rows are deleted only after an HTTP 200 reply.
 */
package com.norlavex.support.google.play;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GooglePlayHelper {
	/**
	 * These result codes appear only in checkState's debug log lines; none is returned to a
	 * caller.
	 */
	private static final int RESULT_INIT_GOOGLE_PLAY_SUCCESS = 0;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM = 1;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE = 2;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_APP = 3;
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL = 4;
	private static final int RESULT_INIT_GOOGLE_PLAY_DISCONNECTED = 5;

	/**
	 * Lazily created single instance; getInstance is synchronized so concurrent first calls still
	 * yield one object.
	 */
	private static GooglePlayHelper instance;
	/**
	 * Set only when checkState passes all its checks; used as the Context for preferences and
	 * every GooglePlayDBManager, and as the Activity handed to launchBillingFlow.
	 */
	private Activity mActivity = null;
	private BillingClient mBillingClient;
	private BillingClient.Builder mBillingClientBuilder;
	private String notifyUrl = null;
	/**
	 * True only after a successful checkState; the public entry points do nothing while it is
	 * false, which also keeps them from touching a null mBillingClient.
	 */
	private boolean checkState = false;
	/**
	 * Set in onBillingSetupFinished on OK and cleared on disconnect; executeServiceRequest and
	 * querySkuDetails read it to decide whether a connection must be opened first.
	 */
	private boolean isConnected = false;
	/**
	 * Order id from the latest requestPurchase; consume stores it as extra_1 for any purchase that
	 * has no row yet, whatever request that purchase came from.
	 */
	private String currentDeveloperPayload = "";
	private String currentSku = "";
	/**
	 * Shared by every notify thread: each non-200 reply raises it by one up to 10, a "success" or
	 * matching reply resets it to 0, and the resend delay grows with it.
	 */
	private int notifyResendTime = 0;

	private GooglePlayHelper() {
	}

	public static synchronized GooglePlayHelper getInstance() {
		if (instance == null) {
			instance = new GooglePlayHelper();
		}
		return instance;
	}

	/**
	 * Three gates in order: purchases enabled via EglsBase.isGooglePay, a non-empty
	 * Settings.googlePublicKey, and a non-negative Settings.eglsPlatformServer. Failing any gate
	 * sets checkState false but keeps any Activity and client from an earlier success. The client
	 * is built here but not connected; connection waits for the first executeServiceRequest.
	 */
	public void checkState(Activity mActivity) {
		if (!EglsBase.isGooglePay()) {
			checkState = false;
			LogUtil.debug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE);
		} else {
			if (TextUtils.isEmpty(Settings.googlePublicKey)) {
				checkState = false;
				LogUtil.debug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM);
			} else {
				if (Settings.eglsPlatformServer < 0) {
					checkState = false;
					LogUtil.debug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL);
				} else {
					this.mActivity = mActivity;
					checkState = true;
					LogUtil.debug("GooglePlayHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_PLAY_SUCCESS);

					mBillingClientBuilder = BillingClient.newBuilder(mActivity);
					// The billing library requires pending-purchase support before build();
					// PENDING purchases then reach handlePurchase, which reports them as errors.
					mBillingClientBuilder.enablePendingPurchases();
					// One purchases listener receives the outcome of every billing flow this
					// client launches.
					mBillingClient = mBillingClientBuilder.setListener(mPurchasesUpdatedListener).build();
				}
			}
		}
	}

	public boolean isReady() {
		return checkState;
	}

	/* Pay */
	public void requestPurchase(Activity activity, final String sku, final String orderId, int amount, final String price) {
		// When checkState has not succeeded the request is dropped with no callback to the caller.
		if (isReady()) {
			LogUtil.debug("GooglePlayHelper -> requestPurchase()");
			// The URL is rebuilt from Settings.passportHost on each request; sendPurchaseNotify
			// returns without sending while it is null.
			notifyUrl = "http://" + Settings.passportHost + "/paycenter/google/notify";
			currentSku = sku;
			// Only the latest request is remembered: a second request before the first purchase
			// arrives replaces the order id that consume attaches.
			currentDeveloperPayload = orderId;
			// The price is kept in preferences under the sku so consume can recover it as the
			// amount; it must be a decimal string, because sendPurchaseNotify passes it to
			// Double.parseDouble for the purchase event.
			FileUtil.setSPString(mActivity, sku, price);

			// Runs the query at once when connected, otherwise after setup reports OK; if setup
			// fails the query never runs.
			executeServiceRequest(new Runnable() {
				public void run() {
					List<String> skuList = new ArrayList<String>();
					skuList.add(sku);
					querySkuDetails(skuList);
				}
			});
		}
	}

	/**
	 * onSkuDetailsResponse()
	 */
	private SkuDetailsResponseListener mSkuDetailsResponseListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
			// A failed query or a null list is reported as a cancel, the same as the empty-list
			// case below.
			if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
				LogUtil.debug("GooglePlayHelper -> onSkuDetailsResponse():nothing");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleCancel();
				}
			} else {
				if (skuDetailsList.size() > 0) {
					for (SkuDetails skuDetails : skuDetailsList) {
						String sku = skuDetails.getSku();
						String price = skuDetails.getPrice();
						LogUtil.debug("GooglePlayHelper -> onSkuDetailsResponse():sku =  " + sku);
						LogUtil.debug("GooglePlayHelper -> onSkuDetailsResponse():price =  " + price);
					}

					// requestPurchase asks for one sku, so only the first details launch a flow
					// and any others are only logged.
					SkuDetails skuDetails = skuDetailsList.get(0);
					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
					// The outcome of the flow arrives in mPurchasesUpdatedListener rather than
					// being returned here.
					mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
				} else {
					LogUtil.debug("GooglePlayHelper -> onSkuDetailsResponse():nothing");
					if (EglsBase.isHaveSDKNotifyHandler()) {
						EglsBase.getSDKNotifyHandler().onHandleCancel();
					}
				}
			}
		}
	};

	/**
	 * onPurchasesUpdated()
	 */
	private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
			// OK with a list signals onHandleResume and sends every purchase through
			// handlePurchase; OK with a null list falls through to the error branch.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
				LogUtil.debug("GooglePlayHelper -> onPurchasesUpdated():OK");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleResume();
				}
				for (Purchase purchase : purchases) {
					handlePurchase(purchase);
				}
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				LogUtil.debug("GooglePlayHelper -> onPurchasesUpdated():USER_CANCELED");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleCancel();
				}

				// The cancel event reports quantity 1 with the sku and order id of the latest
				// requestPurchase.
				FacebookLogger.getInstance().logPurchaseCancelledEvent(1, currentSku, currentDeveloperPayload, EglsBase.getCurrency());
			} else {
				LogUtil.debug("GooglePlayHelper -> onPurchasesUpdated():ERROR");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleError();
				}
			}
		}
	};

	private void querySkuDetails(List<String> skuList) {
		// Returns with no callback when not ready, not connected or given a null list; only INAPP
		// skus are queried.
		if (isReady()) {
			if (isConnected) {
				if (skuList != null) {
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
					mBillingClient.querySkuDetailsAsync(params.build(), mSkuDetailsResponseListener);
				}
			}
		}
	}

	private void handlePurchase(final Purchase mPurchase) {
		// Only PURCHASED leads to consume; UNSPECIFIED_STATE and PENDING report an error, and any
		// other state value passes the switch with no callback.
		switch (mPurchase.getPurchaseState()) {
			case Purchase.PurchaseState.PURCHASED:
				LogUtil.debug("GooglePlayHelper -> handlePurchase():PURCHASED");

				// Consume runs only after the acknowledgement returns OK; an already acknowledged
				// purchase goes straight to consume. A failed acknowledgement reports cancel and
				// leaves the purchase owned, so a later checkUnFinishedPurchase query returns it
				// again.
				if (!mPurchase.isAcknowledged()) {
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(mPurchase.getPurchaseToken()).build();
					mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								LogUtil.debug("GooglePlayHelper -> onAcknowledgePurchaseResponse():OK");
								consume(mPurchase);
							} else {
								LogUtil.debug("GooglePlayHelper -> onAcknowledgePurchaseResponse():CANCEL");
								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleCancel();
								}
							}
						}
					});
				} else {
					LogUtil.debug("GooglePlayHelper -> onAcknowledgePurchaseResponse():OK");
					consume(mPurchase);
				}

				break;

			case Purchase.PurchaseState.UNSPECIFIED_STATE:
				LogUtil.debug("GooglePlayHelper -> handlePurchase():UNSPECIFIED_STATE");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleError();
				}

				break;

			case Purchase.PurchaseState.PENDING:
				LogUtil.debug("GooglePlayHelper -> handlePurchase():PENDING");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleError();
				}

				break;
		}
	}

	private void consume(Purchase mPurchase) {
		// A row already stored for this token means an earlier attempt recorded it, so its saved
		// values win over the current fields. Otherwise a row is built and written before
		// consuming, so checkUnFinishedPurchaseInDB can still resend it if consuming or notifying
		// fails later.
		boolean isReconsume = false;
		String appId = null, orderId = null, signature = null, data = null, purchaseTime = null;
		String developerPayload = null, amount = null, sku = null;
		GooglePlayDBManager mGooglePlayDBManager = new GooglePlayDBManager(mActivity);
		Cursor cursor = mGooglePlayDBManager.tableSelectWidthPurchaseToken("GooglePlay", mPurchase.getPurchaseToken());
		if (cursor != null && cursor.moveToFirst()) {
			isReconsume = true;

			appId = cursor.getString(cursor.getColumnIndex("appId"));
			orderId = cursor.getString(cursor.getColumnIndex("orderId"));
			signature = cursor.getString(cursor.getColumnIndex("signature"));
			data = cursor.getString(cursor.getColumnIndex("data"));
			purchaseTime = cursor.getString(cursor.getColumnIndex("purchaseTime"));
			// Columns extra_1 to extra_4 hold order id, amount, sku and purchase token, in that
			// order; every reader in this class uses the same mapping.
			developerPayload = cursor.getString(cursor.getColumnIndex("extra_1"));
			amount = cursor.getString(cursor.getColumnIndex("extra_2"));
			sku = cursor.getString(cursor.getColumnIndex("extra_3"));
		} else {
			isReconsume = false;

			appId = Settings.packageName;
			orderId = mPurchase.getOrderId();
			signature = mPurchase.getSignature();
			data = mPurchase.getOriginalJson();
			purchaseTime = "" + mPurchase.getPurchaseTime();
			// A new purchase takes the latest requested order id and the price saved for its sku:
			// sku "coin_100" saved with "0.99" gives amount "0.99", while a sku never saved gives
			// "0.0".
			developerPayload = currentDeveloperPayload;
			amount = FileUtil.getSPString(mActivity, mPurchase.getSku(), "0.0");
			sku = mPurchase.getSku();
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("appId", appId);
			mContentValues.put("orderId", orderId);
			mContentValues.put("signature", signature);
			mContentValues.put("data", data);
			mContentValues.put("purchaseTime", purchaseTime);
			mContentValues.put("extra_1", developerPayload);
			mContentValues.put("extra_2", amount);
			mContentValues.put("extra_3", sku);
			mContentValues.put("extra_4", mPurchase.getPurchaseToken());

			mGooglePlayDBManager.tableReplace("GooglePlay", null, mContentValues);
		}
		// The manager is closed before the async consume; the consume listener opens its own and
		// finds the row again by token.
		mGooglePlayDBManager.closeDB();

		LogUtil.debug("GooglePlayHelper -> consume():isReconsume = " + isReconsume);
		LogUtil.debug("GooglePlayHelper -> consume():appId = " + appId);
		LogUtil.debug("GooglePlayHelper -> consume():orderId = " + orderId);
		LogUtil.debug("GooglePlayHelper -> consume():signature = " + signature);
		LogUtil.debug("GooglePlayHelper -> consume():data = " + data);
		LogUtil.debug("GooglePlayHelper -> consume():purchaseTime = " + purchaseTime);
		LogUtil.debug("GooglePlayHelper -> consume():developerPayload = " + developerPayload);
		LogUtil.debug("GooglePlayHelper -> consume():amount = " + amount);
		LogUtil.debug("GooglePlayHelper -> consume():sku = " + sku);
		LogUtil.debug("GooglePlayHelper -> consume():purchaseToken = " + mPurchase.getPurchaseToken());

		// The listener receives only the purchase token, which is why the row is keyed and looked
		// up by it.
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(mPurchase.getPurchaseToken()).setDeveloperPayload(developerPayload).build();
		mBillingClient.consumeAsync(consumeParams, mConsumeResponseListener);
	}

	/**
	 * onConsumeResponse()
	 */
	private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				LogUtil.debug("GooglePlayHelper -> onConsumeResponse():OK");
				// The row found by token is rebuilt into the nine-column ContentValues and posted,
				// with orderId as the column used to delete it after a 200 reply; when no row
				// exists for the token nothing is sent.
				try {
					GooglePlayDBManager mGooglePlayDBManager = new GooglePlayDBManager(mActivity);
					Cursor cursor = mGooglePlayDBManager.tableSelectWidthPurchaseToken("GooglePlay", purchaseToken);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String appId = cursor.getString(cursor.getColumnIndex("appId"));
							String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
							String signature = cursor.getString(cursor.getColumnIndex("signature"));
							String data = cursor.getString(cursor.getColumnIndex("data"));
							String purchaseTime = cursor.getString(cursor.getColumnIndex("purchaseTime"));
							String developerPayload = cursor.getString(cursor.getColumnIndex("extra_1"));
							String amount = cursor.getString(cursor.getColumnIndex("extra_2"));
							String sku = cursor.getString(cursor.getColumnIndex("extra_3"));

							ContentValues mContentValues = new ContentValues();
							mContentValues.put("appId", appId);
							mContentValues.put("orderId", orderId);
							mContentValues.put("signature", signature);
							mContentValues.put("data", data);
							mContentValues.put("purchaseTime", purchaseTime);
							mContentValues.put("extra_1", developerPayload);
							mContentValues.put("extra_2", amount);
							mContentValues.put("extra_3", sku);
							mContentValues.put("extra_4", purchaseToken);
							sendPurchaseNotify(mContentValues, "orderId", orderId);
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A failed consume leaves the purchase owned; checkUnFinishedPurchase re-queries
				// it and sends it back through handlePurchase and consume, so repeated failures
				// keep returning to this listener.
				LogUtil.debug("GooglePlayHelper -> onConsumeResponse():ERROR");
				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleAgain();
				}
				checkUnFinishedPurchase();
			}
		}
	};

	/**
	 * Replays work left from earlier attempts: owned INAPP purchases from queryPurchases go
	 * through handlePurchase, and when none are found or the query fails it falls back to rows
	 * still in the table.
	 */
	public void checkUnFinishedPurchase() {
		if (isReady()) {
			executeServiceRequest(new Runnable() {
				public void run() {
					// Set here because requestPurchase may not have run yet, and
					// sendPurchaseNotify sends nothing while the URL is null.
					notifyUrl = "http://" + Settings.passportHost + "/paycenter/google/notify";
					// Runs on the caller's thread when already connected, otherwise on the billing
					// setup callback.
					Purchase.PurchasesResult mPurchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
					if (mPurchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK && mPurchasesResult.getPurchasesList() != null) {
						LogUtil.debug("GooglePlayHelper -> checkUnFinishedPurchase():OK");
						if (mPurchasesResult.getPurchasesList().size() == 0) {
							checkUnFinishedPurchaseInDB();// Check Order in DataBase
						} else {
							for (Purchase purchase : mPurchasesResult.getPurchasesList()) {
								handlePurchase(purchase);
							}
						}
					} else {
						LogUtil.debug("GooglePlayHelper -> checkUnFinishedPurchase():ERROR");
						checkUnFinishedPurchaseInDB();// Check Order in DataBase
					}
				}
			});
		}
	}

	/**
	 * Runs on its own thread because it sleeps between rows.
	 */
	private void checkUnFinishedPurchaseInDB() {
		if (isReady()) {
			LogUtil.debug("GooglePlayHelper -> checkUnFinishedPurchaseInDB()");
			notifyUrl = "http://" + Settings.passportHost + "/paycenter/google/notify";

			// Each row is rebuilt with all nine columns and posted, then the loop waits 60 s,
			// including after the last row; three rows keep this thread alive about 180 s. Each
			// post runs on its own thread, so the wait only spaces the sends apart.
			new Thread(new Runnable() {
				public void run() {
					GooglePlayDBManager mGooglePlayDBManager = new GooglePlayDBManager(mActivity);
					Cursor cursor = mGooglePlayDBManager.tableSelectAll("GooglePlay");
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							while ((cursor != null) && !cursor.isAfterLast()) {
								String data = cursor.getString(cursor.getColumnIndex("data"));
								String appId = cursor.getString(cursor.getColumnIndex("appId"));
								String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
								String signature = cursor.getString(cursor.getColumnIndex("signature"));
								String purchaseTime = cursor.getString(cursor.getColumnIndex("purchaseTime"));
								String developerPayload = cursor.getString(cursor.getColumnIndex("extra_1"));
								String amount = cursor.getString(cursor.getColumnIndex("extra_2"));
								String sku = cursor.getString(cursor.getColumnIndex("extra_3"));
								String purchaseToken = cursor.getString(cursor.getColumnIndex("extra_4"));

								ContentValues mContentValues = new ContentValues();
								mContentValues.put("appId", appId);
								mContentValues.put("orderId", orderId);
								mContentValues.put("signature", signature);
								mContentValues.put("data", data);
								mContentValues.put("purchaseTime", purchaseTime);
								mContentValues.put("extra_1", developerPayload);
								mContentValues.put("extra_2", amount);
								mContentValues.put("extra_3", sku);
								mContentValues.put("extra_4", purchaseToken);
								if (EglsBase.isHaveSDKNotifyHandler()) {
									// onHandleStart is signalled once for each row, just before
									// its notify.
									EglsBase.getSDKNotifyHandler().onHandleStart();
								}

								sendPurchaseNotify(mContentValues, "orderId", orderId);
								try {
									Thread.sleep(60 * 1000);
								} catch (InterruptedException mInterruptedException) {
									mInterruptedException.printStackTrace();
								}

								cursor.moveToNext();
							}
						}
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			}).start();
		}
	}

	/**
	 * Each call runs on a new thread, and a retry calls this method again, so every attempt gets a
	 * fresh thread while the previous one finishes. orderColumnName and orderColumnValue pick the
	 * table rows to delete after a 200 reply.
	 */
	private void sendPurchaseNotify(final ContentValues contentValues, final String orderColumnName, final String orderColumnValue) {
		new Thread(new Runnable() {
			public void run() {
				// Without a URL the notify is dropped and its row stays in the table for a later
				// replay.
				if (notifyUrl == null || notifyUrl.length() <= 0) {
					return;
				}
				HttpURLConnection mHttpURLConnection = null;
				PrintWriter mPrintWriter = null;
				BufferedReader mBufferedReader = null;
				final StringBuffer mStringBuffer = new StringBuffer();
				// Only six fields are posted; amount, sku and token stay local and are used after
				// the reply.
				String urlParams = getUrlParamString(contentValues);
				LogUtil.debug("GooglePlayHelper -> sendPurchaseNotify():notifyUrl = " + notifyUrl + "?" + urlParams);

				try {
					URL mURL = new URL(notifyUrl);
					mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
					mHttpURLConnection.setDoOutput(true);
					mHttpURLConnection.setDoInput(true);
					mHttpURLConnection.setRequestMethod("POST");
					mPrintWriter = new PrintWriter(mHttpURLConnection.getOutputStream());
					mPrintWriter.print(urlParams);
					mPrintWriter.flush();

					int responseCode = mHttpURLConnection.getResponseCode();
					LogUtil.debug("GooglePlayHelper -> sendPurchaseNotify():responseCode = " + responseCode);
					if (responseCode == HttpURLConnection.HTTP_OK) {
						mBufferedReader = new BufferedReader(new InputStreamReader(mHttpURLConnection.getInputStream()));
						String line;
						// Lines are joined without separators, so a body of "success" followed by
						// a newline still equals "success".
						while ((line = mBufferedReader.readLine()) != null) {
							mStringBuffer.append(line);
						}
						LogUtil.debug("GooglePlayHelper -> sendPurchaseNotify():responseResult = " + mStringBuffer);

						// On "success" the row is deleted, the purchase event logged with extra_1
						// as the order id, onHandleFinish called and the backoff counter reset.
						if (mStringBuffer.toString().equals("success")) {
							if (mActivity != null && orderColumnName != null && orderColumnValue != null) {
								GooglePlayDBManager mGooglePlayDBManager = new GooglePlayDBManager(mActivity);
								mGooglePlayDBManager.tableDelete("GooglePlay", orderColumnName + "=?", new String[]{orderColumnValue});
							}

							String eglsOrder = contentValues.get("extra_1").toString();
							String amount = contentValues.get("extra_2").toString();
							String sku = contentValues.get("extra_3").toString();
							// The stored amount becomes the event value: "0.99" gives 0.99, the
							// "0.0" default gives 0.0.
							FacebookLogger.getInstance().logPurchasedEvent(1, sku, eglsOrder, EglsBase.getCurrency(), BigDecimal.valueOf(Double.parseDouble(amount)));

							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrder, amount, sku, "");
							}
							notifyResendTime = 0;
						} else if (contentValues.getAsString("extra_1").contains(mStringBuffer.toString())) {
							if (mActivity != null && orderColumnName != null && orderColumnValue != null) {
								GooglePlayDBManager mGooglePlayDBManager = new GooglePlayDBManager(mActivity);
								mGooglePlayDBManager.tableDelete("GooglePlay", orderColumnName + "=?", new String[]{orderColumnValue});
							}

							String eglsOrder = mStringBuffer.toString();
							String amount = contentValues.get("extra_2").toString();
							String sku = contentValues.get("extra_3").toString();
							FacebookLogger.getInstance().logPurchasedEvent(1, sku, eglsOrder, EglsBase.getCurrency(), BigDecimal.valueOf(Double.parseDouble(amount)));

							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrder, amount, sku, "");
							}
							notifyResendTime = 0;
						} else {
							// Any other 200 body still deletes the row, so it is not replayed from
							// the table, and the caller gets onHandleError.
							if (mActivity != null && orderColumnName != null && orderColumnValue != null) {
								GooglePlayDBManager mGooglePlayDBManager = new GooglePlayDBManager(mActivity);
								mGooglePlayDBManager.tableDelete("GooglePlay", orderColumnName + "=?", new String[]{orderColumnValue});
							}

							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleError();
							}
						}
					} else {
						if (EglsBase.isHaveSDKNotifyHandler()) {
							EglsBase.getSDKNotifyHandler().onHandleAgain();
						}
						// Back off longer after each failed notify, up to a fixed cap
						Thread.sleep((notifyResendTime + 1) * 60 * 500);
						// The resend starts after the sleep: with the counter at 0 the wait is 1 ×
						// 60 × 500 = 30 000 ms, and once the counter reaches 10 every wait is 11 ×
						// 30 s = 330 s. The counter rises only after the new thread has been
						// started.
						sendPurchaseNotify(contentValues, orderColumnName, orderColumnValue);

						if (notifyResendTime < 10) {
							notifyResendTime++;
						}
					}
				} catch (Exception mException) {
					mException.printStackTrace();
					if (EglsBase.isHaveSDKNotifyHandler()) {
						EglsBase.getSDKNotifyHandler().onHandleAgain();
					}
					// Exceptions from the request or from reading the reply retry after the
					// current delay without raising the counter.
					try {
						Thread.sleep((notifyResendTime + 1) * 60 * 500);
					} catch (InterruptedException mInterruptedException) {
						mInterruptedException.printStackTrace();
					}
					sendPurchaseNotify(contentValues, orderColumnName, orderColumnValue);
				} finally {
					// Runs after any resend thread has started; it releases only this attempt's
					// connection and streams.
					if (mHttpURLConnection != null) {
						mHttpURLConnection.disconnect();
					}
					try {
						if (mPrintWriter != null) {
							mPrintWriter.close();
						}
						if (mBufferedReader != null) {
							mBufferedReader.close();
						}
					} catch (IOException mIOException) {
						mIOException.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Builds a form body from six fixed keys in this order, each value URL-encoded as UTF-8: appId
	 * "com.a b" becomes "appId=com.a+b&", and extra_1 is sent as eglsOrder. A missing key makes
	 * get() return null; the exception is caught and the fields appended so far are returned. Null
	 * or empty ContentValues give an empty string.
	 */
	private String getUrlParamString(ContentValues contentValues) {
		StringBuffer mStringBuffer = new StringBuffer();
		if (contentValues != null) {
			if (contentValues.size() > 0) {
				try {
					mStringBuffer.append("appId" + "=" + URLEncoder.encode(contentValues.get("appId").toString(), "utf-8") + "&");
					mStringBuffer.append("orderId" + "=" + URLEncoder.encode(contentValues.get("orderId").toString(), "utf-8") + "&");
					mStringBuffer.append("signature" + "=" + URLEncoder.encode(contentValues.get("signature").toString(), "utf-8") + "&");
					mStringBuffer.append("data" + "=" + URLEncoder.encode(contentValues.get("data").toString(), "utf-8") + "&");
					mStringBuffer.append("purchaseTime" + "=" + URLEncoder.encode(contentValues.get("purchaseTime").toString(), "utf-8") + "&");
					mStringBuffer.append("eglsOrder" + "=" + URLEncoder.encode(contentValues.get("extra_1").toString(), "utf-8"));
				} catch (Exception mException) {
					mException.printStackTrace();
				}
			}
		}
		return mStringBuffer.toString();
	}

	/**
	 * On OK the client is marked connected and the pending request runs inside the setup callback.
	 * Any other result neither marks it connected nor runs the request, so that request is
	 * dropped. A disconnect clears the flag and reports cancel; the next executeServiceRequest
	 * opens a new connection.
	 */
	private void startServiceConnection(final Runnable executeOnSuccess) {
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					isConnected = true;
					LogUtil.debug("GooglePlayHelper -> onBillingSetupFinished():isConnected = " + isConnected);
					if (executeOnSuccess != null) {
						executeOnSuccess.run();
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				isConnected = false;
				LogUtil.debug("GooglePlayHelper -> onBillingSetupFinished():isConnected = " + isConnected);

				if (EglsBase.isHaveSDKNotifyHandler()) {
					EglsBase.getSDKNotifyHandler().onHandleCancel();
				}
			}
		});
	}

	/**
	 * Runs the request at once on an open connection; otherwise it opens one and defers the
	 * request to the setup callback.
	 */
	private void executeServiceRequest(Runnable runnable) {
		if (isConnected) {
			runnable.run();
		} else {
			startServiceConnection(runnable);
		}
	}

}
