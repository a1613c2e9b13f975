/* Stand-in for the Sina Weibo SDK: authorizes a local Weibo user made from the app key and reports shares as done. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The share screen posts the message and returns its outcome at once. */
public class WbShareTransActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int errCode = getIntent().getIntExtra(WbShareHandler.KEY_ERRCODE, 2);
        setResult(RESULT_OK, new Intent().putExtra(WbShareHandler.KEY_ERRCODE, errCode));
        finish();
    }
}
