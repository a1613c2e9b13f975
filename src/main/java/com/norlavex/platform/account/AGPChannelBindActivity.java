/*
 * Binds the saved account either to a third-party channel, by handing a new AccountInfo to
 * PlatformManager.handleLogin, or to a mail or mobile number through a verification code and a
 * password. initData marks a bind as in progress in LoginSettings until onDestroy, and changeUI
 * shows only the channel buttons enabled for the current publishment. Passport answers come back
 * through handleResultFromPlatform: a mail or mobile bind rewrites the stored account before
 * closing, while a channel bind just closes. closeBound reopens the payment screen with the same
 * extras when the bind came from a payment.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.LoginSettings;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.database.AccountDatabase;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.payment.AGPPayActivity;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Binds the saved guest account to a channel account (Google, Facebook, Crunchyroll; CN: WeChat,
 * QQ) or to a mail (CN: mail or mobile) with a password. A bind asked with an account type starts
 * that channel at once. When the screen was opened for a payment, the payment goes on after the
 * bind.
 */
public class AGPChannelBindActivity extends AGPBaseActivity implements View.OnClickListener {

    private ImageButton ibBindClose;
    private ImageButton ibBindGoogle;
    private ImageButton ibBindFacebook;
    private ImageButton ibBindCR;
    private ImageButton ibBindWeChat;
    private ImageButton ibBindQQ;
    private EditText etBindAccount;
    private Button btnBindCode;
    private EditText etBindCode;
    private EditText etBindPassword;
    private Button btnBindSubmit;
    /**
     * Account type passed in by the opener; in onCreate any value other than empty, "0" or "1"
     * starts that channel bind without waiting for a tap.
     */
    private String accountType;

    @Override
    protected void initData() {
        // Raised before any view exists and lowered in onDestroy, so the flag stays up for the
        // whole life of this screen.
        LoginSettings.setBindRequested(true);
        accountType = getIntent().getStringExtra("accountType");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_bind_layout);

        ibBindClose = (ImageButton) findViewById(R.id.ib_bind_close);
        ibBindClose.setOnClickListener(this);

        ibBindGoogle = (ImageButton) findViewById(R.id.ib_bind_google);
        ibBindGoogle.setOnClickListener(this);

        ibBindFacebook = (ImageButton) findViewById(R.id.ib_bind_facebook);
        ibBindFacebook.setOnClickListener(this);

        ibBindCR = (ImageButton) findViewById(R.id.ib_bind_cr);
        ibBindCR.setOnClickListener(this);

        ibBindWeChat = (ImageButton) findViewById(R.id.ib_bind_wechat);
        ibBindWeChat.setOnClickListener(this);

        ibBindQQ = (ImageButton) findViewById(R.id.ib_bind_qq);
        ibBindQQ.setOnClickListener(this);

        etBindAccount = (EditText) findViewById(R.id.et_bind_account);

        btnBindCode = (Button) findViewById(R.id.btn_bind_code);
        btnBindCode.setOnClickListener(this);

        etBindCode = (EditText) findViewById(R.id.et_bind_code);

        etBindPassword = (EditText) findViewById(R.id.et_bind_password);

