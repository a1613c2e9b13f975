package com.norlavex.support.interfaces;

import java.util.Map;

/**
 * The game's handler of the SDK's results. States are 0 success, 1 cancel, 2 error unless a
 * method says otherwise.
 */
public interface SDKActionHandler {
    void onHandleInit(int state, String message);

    void onHandleLogin(int state, String token, String uid, String accountType, String nickname);

    void onHandleTokenFailure();

    void onHandleChannelBind(int state, String accountType, String nickname);

    void onHandleAgreement(boolean agree);

    void onHandleExit(boolean isExit);

    void onHandlePay(int state, String message);

    void onHandleAppsFlyerData(int state, int conversionAttributeStatus, Map<String, String> conversionAttributeData);

    void onHandleShare(int state, int code, String message);
}
