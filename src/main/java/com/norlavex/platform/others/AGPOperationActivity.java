package com.norlavex.platform.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.PlatformManager;
import com.norlavex.support.interfaces.OnSimpleActionCallback;

/**
 * Operation pages over the game. FACEBOOK_OPERATION: join (the bind callback) and share (when
 * enabled), or later (the exit callback). LINE_PROMOTION: add the LINE friend (the logout
 * callback). APP_RATING: rate the game in the store (the login callback).
 */
public class AGPOperationActivity extends Activity implements View.OnClickListener {

    private String activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.egls_agp_operation_layout);
        activityType = getIntent().getStringExtra("activityType");
        TextView title = (TextView) findViewById(R.id.tv_operation_title);
        View join = findViewById(R.id.btn_operation_join);
        if ("FACEBOOK_OPERATION".equals(activityType)) {
            title.setText(R.string.egls_agp_operation_facebook);
            join.setVisibility(getIntent().getBooleanExtra("isEnableJoin", false) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_operation_share).setVisibility(getIntent().getBooleanExtra("isEnableShare", false) ? View.VISIBLE : View.GONE);
        } else {
            title.setText("LINE_PROMOTION".equals(activityType) ? R.string.egls_agp_operation_line : R.string.egls_agp_operation_rating);
            join.setVisibility(View.VISIBLE);
        }
        int[] ids = { R.id.ib_operation_close, R.id.btn_operation_join, R.id.btn_operation_share, R.id.btn_operation_skip };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void run(OnSimpleActionCallback callback) {
        if (callback != null) {
            callback.onAction();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        PlatformManager manager = PlatformManager.getInstance();
        if (id == R.id.btn_operation_join || id == R.id.btn_operation_share) {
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
        } else if (id == R.id.btn_operation_skip && "FACEBOOK_OPERATION".equals(activityType)) {
            run(manager.getExitCallback());
        }
        finish();
    }
}
