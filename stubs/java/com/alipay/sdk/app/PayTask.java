/* Stand-in for the Alipay SDK's PayTask: the cashier opens and the player leaves it, so every order answers unpaid (6001, cancelled). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Answers 4001 (bad order) for an empty order string and 6001 (cancelled by the player) for
     * any other.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean empty = orderInfo == null || orderInfo.trim().isEmpty();
        result.put("resultStatus", empty ? "4001" : "6001");
        result.put("memo", empty ? "order info is empty" : "cancelled by user");
        result.put("result", "");
        return result;
    }
}
