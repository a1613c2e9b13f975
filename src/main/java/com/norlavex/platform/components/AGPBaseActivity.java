/*
 * Gives every SDK screen the same shape: each lifecycle callback, activity result and permission
 * result is passed to the PlatformManager singleton together with the screen itself, and
 * subclasses supply the five hooks that the manager and the screen call. It also owns a progress
 * overlay, built on first use, that subclasses raise and drop around passport calls.
 */
package com.norlavex.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base of the SDK's screens. Each screen is driven by PlatformManager: onCreate hands the screen
 * to it (which runs initData, initViews and changeUI(null)), and the passport's answers arrive in
 * handleResultFromPlatform. Back acts as the close button.
 */
public abstract class AGPBaseActivity extends Activity {

    private FrameLayout progressRoot;

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void changeUI(View v);

    /**
     * The subclasses here that read these values treat status 1 as a handled answer and compare
     * request and response with Action enum ordinals.
     */
    protected abstract void handleResultFromPlatform(int status, int request, int response, String message);

    /**
     * isOnKeyDown is true when the call comes from onBackPressed; the screens' close buttons pass
     * false.
     */
    protected abstract void onPressCross(boolean isOnKeyDown);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformManager.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformManager.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the manager hears of the destroy before super.onDestroy
        // runs.
        PlatformManager.getInstance().onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back never reaches Activity's default finish; each screen decides in onPressCross.
        onPressCross(true);
    }

    private FrameLayout getProgressRoot() {
        // The overlay is built on first use and added with addContentView, so it lies over
        // whatever setContentView put in.
        if (progressRoot == null) {
            progressRoot = new FrameLayout(this);
            progressRoot.setBackgroundColor(Color.TRANSPARENT);
            // It is clickable, so touches on the overlay stop there and do not reach the screen
            // beneath while it is shown.
            progressRoot.setClickable(true);
            progressRoot.setVisibility(View.GONE);
            ProgressBar progressBar = new ProgressBar(this);
            progressRoot.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addContentView(progressRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return progressRoot;
    }

    /**
     * Covers the screen with a progress that also blocks touches until hideProgress.
     */
    public void showProgress() {
        getProgressRoot().setVisibility(View.VISIBLE);
        // It is brought to the front on every show, so it stays above views added to the content
        // after it was created.
        getProgressRoot().bringToFront();
    }

    public void hideProgress() {
        // If the progress was never shown, nothing is created just to hide it.
        if (progressRoot != null) {
            progressRoot.setVisibility(View.GONE);
        }
    }

    public void setProgressRootBgColor(int color) {
        // This creates the overlay, still hidden, if it does not exist yet.
        getProgressRoot().setBackgroundColor(color);
    }
}
