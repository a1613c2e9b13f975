package com.norlavex.platform.components;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ViewUtil;

/**
 * The welcome banner shown over the game for a few seconds after a login.
 */
public class BannerManager {

    private static final long SHOW_MILLIS = 3000;

    private static BannerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView banner;

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    private BannerManager() {
    }

    public void init() {
        closeSplash();
        banner = new TextView(EglsBase.gameActivity);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.argb(200, 25, 118, 210));
        banner.setGravity(Gravity.CENTER);
        int padding = (int) (12 * EglsBase.gameActivity.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);
    }

    /**
     * Shows message over the game. With the banner switch on it slides in at the top of the
     * screen, otherwise at the bottom.
     */
    public void show(String message, boolean isBannerSwitch) {
        if (banner == null) {
            return;
        }
        closeSplash();
        banner.setText(message);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, isBannerSwitch ? Gravity.TOP : Gravity.BOTTOM);
        ViewUtil.getRoot(EglsBase.gameActivity).addView(banner, params);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSplash();
            }
        }, SHOW_MILLIS);
    }

    /**
     * Takes the banner off the screen.
     */
    public void closeSplash() {
        handler.removeCallbacksAndMessages(null);
        if (banner != null && banner.getParent() instanceof FrameLayout) {
            ((FrameLayout) banner.getParent()).removeView(banner);
        }
    }
}
