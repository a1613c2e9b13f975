/*
 * Runs the payment screen. It reads a purchase request from the launching Intent into mTradeInfo.
 * Then it either dispatches the order at once (Google Play, MyCard, OneStore, Gash or Adyen mode)
 * or, in EGLS pay mode, shows a base page of Alipay, WeChat and phone card buttons. Clicks call
 * PlatformManager.dispatchPayment with a type flag, or startPayment with a card number and
 * password. handleResultFromPlatform branches on the request action and response read from
 * AGPNativeHelper and hands the returned order data to the matching helper, while onActivityResult
 * routes helper results back by request code. pageAction and stepAction are the shared screen
 * state that changeUI, onClick and onPressCross move between the base page and the card page.
 */
package com.norlavex.platform.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.LoginSettings;
import com.norlavex.platform.components.PayLogger;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.net.AGPBrowserAcitivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.adyen.AdyenHelper;
import com.norlavex.support.alipay.AliPayHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.beans.TradeInfo;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.gash.GashHelper;
import com.norlavex.support.google.play.GooglePlayHelper;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.mycard.MyCardHelper;
import com.norlavex.support.onestore.OneStoreHelperV5;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.wechat.WeChatHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every button registered in initViews funnels into
 * onClick, which tells them apart by identity with equals.
 */
public class AGPPayActivity extends AGPBaseActivity implements View.OnClickListener {

    /**
     * Face values accepted by each phone card type; isHaveProduct tests the trade amount against
     * one list. For example, an amount of 10 matches only the mobile and J card lists, while 30
     * matches all four.
     */
    private static final int[] AGPUnicomCard = {20, 30, 50, 100, 300, 500};
    private static final int[] AGPMobileCard = {10, 20, 30, 50, 100, 300};
    private static final int[] AGPTelecomCard = {20, 30, 50, 100};
    private static final int[] AGPJCard = {1, 10, 30, 50, 100, 300, 500};
    /**
     * Holds the whole purchase: filled from Intent extras in initData, then given order info and
     * request codes as platform replies arrive, and read back when the SDK notify handler is told
     * of a finish.
     */
    private TradeInfo mTradeInfo = new TradeInfo();
    /**
     * Currency label from the payUnit extra, printed before the amount; with no such extra it is
     * null and string concatenation prints the word null before the amount.
     */
    private String payUnit;
    /**
     * Ordinal of Action.Page: PAY_BASE after initData and PAY_CARD after an accepted card button;
     * changeUI and onPressCross decide only from this value.
     */
    private int pageAction;
    /**
     * Ordinal of Action.Step set by the last accepted card button; it picks the card page title
     * and is passed to startPayment, and the submit button only becomes visible after a card
     * button has set it.
     */
    private int stepAction;
    private ConstraintLayout clPayFrame;
    private ImageButton ibPayClose;
    private TextView tvPayTitle;
    private TextView tvPayMessage;
    private TextView tvPayTip;
    private TextView tvPayAmount;
    private ImageButton ibPayAlipay;
    private ImageButton ibPayWeChat;
    private ImageButton ibPayMobile;
    private ImageButton ibPayUnicom;
    private ImageButton ibPayTelecom;
    private ImageButton ibPayJcard;
    private EditText etPayNumber;
    private EditText etPayPassword;
    private Button btnPaySubmit;
    private TextView tvPayWarning;
    /**
     * Static reference to the running instance, set first thing in initData; toasts, dialogs and
     * helper purchases use it, including those inside the anonymous callbacks.
     */
    private static Activity me = null;

    // random request code in the range (MAX_REQUEST_ID, 999]
    private static int getRequestCode() {
        int requestCode = -1;
        int MAX_REQUEST_ID = 100;

        // Math.random() * 999 cast to int gives 0 to 998, so each draw is 1 to 999; draws of 100
        // or less, about one in ten, are rejected and drawn again, and the starting value of -1
        // forces at least one draw.
        while (requestCode <= MAX_REQUEST_ID) {
            requestCode = ((int) (Math.random() * 999)) + 1;
        }

        return requestCode;
    }

    private void closeSelf() {
        this.finish();
    }

