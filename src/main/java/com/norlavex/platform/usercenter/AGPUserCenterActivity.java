/*
 * Runs a single-screen user center whose state is userCenterPage. At -1 only the menu shows; each
 * PAGE_ constant shows a two-field form that is reused for password change, mail or mobile binding
 * and real-name verification. Menu buttons call showPage, which sets the page and lets changeUI
 * redraw the fields. Submit and the code button check the fields, show progress and pass the
 * request to PlatformManager. The answer comes back through handleResultFromPlatform, which hides
 * progress, shows the server message and returns to the menu after a success.
 */
package com.norlavex.platform.usercenter;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.utils.AGPDebugUtil;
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

    /**
     * Form pages. userCenterPage is compared with them to set the hints and input types, and to
     * choose which request submit sends.
     */
    private static final int PAGE_PASSWORD = 0;
    private static final int PAGE_MAIL = 1;
    private static final int PAGE_MOBILE = 2;
    private static final int PAGE_REAL_NAME = 3;

    /**
     * -1 means no form is open; for any value below 0, changeUI hides both inputs, submit and the
     * code button.
     */
    private int userCenterPage = -1;

    private ImageButton ibUserCenterClose;
    private TextView tvUserCenterAccount;
    private Button btnUserCenterPassword;
    private Button btnUserCenterMail;
    private Button btnUserCenterMobile;
    private Button btnUserCenterRealName;
    private EditText etUserCenterInput1;
    private Button btnUserCenterCode;
    private EditText etUserCenterInput2;
    private Button btnUserCenterSubmit;
    private Button btnUserCenterSwitch;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_usercenter_layout);

        ibUserCenterClose = (ImageButton) findViewById(R.id.ib_uc_close);
        ibUserCenterClose.setOnClickListener(this);

        tvUserCenterAccount = (TextView) findViewById(R.id.tv_uc_account);

        btnUserCenterPassword = (Button) findViewById(R.id.btn_uc_password);
        btnUserCenterPassword.setOnClickListener(this);

        btnUserCenterMail = (Button) findViewById(R.id.btn_uc_mail);
        btnUserCenterMail.setOnClickListener(this);

        btnUserCenterMobile = (Button) findViewById(R.id.btn_uc_mobile);
        btnUserCenterMobile.setOnClickListener(this);
        // The mobile and real-name entries show only for the CN publishment, so PAGE_MOBILE and
        // PAGE_REAL_NAME can only be opened there.
        btnUserCenterMobile.setVisibility(EglsBase.isCNPublishment() ? View.VISIBLE : View.GONE);

        btnUserCenterRealName = (Button) findViewById(R.id.btn_uc_realname);
        btnUserCenterRealName.setOnClickListener(this);
        btnUserCenterRealName.setVisibility(EglsBase.isCNPublishment() ? View.VISIBLE : View.GONE);

        etUserCenterInput1 = (EditText) findViewById(R.id.et_uc_input1);

        btnUserCenterCode = (Button) findViewById(R.id.btn_uc_code);
        btnUserCenterCode.setOnClickListener(this);

        etUserCenterInput2 = (EditText) findViewById(R.id.et_uc_input2);

        btnUserCenterSubmit = (Button) findViewById(R.id.btn_uc_submit);
        btnUserCenterSubmit.setOnClickListener(this);

        btnUserCenterSwitch = (Button) findViewById(R.id.btn_uc_switch);
        btnUserCenterSwitch.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
        AccountInfo account = PlatformManager.getInstance().getSavedAccount();
        // Shows the nickname, or the decoded user account when the nickname is empty, or an empty
        // name when no account is saved. The passport account id follows in brackets.
        String name = account == null ? "" : FormatUtil.isEmpty(account.getNickname())
                ? AppUtil.deCode(account.getUserAccount()) : account.getNickname();
        tvUserCenterAccount.setText(name + " (" + AGPNativeHelper.getLoginPassportAccountId() + ")");
        boolean form = userCenterPage >= 0;
        etUserCenterInput1.setVisibility(form ? View.VISIBLE : View.GONE);
        etUserCenterInput2.setVisibility(form ? View.VISIBLE : View.GONE);
        btnUserCenterSubmit.setVisibility(form ? View.VISIBLE : View.GONE);
        btnUserCenterCode.setVisibility(userCenterPage == PAGE_MAIL || userCenterPage == PAGE_MOBILE ? View.VISIBLE : View.GONE);
        // Every redraw clears both inputs, so typed text is never carried over when the page
        // changes or after a success.
        etUserCenterInput1.setText("");
        etUserCenterInput2.setText("");
        if (userCenterPage == PAGE_PASSWORD) {
            etUserCenterInput1.setHint(R.string.egls_agp_signin_hint_password);
            etUserCenterInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etUserCenterInput2.setHint(R.string.egls_agp_retrieve_hint_password);
            etUserCenterInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (userCenterPage == PAGE_REAL_NAME) {
            etUserCenterInput1.setHint(R.string.egls_agp_uc_id_card);
            etUserCenterInput1.setInputType(InputType.TYPE_CLASS_TEXT);
            etUserCenterInput2.setHint(R.string.egls_agp_uc_realname);
            etUserCenterInput2.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // This branch covers mail and mobile, and also the menu state -1, where the fields it
            // sets up are hidden. The code field takes digits only.
            etUserCenterInput1.setHint(userCenterPage == PAGE_MAIL ? R.string.egls_agp_uc_mail : R.string.egls_agp_uc_mobile);
            etUserCenterInput1.setInputType(InputType.TYPE_CLASS_TEXT);
            etUserCenterInput2.setHint(R.string.egls_agp_signin_hint_code);
            etUserCenterInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
        AGPDebugUtil.printInfo("AGPUserCenterActivity -> handleResultFromPlatform():request = " + request + ", response = " + response);
        hideProgress();
        // Progress is hidden before this check, so a status other than 1 still dismisses the
        // spinner, but it shows nothing and keeps the current page.
        if (status != 1) {
            return;
        }
        // the account query that follows a verification answers with no message
        if (!FormatUtil.isEmpty(message)) {
            LogUtil.toast(this, message);
        }
        // A successful code send keeps the form open so the code can be typed. Any other success,
        // e.g. a finished bind, goes back to the menu and refreshes the account line.
        if (response == Action.Response.SUCCESS.ordinal() && request != Action.Request.SEND_MAIL_BIND_AUTH_CODE.ordinal()
                && request != Action.Request.SEND_MOBILE_BIND_AUTH_CODE.ordinal()) {
            userCenterPage = -1;
            changeUI(null);
        }
    }

    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        // The cross only leaves the screen from the menu; from a form it first returns to the
        // menu.
        if (userCenterPage >= 0) {
            userCenterPage = -1;
            changeUI(null);
        } else {
            finish();
        }
    }

    /**
     * Opens the form of that page.
     */
    private void showPage(int page, View v) {
        AGPDebugUtil.printInfo("AGPUserCenterActivity -> showPage():page = " + page);
        userCenterPage = page;
        changeUI(v);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, even for buttons that ignore them.
        String input1 = etUserCenterInput1.getText().toString().trim();
        String input2 = etUserCenterInput2.getText().toString().trim();
        if (v.equals(ibUserCenterClose)) {
            onPressCross(false);
        } else if (v.equals(btnUserCenterSwitch)) {
            // The switch is handed to AGPManager and this screen closes straight after.
            AGPManager.eglsSwitch();
            finish();
        } else if (v.equals(btnUserCenterPassword)) {
            showPage(PAGE_PASSWORD, v);
        } else if (v.equals(btnUserCenterMail)) {
            showPage(PAGE_MAIL, v);
        } else if (v.equals(btnUserCenterMobile)) {
            showPage(PAGE_MOBILE, v);
        } else if (v.equals(btnUserCenterRealName)) {
            showPage(PAGE_REAL_NAME, v);
        } else if (v.equals(btnUserCenterCode)) {
            // On the mail page the address must pass isEmail; on the mobile page it must pass
            // isPhoneNumber. The code button is only visible on these two pages.
            if (userCenterPage == PAGE_MAIL ? !FormatUtil.isEmail(input1) : !FormatUtil.isPhoneNumber(input1)) {
                LogUtil.toast(this, getString(userCenterPage == PAGE_MAIL ? R.string.egls_agp_sys_tip_22 : R.string.egls_agp_sys_tip_74));
                return;
            }
            // The spinner stays until handleResultFromPlatform hides it.
            showProgress();
            if (userCenterPage == PAGE_MAIL) {
                PlatformManager.getInstance().requestMailVerifyForBind(input1);
            } else {
                PlatformManager.getInstance().requestMobileVerifyForBind(input1);
            }
        } else if (v.equals(btnUserCenterSubmit)) {
            submit(input1, input2);
        }
    }

    private void submit(String input1, String input2) {
        // 0 means the fields passed; otherwise it holds the string id of the first failed check.
        // For example, on the mail page a filled address with an empty code gives
        // egls_agp_sys_tip_11.
        int tip = 0;
        if (userCenterPage == PAGE_PASSWORD) {
            tip = FormatUtil.isEmpty(input1) || FormatUtil.isEmpty(input2) ? R.string.egls_agp_sys_tip_2 : 0;
        } else if (userCenterPage == PAGE_REAL_NAME) {
            if (!FormatUtil.isInvalidIDCardNumber(input1)) {
                tip = R.string.egls_agp_uc_tip_id_card;
            } else if (FormatUtil.isEmpty(input2)) {
                tip = R.string.egls_agp_uc_tip_realname;
            }
        } else if (FormatUtil.isEmpty(input1)) {
            tip = userCenterPage == PAGE_MAIL ? R.string.egls_agp_sys_tip_18 : R.string.egls_agp_sys_tip_73;
        } else if (FormatUtil.isEmpty(input2)) {
            tip = R.string.egls_agp_sys_tip_11;
        }
        if (tip != 0) {
            LogUtil.toast(this, getString(tip));
            return;
        }
        AGPDebugUtil.printInfo("AGPUserCenterActivity -> submit():page = " + userCenterPage);
        showProgress();
        // Reads the account's mail on the mail page and its mobile on every other page. It only
        // matters for the two binding pages, where a non-empty value sends a rebind instead of a
        // bind.
        boolean bound = !FormatUtil.isEmpty(userCenterPage == PAGE_MAIL ? AGPNativeHelper.getAccountMail() : AGPNativeHelper.getAccountMobile());
        if (userCenterPage == PAGE_PASSWORD) {
            // The two fields go to requestPasswordModify in the order the form shows them.
            PlatformManager.getInstance().requestPasswordModify(input1, input2);
        } else if (userCenterPage == PAGE_REAL_NAME) {
            PlatformManager.getInstance().requestIdentityCardVerify(input1, input2);
        } else if (userCenterPage == PAGE_MAIL) {
            if (bound) {
                PlatformManager.getInstance().rebindEmail(input1, input2);
            } else {
                // A first bind passes an empty second argument and the "usercenter" tag, with the
                // code as the third argument.
                PlatformManager.getInstance().bindEmail(input1, "", input2, "usercenter");
            }
        } else if (bound) {
            PlatformManager.getInstance().rebindMobile(input1, input2);
        } else {
            PlatformManager.getInstance().bindMobile(input1, "", input2, "usercenter");
        }
    }
}
