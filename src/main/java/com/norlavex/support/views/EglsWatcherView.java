/*
 * Builds its layout in code: a yellow "Watcher" label on top of a white 10sp text that scrolls and
 * takes the remaining height. Callers get both TextViews through the getters to set or add text.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The watcher overlay: a title bar over a scrolling log text.
 */
public class EglsWatcherView extends LinearLayout {

    private final TextView tvWatcherBar;
    private final TextView tvWatcherContent;

    public EglsWatcherView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // An alpha of 160 out of 255 makes the black backdrop about 63% opaque, so the game stays
        // visible behind it.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        tvWatcherBar = new TextView(context);
        tvWatcherBar.setTextColor(Color.YELLOW);
        tvWatcherBar.setText("Watcher");
        addView(tvWatcherBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvWatcherContent = new TextView(context);
        tvWatcherContent.setTextColor(Color.WHITE);
        tvWatcherContent.setTextSize(10);
        // Lets the text scroll by touch without a ScrollView.
        tvWatcherContent.setMovementMethod(new ScrollingMovementMethod());
        // A height of 0 with a weight of 1 makes the content fill the space left under the bar.
        addView(tvWatcherContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public TextView getWatcheBar() {
        return tvWatcherBar;
    }

    public TextView getWatcherContent() {
        return tvWatcherContent;
    }
}
