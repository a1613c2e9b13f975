package com.norlavex.platform.usercenter;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * The user center of a logged-in account: change the password, bind or rebind the mail and (CN)
 * the mobile, verify the real name, or switch account.
 */
public class AGPUserCenterActivity extends AGPBaseActivity implements View.OnClickListener {

    private static final int PAGE_PASSWORD = 0;
    private static final int PAGE_MAIL = 1;
    private static final int PAGE_MOBILE = 2;
    private static final int PAGE_REAL_NAME = 3;

    private int page = -1;
    private EditText etInput1;
    private EditText etInput2;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_usercenter_layout);
        etInput1 = (EditText) findViewById(R.id.et_uc_input1);
        etInput2 = (EditText) findViewById(R.id.et_uc_input2);
        int[] ids = { R.id.ib_uc_close, R.id.btn_uc_password, R.id.btn_uc_mail, R.id.btn_uc_mobile, R.id.btn_uc_realname,
                R.id.btn_uc_code, R.id.btn_uc_submit, R.id.btn_uc_switch };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_uc_mobile).setVisibility(EglsBase.isCNPublishment() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_uc_realname).setVisibility(EglsBase.isCNPublishment() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void changeUI(View v) {
        AccountInfo account = PlatformManager.getInstance().getSavedAccount();
        String name = account == null ? "" : FormatUtil.isEmpty(account.getNickname())
                ? AppUtil.deCode(account.getUserAccount()) : account.getNickname();
        ((TextView) findViewById(R.id.tv_uc_account)).setText(name + " (" + AGPNativeHelper.getLoginPassportAccountId() + ")");
        boolean form = page >= 0;
        etInput1.setVisibility(form ? View.VISIBLE : View.GONE);
        etInput2.setVisibility(form ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_uc_submit).setVisibility(form ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_uc_code).setVisibility(page == PAGE_MAIL || page == PAGE_MOBILE ? View.VISIBLE : View.GONE);
        etInput1.setText("");
        etInput2.setText("");
        if (page == PAGE_PASSWORD) {
            etInput1.setHint(R.string.egls_agp_signin_hint_password);
            etInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etInput2.setHint(R.string.egls_agp_retrieve_hint_password);
            etInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (page == PAGE_REAL_NAME) {
            etInput1.setHint(R.string.egls_agp_uc_id_card);
            etInput1.setInputType(InputType.TYPE_CLASS_TEXT);
            etInput2.setHint(R.string.egls_agp_uc_realname);
            etInput2.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            etInput1.setHint(page == PAGE_MAIL ? R.string.egls_agp_uc_mail : R.string.egls_agp_uc_mobile);
            etInput1.setInputType(InputType.TYPE_CLASS_TEXT);
            etInput2.setHint(R.string.egls_agp_signin_hint_code);
            etInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
        hideProgress();
        if (status != 1) {
            return;
        }
        LogUtil.toast(this, message);
        if (response == Action.Response.SUCCESS.ordinal() && request != Action.Request.SEND_MAIL_BIND_AUTH_CODE.ordinal()
                && request != Action.Request.SEND_MOBILE_BIND_AUTH_CODE.ordinal()) {
            page = -1;
            changeUI(null);
        }
    }

    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        if (page >= 0) {
            page = -1;
            changeUI(null);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String input1 = etInput1.getText().toString().trim();
        String input2 = etInput2.getText().toString().trim();
        if (id == R.id.ib_uc_close) {
            onPressCross(false);
        } else if (id == R.id.btn_uc_switch) {
            AGPManager.eglsSwitch();
            finish();
        } else if (id == R.id.btn_uc_password || id == R.id.btn_uc_mail || id == R.id.btn_uc_mobile || id == R.id.btn_uc_realname) {
            page = id == R.id.btn_uc_password ? PAGE_PASSWORD : id == R.id.btn_uc_mail ? PAGE_MAIL
                    : id == R.id.btn_uc_mobile ? PAGE_MOBILE : PAGE_REAL_NAME;
            changeUI(v);
        } else if (id == R.id.btn_uc_code) {
            if (page == PAGE_MAIL ? !FormatUtil.isEmail(input1) : !FormatUtil.isPhoneNumber(input1)) {
                LogUtil.toast(this, getString(page == PAGE_MAIL ? R.string.egls_agp_sys_tip_22 : R.string.egls_agp_sys_tip_74));
                return;
            }
            showProgress();
            if (page == PAGE_MAIL) {
                PlatformManager.getInstance().requestMailVerifyForBind(input1);
            } else {
                PlatformManager.getInstance().requestMobileVerifyForBind(input1);
            }
        } else if (id == R.id.btn_uc_submit) {
            submit(input1, input2);
        }
    }

    private void submit(String input1, String input2) {
        int tip = 0;
        if (page == PAGE_PASSWORD) {
            tip = FormatUtil.isEmpty(input1) || FormatUtil.isEmpty(input2) ? R.string.egls_agp_sys_tip_2 : 0;
        } else if (page == PAGE_REAL_NAME) {
            if (!FormatUtil.isInvalidIDCardNumber(input1)) {
                tip = R.string.egls_agp_uc_tip_id_card;
            } else if (FormatUtil.isEmpty(input2)) {
                tip = R.string.egls_agp_uc_tip_realname;
            }
        } else if (FormatUtil.isEmpty(input1)) {
            tip = page == PAGE_MAIL ? R.string.egls_agp_sys_tip_18 : R.string.egls_agp_sys_tip_73;
        } else if (FormatUtil.isEmpty(input2)) {
            tip = R.string.egls_agp_sys_tip_11;
        }
        if (tip != 0) {
            LogUtil.toast(this, getString(tip));
            return;
        }
        showProgress();
        boolean bound = !FormatUtil.isEmpty(page == PAGE_MAIL ? AGPNativeHelper.getAccountMail() : AGPNativeHelper.getAccountMobile());
        if (page == PAGE_PASSWORD) {
            PlatformManager.getInstance().requestPasswordModify(input1, input2);
        } else if (page == PAGE_REAL_NAME) {
            PlatformManager.getInstance().requestIdentityCardVerify(input1, input2);
        } else if (page == PAGE_MAIL) {
            if (bound) {
                PlatformManager.getInstance().rebindEmail(input1, input2);
            } else {
                PlatformManager.getInstance().bindEmail(input1, "", input2, "usercenter");
            }
        } else if (bound) {
            PlatformManager.getInstance().rebindMobile(input1, input2);
        } else {
            PlatformManager.getInstance().bindMobile(input1, "", input2, "usercenter");
        }
    }
}
