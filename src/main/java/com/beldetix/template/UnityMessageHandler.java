/*
 * Declares the native SDK operations that UnityHelper forwards decoded Unity requests to, covering
 * init, login, logout, binding, event tracking and ad display, with the parameters extracted from
 * each message.
 */
package com.beldetix.template;

public interface UnityMessageHandler {
    void onHandleUnityMessage(String message);
    void sdkInit();

    void sdkLoginClassic(int loginMode);
    void sdkLoginLighty(String accountType);
    void sdkLogout();

    void sdkFloateEnable();
    void sdkPay();
    void sdkUserCenter();
    void sdkCustomerService();
    void sdkBind();
    void sdkBindLightly(String accountType);
    void sdkSwitch();
    void sdkTrackEvent(String trackChannel,String trackType,String trackEvent,String trackData);
    void sdkAdShow(String adChannel, String adType, String adData);
}
