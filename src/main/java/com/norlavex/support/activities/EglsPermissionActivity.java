/*
 * Builds a permission explanation screen in code, with a title, the explanation text and one
 * button. Both ways out, the button and the back key, ask EglsBase for the necessary permissions
 * with EglsBase's request code before the screen closes.
 */
package com.norlavex.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;

/**
 * First-run screen: explains why the game asks for permissions (Settings.permissionContent when
 * the game set one), then asks for them on the game activity and closes.
 */
public class EglsPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels, e.g. 48 px at a density of 2.0; the cast truncates any
        // fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText(getString(R.string.egls_support_dialog_text_1));
        title.setTextSize(20);
        root.addView(title);
        TextView content = new TextView(this);
        content.setId(android.R.id.message);
        // Falls back to the built-in warning text when Settings.permissionContent is empty.
        content.setText(FormatUtil.isEmpty(Settings.permissionContent)
                ? getString(R.string.egls_support_permission_warning_nec_perms) : Settings.permissionContent);
        root.addView(content);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText(getString(R.string.egls_support_dialog_text_2));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made before finish(), so the permission prompt comes as this
                // screen closes.
                EglsBase.requestNecessaryPermissions(EglsBase.getRequestCode());
                finish();
            }
        });
        root.addView(button);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Back asks for the permissions too, so the screen cannot be left without the request
        // being made.
        EglsBase.requestNecessaryPermissions(EglsBase.getRequestCode());
        super.onBackPressed();
    }
}
