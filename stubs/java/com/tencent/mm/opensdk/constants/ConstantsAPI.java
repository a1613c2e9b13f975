/* Stand-in for the WeChat OpenSDK: the WeChat app answers each request by an intent to the app's wxapi entry activity: sign-in with a code, pay cancelled by the player (unpaid), share sent. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
