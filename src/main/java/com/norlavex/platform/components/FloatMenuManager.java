/*
 * Keeps one Button in the game activity's root layout, guarded by two flags: enabled, which the
 * game controls, and shown, which records whether the button should be up. attach adds the button
 * only when it is enabled, built by init, not yet attached, and a game activity exists; detach
 * removes it. pause detaches without touching shown, so resume puts the button back only if it was
 * shown.
 */
package com.norlavex.platform.components;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.ViewUtil;

/**
 * The small button over the game after login that opens the user center. The game can turn it
 * off; pause takes it off the screen until resume.
 */
public class FloatMenuManager {

    private static FloatMenuManager instance;

    private Button menuButton;
    private boolean enabled = true;
    private boolean shown = false;

    public static synchronized FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    private FloatMenuManager() {
    }

    public void init() {
        menuButton = new Button(EglsBase.gameActivity);
        menuButton.setText("EGLS");
        menuButton.setTextColor(Color.WHITE);
        menuButton.setBackgroundColor(Color.rgb(25, 118, 210));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AGPManager.eglsUserCenter();
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Disabling also clears shown, so enabling again leaves the button hidden until the
            // next show.
            hide();
        }
    }

    public void show() {
        shown = true;
        attach();
    }

    public void hide() {
        shown = false;
        detach();
    }

    public void pause() {
        detach();
    }

    public void resume() {
        if (shown) {
            attach();
        }
    }

    public void destroy() {
        hide();
        // After destroy, show and resume add nothing until init builds a new button.
        menuButton = null;
    }

    private void attach() {
        // The parent check makes a second show or resume do nothing.
        if (!enabled || menuButton == null || menuButton.getParent() != null || EglsBase.gameActivity == null) {
            return;
        }
        // The button sits at the left edge, centred vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ViewUtil.getRoot(EglsBase.gameActivity).addView(menuButton, params);
    }

    private void detach() {
        if (menuButton != null && menuButton.getParent() instanceof FrameLayout) {
            ((FrameLayout) menuButton.getParent()).removeView(menuButton);
        }
    }
}