    // whether the amount matches one of the card face values
    private boolean isHaveProduct(String amount, int[] faceValues) {
        // Float.parseFloat needs a numeric amount: an empty or non-numeric amount throws
        // NumberFormatException. The comparison is numeric, so 30, 30.0 and 30.00 all match face
        // value 30 while 30.5 matches none.
        for (int faceValue : faceValues) {
            if (faceValue == Float.parseFloat(amount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disables the four card buttons only in EGLS pay mode, the only mode in which setPayUI4Base
     * fills them in; unlockButton restores them under the same condition.
     */
    private void lockButton() {
        if (EglsBase.isEglsPay() ) {
            this.ibPayMobile.setClickable(false);
            this.ibPayUnicom.setClickable(false);
            this.ibPayTelecom.setClickable(false);
            this.ibPayJcard.setClickable(false);
        }
    }

    /**
     * visibility is a View visibility. Only in EGLS pay mode is the base
     * page filled in; otherwise the whole frame is hidden.
     */
    private void setPayUI4Base(int visibility) {
        // Title, amount label and card images are refreshed on every call, hiding included, so
        // they always reflect the current mTradeInfo.
        if (EglsBase.isEglsPay()) {
            this.tvPayTitle.setText(this.getString(R.string.egls_agp_payment_text_1));
            this.tvPayMessage.setVisibility(visibility);
            this.tvPayTip.setVisibility(visibility);
            // The label is the unit and the raw amount string joined by one space, so unit Y and
            // amount 30 read "Y 30".
            this.tvPayAmount.setText(this.payUnit + " " + this.mTradeInfo.getAmount());
            this.tvPayAmount.setVisibility(visibility);
            // The Alipay and WeChat buttons stay GONE when disabled in LoginSettings, whatever
            // visibility is.
            if (LoginSettings.alipayEnabled) {
                this.ibPayAlipay.setVisibility(visibility);
            } else {
                this.ibPayAlipay.setVisibility(View.GONE);
            }
            if (LoginSettings.weChatEnabled) {
                this.ibPayWeChat.setVisibility(visibility);
            } else {
                this.ibPayWeChat.setVisibility(View.GONE);
            }
            this.ibPayMobile.setVisibility(visibility);
            this.ibPayUnicom.setVisibility(visibility);
            this.ibPayTelecom.setVisibility(visibility);
            this.ibPayJcard.setVisibility(visibility);
            // Each card button gets one of two images depending on whether the amount is among
            // that card's face values; onClick repeats the same check before letting the card page
            // open.
            if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPMobileCard)) {
                this.ibPayMobile.setImageResource(R.drawable.ts_09);
            } else {
                this.ibPayMobile.setImageResource(R.drawable.ts_14);
            }

            if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPUnicomCard)) {
                this.ibPayUnicom.setImageResource(R.drawable.ts_10);
            } else {
                this.ibPayUnicom.setImageResource(R.drawable.ts_15);
            }

            if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPTelecomCard)) {
                this.ibPayTelecom.setImageResource(R.drawable.ts_07);
            } else {
                this.ibPayTelecom.setImageResource(R.drawable.ts_12);
            }

