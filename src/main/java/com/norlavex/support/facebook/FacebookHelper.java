/*
 * Wraps the Facebook SDK for an Android app as a lazily created singleton that handles sign-in
 * launch, photo and link sharing, game invitations and friend lookups. checkState must run first:
 * it sets the ready flag from whether an app id is configured, and every public entry point
 * returns early while that flag is false. initFacebook creates one CallbackManager and a share
 * callback, and the host activity must pass onActivityResult here so that dialog results reach the
 * SDK callbacks. Results go back through caller-supplied callbacks held in fields, so only the
 * most recent share or invitation caller is notified. Graph requests use an access token supplied
 * through setAccessToken.
 */
package com.norlavex.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.OnResultActionCallback;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {

	private final static int RESULT_INIT_FACEBOOK_SUCCESS = 0;
	private final static int RESULT_INIT_FACEBOOK_WITHOUT_APPID = 1;
	private final static int RESULT_INIT_FACEBOOK_WITHOUT_SECRET = 2;
	private final static int RESULT_INIT_FACEBOOK_WITHOUT_APP = 3;

	/**
	 * Shared progress counters for the invitation chain: the index is the next recipient to look
	 * up and the num is the recipient count. Because they are static, they are reset on each
	 * successful game request rather than on each call.
	 */
	private static int invitedFriendIndex = 0;
	private static int invitedFriendNum = 0;

	/**
	 * Holder for the single instance, created on first use by getInstance.
	 */
	private static FacebookHelper instance = null;

	private CallbackManager mCallbackManager;
	private ShareDialog mShareDialog;
	/**
	 * Each requestLogin call replaces it, and it is exposed to the sign-in flow through
	 * getFacebookSignInCallback.
	 */
	private FacebookSignInCallback mFacebookSignInCallback = null;
	/**
	 * Only one share callback is held at a time, and each share call replaces it before showing
	 * its dialog.
	 */
	private FacebookShareCallback mFacebookShareCallback = null;
	/**
	 * Built by initFacebook, it passes SDK share results on to whatever mFacebookShareCallback
	 * holds when the result arrives.
	 */
	private FacebookCallback<Sharer.Result> mSharerResultCallback;

	private boolean isSetUserFriend = false;
	private boolean isSetEmail = false;

	/**
	 * Set from outside through setAccessToken. While it is null, game invitations and friend
	 * lookups do nothing and getFacebookUser returns null.
	 */
	private AccessToken mAccessToken = null;
	/**
	 * The last friend list parsed by requestUserFriends. It is null when the response had no
	 * entries or failed to parse.
	 */
	private List<FacebookUserFriend> fbUFList = null;
	/**
	 * Invited friends collected one at a time during the invitation chain. The list is recreated
	 * on each successful game request.
	 */
	private List<FacebookInvitedFriend> fbIFList = null;
	/* Facebook设置检查结果(true:成功 false:失败) */
	private boolean checkState = false;

	/**
	 * Result callback for the current invitation chain, read again by onRequestUserInfoCallback
	 * after each recipient lookup.
	 */
	private OnResultActionCallback invitedUserInfoResponseCallback = null;
	/* 被邀请人列表<Facebook注册作用域内的id> */
	private List<String> toList = null;

	private FacebookHelper() {
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized FacebookHelper getInstance() {
		if (instance == null) {
			instance = new FacebookHelper();
		}
		return instance;
	}

	public interface FacebookSignInCallback {

		/**
		 * Callback Method executed when log-in success.
		 * 
		 * @param token
		 *            the access token.
		 * @param uid
		 *            the unique user id.
		 * @param nickName
		 *            user's nick name.
		 */
		public void onSuccess(String token, String uid, String nickName);

		/**
		 * Callback Method executed when log-in cancelled.
		 * 
		 */
		public void onCancel();

		/**
		 * Callback Method executed when log-in error.
		 * 
		 */
		public void onError();
	}

	public interface FacebookShareCallback {

		public void onSuccess();

		public void onCancel();

		public void onError(int code, String message);

	}

	/**
	 * Facebook Activity Result handle.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When no app id is configured nothing was initialized, so the result is dropped.
		if (!isReady()) {

			return;
		}

		LogUtil.debug("FacebookHelper -> onActivityResult():requestCode = " + requestCode);
		LogUtil.debug("FacebookHelper -> onActivityResult():resultCode = " + resultCode);

		// mCallbackManager exists only after initFacebook has run. Passing results to it lets the
		// SDK dispatch them to the dialog callbacks registered against it, such as the share and
		// game request callbacks.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets the ready flag that gates the other public methods, so it must be called before them.
	 */
	public void checkState(Activity activity) {

		// Example: with an empty Settings.facebookAppId the code stays at
		// RESULT_INIT_FACEBOOK_WITHOUT_APPID and checkState becomes false. Any non-empty id gives
		// RESULT_INIT_FACEBOOK_SUCCESS and true. The activity argument is not read.
		int resultCode = RESULT_INIT_FACEBOOK_WITHOUT_APPID;

		if (FormatUtil.isEmpty(Settings.facebookAppId)) {
			resultCode = RESULT_INIT_FACEBOOK_WITHOUT_APPID;
		} else {
			resultCode = RESULT_INIT_FACEBOOK_SUCCESS;
		}

		switch (resultCode) {

		case RESULT_INIT_FACEBOOK_SUCCESS:

			checkState = true;
			break;
		default:

			checkState = false;
			break;
		}

		LogUtil.debug("FacebookHelper -> checkState():resultCode = " + resultCode);
	}

	public boolean isReady() {

		return checkState;
	}

	public void activateApp(Activity activity) {

		if (!isReady()) {

			return;
		}

		// Records app activation for SDK app events, and deactivateApp records the matching
		// deactivation.
		AppEventsLogger.activateApp(activity);
	}

	public void deactivateApp(Activity activity) {

		if (!isReady()) {

			return;
		}

		AppEventsLogger.deactivateApp(activity);
	}

	public void requestLogin(Activity activity, boolean isNeedLogout, FacebookSignInCallback facebookSignInCallback) {

		LogUtil.debug("FacebookHelper -> requestLogin()");

		if (!isReady()) {

			return;
		}

		// Stored before the sign-in activity starts so the sign-in flow can fetch it through
		// getFacebookSignInCallback.
		this.mFacebookSignInCallback = facebookSignInCallback;

		// check the activity
		if (activity != null) {

			// With a null activity the callback stays stored but no sign-in starts. The
			// isNeedLogout flag is passed to the activity unchanged as an extra.
			Intent fsaIntent = new Intent(activity, FacebookSignInActivity.class);
			fsaIntent.putExtra("isNeedLogout", isNeedLogout);
			activity.startActivity(fsaIntent);
		}
	}

	public void shareImage(final Activity activity, final Bitmap bitmap, final FacebookShareCallback facebookShareCallback) {

		LogUtil.debug("FacebookHelper -> shareImage()");

		if (!isReady()) {

			return;
		}

		if (bitmap == null) {

			return;
		}

		// Makes sure the SDK and CallbackManager exist and rebuilds mSharerResultCallback before
		// it is registered below.
		initFacebook(activity);

		mFacebookShareCallback = facebookShareCallback;

		// The native Facebook app must be installed. Otherwise the user sees a toast and the
		// caller gets onCancel, not onError.
		if (checkInstallation(activity)) {

			SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

			mShareDialog = new ShareDialog(activity);
			mShareDialog.registerCallback(mCallbackManager, mSharerResultCallback);

			// When the dialog cannot show photo content, nothing is shown and no callback fires.
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				mShareDialog.show(content);
			}

		} else {

			LogUtil.toast(activity, activity.getString(R.string.egls_share_fb_uninstalled));

			if (mFacebookShareCallback != null) {

				mFacebookShareCallback.onCancel();
			}
		}
	}

	public void shareImage(Activity activity, String filePath, FacebookShareCallback facebookShareCallback) {

		LogUtil.debug("FacebookHelper -> shareImage()");

		if (!isReady()) {

			return;
		}

		if (FormatUtil.isEmpty(filePath)) {

			return;
		}

		// A path that is missing or names a directory returns silently, without any callback.
		File finalFile = new File(filePath);

		if (finalFile.exists() && finalFile.isFile()) {

			initFacebook(activity);

			mFacebookShareCallback = facebookShareCallback;

			if (checkInstallation(activity)) {

				// The file is decoded only after the installation check, so it is not read when
				// the app is absent.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
				SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

				mShareDialog = new ShareDialog(activity);
				mShareDialog.registerCallback(mCallbackManager, mSharerResultCallback);

				if (ShareDialog.canShow(SharePhotoContent.class)) {
					mShareDialog.show(content);
				}

			} else {

				LogUtil.toast(activity, activity.getString(R.string.egls_share_fb_uninstalled));

				if (mFacebookShareCallback != null) {

					mFacebookShareCallback.onCancel();
				}
			}
		}
	}

	public void shareLink(Activity activity, String link, FacebookShareCallback facebookShareCallback) {

		LogUtil.debug("FacebookHelper -> shareLink()");

		if (!isReady()) {

			return;
		}

		if (FormatUtil.isEmpty(link)) {

			return;
		}

		initFacebook(activity);

		mFacebookShareCallback = facebookShareCallback;

		if (checkInstallation(activity)) {

			// The link is parsed as a URI as given. An empty string never reaches this point
			// because of the check above.
			ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();

			mShareDialog = new ShareDialog(activity);
			mShareDialog.registerCallback(mCallbackManager, mSharerResultCallback);

			if (ShareDialog.canShow(ShareLinkContent.class)) {
				mShareDialog.show(content);
			} else {
				mShareDialog.show(content);
			}

		} else {

			LogUtil.toast(activity, activity.getString(R.string.egls_share_fb_uninstalled));

			if (mFacebookShareCallback != null) {

				mFacebookShareCallback.onCancel();
			}
		}
	}

	/**
	 * Starts an SDK login that asks for one read permission. The outcome arrives through the SDK
	 * login flow and can be checked with isGrantedPermission.
	 */
	public void requestPermission(Activity activity, String permission) {

		if (!isReady()) {

			return;
		}

		// Request to read user information.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(new String[] { permission }));
	}

	/**
	 * Checks only the permissions granted in this login result, not those granted earlier, and
	 * returns false while not ready.
	 */
	public boolean isGrantedPermission(Activity activity, LoginResult loginResult, String permission) {

		if (!isReady()) {

			return false;
		}

		boolean isGranted = false;

		// Check to read user information.
		isGranted = loginResult.getRecentlyGrantedPermissions().contains(permission);

		return isGranted;
	}

	/**
	 * The Dialog Callback Method for invitation a game.
	 */
	public void requestGameInvitation(Activity activity, String title, String message, OnResultActionCallback invitedUserInfoResponseCallback) {

		LogUtil.debug("FacebookHelper -> requestGameInvitation()");

		if (!isReady()) {

			return;
		}

		// check User's OAuth
		if (mAccessToken == null) {

			// With no stored token there is no signed-in user, so no dialog is shown and the
			// callback is never called.
			return;
		}

		// Kept in a field because the invitation chain reads it again after each recipient lookup.
		this.invitedUserInfoResponseCallback = invitedUserInfoResponseCallback;

		initFacebook(activity);

		GameRequestDialog requestDialog = new GameRequestDialog(activity);
		requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onSuccess(GameRequestDialog.Result result) {

				// The collected list and the static counters are reset here, so each successful
				// request restarts the chain from the first recipient.
				fbIFList = new ArrayList<FacebookInvitedFriend>();
				invitedFriendIndex = 0;
				invitedFriendNum = 0;

				// These are the recipient ids from the dialog. On cancel or error no lookups start
				// and the stored callback is not called.
				toList = result.getRequestRecipients();

				LogUtil.debug("GameRequestDialog.Result -> onSuccess()");

				if (toList != null) {

					requestInvitedFriends(FacebookHelper.this.invitedUserInfoResponseCallback);
				}
			}

			@Override
			public void onCancel() {

				LogUtil.debug("GameRequestDialog.Result -> onCancel()");
			}

			@Override
			public void onError(FacebookException error) {

				LogUtil.debug("GameRequestDialog.Result -> onError():message = " + error.getMessage());
			}
		});

		// 创建内容
		GameRequestContent.Builder contentBuidler = new GameRequestContent.Builder();

		// A null title or message is simply not set on the builder.
		if (title != null) {
			contentBuidler.setTitle(title);
		}

		if (message != null) {
			contentBuidler.setMessage(message);
		}

		requestDialog.show(contentBuidler.build());
	}

	public void getUserFriends(Activity activity, OnResultActionCallback userFriendsResponseCallback) {

		LogUtil.debug("FacebookHelper -> getUserFriends()");

		if (!isReady()) {

			return;
		}

		try {
			// Without a stored token no request is sent and the callback never fires.
			if (mAccessToken != null) {

				// loading user friend list.
				requestUserFriends(activity, userFriendsResponseCallback);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Get FacebookUser.
	 * 
	 * Notice :
	 * method must be called after login.
	 * 
	 * @return
	 */
	public FacebookUser getFacebookUser() {

		LogUtil.debug("FacebookHelper -> getFacebookUser()");

		if (!isReady()) {

			return null;
		}

		FacebookUser fbUser = null;

		// The uid comes from the stored token, while the name comes from the SDK's current
		// profile, and stays null until the SDK has loaded it.
		if (mAccessToken != null) {

			fbUser = new FacebookUser();
			fbUser.setUid(mAccessToken.getUserId());
			fbUser.setNickName(Profile.getCurrentProfile() == null ? null : Profile.getCurrentProfile().getName());
			// The picture URL is built from the user id rather than fetched, so it is available at
			// once.
			fbUser.setPicUrl(requestUserPicture(mAccessToken.getUserId()));
		}

		return fbUser;
	}

	/**
	 * Get the AccessToken.
	 * 
	 * Notice :
	 * method must be called after login.
	 * 
	 * @return
	 */
	public AccessToken getAccessToken() {

		return mAccessToken;
	}

	public void setAccessToken(AccessToken accessToken) {

		this.mAccessToken = accessToken;
	}

	public CallbackManager getCallbackManager() {

		return mCallbackManager;
	}

	public boolean isSetUserFriendPermission() {

		return isSetUserFriend;
	}

	public void setUserFriendPermission(boolean setUserFriend) {

		isSetUserFriend = setUserFriend;
	}

	public boolean isSetEmailPermission() {

		return isSetEmail;
	}

	public void setEmailPermission(boolean setEmail) {

		isSetEmail = setEmail;
	}

	/**
	 * Creates the SDK state only once, so later calls keep the same CallbackManager and dialogs
	 * registered earlier stay attached. The share callback object is replaced on every call.
	 */
	public void initFacebook(Activity activity) {

		if (!isReady()) {

			return;
		}

		if (mCallbackManager == null) {

			FacebookSdk.sdkInitialize(activity.getApplicationContext());

			mCallbackManager = CallbackManager.Factory.create();
		}

		/**
		 * Share Callback Method.
		 */
		mSharerResultCallback = new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {

				LogUtil.debug("FacebookCallback<Sharer.Result> -> onSuccess()");

				if (mFacebookShareCallback != null) {
					mFacebookShareCallback.onSuccess();
				}
			}

			@Override
			public void onCancel() {

				LogUtil.debug("FacebookCallback<Sharer.Result> -> onCancel()");

				if (mFacebookShareCallback != null) {
					mFacebookShareCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {

				LogUtil.debug("FacebookCallback<Sharer.Result> -> onError():error = " + error.getMessage());

				if (mFacebookShareCallback != null) {
					// Error code 2 is the only code this class passes to
					// FacebookShareCallback.onError.
					mFacebookShareCallback.onError(2, error.getMessage());
				}
			}
		};
	}

	public FacebookSignInCallback getFacebookSignInCallback() {

		return mFacebookSignInCallback;
	}

	/**
	 * Builds a Graph picture URL from the id without any network call, and type=large selects the
	 * large image size.
	 */
	private String requestUserPicture(String fbUserId) {

		// Get Head Image Url
		return "http://graph.facebook.com/" + fbUserId + "/picture?type=large";
	}

	/**
	 * Sends an asynchronous Graph GET to /{user-id}/friends and turns its data array into
	 * FacebookUserFriend entries, each holding an id, a name and a picture URL from
	 * requestUserPicture. The callback receives the resulting list or null.
	 */
	private void requestUserFriends(Activity activity, final OnResultActionCallback userFriendsResponseCallback) {

		LogUtil.debug("FacebookHelper -> requestUserFriends():userId = " + mAccessToken.getUserId());

		// Request to get user friends.
		GraphRequest meRequest = new GraphRequest(mAccessToken, "/" + mAccessToken.getUserId() + "/friends", null, HttpMethod.GET, new GraphRequest.Callback() {

			@Override
			public void onCompleted(GraphResponse response) {

				// Cleared first so that a failed or empty response never delivers a list from an
				// earlier call.
				fbUFList = null;
				try {

					JSONObject jObj = response.getJSONObject();

					if (jObj != null) {

						// getJSONArray throws when data is missing, and the catch below then
						// leaves fbUFList null. If an entry fails partway through the loop, the
						// list is left partly filled.
						JSONArray jsonArray = jObj.getJSONArray("data");

						if (jsonArray != null && jsonArray.length() != 0) {

							fbUFList = new ArrayList<FacebookUserFriend>();

							for (int i = 0; i < jsonArray.length(); ++i) {

								FacebookUserFriend fbuf = new FacebookUserFriend();
								fbuf.setUid(jsonArray.getJSONObject(i).optString("id"));
								fbuf.setNickName(jsonArray.getJSONObject(i).optString("name"));
								fbuf.setPicUrl(requestUserPicture(fbuf.getUid()));

								LogUtil.debug("FacebookHelper -> requestUserFriends():fbuf.getUid = " + fbuf.getUid());
								LogUtil.debug("FacebookHelper -> requestUserFriends():fbuf.getNickName() = " + fbuf.getNickName());
								LogUtil.debug("FacebookHelper -> requestUserFriends():fbuf.getPicUrl() = " + fbuf.getPicUrl());

								fbUFList.add(fbuf);
							}

						} else {

							fbUFList = null;
						}

					}

				} catch (Exception e) {

					e.printStackTrace();

				} finally {

					// Runs even after a parse exception or a null response body. The callback then
					// gets null, as for an empty friends array.
					if (userFriendsResponseCallback != null) {

						userFriendsResponseCallback.onResult(fbUFList);
					}
				}
			}
		});

		// Returns at once, and the result arrives later in onCompleted.
		meRequest.executeAsync();
	}

	/**
	 * 被邀请用户详细信息获取完成回调
	 */
	public interface OnRequestUserInfoCallback {

		public void onCompleted();
	}

	/**
	 * 被邀请用户详细信息获取完成回调变量
	 */
	private OnRequestUserInfoCallback onRequestUserInfoCallback = new OnRequestUserInfoCallback() {

		@Override
		public void onCompleted() {
			// Advancing the index before recursing moves the chain to the next recipient. A null
			// callback stops the chain, so the list is never delivered.
			if (invitedUserInfoResponseCallback != null) {

				++invitedFriendIndex;
				requestInvitedFriends(invitedUserInfoResponseCallback);
			}
		}
	};

	/**
	 * 获取所有被邀请用户详细信息
	 * 
	 * @param invitedUserInfoResponseCallback
	 */
	private void requestInvitedFriends(OnResultActionCallback invitedUserInfoResponseCallback) {

		// An empty or absent recipient list ends here without calling the result callback.
		if (toList == null || toList.size() <= 0) {

			return;
		}

		invitedFriendNum = toList.size();

		// Example: with three recipients, lookups run for indexes 0, 1 and 2, each one started
		// when the previous one completes, and at index 3 the collected list is delivered. Lookups
		// run one at a time, never in parallel.
		if (invitedFriendIndex >= invitedFriendNum) {

			if (invitedUserInfoResponseCallback != null) {

				invitedUserInfoResponseCallback.onResult(fbIFList);
			}
			return;
		}

		String facebookUserId = toList.get(invitedFriendIndex);
		requestInvitedFriendInfo(facebookUserId, onRequestUserInfoCallback);
	}

	/**
	 * 获取指定Facebook邀请用户详细信息
	 * 
	 * @param facebookUserId
	 * @param onRequestUserInfoCallback
	 */
	private void requestInvitedFriendInfo(String facebookUserId, final OnRequestUserInfoCallback onRequestUserInfoCallback) {

		// JSON数据中要求获取的用户信息字段
		Bundle params = new Bundle();
		// Limits the Graph response to these fields, and picture comes back as a nested object
		// that holds data.url.
		params.putString("fields", "id,name,picture");

		GraphRequest userInfoRequest = new GraphRequest(mAccessToken, "/" + facebookUserId, params, HttpMethod.GET, new GraphRequest.Callback() {

			@Override
			public void onCompleted(GraphResponse response) {
				try {
					JSONObject jObj = response.getJSONObject();

					if (jObj != null) {

						String uid = jObj.optString("id", "");
						String nickname = jObj.optString("name", "");
						// optString returns the nested picture object as JSON text, which is
						// parsed twice below to reach data.url. A missing picture gives an empty
						// string, and parsing that throws into the catch, so this friend is
						// skipped.
						String picUrl = jObj.optString("picture", "");

						String jsonData = "";
						if (picUrl != null) {
							// 获取picture下的data值
							JSONObject json = new JSONObject(picUrl);

							jsonData = json.optString("data", "");
							// 获取data下的url值
							json = new JSONObject(jsonData);
							picUrl = json.optString("url", "");
						}

						FacebookInvitedFriend invitedFriend = new FacebookInvitedFriend();
						invitedFriend.setUid(uid);
						invitedFriend.setNickName(nickname);
						invitedFriend.setPicUrl(picUrl);
						// Only recipients that parse successfully are added, so the delivered list
						// can be shorter than the recipient count.
						fbIFList.add(invitedFriend);
					}
				} catch (Exception e) {

					e.printStackTrace();

				}

				// Called after both success and failure, so one failed lookup does not stall the
				// chain.
				if (onRequestUserInfoCallback != null) {

					onRequestUserInfoCallback.onCompleted();
				}

			}
		});

		userInfoRequest.executeAsync();
	}

	private boolean checkInstallation(Activity activity) {

		boolean isInstalled = false;
		PackageInfo info = null;

		try {

			// Looks up the package of the native Facebook app, and a NameNotFoundException means
			// it is not installed.
			info = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);

		} catch (PackageManager.NameNotFoundException e) {

			info = null;
		}

		if (info != null) {

			isInstalled = true;

		} else {

			isInstalled = false;
		}

		return isInstalled;
	}

}
