/* Stand-in for the CSJ (Pangle) ad SDK: loads a local reward video ad at once and plays it by reporting its events. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTAdManager {
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                if (TTAdSdk.getConfig() == null) {
                    listener.onError(-1, "sdk not initialized");
                } else if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                    listener.onError(40006, "code id is empty");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                    listener.onRewardVideoCached();
                }
            }
        };
    }
}