            if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPJCard)) {
                this.ibPayJcard.setImageResource(R.drawable.ts_06);
            } else {
                this.ibPayJcard.setImageResource(R.drawable.ts_11);
            }

        } else {
            // Outside EGLS pay mode the whole frame is hidden, whatever visibility was passed.
            this.clPayFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the card entry controls and, for the four card steps, sets the matching
     * title; with any other stepAction it returns after the visibility changes and keeps the
     * previous title. tvPayTip is not touched here, so on the card page it stays as setPayUI4Base
     * left it.
     */
    private void setPayUI4Card(int visibility) {
        this.tvPayMessage.setVisibility(visibility);
        this.tvPayAmount.setVisibility(visibility);
        this.etPayNumber.setVisibility(visibility);
        this.etPayPassword.setVisibility(visibility);
        this.btnPaySubmit.setVisibility(visibility);
        this.tvPayWarning.setVisibility(visibility);
        if (this.stepAction == Action.Step.MOBILE_PAY.ordinal()) {
            this.tvPayTitle.setText(this.getString(R.string.egls_agp_text_chinamobile));
        } else if (this.stepAction == Action.Step.UNICOM_PAY.ordinal()) {
            this.tvPayTitle.setText(this.getString(R.string.egls_agp_text_chinaunicom));
        } else if (this.stepAction == Action.Step.TELECOM_PAY.ordinal()) {
            this.tvPayTitle.setText(this.getString(R.string.egls_agp_text_chinatelecom));
        } else {
            if (this.stepAction != Action.Step.J_CARD_PAY.ordinal()) {
                return;
            }
            this.tvPayTitle.setText(this.getString(R.string.egls_agp_text_jcard));
        }
    }

    private void unlockButton() {
        if (EglsBase.isEglsPay()) {
            this.ibPayMobile.setClickable(true);
            this.ibPayUnicom.setClickable(true);
            this.ibPayTelecom.setClickable(true);
            this.ibPayJcard.setClickable(true);
        }
    }

    /**
     * Decides only from pageAction, so the view argument plays no part. The call order matters
     * because both page setters change tvPayMessage, tvPayAmount and the title: for PAY_CARD the
     * base is hidden first and the card shown last, so those views end VISIBLE under the card
     * title. Swapping the two calls would leave them GONE.
     */
    @Override
    protected void changeUI(View view) {
        if (this.pageAction == Action.Page.PAY_CARD.ordinal()) {
            this.setPayUI4Base(View.GONE);
            this.setPayUI4Card(View.VISIBLE);
        } else if (this.pageAction == Action.Page.PAY_BASE.ordinal()) {
            this.setPayUI4Card(View.GONE);
            this.setPayUI4Base(View.VISIBLE);
        }
    }

    /**
     * Handles a platform reply. aid 0 or 2 ends the screen with a generic error toast. Otherwise
     * each branch either hands the order to a helper and returns with the screen open, shows a
     * warning, or falls through to closeSelf. Failures for ALI, ALI_WEB, WX, CARD and unknown
     * actions return with the screen open. GOOGLE, MYCARD, ONE_STORE, GASH and ADYEN failures hide
     * progress and close.
     */
    @Override
    protected void handleResultFromPlatform(int aid, int type, int resultCode, String message) {
        if (aid == 2 || aid == 0) {
            // 隐藏进度等待框，直接显示错误信息
            hideProgress();
            LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_5));
            this.closeSelf();
            return;
        } else {
            // Request action and response come from AGPNativeHelper, not from the arguments; type,
            // resultCode and message are not read anywhere in this method.
            int requestAction = AGPNativeHelper.getPassportRequestAction();
            PayLogger.log("PayReceiver -> onReceive():requestCode = " + requestAction);
            AGPDebugUtil.printInfo("requestCode = " + requestAction);
            int response = AGPNativeHelper.getPassportResponse();
            PayLogger.log("PayReceiver -> onReceive():resultCode = " + response);
            AGPDebugUtil.printInfo("resultCode = " + response);
            // ALI is handled in the final else branch further down; every other request action is
            // tested in turn here.
            if (requestAction != Action.Request.ALI.ordinal()) {
                if (requestAction == Action.Request.ALI_WEB.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        String payResult = AGPNativeHelper.getPayResult();
                        PayLogger.log("PayReceiver -> onReceive():alipay orderInfo = " + payResult);
                        // An empty order string goes to showWarningToast, which hides progress and
                        // unlocks the buttons, and closes the screen outside EGLS pay mode.
                        if (TextUtils.isEmpty(payResult)) {
                            this.showWarningToast();
                            return;
                        } else {
                            // The web variant opens the returned string as a URL in the in-app
                            // browser and closes this screen at once, so no notify handler
                            // callback is fired on this path.
                            Intent intent = new Intent(me, AGPBrowserAcitivity.class);
                            intent.putExtra("url", payResult);
                            this.startActivity(intent);
                            this.unlockButton();
                            this.closeSelf();
                            return;
                        }
                    } else {
                        this.hideProgress();
                        LogUtil.toast(me, AGPNativeHelper.getPassportMessage());
                        return;
                    }
                } else if (requestAction == Action.Request.WX.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        String payResult = AGPNativeHelper.getPayResult();
                        PayLogger.log("PayReceiver -> onReceive():wxpay orderInfo = " + payResult);
                        if (FormatUtil.isEmpty(payResult)) {
                            this.showWarningToast();
                            return;
                        } else {
                            try {
                                // The WeChat order must be a JSON object carrying partnerid,
                                // prepayid, noncestr, timestamp and sign. They are checked in that
                                // order, and the first empty one is logged and aborts with a
                                // warning. optString with an empty default makes a missing key and
                                // an empty value the same case.
                                JSONObject wxOrder = new JSONObject(payResult);
                                String partnerId = wxOrder.optString("partnerid", "");
                                if (FormatUtil.isEmpty(partnerId)) {
                                    PayLogger.logError("PayReceiver -> onReceive():wxpay partnerId is null");
                                    this.showWarningToast();
                                    return;
                                } else {
                                    String prepayId = wxOrder.optString("prepayid", "");
                                    if (FormatUtil.isEmpty(prepayId)) {
                                        PayLogger.logError("PayReceiver -> onReceive():wxpay prepayId is null");
                                        this.showWarningToast();
                                        return;
                                    } else {
                                        String nonceStr = wxOrder.optString("noncestr", "");
                                        if (FormatUtil.isEmpty(nonceStr)) {
                                            PayLogger.logError("PayReceiver -> onReceive():wxpay nonceStr is null");
                                            this.showWarningToast();
                                            return;
                                        } else {
                                            String timeStamp = wxOrder.optString("timestamp", "");
                                            if (FormatUtil.isEmpty(timeStamp)) {
                                                PayLogger.logError("PayReceiver -> onReceive():wxpay timeStamp is null");
                                                this.showWarningToast();
                                                return;
                                            } else {
                                                String sign = wxOrder.optString("sign", "");
                                                if (FormatUtil.isEmpty(sign)) {
                                                    PayLogger.logError("PayReceiver -> onReceive():wxpay sign is null");
                                                    this.showWarningToast();
                                                    return;
                                                } else {
                                                    // onHandleStart fires just before control passes to
                                                    // WeChat. The callback below maps cancel, error and
                                                    // success to the handler's cancel, error and finish;
                                                    // finish carries order info, amount, product id and
                                                    // other param from mTradeInfo.
                                                    if (EglsBase.isHaveSDKNotifyHandler()) {
                                                        EglsBase.getSDKNotifyHandler().onHandleStart();
                                                    }
                                                    WeChatHelper.getInstance().requestPurchase(me, partnerId, prepayId, nonceStr, timeStamp, sign, new WeChatHelper.WeChatPurchaseCallback() {
                                                        @Override
                                                        public void onCancel() {
                                                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                                                EglsBase.getSDKNotifyHandler().onHandleCancel();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(int code, String errorMessage) {
                                                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                                                EglsBase.getSDKNotifyHandler().onHandleError();
                                                            }
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                                                EglsBase.getSDKNotifyHandler().onHandleFinish(mTradeInfo.getEglsOrderInfo(), mTradeInfo.getAmount(), mTradeInfo.getProductId(), mTradeInfo.getOtherParam());
                                                            }
                                                        }
                                                    });
                                                    // Returns with the screen open and without hiding
                                                    // progress while the WeChat purchase is under way.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                                this.hideProgress();
                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    EglsBase.getSDKNotifyHandler().onHandleError();
                                }
                            }
                        }
                    } else {
                        this.hideProgress();
                        LogUtil.toast(me, AGPNativeHelper.getPassportMessage());
                        return;
                    }
                } else if (requestAction == Action.Request.GOOGLE.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        // The pay result becomes the order info, and a fresh request code from
                        // getRequestCode (101 to 999) is stored before validation, so both are set
                        // even when a check below fails.
                        this.mTradeInfo.setEglsOrderInfo(AGPNativeHelper.getPayResult());
                        this.mTradeInfo.setGooglePlayRequestCode(getRequestCode());
                        if (FormatUtil.isEmpty(this.mTradeInfo.getProductId())) {
                            this.showWarningToast();
                        } else if (!FormatUtil.isEGLSOrderId(this.mTradeInfo.getEglsOrderInfo())) {
                            this.showWarningToast();
                        } else if (this.mTradeInfo.getGooglePlayRequestCode() <= 0) {
                            this.showWarningToast();
                        } else {
                            FacebookLogger facebookLogger = FacebookLogger.getInstance();
                            long contentId = System.currentTimeMillis();
                            // Checkout is logged with the current time in milliseconds as content
                            // id and quantity 1. The amount is parsed as a double, so a
                            // non-numeric amount throws NumberFormatException here.
                            facebookLogger.logInitiatedCheckoutEvent(contentId + "", "product", 1, true, EglsBase.getCurrency(), Double.parseDouble(this.mTradeInfo.getAmount()));
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }

                            // The Google purchase is sent with product id, order info, request
                            // code and amount; the method then returns with the screen open.
                            GooglePlayHelper.getInstance().requestPurchase(me, this.mTradeInfo.getProductId(), this.mTradeInfo.getEglsOrderInfo(), this.mTradeInfo.getGooglePlayRequestCode(), this.mTradeInfo.getAmount());
                        }
                        return;
                    } else {
                        // googleplay支付失败，隐藏progress等待框
                        this.hideProgress();
                    }
                } else if (requestAction == Action.Request.MYCARD.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        String payResult = AGPNativeHelper.getPayResult();
                        if (FormatUtil.isEmpty(payResult)) {
                            this.showWarningToast();
                            return;
                        } else {
                            // The flag from the launching Intent picks the MyCard path:
                            // TYPE_FLAG_MYCARD_WEB opens the pay result as a URL in the in-app
                            // browser and closes; any other flag hands the result to MyCardHelper
                            // as order data.
                            if (!FormatUtil.isEmpty(this.mTradeInfo.getFlag()) && this.mTradeInfo.getFlag().equals("TYPE_FLAG_MYCARD_WEB")) {
                                Intent intent = new Intent(me, AGPBrowserAcitivity.class);
                                intent.putExtra("url", payResult);
                                this.startActivity(intent);
                                this.unlockButton();
                                this.closeSelf();
                                return;
                            }

                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }

                            MyCardHelper.getInstance().requestPurchase(me, payResult, this.mTradeInfo.getAmount(), this.mTradeInfo.getProductId());
                            return;
                        }
                    } else {
                        this.hideProgress();
                    }
                } else if (requestAction == Action.Request.ONE_STORE.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        this.mTradeInfo.setEglsOrderInfo(AGPNativeHelper.getPayResult());
                        // The OneStore request code is kept in mTradeInfo because onActivityResult
                        // matches returning results against that stored value, while MyCard and
                        // Gash are matched by their helpers' fixed codes.
                        this.mTradeInfo.setOnestoreRequestCode(getRequestCode());
                        if (FormatUtil.isEmpty(this.mTradeInfo.getEglsOrderInfo())) {
                            this.showWarningToast();
                        } else if (FormatUtil.isEmpty(this.mTradeInfo.getProductId())) {
                            this.showWarningToast();
                        } else {
                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }
                            // Among the shown helper calls, only OneStore also receives the
                            // product name.
                            OneStoreHelperV5.getInstance().requestPurchase(me, this.mTradeInfo.getEglsOrderInfo(), this.mTradeInfo.getProductName(), this.mTradeInfo.getProductId(), this.mTradeInfo.getAmount(), this.mTradeInfo.getOnestoreRequestCode());
                        }
                        return;
                    } else {
                     this.hideProgress();
                    }
                } else if (requestAction == Action.Request.GASH.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {

                        if (!FormatUtil.isEmpty(AGPNativeHelper.getPayResult())) {
                            // 订单号|token
                            String[] parts = AGPNativeHelper.getPayResult().split("\\|");
                            // Gash needs at least two pipe-separated parts. For example, "A1|tk"
                            // gives order id A1 and token tk; extra parts are ignored, and a
                            // result with no pipe falls through to the warning below.
                            if (parts.length > 1) {
                                String orderId = parts[0];
                                String token = parts[1];

                                // Only the order id is kept in mTradeInfo; the token goes straight
                                // to GashHelper.
                                this.mTradeInfo.setEglsOrderInfo(orderId);
                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    EglsBase.getSDKNotifyHandler().onHandleStart();
                                }
                                GashHelper.getInstance().requestPurchase(me, this.mTradeInfo.getEglsOrderInfo(), token, this.mTradeInfo.getAmount(), this.mTradeInfo.getProductId());
                                return;
                            }
                        }

                        this.showWarningToast();
                        return;
                    } else {
                      this.hideProgress();
                    }
                } else if (requestAction == Action.Request.ADYEN.ordinal()) {
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        // 订单号|token
                        String[] parts = AGPNativeHelper.getPayResult().split("\\|");
                        if (parts.length > 1) {

                            String orderId = parts[0];
                            String token = parts[1];

                            this.mTradeInfo.setEglsOrderInfo(orderId);

                            if (EglsBase.isHaveSDKNotifyHandler()) {
                                EglsBase.getSDKNotifyHandler().onHandleStart();
                            }

                            try {
                                AdyenHelper adyenHelper = AdyenHelper.getInstance();
                                // The token is URL-decoded as UTF-8 before it reaches AdyenHelper
                                // as the session response, so a + in it becomes a space and %7B
                                // becomes {.
                                String sessionResponse = URLDecoder.decode(token, "UTF-8");

                                adyenHelper.handlePaymentSessionResponse(this, sessionResponse);
                            } catch (UnsupportedEncodingException encodingException) {
                                encodingException.printStackTrace();
                                if (EglsBase.isHaveSDKNotifyHandler()) {
                                    EglsBase.getSDKNotifyHandler().onHandleError();
                                }
                            }
                            return;
                        }

                        this.showWarningToast();
                        return;
                    } else {
                     this.hideProgress(); //显示adyen失败,隐藏进度等待框
                    }
                } else if (requestAction == Action.Request.CARD.ordinal()) {
                    // Card payments end in a dialog showing the platform message. On success its
                    // button closes the screen; on failure it only dismisses, so the number and
                    // password stay entered for another submit.
                    if (response == Action.Response.SUCCESS.ordinal()) {
                        this.hideProgress();
                        String passportMessage = AGPNativeHelper.getPassportMessage();
                        String dialogTitle = this.getString(com.norlavex.support.R.string.egls_support_dialog_text_1);
                        String dialogButton = this.getString(com.norlavex.support.R.string.egls_support_dialog_text_2);
                        DialogUtil.showDialog(me, dialogTitle, passportMessage, false, dialogButton, new OnDialogCallback() {
                            @Override
                            public void dialogCallBack(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AGPPayActivity.this.closeSelf();
                            }
                        });
                        return;
                    } else {
                        this.hideProgress();
                        String passportMessage = AGPNativeHelper.getPassportMessage();
                        String dialogTitle = this.getString(com.norlavex.support.R.string.egls_support_dialog_text_1);
                        String dialogButton = this.getString(com.norlavex.support.R.string.egls_support_dialog_text_2);
                        DialogUtil.showDialog(me, dialogTitle, passportMessage, false, dialogButton, new OnDialogCallback() {
                            @Override
                            public void dialogCallBack(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // This branch is the ALI request action; a failed response toasts the platform
                // message and keeps the screen open.
                if (response != Action.Response.SUCCESS.ordinal()) {
                    this.hideProgress();
                    LogUtil.toast(me, AGPNativeHelper.getPassportMessage());
                    return;
                } else {
                    String payResult = AGPNativeHelper.getPayResult();
                    PayLogger.log("PayReceiver -> onReceive():alipay orderInfo = " + payResult);
                    if (TextUtils.isEmpty(payResult)) {
                        this.showWarningToast();
                        return;
                    } else {
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            EglsBase.getSDKNotifyHandler().onHandleStart();
                        }
                        // The Alipay outcome arrives as a status string; only the status named in
                        // the comment below counts as success, and every other status is reported
                        // to the handler as an error.
                        AliPayHelper.getInstance().requestPurchase(me, payResult, new AliPayHelper.OnAliPayResultCallback() {
                            @Override
                            public void onPayResult(String resultStatus) {
                                // 9000 表示支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    if (EglsBase.isHaveSDKNotifyHandler()) {
                                        EglsBase.getSDKNotifyHandler().onHandleFinish(mTradeInfo.getEglsOrderInfo(), mTradeInfo.getAmount(), mTradeInfo.getProductId(), mTradeInfo.getOtherParam());
                                    }
                                } else {
                                    if (EglsBase.isHaveSDKNotifyHandler()) {
                                        EglsBase.getSDKNotifyHandler().onHandleError();
                                    }
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }
        // Reached only by paths that fall out of the branches above: the GOOGLE, MYCARD,
        // ONE_STORE, GASH and ADYEN failures and a WeChat JSON error.
        this.closeSelf();
    }

    // 接收参数初始化成员变量
    @Override
    protected void initData() {
        // Expects the Intent to carry extras: getExtras() returns null otherwise, and the first
        // bundle read then throws NullPointerException. me is set first so that later toasts and
        // helper calls find this instance.
        me = this;
        Bundle bundle = this.getIntent().getExtras();
        this.mTradeInfo.setAmount(bundle.getString("amount", ""));
        this.mTradeInfo.setProductId(bundle.getString("productId", ""));
        this.mTradeInfo.setProductName(bundle.getString("productName", ""));
        this.mTradeInfo.setCpOrderInfo(bundle.getString("cpOrderInfo", ""));
        this.mTradeInfo.setSandBox(bundle.getBoolean("isSandboxMode", false));
        this.mTradeInfo.setOtherParam(bundle.getString("otherParam", ""));
        this.mTradeInfo.setFlag(bundle.getString("flag", ""));
        // serverId and roleId default to "0" and both levels to 0; the levels become strings for
        // AGPNativeHelper, so roleLevel 12 is passed as "12".
        this.mTradeInfo.setServerId(bundle.getString("serverId", "0"));
        this.mTradeInfo.setRoleId(bundle.getString("roleId", "0"));
        this.mTradeInfo.setRoleLevel(bundle.getInt("roleLevel", 0));
        this.mTradeInfo.setVipLevel(bundle.getInt("vipLevel", 0));

        AGPNativeHelper.setSubgame(mTradeInfo.getServerId());
        AGPNativeHelper.setRoleId(mTradeInfo.getRoleId());
        AGPNativeHelper.setLevel("" + mTradeInfo.getRoleLevel());
        AGPNativeHelper.setVipLevel("" + mTradeInfo.getVipLevel());
        this.payUnit = bundle.getString("payUnit");
        // Every launch starts on the base page; stepAction is not assigned here and is only set
        // when a card button is accepted.
        this.pageAction = Action.Page.PAY_BASE.ordinal();
    }

    /**
     * Inflates the layout and caches the views. The close, Alipay, WeChat, four card and submit
     * buttons use this activity as click listener; the text fields and labels get no listener.
     */
    @Override
    protected void initViews() {
        this.setContentView(R.layout.egls_agp_pay_layout);
        this.clPayFrame = this.findViewById(R.id.cl_pay_frame);
        this.ibPayClose = this.findViewById(R.id.ib_pay_close);
        this.ibPayClose.setOnClickListener(this);
        this.tvPayTitle = this.findViewById(R.id.tv_pay_title);
        this.tvPayMessage = this.findViewById(R.id.tv_pay_message);
        this.tvPayTip = this.findViewById(R.id.tv_pay_tip);
        this.tvPayAmount = this.findViewById(R.id.tv_pay_amount);
        this.ibPayAlipay = this.findViewById(R.id.ib_pay_alipay);
        this.ibPayAlipay.setOnClickListener(this);
        this.ibPayWeChat = this.findViewById(R.id.ib_pay_wechat);
        this.ibPayWeChat.setOnClickListener(this);
        this.ibPayMobile = this.findViewById(R.id.ib_pay_mobile);
        this.ibPayMobile.setOnClickListener(this);
        this.ibPayUnicom = this.findViewById(R.id.ib_pay_unicom);
        this.ibPayUnicom.setOnClickListener(this);
        this.ibPayTelecom = this.findViewById(R.id.ib_pay_telecom);
        this.ibPayTelecom.setOnClickListener(this);
        this.ibPayJcard = this.findViewById(R.id.ib_pay_jcard);
        this.ibPayJcard.setOnClickListener(this);
        this.etPayNumber = this.findViewById(R.id.et_pay_number);
        this.etPayPassword = this.findViewById(R.id.et_pay_password);
        this.btnPaySubmit = this.findViewById(R.id.btn_pay_submit);
        this.btnPaySubmit.setOnClickListener(this);
        this.tvPayWarning = this.findViewById(R.id.tv_pay_warning);
    }


    /**
     * Routes returning results by request code to MyCard, Gash, OneStore or Adyen, each only while
     * the matching pay mode is active; a code for an inactive mode returns without closing.
     * Success resumes the handler and passes the result to the helper with the screen open, while
     * any other result hides progress, reports an error and falls through to closeSelf.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayLogger.log("AGPPayActivity -> onActivityResult():requestCode = " + requestCode);
        PayLogger.log("AGPPayActivity -> onActivityResult():resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // MyCard's code goes to MyCardHelper, but only in MyCard mode.
        if (requestCode == MyCardHelper.REQUEST_CODE) {
            if (!EglsBase.isMycardPay()) {
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleResume();
                }

                MyCardHelper.getInstance().onActivityResult(me, requestCode, resultCode, data);
                return;
            } else {
                this.hideProgress();
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleError();
                }
            }
        } else if (requestCode == GashHelper.REQUEST_CODE) {
            if (!EglsBase.isGashPay()) {
                return;
            }

            // Gash success is resultCode 1, not Activity.RESULT_OK as in the MyCard and
            // OneStore branches.
            if (resultCode == 1) {
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleResume();
                }

                GashHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
                return;
            } else {
                this.hideProgress();
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleError();
                }
            }
        } else if (requestCode == this.mTradeInfo.getOnestoreRequestCode()) {
            if (!EglsBase.isOneStorePay()) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleResume();
                }

                OneStoreHelperV5.getInstance().onActivityResult(this, requestCode, resultCode, data);
                return;
            } else {
                this.hideProgress();
                if (EglsBase.isHaveSDKNotifyHandler()) {
                    EglsBase.getSDKNotifyHandler().onHandleError();
                }
            }
        } else {
            // On this last path the screen never closes: only an Adyen checkout result in Adyen
            // mode is forwarded, together with mTradeInfo, and every other code is ignored.
            if (requestCode == AdyenHelper.REQUEST_CODE_CHECKOUT && EglsBase.isAdyenPay()) {
                AdyenHelper.getInstance().onActivityResult(requestCode, resultCode, data, this.mTradeInfo);
            }
            return;
        }
        this.closeSelf();
    }

    // 处理按钮点击事件
    @Override
    public void onClick(View view) {
        // Close goes through onPressCross, so on the card page it steps back to the base page
        // instead of closing the screen.
        if (view.equals(this.ibPayClose)) {
            this.onPressCross(false);
        } else {
            PlatformManager manager;
            if (view.equals(this.ibPayAlipay)) {
                // Alipay and WeChat show progress and dispatch the order with a fixed type flag;
                // the screen itself does not change until a reply is handled.
                this.showProgress();
                manager = PlatformManager.getInstance();
                manager.dispatchPayment(this, this.mTradeInfo.getProductId(), this.mTradeInfo.getProductName(), this.mTradeInfo.getAmount(), this.mTradeInfo.getCpOrderInfo(), "TYPE_FLAG_ALI");
            } else if (view.equals(this.ibPayWeChat)) {
                this.showProgress();
                manager = PlatformManager.getInstance();
                manager.dispatchPayment(this, this.mTradeInfo.getProductId(), this.mTradeInfo.getProductName(), this.mTradeInfo.getAmount(), this.mTradeInfo.getCpOrderInfo(), "TYPE_FLAG_WECHAT");
            } else if (view.equals(this.btnPaySubmit)) {
                // Number and password are only checked for emptiness, number first, each with its
                // own toast; the stepAction set by the card button tells startPayment which card
                // type is used.
                String number = this.etPayNumber.getText().toString();
                String password = this.etPayPassword.getText().toString();
                if (FormatUtil.isEmpty(number)) {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_46));
                } else if (FormatUtil.isEmpty(password)) {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_47));
                } else {
                    PlatformManager.getInstance().startPayment(this, this.stepAction, this.mTradeInfo.getProductId(), this.mTradeInfo.getAmount(), this.mTradeInfo.getCpOrderInfo(), number, password);
                }
            } else if (view.equals(this.ibPayMobile)) {
                // Each card button repeats the face-value check from setPayUI4Base; on a match it
                // opens the card page for that step, otherwise it toasts and stays on the base
                // page. changeUI ignores its argument, so passing ibPayMobile for every card
                // changes nothing.
                if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPMobileCard)) {
                    this.pageAction = Action.Page.PAY_CARD.ordinal();
                    this.stepAction = Action.Step.MOBILE_PAY.ordinal();
                    this.changeUI(this.ibPayMobile);
                } else {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
                }
            } else if (view.equals(this.ibPayUnicom)) {
                if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPUnicomCard)) {
                    this.pageAction = Action.Page.PAY_CARD.ordinal();
                    this.stepAction = Action.Step.UNICOM_PAY.ordinal();
                    this.changeUI(this.ibPayMobile);
                } else {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
                }
            } else if (view.equals(this.ibPayTelecom)) {
                if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPTelecomCard)) {
                    this.pageAction = Action.Page.PAY_CARD.ordinal();
                    this.stepAction = Action.Step.TELECOM_PAY.ordinal();
                    this.changeUI(this.ibPayMobile);
                } else {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
                }
            } else if (view.equals(this.ibPayJcard)) {
                if (this.isHaveProduct(this.mTradeInfo.getAmount(), AGPJCard)) {
                    this.pageAction = Action.Page.PAY_CARD.ordinal();
                    this.stepAction = Action.Step.J_CARD_PAY.ordinal();
                    this.changeUI(this.ibPayMobile);
                } else {
                    LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_44));
                }
            }

        }
    }

    /**
     * Users who are not logged in are sent away at once. In Google, MyCard, OneStore, Gash or
     * Adyen mode the order is dispatched immediately with the flag from the Intent; other modes
     * wait for a button click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未登录则直接关闭支付 activity
        if (AGPNativeHelper.isLogin()) {
            if (EglsBase.isGooglePay() || EglsBase.isMycardPay() || EglsBase.isOneStorePay() || EglsBase.isGashPay() || EglsBase.isAdyenPay()) {
                PlatformManager.getInstance().dispatchPayment(this, this.mTradeInfo.getProductId(), this.mTradeInfo.getProductName(), this.mTradeInfo.getAmount(), this.mTradeInfo.getCpOrderInfo(), this.mTradeInfo.getFlag());
            }

        } else {
            this.finish();
        }
    }


    // 退出
    @Override
    protected void onPressCross(boolean isCross) {
        // isCross is not consulted. From the card page it returns to the base page and keeps
        // stepAction and the entered text; from the base page it closes the screen.
        if (this.pageAction == Action.Page.PAY_CARD.ordinal()) {
            this.pageAction = Action.Page.PAY_BASE.ordinal();
            this.changeUI(this.ibPayClose);
        } else if (this.pageAction == Action.Page.PAY_BASE.ordinal()) {
            this.closeSelf();
        }

    }


    /**
     * Common end for a bad or incomplete order reply: hides progress, toasts a generic warning and
     * re-enables the card buttons. In EGLS pay mode the screen stays so another method can be
     * chosen; in every other mode it closes.
     */
    public void showWarningToast() {
        this.hideProgress();
        LogUtil.toast(me, me.getString(R.string.egls_agp_sys_tip_45));
        unlockButton();
        if (!EglsBase.isEglsPay()) {
            this.closeSelf();
        }
    }
}
