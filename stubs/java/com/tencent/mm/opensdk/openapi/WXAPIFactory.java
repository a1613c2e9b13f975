/* Stand-in for the WeChat OpenSDK: the WeChat app answers each request by an intent to the app's wxapi entry activity: sign-in with a code, pay cancelled by the player (unpaid), share sent. */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

/**
 * Imitates the WeChat SDK without WeChat. Each sendReq at once starts this app's own wxapi entry
 * activity, carrying a made-up response in intent extras. handleIntent then rebuilds that response
 * for the handler's onResp.
 */
public class WXAPIFactory {
    private static final String KEY_COMMAND = "_wxapi_command_type";
    private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String KEY_CODE = "_wxapi_sendauth_resp_token";

    /** WeChat shares a picture only when the message carries its bytes or a file path. */
    private static boolean lacksImage(WXMediaMessage message) {
        if (!(message.mediaObject instanceof WXImageObject)) {
            return false;
        }
        WXImageObject image = (WXImageObject) message.mediaObject;
        return (image.imageData == null || image.imageData.length == 0) && (image.imagePath == null || image.imagePath.isEmpty());
    }

    public static IWXAPI createWXAPI(final Activity activity, final String appId) {
        final Context context = activity.getApplicationContext();
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && !id.isEmpty() && id.equals(appId);
                return registered;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, whereas the real SDK checks whether the WeChat app is
                // installed on the device.
                return true;
            }

            /**
             * WeChat answers the request: a sign-in with a new code, a pay cancelled by the player,
             * a message sent when it has content. Pay goes to wxapi.WXPayEntryActivity, the rest to
             * wxapi.WXEntryActivity.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                int errCode = BaseResp.ErrCode.ERR_OK;
                String errStr = null;
                Intent intent = new Intent();
                String entry = "WXEntryActivity";
                if (!registered) {
                    errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
                    errStr = "app not registered";
                } else if (req instanceof SendAuth.Req) {
                    // the code names the local WeChat user of this app, then a one-time part
                    intent.putExtra(KEY_CODE, Integer.toHexString((appId + ":player").hashCode()) + "." + UUID.randomUUID().toString().replace("-", ""));
                } else if (req instanceof PayReq) {
                    entry = "WXPayEntryActivity";
                    PayReq payReq = (PayReq) req;
                    boolean complete = payReq.prepayId != null && !payReq.prepayId.isEmpty()
                            && payReq.sign != null && !payReq.sign.isEmpty();
                    // A well-formed pay is always reported as cancelled, so no payment ever
                    // completes here.
                    errCode = complete ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_COMM;
                    errStr = complete ? "cancelled by user" : "invalid pay request";
                } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message == null) {
                    errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
                    errStr = "empty message";
                } else if (req instanceof SendMessageToWX.Req && lacksImage(((SendMessageToWX.Req) req).message)) {
                    errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
                    errStr = "no image";
                }
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi." + entry));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_COMMAND, req.getType());
                intent.putExtra(KEY_ERRCODE, errCode);
                intent.putExtra(KEY_ERRSTR, errStr);
                intent.putExtra(KEY_TRANSACTION, req.transaction);
                context.startActivity(intent);
                // Returns true even for failed requests, where the real SDK returns false when it
                // cannot send the request.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(KEY_COMMAND)) {
                    return false;
                }
                int command = intent.getIntExtra(KEY_COMMAND, 0);
                BaseResp resp;
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(KEY_CODE);
                    resp = authResp;
                } else if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    resp = new PayReq.Resp();
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(KEY_ERRSTR);
                resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
