/*
 * Shows the user agreement and the privacy policy texts held in LoginSettings together in one text
 * view. PlatformManager's setup runs initData first to read the background flag, then initViews,
 * then changeUI to fill the text. The close button and Back both just finish the screen.
 */
package com.norlavex.platform.account;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

    private FrameLayout flAgreementRoot;
    private ImageButton ibAgreementClose;
    private TextView tvAgreementContent;

    @Override
    protected void initData() {
        // Read here rather than in initViews because initViews needs the flag while it builds the
        // layout; without the extra the normal background stays.
        isHideRootBG = getIntent().getBooleanExtra("isHideRootBG", false);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.egls_agp_agreement_layout);

        flAgreementRoot = (FrameLayout) findViewById(R.id.ll_agreement_root);
        if (isHideRootBG) {
            flAgreementRoot.setBackgroundColor(Color.TRANSPARENT);
        }

        ibAgreementClose = (ImageButton) findViewById(R.id.ib_agreement_close);
        ibAgreementClose.setOnClickListener(this);

        tvAgreementContent = (TextView) findViewById(R.id.tv_agreement_content);
    }

    @Override
    protected void changeUI(View v) {
        // The two texts are split by one blank line and copied as LoginSettings holds them at this
        // moment; later changes there are not picked up by this view.
        tvAgreementContent.setText(LoginSettings.agreementContent + "\n\n" + LoginSettings.policyContent);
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
        if (v.equals(ibAgreementClose)) {
            onPressCross(false);
        }
    }
}
