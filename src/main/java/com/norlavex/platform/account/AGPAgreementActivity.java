package com.norlavex.platform.account;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.AGPBaseActivity;
import com.norlavex.platform.components.LoginSettings;

/**
 * The user agreement and the privacy policy to read. With isHideRootBG the screen has no
 * background of its own.
 */
public class AGPAgreementActivity extends AGPBaseActivity implements View.OnClickListener {

    private boolean isHideRootBG = false;

    @Override
    protected void initData() {
        isHideRootBG = getIntent().getBooleanExtra("isHideRootBG", false);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_agreement_layout);
        if (isHideRootBG) {
            findViewById(R.id.ll_agreement_root).setBackgroundColor(Color.TRANSPARENT);
        }
        findViewById(R.id.ib_agreement_close).setOnClickListener(this);
    }

    @Override
    protected void changeUI(View v) {
        ((TextView) findViewById(R.id.tv_agreement_content)).setText(LoginSettings.agreementContent + "\n\n" + LoginSettings.policyContent);
    }

    @Override
    protected void handleResultFromPlatform(int status, int request, int response, String message) {
    }

    @Override
    protected void onPressCross(boolean isOnKeyDown) {
        finish();
    }

    @Override
    public void onClick(View v) {
        onPressCross(false);
    }
}
