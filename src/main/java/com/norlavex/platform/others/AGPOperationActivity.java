/*
 * Shows one operation page chosen by the "activityType" extra, turns a button press into a
 * PlatformManager callback, then closes. onCreate sets the title and which buttons show from the
 * extras. onClick reads the same activityType to pick the callback, so both must agree on the type
 * strings. Any type other than FACEBOOK_OPERATION and LINE_PROMOTION, null included, is treated as
 * the rating page. Every click ends with finish(), the close button included.
 */
package com.norlavex.platform.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.platform.utils.AGPDebugUtil;
import com.norlavex.support.interfaces.OnSimpleActionCallback;

/**
 * Operation pages over the game. FACEBOOK_OPERATION: join (the bind callback) and share (when
 * enabled), or later (the exit callback). LINE_PROMOTION: add the LINE friend (the logout
 * callback). APP_RATING: rate the game in the store (the login callback).
 */
public class AGPOperationActivity extends Activity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent. It is null when the extra is absent, and null falls
     * through to the rating branches in both onCreate and onClick.
     */
    private String activityType;

    private ImageButton ibOperationClose;
    private TextView tvOperationTitle;
    private Button btnOperationJoin;
    private Button btnOperationShare;
    private Button btnOperationSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.egls_agp_operation_layout);
        activityType = getIntent().getStringExtra("activityType");
        AGPDebugUtil.printInfo("AGPOperationActivity -> onCreate():activityType = " + activityType);

        ibOperationClose = (ImageButton) findViewById(R.id.ib_operation_close);
        ibOperationClose.setOnClickListener(this);

        tvOperationTitle = (TextView) findViewById(R.id.tv_operation_title);

        btnOperationJoin = (Button) findViewById(R.id.btn_operation_join);
        btnOperationJoin.setOnClickListener(this);

        btnOperationShare = (Button) findViewById(R.id.btn_operation_share);
        btnOperationShare.setOnClickListener(this);

        btnOperationSkip = (Button) findViewById(R.id.btn_operation_skip);
        btnOperationSkip.setOnClickListener(this);

        if ("FACEBOOK_OPERATION".equals(activityType)) {
            tvOperationTitle.setText(R.string.egls_agp_operation_facebook);
            // Join and share stay hidden unless the intent sets the matching flag to true; a
            // missing flag reads as false.
            btnOperationJoin.setVisibility(getIntent().getBooleanExtra("isEnableJoin", false) ? View.VISIBLE : View.GONE);
            btnOperationShare.setVisibility(getIntent().getBooleanExtra("isEnableShare", false) ? View.VISIBLE : View.GONE);
        } else {
            tvOperationTitle.setText("LINE_PROMOTION".equals(activityType) ? R.string.egls_agp_operation_line : R.string.egls_agp_operation_rating);
            // Only join is forced visible here; share and skip keep whatever visibility the layout
            // gives them.
            btnOperationJoin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks come from PlatformManager and may be unregistered, so a null one is skipped
     * instead of being called.
     */
    private void run(OnSimpleActionCallback callback) {
        if (callback != null) {
            callback.onAction();
        }
    }

    @Override
    public void onClick(View v) {
        PlatformManager manager = PlatformManager.getInstance();
        // Share goes through the same branch as join, so on the Facebook page both buttons fire
        // the bind callback.
        if (v.equals(btnOperationJoin) || v.equals(btnOperationShare)) {
            AGPDebugUtil.printInfo("AGPOperationActivity -> onClick():join");
            if ("FACEBOOK_OPERATION".equals(activityType)) {
                run(manager.getBindCallback());
            } else if ("LINE_PROMOTION".equals(activityType)) {
                run(manager.getLogoutCallback());
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                run(manager.getLoginCallback());
            }
        } else if (v.equals(btnOperationSkip) && "FACEBOOK_OPERATION".equals(activityType)) {
            run(manager.getExitCallback());
        }
        finish();
    }
}
