/*
 * Shows an on-screen log overlay over the game activity, which is held in EglsBase.gameActivity.
 * Call setEnable(true) before checkState(). checkState builds the views and sets the ready flag,
 * and every other method does nothing until that flag is set. The activity's onResume and onPause
 * move the overlay to the activity's current root FrameLayout and detach it again. show and hide
 * toggle the overlay between those lifecycle calls. Text is added on the UI thread as timestamped
 * lines that keep the newest line in view.
 */
package com.norlavex.support.components;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.StringUtil;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsWatcherView;

public class EglsWatcher {
	private static EglsWatcher instance;

	/**
	 * This getter is not synchronized, unlike the tracker's. Create the instance from a single
	 * thread.
	 */
	public static EglsWatcher getInstance() {
		if (instance == null) {
			instance = new EglsWatcher();
		}
		return instance;
	}

	private static final int RESULT_INIT_WATCHER_SUCCESS = 0;
	private static final int RESULT_INIT_WATCHER_WITHOUT_PARAM = 1;
	private static final int RESULT_INIT_WATCHER_NOT_ENABLE = 2;

	private EglsWatcherView mEglsWatcherView;
	/**
	 * Holds the root layout the overlay was last attached to. onResume and show use it to detach
	 * the overlay before moving it to a new root.
	 */
	private FrameLayout mContainer;
	/**
	 * A transparent layer that fills the parent. It is always added before the watcher view, so it
	 * sits beneath it.
	 */
	private ImageView ivBackground = null;

	private boolean isEnable = false;
	/**
	 * Starts true, so the first attachment happens in onResume. show adds the views only after
	 * hide has cleared this flag.
	 */
	private boolean isVisibility = true;
	private boolean checkState = false;
	/**
	 * Stores a copy of the whole log text after each append.
	 */
	private String lastText = "";

	private EglsWatcher() {
	}

	public void setTitle(final String title) {
		if (!isReady() || EglsBase.gameActivity == null) {
			return;
		}
		EglsBase.gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mEglsWatcherView != null) {
					// The title always appears with the fixed prefix "Watcher ".
					mEglsWatcherView.getWatcheBar().setText("Watcher " + title);
				}
			}
		});
	}

	public void appendText(final String text) {
		if (!isReady() || EglsBase.gameActivity == null) {
			return;
		}
		EglsBase.gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mEglsWatcherView != null) {
					mEglsWatcherView.getWatcherContent().append("[" + StringUtil.getDate() + "]" + text + "\n");
					lastText = mEglsWatcherView.getWatcherContent().getText().toString();
					// The full text height is estimated as the line count times the line height.
					// For example, 20 lines of 30 px give 600. With a view height of 400, the
					// content scrolls to 200, so the last line sits at the bottom edge.
					int offset = mEglsWatcherView.getWatcherContent().getLineCount() * mEglsWatcherView.getWatcherContent().getLineHeight();
					if (offset > mEglsWatcherView.getWatcherContent().getHeight()) {
						mEglsWatcherView.getWatcherContent().scrollTo(0, offset - mEglsWatcherView.getWatcherContent().getHeight());
					}
				}
			}
		});
	}

	public boolean isReady() {
		return checkState;
	}

	/**
	 * Needs a non-null gameActivity when enabled, because both views are built from it. If the
	 * overlay is disabled, no views are created and the watcher stays not ready.
	 */
	public void checkState() {
		if (isEnable) {
			checkState = true;
			ivBackground = new ImageView(EglsBase.gameActivity);
			ivBackground.setBackgroundColor(Color.TRANSPARENT);
			mEglsWatcherView = new EglsWatcherView(EglsBase.gameActivity);
			LogUtil.debug("EglsWatcher -> checkState():resultCode = " + RESULT_INIT_WATCHER_SUCCESS);
		} else {
			checkState = false;
			LogUtil.debug("EglsWatcher -> checkState():resultCode = " + RESULT_INIT_WATCHER_NOT_ENABLE);
		}
	}

	public void onResume() {
		if (!isReady() || EglsBase.gameActivity == null) {
			return;
		}
		FrameLayout currentContainer = ViewUtil.getRoot(EglsBase.gameActivity);
		if (currentContainer != null && mEglsWatcherView != null) {
			// The overlay is already attached to this root, so adding it again is skipped.
			if (mEglsWatcherView.getParent() == currentContainer) {
				return;
			}
			if (mContainer != null && mEglsWatcherView.getParent() == mContainer) {
				mContainer.removeView(mEglsWatcherView);
				mContainer.removeView(ivBackground);
			}
			mContainer = currentContainer;
			// The overlay is re-added only if it was not hidden. A pause followed by a resume
			// restores a visible overlay, and a hidden overlay stays hidden.
			if (isEnable && isVisibility) {
				mContainer.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				mContainer.addView(mEglsWatcherView);
				isVisibility = true;
			}
		} else {
			mContainer = currentContainer;
		}
	}

	public void onPause() {
		if (!isReady() || EglsBase.gameActivity == null) {
			return;
		}
		FrameLayout currentContainer = ViewUtil.getRoot(EglsBase.gameActivity);
		if (mEglsWatcherView != null && currentContainer != null) {
			// onPause leaves isVisibility set, so that onResume can put the overlay back.
			if (isVisibility) {
				currentContainer.removeView(mEglsWatcherView);
				currentContainer.removeView(ivBackground);
			}
		}
		// The container is forgotten once the overlay is removed from it, so the next attach does
		// not try to remove the views from it again.
		if (mContainer == currentContainer) {
			mContainer = null;
		}
	}

	public void show() {
		if (!isReady() || EglsBase.gameActivity == null) {
			return;
		}
		FrameLayout currentContainer = ViewUtil.getRoot(EglsBase.gameActivity);
		LogUtil.debug("EglsWatcher -> show()");
		if (currentContainer != null && mEglsWatcherView != null) {
			if (mEglsWatcherView.getParent() == currentContainer) {
				return;
			}
			if (mContainer != null && mEglsWatcherView.getParent() == mContainer) {
				mContainer.removeView(mEglsWatcherView);
				mContainer.removeView(ivBackground);
			}
			mContainer = currentContainer;
			if (isEnable && !isVisibility) {
				mContainer.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
				mContainer.addView(mEglsWatcherView);
				isVisibility = true;
			}
		} else {
			mContainer = currentContainer;
		}
	}

	public void hide() {
		if (!isReady() || EglsBase.gameActivity == null) {
			return;
		}
		FrameLayout currentContainer = ViewUtil.getRoot(EglsBase.gameActivity);
		LogUtil.debug("EglsWatcher -> hide()");
		// Removes the overlay from the current root only. Clearing the flag keeps onResume from
		// re-adding it until show is called.
		if (isVisibility) {
			if (mEglsWatcherView != null && currentContainer != null) {
				currentContainer.removeView(mEglsWatcherView);
				currentContainer.removeView(ivBackground);
			}
			isVisibility = false;
		}
		if (mContainer == currentContainer) {
			mContainer = null;
		}
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean enable) {
		this.isEnable = enable;
	}
}
