/*
 * Shows the agreement and privacy texts from LoginSettings before sign-in and turns the player's
 * choice into a result for the game's SDK action handler. initData asks PlatformManager for the
 * profile when no agreement URI is known yet, and changeUI then fills both texts from whatever
 * LoginSettings holds. Agreeing stores consent through LoginSettings.setAgreed, reports it, and
 * replaces this screen with AGPSignInActivity; closing or Back reports a refusal and a cancelled
 * login.
 */
package com.norlavex.platform.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.LoginSettings;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.natives.AGPNativeHelper;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.utils.FormatUtil;

/**
 * The rules shown before the first sign-in: the user agreement and the privacy policy from the
 * passport. Agreeing keeps the consent and goes on to the sign-in screen with the account type
 * that the game asked for; closing ends the login as cancelled.
 */
public class AGPCheckRulesActivity extends AGPBaseActivity implements View.OnClickListener {

    private ImageButton ibRulesClose;
    private TextView tvRulesAgreement;
    private TextView tvRulesPolicy;
    private Button btnRulesAgree;

    @Override
    protected void initData() {
        // The texts arrive with the passport's profile.
        if (FormatUtil.isEmpty(AGPNativeHelper.getAgreementURI())) {
            PlatformManager.getInstance().requestSdkProfile();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_rules_layout);

        ibRulesClose = (ImageButton) findViewById(R.id.ib_rules_close);
        ibRulesClose.setOnClickListener(this);

        tvRulesAgreement = (TextView) findViewById(R.id.tv_rules_agreement);

        tvRulesPolicy = (TextView) findViewById(R.id.tv_rules_policy);

        btnRulesAgree = (Button) findViewById(R.id.btn_rules_agree);
        btnRulesAgree.setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
        // Both refresh methods are public and can be called again after creation to refill a text
        // from LoginSettings.
        refreshAgreement();
        refreshOperationPolicy();
    }

    public void refreshAgreement() {
        tvRulesAgreement.setText(LoginSettings.agreementContent);
    }

    public void refreshOperationPolicy() {
        tvRulesPolicy.setText(LoginSettings.policyContent);
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
        // Any answer, including the profile request from initData, only hides the progress; the
        // texts are not refreshed here.
        hideProgress();
    }

    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        AGPDebugUtil.printInfo("AGPCheckRulesActivity -> onPressCross()");
        // Without a handler the screen still closes, but the game hears nothing.
        if (EglsBase.isHaveSDKActionHandler()) {
            EglsBase.getSDKActionHandler().onHandleAgreement(false);
            // The refusal is reported before the cancelled login, and all login details are null.
            EglsBase.getSDKActionHandler().onHandleLogin(Constants.SDK_STATE_CANCEL, null, null, null, null);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibRulesClose)) {
            onPressCross(false);
        } else if (v.equals(btnRulesAgree)) {
            AGPDebugUtil.printInfo("AGPCheckRulesActivity -> onClick():agreed");
            // A single tap sets both the terms and the privacy consent to true and stores them.
            LoginSettings.setAgreed(this, true, true);
            EglsTracker.getInstance().trackEventCustom("event_terms_agree", null);
            if (EglsBase.isHaveSDKActionHandler()) {
                EglsBase.getSDKActionHandler().onHandleAgreement(true);
            }
            Intent intent = new Intent(this, AGPSignInActivity.class);
            // Forwarded only when present, so the sign-in screen sees the extra missing exactly
            // when the game left it out here.
            if (getIntent().hasExtra("accountType")) {
                intent.putExtra("accountType", getIntent().getStringExtra("accountType"));
            }
            startActivity(intent);
            // Finishing removes this screen, so Back from sign-in does not return to the rules.
            finish();
        }
    }
}
