package com.norlavex.support.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2. resultStatus "9000" means paid; an absent status reads as "".
 */
public class AliPayResult {

    private final String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        String status = rawResult == null ? null : rawResult.get("resultStatus");
        resultStatus = status == null ? "" : status;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
