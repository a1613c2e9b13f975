/*
 * Wraps the WeChat open SDK for login, payment and sharing behind one process-wide instance.
 * checkState must run first: it marks the helper ready only when Settings holds both an app id and
 * a secret, and most entry points do nothing until then. initWeChat then creates and registers the
 * SDK handle once and sets the thumbnail size. Each request stores its callback in one slot per
 * kind and sends a request to the WeChat app, and WeChatEntryActivity later reads that handle and
 * those slots to deliver the result. Token and user-info lookups instead call WeChat's web API
 * from a new thread and answer through their own callbacks.
 */
package com.norlavex.support.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ImageUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.NetUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class WeChatHelper
{


	/**
	 * Sign-in results: onSuccess gets the authorization code from a SendAuth response, and onError
	 * gets the SDK error code and string.
	 */
	public interface WeChatSignInCallback
	{
		public void onSuccess(String authCode);
		public void onCancel();
		public void onError(int errCode, String errStr);
	}
	public interface WeChatShareCallback
	{
		public void onSuccess();
		public void onCancel();
		public void onError(int errCode, String errStr);
	}
	public interface WeChatPurchaseCallback
	{
		public void onSuccess();
		public void onCancel();
		public void onError(int errCode, String errStr);
	}

	/**
	 * Called once per requestAccessToken run. Either value may be null when the HTTP status is not
	 * 200 or the body lacks that field.
	 */
	public interface RequestAccessTokenCallback
	{
		public void onResponse(String accessToken, String openId);
	}
	/**
	 * Gender is -1 and the strings are empty for whatever could not be read.
	 */
	public interface RequestUserInfoCallback
	{
		public void onResponse(String nickName, int gender, String headPictureUri);
	}

	/**
	 * Possible results of checkState; only success marks the helper ready.
	 */
	private static final int RESULT_INIT_WECHAT_SUCCESS = 0;
	private static final int RESULT_INIT_WECHAT_WITHOUT_APPID = 1;
	private static final int RESULT_INIT_WECHAT_WITHOUT_SECRET = 2;
	private static final int RESULT_INIT_WECHAT_WITHOUT_APP = 3;

	/**
	 * Created lazily by getInstance and shared by the whole process, including
	 * WeChatEntryActivity.
	 */
	private static WeChatHelper instance;

	/**
	 * SDK handle, created by the first initWeChat once the helper is ready and then reused. It
	 * stays null until then, which makes checkInstallation report false.
	 */
	private IWXAPI mIWXAPI;

	/**
	 * One slot per kind: a new request replaces the previous callback, so only the latest caller
	 * hears the result that WeChatEntryActivity delivers.
	 */
	private WeChatSignInCallback mWeChatSignInCallback = null;
	private WeChatShareCallback mWeChatShareCallback = null;
	private WeChatPurchaseCallback mWeChatPurchaseCallback = null;

	private boolean checkState = false;
	/**
	 * Thumbnail edge in pixels; it is 0 until initWeChat sets it to 150.
	 */
	private int THUMB_SIZE = 0;

	private WeChatHelper()
	{

	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public synchronized static WeChatHelper getInstance()
	{
		if (instance == null) {
			instance = new WeChatHelper();
		}

		return instance;
	}

	/**
	 * Must run before the other entry points. The app id is checked before the secret, so a
	 * missing app id gives code 1 even when the secret is also missing. Any result other than
	 * success clears readiness, so a later call can switch the helper off again.
	 */
	public void checkState(Activity activity)
	{
		int resultCode;

		// 检查是否已配置好微信公众平台APPID以及Secret
		if (TextUtils.isEmpty(Settings.wxAppId)) {
			resultCode = RESULT_INIT_WECHAT_WITHOUT_APPID;
		} else if (TextUtils.isEmpty(Settings.wxSecret)) {
			resultCode = RESULT_INIT_WECHAT_WITHOUT_SECRET;
		} else {
			resultCode = RESULT_INIT_WECHAT_SUCCESS;
		}

		LogUtil.debug("WeChatHelper -> checkState():resultCode = " + resultCode);

		switch (resultCode) {
			case RESULT_INIT_WECHAT_SUCCESS: {
				checkState = true;
				break;
			}
			default: {
				checkState = false;
				break;
			}
		}
	}

	public boolean isReady()
	{
		return checkState;
	}

	/**
	 * The callback is stored before the install check so that, when WeChat is absent, this caller
	 * gets onCancel after a toast. When the helper is not ready, nothing happens and no callback
	 * is ever called.
	 */
	public void requestLogin(Activity activity, WeChatSignInCallback callback)
	{
		if (isReady()) {
			initWeChat(activity);

			mWeChatSignInCallback = callback;
			if (checkInstallation()) {
				if (activity != null) {
					SendAuth.Req req = new SendAuth.Req();
					// The scope requests user-profile access, and WeChat returns the state value
					// unchanged in its response.
					req.scope = "snsapi_userinfo";
					req.state = "egls";

					mIWXAPI.sendReq(req);
				}
			} else {
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
				if (mWeChatSignInCallback != null) {
					mWeChatSignInCallback.onCancel();
				}
			}
		}
	}

	/**
	 * An empty token or open id returns ("", -1, "") with no network call. A non-200 status or a
	 * parse error gives the same defaults, but fields parsed before the failure keep their values.
	 * For example, a body with nickname but no sex yields that nickname, -1 and "".
	 */
	public void requestUserInfo(final String accessToken, final String openId, final RequestUserInfoCallback callback)
	{
		if (isReady()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
						if (callback != null) {
							callback.onResponse("", -1, "");
						}
						return;
					}

					NetUtil.doGet(0, "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId, new NetUtil.OnResponseCallback() {
						@Override
						public void onResponse(int id, int code, String response, String msg) {
							String nickName = "";
							String headPictureUri = "";
							int gender = -1;
							JSONObject json;

							if (code == HttpURLConnection.HTTP_OK) {
								try {
									json = new JSONObject(response);
									nickName = json.getString("nickname");
									// Going through toString lets a numeric or string JSON value
									// both parse. A non-numeric value throws and leaves gender at
									// -1, and headPictureUri stays empty.
									gender = Integer.parseInt(json.get("sex").toString());
									headPictureUri = json.getString("headimgurl");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (callback != null) {
								callback.onResponse(nickName, gender, headPictureUri);
							}
						}
					});
				}
			}).start();
		}
	}

	public void requestAccessToken(final String code, final RequestAccessTokenCallback callback)
	{
		if (isReady()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Inside onResponse, code is the HTTP status and shadows the outer
					// authorization code, which is used only in this URL. The exchange needs both
					// the app id and the secret from Settings, which is why checkState requires
					// both.
					NetUtil.doGet(0, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Settings.wxAppId + "&secret=" + Settings.wxSecret + "&code=" + code + "&grant_type=authorization_code", new NetUtil.OnResponseCallback() {
						@Override
						public void onResponse(int id, int code, String response, String msg) {
							// Defaults are null, not empty: a failed request reports (null, null),
							// and a body with openid but no access_token reports an open id with a
							// null token.
							String openId = null;
							String accessToken = null;
							JSONObject json;

							if (code == HttpURLConnection.HTTP_OK) {
								try {
									json = new JSONObject(response);
									openId = json.getString("openid").toString().trim();
									accessToken = json.getString("access_token").toString().trim();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if (callback != null) {
								callback.onResponse(accessToken, openId);
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * The order fields come from the caller, while appId is taken from Settings and packageValue
	 * is fixed. When WeChat is not installed, the caller gets onCancel after a toast.
	 */
	public void requestPurchase(Activity activity, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, WeChatPurchaseCallback callback)
	{
		if (isReady()) {
			initWeChat(activity);

			mWeChatPurchaseCallback = callback;
			if (checkInstallation()) {
				if (mIWXAPI != null) {
					PayReq req = new PayReq();
					req.appId = Settings.wxAppId;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					req.packageValue = "Sign=WXPay";
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.sign = sign;
					mIWXAPI.sendReq(req);
				} else {
					if (mWeChatPurchaseCallback != null) {
						mWeChatPurchaseCallback.onCancel();
					}
				}
			} else {
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
				if (mWeChatPurchaseCallback != null) {
					mWeChatPurchaseCallback.onCancel();
				}
			}
		}
	}

	/**
	 * Empty content returns quietly with no callback. The callback is stored only when WeChat is
	 * installed; otherwise the previous share callback stays in its slot and this caller sees only
	 * a toast.
	 */
	public void shareText(Activity activity, String content, boolean isTimelineCb, WeChatShareCallback callback)
	{
		LogUtil.debug("WeChatHelper -> shareText():text = " + content);
		LogUtil.debug("WeChatHelper -> shareText():isTimelineCb = " + isTimelineCb);

		if (isReady()) {
			if (FormatUtil.isEmpty(content)) {
				return;
			}

			initWeChat(activity);
			if (checkInstallation()) {
				mWeChatShareCallback = callback;

				WXTextObject textObject = new WXTextObject();
				textObject.text = content;

				WXMediaMessage mediaMessage = new WXMediaMessage();
				mediaMessage.mediaObject = textObject;
				mediaMessage.description = content;

				SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
				wxReq.transaction = buildTransaction("text");
				wxReq.message = mediaMessage;
				// WXSceneTimeline posts to the user's feed and WXSceneSession sends to a chosen
				// chat.
				wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				mIWXAPI.sendReq(wxReq);
			} else {
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			}
		}
	}

	/**
	 * The caller's bitmap is recycled after the thumbnail is made, so the caller must not draw or
	 * reuse it afterwards. The thumbnail is always square: a 600x300 image becomes 150x150.
	 */
	public void shareImage(Activity activity, Bitmap imageBitmap, boolean isTimelineCb, WeChatShareCallback callback)
	{
		LogUtil.debug("WeChatHelper -> shareImage():bitmap = " + imageBitmap);
		LogUtil.debug("WeChatHelper -> shareImage():isTimelineCb = " + isTimelineCb);

		if (isReady()) {
			if (imageBitmap == null) {
				return;
			}

			initWeChat(activity);
			if (checkInstallation()) {
				mWeChatShareCallback = callback;

				WXImageObject imageObject = new WXImageObject(imageBitmap);

				WXMediaMessage mediaMessage = new WXMediaMessage();
				mediaMessage.mediaObject = imageObject;

				Bitmap thumbBitmap = Bitmap.createScaledBitmap(imageBitmap, THUMB_SIZE, THUMB_SIZE, true);
				imageBitmap.recycle();
				mediaMessage.thumbData = ImageUtil.bitmapToByteArray(thumbBitmap, true);

				SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
				wxReq.transaction = buildTransaction("img");
				wxReq.message = mediaMessage;
				wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				mIWXAPI.sendReq(wxReq);
			} else {
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			}
		}
	}

	/**
	 * The image is passed by file path, and the file is decoded only to build the thumbnail. An
	 * empty path, or one that is not an existing regular file, returns before the callback is
	 * stored.
	 */
	public void shareImage(Activity activity, String imagePath, boolean isTimelineCb, WeChatShareCallback callback)
	{
		LogUtil.debug("WeChatHelper -> shareImage():imageFilePath = " + imagePath);
		LogUtil.debug("WeChatHelper -> shareImage():isTimelineCb = " + isTimelineCb);

		if (isReady()) {
			if (FormatUtil.isEmpty(imagePath)) {
				return;
			}

			File file = new File(imagePath);
			if (file.exists() == false || file.isFile() == false) {
				return;
			}

			initWeChat(activity);
			if (checkInstallation()) {
				mWeChatShareCallback = callback;

				WXImageObject imageObject = new WXImageObject();
				imageObject.setImagePath(imagePath);

				WXMediaMessage mediaMessage = new WXMediaMessage();
				mediaMessage.mediaObject = imageObject;

				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				// If decoding fails, no request is sent, but this caller's callback has already
				// replaced the previous one.
				if (bitmap == null) {
					return;
				}
				Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
				bitmap.recycle();
				mediaMessage.thumbData = ImageUtil.bitmapToByteArray(thumbBitmap, true);

				SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
				wxReq.transaction = buildTransaction("img");
				wxReq.message = mediaMessage;
				wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				mIWXAPI.sendReq(wxReq);
			} else {
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
			}
		}
	}

	/**
	 * There is no isReady or install check and no share callback here, and the SDK handle is
	 * created for EglsBase.gameActivity. low_band only chooses which URL field of the music object
	 * receives uri.
	 */
	public void shareSound(String title, String content, Bitmap thumbNail, String uri, boolean low_band, boolean isTimelineCb)
	{
		initWeChat(EglsBase.gameActivity);
		if (low_band) {
			WXMusicObject wxMusicObject = new WXMusicObject();
			wxMusicObject.musicLowBandUrl = uri;

			WXMediaMessage mediaMessage = new WXMediaMessage();
			mediaMessage.mediaObject = wxMusicObject;
			mediaMessage.title = title;
			mediaMessage.description = content;
			mediaMessage.thumbData = ImageUtil.bitmapToByteArray(thumbNail, true);

			SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
			wxReq.transaction = buildTransaction("music");
			wxReq.message = mediaMessage;
			wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(wxReq);
		} else {
			WXMusicObject wxMusicObject = new WXMusicObject();
			wxMusicObject.musicUrl = uri;

			WXMediaMessage mediaMessage = new WXMediaMessage();
			mediaMessage.mediaObject = wxMusicObject;
			mediaMessage.title = title;
			mediaMessage.description = content;
			mediaMessage.thumbData = ImageUtil.bitmapToByteArray(thumbNail, true);

			SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
			wxReq.transaction = buildTransaction("music");
			wxReq.message = mediaMessage;
			wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(wxReq);
		}
	}

	/**
	 * Works like shareSound but for video. The low-band branch attaches no thumbnail data.
	 */
	public void shareVideo(String title, String content, Bitmap thumbNail, String uri, boolean low_band, boolean isTimelineCb)
	{
		initWeChat(EglsBase.gameActivity);
		if (low_band) {
			WXVideoObject wxVideoObject = new WXVideoObject();
			wxVideoObject.videoLowBandUrl = uri;

			WXMediaMessage mediaMessage = new WXMediaMessage(wxVideoObject);
			mediaMessage.title = title;
			mediaMessage.description = content;

			SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
			wxReq.transaction = buildTransaction("video");
			wxReq.message = mediaMessage;
			wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(wxReq);
		} else {
			WXVideoObject wxVideoObject = new WXVideoObject();
			wxVideoObject.videoUrl = uri;

			WXMediaMessage mediaMessage = new WXMediaMessage(wxVideoObject);
			mediaMessage.title = title;
			mediaMessage.description = content;
			mediaMessage.thumbData = ImageUtil.bitmapToByteArray(thumbNail, true);

			SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
			wxReq.transaction = buildTransaction("video");
			wxReq.message = mediaMessage;
			wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			mIWXAPI.sendReq(wxReq);
		}
	}

	/**
	 * Unlike shareText and shareImage, this skips the isReady and install checks. An empty url is
	 * the only early return, and an empty title or content becomes "".
	 */
	public void shareLink(Activity activity, String title, String content, String imagePath, String url, boolean isTimelineCb, WeChatShareCallback callback)
	{
		LogUtil.debug("WeChatHelper -> shareLink():title = " + title);
		LogUtil.debug("WeChatHelper -> shareLink():text = " + content);
		LogUtil.debug("WeChatHelper -> shareLink():imageFilePath = " + imagePath);
		LogUtil.debug("WeChatHelper -> shareLink():url = " + url);
		LogUtil.debug("WeChatHelper -> shareLink():isTimelineCb = " + isTimelineCb);

		if (FormatUtil.isEmpty(title)) {
			title = "";
		}
		if (FormatUtil.isEmpty(content)) {
			content = "";
		}
		if (FormatUtil.isEmpty(url)) {
			return;
		}
		initWeChat(activity);
		mWeChatShareCallback = callback;

		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;

		WXMediaMessage mediaMessage = new WXMediaMessage(webPage);
		mediaMessage.title = title;
		mediaMessage.description = content;

		Bitmap bitmap;

		// 如果开发者没有设置默认的分享图片
		if (FormatUtil.isEmpty(imagePath)) {
			bitmap = ImageUtil.drawableToBitmap(Settings.appIconDrawable);
		} else {
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		// 图片无法解码时同样使用应用图标
		if (bitmap == null) {
			bitmap = ImageUtil.drawableToBitmap(Settings.appIconDrawable);
		}
		Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		mediaMessage.thumbData = ImageUtil.bitmapToByteArray(thumbBitmap, true);

		SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
		wxReq.transaction = buildTransaction("webpage");
		wxReq.message = mediaMessage;
		wxReq.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		mIWXAPI.sendReq(wxReq);

		// Recycling waits until thumbData holds the encoded bytes and sendReq has run, so the
		// request no longer needs the bitmap.
		bitmap.recycle();
	}

	/**
	 * WeChatEntryActivity uses this to parse incoming intents; it is null until initWeChat has
	 * created the handle.
	 */
	public IWXAPI getIWXAPI()
	{
		return mIWXAPI;
	}

	public WeChatSignInCallback getWeChatSignInCallback()
	{
		return mWeChatSignInCallback;
	}

	public WeChatPurchaseCallback getWeChatPurchaseCallback()
	{
		return mWeChatPurchaseCallback;
	}

	public WeChatShareCallback getWeChatShareCallback()
	{
		return mWeChatShareCallback;
	}

	/**
	 * Returns false while the handle is missing, so a helper that is not ready always reports
	 * WeChat as not installed.
	 */
	private boolean checkInstallation()
	{
		return mIWXAPI != null ? mIWXAPI.isWXAppInstalled() : false;
	}

	/**
	 * Only the first ready call creates the handle, bound to that call's activity; later
	 * activities are ignored. The app id is registered with WeChat right after creation.
	 */
	private void initWeChat(Activity activity)
	{
		if (isReady()) {
			if (mIWXAPI == null) {
				mIWXAPI = WXAPIFactory.createWXAPI(activity, Settings.wxAppId);
				mIWXAPI.registerApp(Settings.wxAppId);
			}

			// Together the reset and the check always leave THUMB_SIZE at 150 whenever the helper
			// is ready.
			THUMB_SIZE = 0;

			if (THUMB_SIZE == 0) {
				THUMB_SIZE = 150;
			}
		}
	}

	private String buildTransaction(String type)
	{
		// Appends the current time in milliseconds to the type tag, so "img" at 12345 ms gives
		// "img12345"; a null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


}
