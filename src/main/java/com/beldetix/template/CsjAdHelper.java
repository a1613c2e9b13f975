/*
 * Wraps the ad SDK to load and play one rewarded video per request and to report its lifecycle
 * through a caller-supplied AdActionHandler. checkState must run first. It reads an app id from
 * the application's meta-data and initializes the SDK only when that id is non-zero, and the other
 * public methods return early until it has. showRewardAd builds an ad slot and asks the SDK to
 * load. The ad plays once the SDK reports it cached, and the interaction listener maps show, skip,
 * close and error events onto the handler. All requests share one process-wide instance, including
 * its last-loaded ad and its handler field.
 */
package com.beldetix.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

public class CsjAdHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CsjAdHelper instance;
    /**
     * True only after checkState has found a non-zero app id and initialized the SDK; every other
     * public method checks it through isReady.
     */
    private boolean checkState = false;

    private TTAdNative mTTAdNative;
    /**
     * Holds the last ad delivered by onRewardVideoAdLoad. onRewardVideoCached reads it when it
     * runs, so a newer load replaces the ad that will be shown.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    /**
     * Replaced on every showRewardAd call. The listeners read this field rather than a captured
     * copy, so pending callbacks from an earlier request go to the newest handler.
     */
    private AdActionHandler mAdActionHandler;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private CsjAdHelper() {

    }

    /**
     * The first call creates the instance, and each later call returns that same object.
     */
    public static CsjAdHelper getInstance() {
        if (instance == null) {
            instance = new CsjAdHelper();
        }
        return instance;
    }

    public void checkState(Application application) {

        // The id is stored as an integer meta-data entry and turned into its decimal text because
        // appId takes a String, e.g. 5001234 becomes "5001234". A missing entry reads as "0".
        String csjAppId = AppUtil.getAppMeta(application).getInt("csjAppId", 0) + "";

        // A meta-data value of 0, which includes the default for an absent entry, leaves the
        // helper not ready and skips SDK init entirely. Every later call here then becomes a
        // no-op.
        if (FormatUtil.isEmpty(csjAppId) || csjAppId.equals("0")) {
            checkState = false;
        } else {
            checkState = true;
            // The SDK is initialized only on this branch, right after the flag is set. The app
            // name passed to it is the application label looked up through the package manager.
            TTAdSdk.init(application, new TTAdConfig.Builder()
                    .appId(csjAppId)
                    .useTextureView(false) //不使用TextureView控件播放视频
                    .appName(application.getPackageManager().getApplicationLabel(application.getApplicationInfo()).toString())
                    .titleBarTheme(1)
                    .allowShowNotify(true) //允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //锁屏场景支持展示广告落地页
                    .debug(true)
                    .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //不支持多进程
                    .build());
        }
    }

    /**
     * Reports the flag set by checkState, so it is false before checkState runs and after
     * checkState has seen a zero id.
     */
    public boolean isReady() {
        return checkState;
    }

    public void requestPermissionIfNecessary(Context context) {
        // Without an initialized SDK there is no ad manager to ask, so the call does nothing.
        if (!isReady()) {
            return;
        }

        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }

    /**
     * Loads a rewarded video for codeId and shows it once cached, reporting to adActionHandler.
     * When the helper is not ready it returns without calling the handler, so the caller gets no
     * show, close or error event for that request.
     */
    public void showRewardAd(final Activity activity, String codeId, String rewardName, int rewardAmount, String userId, int orientation, String mediaExtra, AdActionHandler adActionHandler) {
        if (!isReady()) {
            return;
        }

        mAdActionHandler = adActionHandler;

        // The slot carries the reward name, amount, user id and media extra as given and asks for
        // two ads. Its accepted image size comes from Settings.devicePhysicalWidth and
        // devicePhysicalHeight.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(Settings.devicePhysicalWidth, Settings.devicePhysicalHeight)
                .setRewardName(rewardName)
                .setRewardAmount(rewardAmount)
                .setUserID(userId)
                .setOrientation(orientation)//期望视频的播放方向
                .setMediaExtra(mediaExtra)
                .build();
        //请求广告，调用激励视频异步请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // A new TTAdNative is created for each request and replaces the one in the field. Loading
        // is asynchronous, and the result arrives through this listener.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load reaches the handler as onAdError, the same event used for a
                // playback error, so the handler cannot tell the two apart.
                LogUtil.debug("CsjAdHelper -> RewardVideoAdListener.onError() -> code = " + code);
                LogUtil.debug("CsjAdHelper -> RewardVideoAdListener.onError() -> message = " + message);
                if (mAdActionHandler != null) {
                    mAdActionHandler.onAdError();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.debug("CsjAdHelper -> RewardVideoAdListener.onRewardVideoAdLoad()");
                // The ad is only stored and wired here; playback waits for onRewardVideoCached.
                mTTRewardVideoAd = ad;
                // Only show, close, video error and skip are forwarded. Bar clicks, completion and
                // reward verification are logged and nothing more.
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onAdShow()");
                        if (mAdActionHandler != null) {
                            mAdActionHandler.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onAdVideoBarClick()");
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onAdClose()");
                        if (mAdActionHandler != null) {
                            mAdActionHandler.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onVideoComplete()");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onVideoError()");

                        if (mAdActionHandler != null) {
                            mAdActionHandler.onAdError();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The verification result and reward values are only logged; no handler
                        // method receives them.
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onRewardVerify():rewardVerify = " + rewardVerify);
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onRewardVerify():rewardAmount = " + rewardAmount);
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onRewardVerify():rewardName = " + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.debug("CsjAdHelper -> RewardAdInteractionListener.onSkippedVideo()");
                        // A skip is reported as onAdSkip. A close arrives separately through
                        // onAdClose.
                        if (mAdActionHandler != null) {
                            mAdActionHandler.onAdSkip();
                        }
                    }

                });

                // Download progress for the ad is only logged; none of these events reach the
                // handler.
                mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onIdle()");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadActive():totalBytes = " + totalBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadActive():currBytes = " + currBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadActive():fileName = " + fileName);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadActive():appName = " + appName);

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadPaused():totalBytes = " + totalBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadPaused():currBytes = " + currBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadPaused():fileName = " + fileName);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadPaused():appName = " + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFailed():totalBytes = " + totalBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFailed():currBytes = " + currBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFailed():fileName = " + fileName);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFailed():appName = " + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFinished():appName = " + totalBytes);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFinished():appName = " + fileName);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFinished():appName = " + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFinished():appName = " + fileName);
                        LogUtil.debug("CsjAdHelper -> TTAppDownloadListener.onDownloadFinished():appName = " + appName);
                    }
                });
            }



            @Override
            public void onRewardVideoCached() {
                LogUtil.debug("CsjAdHelper -> RewardVideoAdListener.onRewardVideoCached()");
                // If no ad has been stored yet, nothing is shown and the handler hears nothing.
                if (mTTRewardVideoAd != null) {
                    // The show call is posted to the activity's UI thread, so it runs there
                    // whichever thread delivers this callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the runnable runs, so it plays the most
                            // recently loaded ad.
                            mTTRewardVideoAd.showRewardVideoAd(activity);
                        }
                    });
                }
            }
        });
    }


    /**
     * Four events reach the caller. onAdError stands for both a load failure and a video playback
     * error, while onAdSkip and onAdClose are separate calls.
     */
    public interface AdActionHandler {
        void onAdShow();
        void onAdSkip();
        void onAdClose();
        void onAdError();
    }
}
