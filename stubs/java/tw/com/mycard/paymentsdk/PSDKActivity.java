/* Stand-in for the MyCard payment SDK's pay screen: it closes at once, unpaid, and returns the SDK's JSON result. */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Closes at once with RESULT_OK and a payResult fixed at "0", whereas the real MyCard screen
 * reports the player's actual payment.
 */
public class PSDKActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            String authCode = getIntent().getStringExtra("authCode");
            boolean known = authCode != null && !authCode.isEmpty();
            result.put("returnCode", known ? "1" : "MA0001");
            result.put("returnMsg", known ? "user cancelled" : "auth code is empty");
            result.put("payResult", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        finish();
    }
}