        btnBindSubmit = (Button) findViewById(R.id.btn_bind_submit);
        btnBindSubmit.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
        // A channel button shows only when its switch is on and it belongs to this publishment:
        // Google, Facebook and the CR button outside CN, WeChat and QQ inside it. With every
        // switch off, only the mail or mobile form is left.
        boolean cn = EglsBase.isCNPublishment();
        ibBindGoogle.setVisibility(!cn && LoginSettings.googleLoginEnabled ? View.VISIBLE : View.GONE);
        ibBindFacebook.setVisibility(!cn && LoginSettings.facebookLoginEnabled ? View.VISIBLE : View.GONE);
        ibBindCR.setVisibility(!cn && LoginSettings.crLoginEnabled ? View.VISIBLE : View.GONE);
        ibBindWeChat.setVisibility(cn && LoginSettings.weChatLoginEnabled ? View.VISIBLE : View.GONE);
        ibBindQQ.setVisibility(cn && LoginSettings.qqLoginEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run initData, so accountType is read by now. For example "3"
        // starts the Facebook bind at once, while "1", the type this screen gives a bound mail or
        // mobile account, and "0" leave the screen waiting for the player.
        if (!FormatUtil.isEmpty(accountType) && !accountType.equals("0") && !accountType.equals("1")) {
            bindChannel(accountType);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base class passes the destroy on to PlatformManager.
        LoginSettings.setBindRequested(false);
        super.onDestroy();
    }

    private void bindChannel(String type) {
        AGPDebugUtil.printInfo("AGPChannelBindActivity -> bindChannel():accountType = " + type);
        AccountInfo account = new AccountInfo();
        // The new account carries only the channel type and the saved account's login type; the
        // passport's answer is handled by the channel-bind branch of handleResultFromPlatform.
        account.setAccountType(type);
        account.setLoginType(PlatformManager.getInstance().getSavedAccount().getLoginType());
        PlatformManager.getInstance().handleLogin(this, false, true, account);
    }

    /**
     * Ends the bind; a payment that waited for it goes on.
     */
    private void closeBound() {
        // A productId extra marks a bind opened from a payment; every extra, not only productId,
        // is copied on, so AGPPayActivity gets the same extras this screen was opened with.
        if (getIntent().hasExtra("productId")) {
            Intent intent = new Intent(this, AGPPayActivity.class);
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
        AGPDebugUtil.printInfo("AGPChannelBindActivity -> handleResultFromPlatform():request = " + request + ", response = " + response);
        hideProgress();
        // Answers whose status is not 1 only drop the progress and are otherwise ignored.
        if (status != 1) {
            return;
        }
        boolean success = response == Action.Response.SUCCESS.ordinal();
        if (request == Action.Request.BIND_MAIL.ordinal() || request == Action.Request.BIND_MOBILE.ordinal()) {
            if (success) {
                onPrincipalBound(request == Action.Request.BIND_MAIL.ordinal());
            } else {
                LogUtil.toast(this, message);
            }
        } else if (request >= Action.Request.BIND_THIRD_GOOGLE.ordinal() && request <= Action.Request.BIND_THIRD_CR.ordinal()) {
            if (success) {
                closeBound();
            }
        } else {
            // Every other request, such as the code request from btnBindCode, shows the passport's
            // message whether it succeeded or not.
            LogUtil.toast(this, message);
        }
    }

    /**
     * The guest account is now an EGLS account of that mail or mobile and password.
     */
    private void onPrincipalBound(boolean isMail) {
        AccountInfo saved = PlatformManager.getInstance().getSavedAccount();
        // The principal and the password are read from the fields as they stand when the answer
        // arrives.
        String principal = etBindAccount.getText().toString().trim();
        AccountInfo account = new AccountInfo();
        account.setAccountType("1");
        account.setLoginType(saved.getLoginType());
        account.setUserAccount(principal, true);
        account.setUserPassword(etBindPassword.getText().toString(), true);
        // The new record keeps the saved account's EGLS account, uid and token; its type becomes
        // "1", and the name, password and mail or mobile come from the form.
        account.setEglsAccount(saved.getEglsAccount());
        account.setEglsUid(saved.getEglsUid());
        account.setEglsToken(saved.getEglsToken());
        account.setNickname(principal);
        if (isMail) {
            account.setMail(principal, true);
        } else {
            account.setMobile(principal, true);
        }
        AccountDatabase accountDatabase = new AccountDatabase(this);
        accountDatabase.open();
        // The stored row is deleted by its EGLS account before the new one is inserted, so the
        // guest row is replaced rather than kept beside the bound one.
        accountDatabase.deleteAccount(saved.getEglsAccount());
        accountDatabase.insertAccount(account);
        accountDatabase.close();
        PlatformManager.getInstance().saveAccount(account);
        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleChannelBind(Constants.SDK_STATE_SUCCESS, account.getAccountType(), account.getNickname());
        }
        closeBound();
    }

    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleChannelBind(Constants.SDK_STATE_CANCEL, null, null);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The principal and its kind are worked out on every click, even for the close and channel
        // buttons, which do not use them.
        String principal = etBindAccount.getText().toString().trim();
        boolean isMail = FormatUtil.isEmail(principal);
        // A phone number counts only in the CN publishment; elsewhere only a mail address is
        // accepted.
        boolean isMobile = EglsBase.isCNPublishment() && FormatUtil.isPhoneNumber(principal);
        if (v.equals(ibBindClose)) {
            onPressCross(false);
        } else if (v.equals(ibBindGoogle)) {
            bindChannel("2");
        } else if (v.equals(ibBindFacebook)) {
            bindChannel("3");
        } else if (v.equals(ibBindWeChat)) {
            bindChannel("4");
        } else if (v.equals(ibBindQQ)) {
            bindChannel("5");
        } else if (v.equals(ibBindCR)) {
            bindChannel("6");
        } else if (!isMail && !isMobile) {
            LogUtil.toast(this, getString(EglsBase.isCNPublishment() ? R.string.egls_agp_sys_tip_74 : R.string.egls_agp_sys_tip_22));
        } else if (v.equals(btnBindCode)) {
            showProgress();
            if (isMail) {
                PlatformManager.getInstance().requestMailVerifyForBind(principal);
            } else {
                PlatformManager.getInstance().requestMobileVerifyForBind(principal);
            }
        } else if (v.equals(btnBindSubmit)) {
            String code = etBindCode.getText().toString();
            String password = etBindPassword.getText().toString();
            // The code is checked before the password, so with both empty only the code tip shows.
            if (FormatUtil.isEmpty(code)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
            } else if (FormatUtil.isEmpty(password)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
            } else {
                showProgress();
                if (isMail) {
                    PlatformManager.getInstance().bindEmail(principal, password, code, "bind");
                } else {
                    PlatformManager.getInstance().bindMobile(principal, password, code, "bind");
                }
            }
        }
    }
}
