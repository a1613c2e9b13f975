/*
 * Resets a forgotten password in three passport calls: the code button sends a captcha to the mail
 * or phone typed in, submit asks for the code to be validated, and a successful validation answer
 * starts the reset with the code and the new password. Each call covers the screen with the
 * progress, and every answer removes it. The screen finishes only after a successful reset.
 */
package com.norlavex.platform.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Action;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Forgotten password: the passport sends a code to the account's mail or phone; the code is
 * checked, then the new password is set.
 */
public class AGPRetrieveActivity extends AGPBaseActivity implements View.OnClickListener {

    private ImageButton ibRetrieveClose;
    private EditText etRetrieveAccount;
    private Button btnRetrieveCode;
    private EditText etRetrieveCode;
    private EditText etRetrievePassword;
    private Button btnRetrieveSubmit;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_retrieve_layout);

        ibRetrieveClose = (ImageButton) findViewById(R.id.ib_retrieve_close);
        ibRetrieveClose.setOnClickListener(this);

        etRetrieveAccount = (EditText) findViewById(R.id.et_retrieve_account);

        btnRetrieveCode = (Button) findViewById(R.id.btn_retrieve_code);
        btnRetrieveCode.setOnClickListener(this);

        etRetrieveCode = (EditText) findViewById(R.id.et_retrieve_code);

        etRetrievePassword = (EditText) findViewById(R.id.et_retrieve_password);

        btnRetrieveSubmit = (Button) findViewById(R.id.btn_retrieve_submit);
        btnRetrieveSubmit.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
        AGPDebugUtil.printInfo("AGPRetrieveActivity -> handleResultFromPlatform():request = " + request + ", response = " + response);
        hideProgress();
        // Answers whose status is not 1 only drop the progress.
        if (status != 1) {
            return;
        }
        // On a successful validation the progress goes up again right after hideProgress. The code
        // and password are read from the fields once more, so the reset uses what they hold when
        // the answer arrives, and this step shows no toast.
        if (request == Action.Request.VALIDATE_CAPTCHA.ordinal() && response == Action.Response.SUCCESS.ordinal()) {
            showProgress();
            PlatformManager.getInstance().requestPasswordReset(etRetrieveCode.getText().toString(),
                    etRetrievePassword.getText().toString());
            return;
        }
        // Every other answer shows the passport's message, including a failed validation and a
        // code send; a successful reset shows it just before the screen closes.
        LogUtil.toast(this, message);
        if (request == Action.Request.RESET_PASSWORD.ordinal() && response == Action.Response.SUCCESS.ordinal()) {
            finish();
        }
    }

    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed; the code and the password are used as typed.
        String account = etRetrieveAccount.getText().toString().trim();
        if (v.equals(ibRetrieveClose)) {
            onPressCross(false);
        } else if (v.equals(btnRetrieveCode)) {
            if (FormatUtil.isEmpty(account)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_1));
            } else if (!FormatUtil.isEmail(account) && !FormatUtil.isPhoneNumber(account)) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_74));
            } else {
                showProgress();
                // The kind is chosen again by isEmail: an address goes as "mail", and anything
                // that passed only isPhoneNumber goes as "mobile".
                PlatformManager.getInstance().requestCaptchaSend(account, "type", FormatUtil.isEmail(account) ? "mail" : "mobile");
            }
        } else if (v.equals(btnRetrieveSubmit)) {
            // Submit does not recheck the account field; it needs only a code and then a password,
            // checked in that order.
            if (FormatUtil.isEmpty(etRetrieveCode.getText().toString())) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_11));
            } else if (FormatUtil.isEmpty(etRetrievePassword.getText().toString())) {
                LogUtil.toast(this, getString(R.string.egls_agp_sys_tip_2));
            } else {
                showProgress();
                // Only the code is sent now; the password waits for the validation answer.
                PlatformManager.getInstance().requestCaptchaValidate(etRetrieveCode.getText().toString());
            }
        }
    }
}
