/*
 * Runs a MyCard SDK payment and reports each finished order to a server. checkState has to run
 * first, because every public entry point does nothing until it sets the ready flag.
 * requestPurchase stores the auth code and product id on the singleton and opens the SDK payment
 * activity, and onActivityResult reads the SDK's JSON result. A result with the expected codes
 * becomes a row that sendOrderNotify writes to the Mycard table and sends by HTTP GET to
 * notifyUrl, retrying until a 200 reply deletes the row. checkUnFinishedPurchase resends rows left
 * in the table on a background thread, one a minute, and the singleton's fields are shared by all
 * these threads.
 */
package com.norlavex.support.mycard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FileUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardHelper {
	/**
	 * Codes written to checkState's debug log to show which condition decided the ready flag.
	 */
	private final static int RESULT_INIT_MYCARD_SUCCESS = 0;
	private final static int RESULT_INIT_MYCARD_WITHOUT_PARAM = 1;
	private final static int RESULT_INIT_MYCARD_WITHOUT_ABLE = 2;
	private final static int RESULT_INIT_MYCARD_WITHOUT_APP = 3;
	private final static int RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL = 4;

	/**
	 * Same value as Activity.RESULT_OK; onActivityResult acts on a result only when it has this
	 * code and REQUEST_CODE.
	 */
	public final static int RESULT_CODE = -1;
	public final static int REQUEST_CODE = 9999;
	public static final String TYPE_TRADE_SDK = "1";
	public static final String TYPE_TRADE_WEB = "2";

	private static MyCardHelper instance = null;
	/**
	 * Set by requestPurchase and read when the result arrives, so a result is paired with the
	 * latest purchase request on this singleton.
	 */
	private String authCode;
	/**
	 * Built in requestPurchase and checkUnFinishedPurchase and read by sendOrderNotify's worker
	 * threads, so one of those two must run before any notify.
	 */
	private String notifyUrl;
	private String productId;
	/**
	 * Failure count shared by every send in progress: each non-200 reply adds one up to 10, and a
	 * "success" body resets it to 0.
	 */
	private int notifyResendTime = 0;
	/**
	 * Stays false until checkState finds MyCard pay enabled and Settings.eglsPlatformServer not
	 * negative.
	 */
	private boolean checkState = false;

	public static synchronized MyCardHelper getInstance() {
		if (instance == null) {
			instance = new MyCardHelper();
		}
		return instance;
	}

	private MyCardHelper() {

	}

	/**
	 * Every path that does not hand the order to sendOrderNotify falls through to onHandleError.
	 * That covers another request or result code, other returnCode or payResult values, bad JSON,
	 * and a failure while building the row.
	 */
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		if (isReady()) {
			if (requestCode == REQUEST_CODE && RESULT_CODE == resultCode) {
				try {
					JSONObject json = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
					// Only returnCode "1" together with payResult "3" counts as a payment to
					// report; a payResult of "2", for example, goes to the error callback.
					if ("1".equals(json.optString("returnCode")) && "3".equals(json.optString("payResult"))) {
						String facTradeSeq = json.optString("facTradeSeq");
						if (facTradeSeq == null) {
							facTradeSeq = "facTradeSeq";
						}
						FileUtil.setSPString(activity, "eglsOrderId", facTradeSeq);

						String amount = json.optString("amount");
						if (amount == null) {
							amount = "amount";
						}
						String myCardTradeNo = json.optString("myCardTradeNO");
						if (myCardTradeNo == null) {
							myCardTradeNo = "myCardTradeNo";
						}
						String currency = json.optString("currency");
						if (currency == null) {
							currency = "currency";
						}
						String myCardType = json.optString("myCardType");
						if (myCardType == null) {
							myCardType = "myCardType";
						}
						String promoCode = json.optString("promoCode");
						if (promoCode == null) {
							promoCode = "promoCode";
						}
						String payResult = json.optString("payResult");
						if (payResult == null) {
							payResult = "payResult";
						}
						String paymentType = json.optString("paymentType");
						if (paymentType == null) {
							paymentType = "paymentType";
						}
						String returnCode = json.optString("returnCode");
						if (returnCode == null) {
							returnCode = "returnCode";
						}
						String returnMsg = json.optString("returnMsg");
						if (returnMsg == null) {
							returnMsg = "returnMsg";
						}

						// insert data into database
						try {
							ContentValues contentValues = new ContentValues();
							// authCode comes from the field set by requestPurchase, not from the
							// SDK result, and it is also the column later used to delete the row.
							contentValues.put("authCode", authCode);
							contentValues.put("amount", amount);
							contentValues.put("myCardTradeNo", myCardTradeNo);
							contentValues.put("facTradeSeq", facTradeSeq);
							contentValues.put("currency", currency);
							contentValues.put("myCardType", myCardType);
							contentValues.put("promoCode", promoCode);
							contentValues.put("payResult", payResult);
							contentValues.put("paymentType", paymentType);
							contentValues.put("returnCode", returnCode);
							contentValues.put("returnMsg", returnMsg);
							// extra_1 carries the product id, which sendOrderNotify uses after a
							// success to look up the amount that requestPurchase saved.
							contentValues.put("extra_1", productId);

							// Returning here skips the error callback; the network send runs on
							// its own thread.
							sendOrderNotify(activity, contentValues, "authCode", authCode);
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (EglsBase.isHaveSDKNotifyHandler()) {
				EglsBase.getSDKNotifyHandler().onHandleError();
			}
		}
	}

	/**
	 * The checks run in order, so when MyCard pay is off the log shows code 2 even if the server
	 * setting is also negative.
	 */
	public void checkState(final Activity activity) {
		if (!EglsBase.isMycardPay()) {
			checkState = false;
			LogUtil.debug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_WITHOUT_ABLE);
		} else if (Settings.eglsPlatformServer < 0) {
			checkState = false;
			LogUtil.debug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL);
		} else {
			checkState = true;
			LogUtil.debug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_SUCCESS);
		}
	}

	public boolean isReady() {
		return checkState;
	}

	public void requestPurchase(final Activity activity, String authCode, String amount, String productId) {
		if (isReady()) {
			// sendOrderNotify's thread reads this field later, so it must be set before the SDK
			// result comes back.
			notifyUrl = "https://" + Settings.passportHost + "/paycenter/mycard/notify";
			// The EGLS_PAY_IS_SANDBOX app meta-data flag selects the SDK sandbox and is false when
			// absent.
			boolean isSandbox = AppUtil.getAppMeta(activity).getBoolean("EGLS_PAY_IS_SANDBOX", false);
			this.authCode = authCode;
			this.productId = productId;

			// Saves the amount with the product id as the key, so it can be reported as the real
			// price after a success; a second purchase of the same product overwrites it.
			FileUtil.setSPString(activity, productId, amount);

			MyCardSDK myCardSDK = new MyCardSDK(activity);
			// The SDK starts its own activity, and the host activity is expected to pass that
			// result on to onActivityResult here.
			myCardSDK.StartPayActivityForResult(isSandbox, new String[] { authCode });
		}
	}

	public void checkUnFinishedPurchase(final Activity activity) {
		if (isReady()) {
			LogUtil.debug("MyCardHelper -> checkUnFinishedPurchase()");
			notifyUrl = "https://" + Settings.passportHost + "/paycenter/mycard/notify";

			// Runs off the calling thread because it reads the database and sleeps between rows.
			new Thread(new Runnable() {

				@Override
				public void run() {
					MyCardDBManager dbHelper = null;
					Cursor cursor = null;
					try {
						dbHelper = new MyCardDBManager(activity);
						cursor = dbHelper.tableSelect("Mycard");
						if (cursor != null && cursor.moveToFirst()) {
							while (!cursor.isAfterLast()) {
								ContentValues contentValues = new ContentValues();
								// The authCode column is read separately because it is also the
								// delete key passed to sendOrderNotify.
								String authCode = cursor.getString(cursor.getColumnIndex("authCode"));
								contentValues.put("authCode", authCode);
								contentValues.put("amount", cursor.getString(cursor.getColumnIndex("amount")));
								contentValues.put("myCardTradeNo", cursor.getString(cursor.getColumnIndex("myCardTradeNo")));
								contentValues.put("facTradeSeq", cursor.getString(cursor.getColumnIndex("facTradeSeq")));
								contentValues.put("currency", cursor.getString(cursor.getColumnIndex("currency")));
								contentValues.put("myCardType", cursor.getString(cursor.getColumnIndex("myCardType")));
								contentValues.put("promoCode", cursor.getString(cursor.getColumnIndex("promoCode")));
								contentValues.put("payResult", cursor.getString(cursor.getColumnIndex("payResult")));
								contentValues.put("paymentType", cursor.getString(cursor.getColumnIndex("paymentType")));
								contentValues.put("returnCode", cursor.getString(cursor.getColumnIndex("returnCode")));
								contentValues.put("returnMsg", cursor.getString(cursor.getColumnIndex("returnMsg")));
								contentValues.put("extra_1", cursor.getString(cursor.getColumnIndex("extra_1")));

								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleStart();
								}

								sendOrderNotify(activity, contentValues, "authCode", authCode);
								// A minute's wait spaces out the sends, so with three stored rows
								// the last one starts about two minutes after the first.
								Thread.sleep(1000 * 60);
								cursor.moveToNext();
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on every way out, including the early return and an exception from
						// any row, so the cursor and database are always closed.
						FileUtil.close(cursor);
						if (dbHelper != null) {
							dbHelper.closeDB();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * The row is written before the request so that a crash leaves it for checkUnFinishedPurchase
	 * to resend; a failed request sends the row again itself, after a wait.
	 */
	private void sendOrderNotify(final Activity activity, final ContentValues contentValues, final String deleteField, final String deleteValue) {
		// This write runs on the caller's thread, which for onActivityResult is the main thread. A
		// failure here is only printed, and the network send still goes ahead.
		try {
			MyCardDBManager dbHelper = new MyCardDBManager(activity);
			dbHelper.tableReplace("Mycard", null, contentValues);
			dbHelper.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer responseResult = new StringBuffer();
				HttpURLConnection httpURLConnection = null;
				BufferedReader bufferedReader = null;

				try {
					// Only authCode and facTradeSeq go into the query string; the other columns
					// stay in the local row.
					String urlString = getUrlParamString(contentValues);

					URL url = new URL(notifyUrl + "?" + urlString);
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("GET");
					// Ten seconds each for connect and read; a timeout throws into the catch
					// below, which resends.
					httpURLConnection.setReadTimeout(10000);
					httpURLConnection.setConnectTimeout(10000);

					int responseCode = httpURLConnection.getResponseCode();
					if (responseCode != HttpURLConnection.HTTP_OK) {
						if (EglsBase.isHaveSDKNotifyHandler()) {
							EglsBase.getSDKNotifyHandler().onHandleAgain();
						}
						// Half a minute more for each failure before this one: 0 gives 30000 ms,
						// 3 gives 120000 ms, and the cap of 10 gives 330000 ms.
						Thread.sleep(1000 * 60 * (notifyResendTime + 1) / 2);
						// Sends this row, which is still in the table, again.
						sendOrderNotify(activity, contentValues, deleteField, deleteValue);

						// The recursive call returns as soon as its thread starts, so the count
						// goes up before that resend gets its reply.
						if (notifyResendTime < 10) {
							notifyResendTime += 1;
						}
					} else {
						String line;
						bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
						while ((line = bufferedReader.readLine()) != null) {
							responseResult.append(line);
						}
						LogUtil.debug("MyCardHelper -> sendOrderNotify():responseResult = " + responseResult);

						// Only the exact body "success" counts as finished. Any other 200 body
						// also deletes the row but reports an error and keeps the count, so that
						// order is not sent again.
						if (responseResult.toString().equals("success")) {
							if (activity != null && deleteField != null && deleteValue != null) {
								MyCardDBManager dbHelper = new MyCardDBManager(activity);
								dbHelper.tableDelete("Mycard", deleteField + "=?", new String[] { deleteValue });
								dbHelper.closeDB();
							}

							if (EglsBase.isHaveSDKNotifyHandler()) {
								String orderId = contentValues.get("facTradeSeq").toString();
								String productId = contentValues.get("extra_1").toString();
								// Reads the amount saved by requestPurchase through the game
								// activity and falls back to "0.0" when none was stored for this
								// product.
								String realPrice = FileUtil.getSPString(EglsBase.gameActivity, productId, "0.0");
								EglsBase.getSDKNotifyHandler().onHandleFinish(orderId, realPrice, productId, "");
							}
							notifyResendTime = 0;
						} else {
							if (activity != null && deleteField != null && deleteValue != null) {
								MyCardDBManager dbHelper = new MyCardDBManager(activity);
								dbHelper.tableDelete("Mycard", deleteField + "=?", new String[] { deleteValue });
								dbHelper.closeDB();
							}

							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleError();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (EglsBase.isHaveSDKNotifyHandler()) {
						EglsBase.getSDKNotifyHandler().onHandleAgain();
					}
					// An exception keeps the row and sends it again after the same wait as a
					// non-200 reply, without a count increase.
					try {
						Thread.sleep(1000 * 60 * (notifyResendTime + 1) / 2);
					} catch (InterruptedException interruptedException) {
						interruptedException.printStackTrace();
					}
					sendOrderNotify(activity, contentValues, deleteField, deleteValue);
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					if (bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Builds "authCode=…&facTradeSeq=…" with UTF-8 URL encoding. If a key is missing, toString
	 * throws inside the try and the text built so far is returned, so a missing facTradeSeq gives
	 * just "authCode=…&". A null or empty ContentValues gives an empty string.
	 */
	private String getUrlParamString(ContentValues contentValues) {
		StringBuffer stringBuffer = new StringBuffer();
		if ((contentValues != null) && (contentValues.size() > 0)) {
			try {
				stringBuffer.append("authCode=" + URLEncoder.encode(contentValues.get("authCode").toString(), "utf-8") + "&");
				stringBuffer.append("facTradeSeq=" + URLEncoder.encode(contentValues.get("facTradeSeq").toString(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stringBuffer.toString();
	}
}
