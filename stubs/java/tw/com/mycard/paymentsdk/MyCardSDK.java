/* Stand-in for the MyCard payment SDK: opens its pay screen (PSDKActivity) for result 9999; the player leaves it unpaid. */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    static final int REQUEST_CODE = 9999;
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isSandbox, String[] authCodes) {
        Intent intent = new Intent(activity, PSDKActivity.class);
        intent.putExtra("authCode", authCodes.length > 0 ? authCodes[0] : "");
        intent.putExtra("sandbox", isSandbox);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
