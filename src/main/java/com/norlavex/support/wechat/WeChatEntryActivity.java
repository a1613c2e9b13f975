/*
 * Receives WeChat SDK callbacks for this app and passes each result to whichever callback
 * WeChatHelper currently holds. The SDK handle comes from WeChatHelper, so initWeChat must have
 * run in this process before WeChat returns here. Otherwise getIWXAPI yields null. Each intent
 * goes to handleIntent, which calls onReq or onResp. onResp picks sign-in, payment or share
 * handling by response type, maps the error code to onSuccess, onCancel or onError, and then
 * closes the activity.
 */
package com.norlavex.support.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.support.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WeChatEntryActivity extends Activity
	implements IWXAPIEventHandler
{


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// handleIntent returns false when the intent holds nothing the SDK can parse, so the
		// activity closes at once instead of staying open with no content.
		if(WeChatHelper.getInstance().getIWXAPI().handleIntent(getIntent(), this) == false) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Replacing the stored intent makes getIntent return the new one; without it the call
		// below would re-parse the intent that first started the activity.
		setIntent(intent);

		if(WeChatHelper.getInstance().getIWXAPI().handleIntent(getIntent(), this) == false) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq baseReq)
	{
		// Requests from WeChat are only logged, because the switch has no cases. Unlike onResp,
		// this does not call finish.
		LogUtil.debug("WeChatEntryActivity -> onReq():type = " + baseReq.getType());
		
		switch(baseReq.getType()) {
			default: {
				break;
			}
		}
	}

	@Override
	public void onResp(BaseResp baseResp)
	{
		LogUtil.debug("WeChatEntryActivity -> onResp():type = " + baseResp.getType());
		
		// Only auth and payment types are matched, so every other type, including share results,
		// goes to the share handler.
		switch(baseResp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH: {
				onSignInResponse(baseResp);
				break;
			}
			case ConstantsAPI.COMMAND_PAY_BY_WX: {
				onPurchaseResponse(baseResp);
				break;
			}
			default: {
				onShareResponse(baseResp);
				break;
			}
		}
		
		// Closing after every response, whatever its type or code, returns the user to the screen
		// that started the request.
		finish();
	}

	private void onSignInResponse(BaseResp baseResp)
	{
		// The cast holds because onResp sends only COMMAND_SENDAUTH responses here. On ERR_OK,
		// code is the authorization code a caller can pass to WeChatHelper.requestAccessToken.
		SendAuth.Resp resp = (SendAuth.Resp) baseResp;
		
		LogUtil.debug("WeChatEntryActivity -> onSignInResponse():errCode = " + baseResp.errCode);
		LogUtil.debug("WeChatEntryActivity -> onSignInResponse():authCode = " + resp.code);
		
		// Codes outside the listed ones reach default and notify no one. Each branch reads the
		// callback fresh from the helper and skips it when it is null.
		switch(baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				if(WeChatHelper.getInstance().getWeChatSignInCallback() != null) {
					WeChatHelper.getInstance().getWeChatSignInCallback().onSuccess(resp.code);
				}
				break;
			}
			case BaseResp.ErrCode.ERR_COMM:
			case BaseResp.ErrCode.ERR_SENT_FAILED:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_BAN: {
				if(WeChatHelper.getInstance().getWeChatSignInCallback() != null) {
					WeChatHelper.getInstance().getWeChatSignInCallback().onError(baseResp.errCode, baseResp.errStr);
				}
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				if(WeChatHelper.getInstance().getWeChatSignInCallback() != null) {
					WeChatHelper.getInstance().getWeChatSignInCallback().onCancel();
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	private void onPurchaseResponse(BaseResp baseResp)
	{
		LogUtil.debug("WeChatEntryActivity -> onPurchaseResponse():errCode = " + baseResp.errCode);
		
		// Unlike the sign-in and share handlers, this treats every code other than success and
		// user cancel as an error, so a set purchase callback always hears back.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				if(WeChatHelper.getInstance().getWeChatPurchaseCallback() != null) {
					WeChatHelper.getInstance().getWeChatPurchaseCallback().onSuccess();
				}
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				if(WeChatHelper.getInstance().getWeChatPurchaseCallback() != null) {
					WeChatHelper.getInstance().getWeChatPurchaseCallback().onCancel();
				}
				break;
			}
			// any other code is reported as an error
			default: {
				if(WeChatHelper.getInstance().getWeChatPurchaseCallback() != null) {
					WeChatHelper.getInstance().getWeChatPurchaseCallback().onError(baseResp.errCode, baseResp.errStr);
				}
				break;
			}
		}
	}

	private void onShareResponse(BaseResp baseResp)
	{
		LogUtil.debug("WeChatEntryActivity -> onShareResponse():errCode = " + baseResp.errCode);

		// Same mapping as sign-in but with no auth code: success, the five listed failures as
		// errors, user cancel, and silence for any other code.
		switch(baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				if(WeChatHelper.getInstance().getWeChatShareCallback() != null) {
					WeChatHelper.getInstance().getWeChatShareCallback().onSuccess();
				}
				break;
			}
			case BaseResp.ErrCode.ERR_COMM:
			case BaseResp.ErrCode.ERR_SENT_FAILED:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_BAN: {
				if(WeChatHelper.getInstance().getWeChatShareCallback() != null) {
					WeChatHelper.getInstance().getWeChatShareCallback().onError(baseResp.errCode, baseResp.errStr);
				}
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				if(WeChatHelper.getInstance().getWeChatShareCallback() != null) {
					WeChatHelper.getInstance().getWeChatShareCallback().onCancel();
				}
				break;
			}
			default: {
				break;
			}
		}
	}


}
