package com.norlavex.support.components;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beldetix.template.GameHost;
import com.norlavex.support.views.EglsWatcherView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** With OpenGodModeForWarrior=true in the SDK's egls.prop, the watcher shows the SDK's requests over the game. */
@RunWith(RobolectricTestRunner.class)
public class WatcherTest {

    @Test
    public void theWatcherShowsAppendedLines() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "EGLS");
        dir.mkdirs();
        Files.write(new File(dir, "egls.prop").toPath(), "OpenGodModeForWarrior=true\n".getBytes(StandardCharsets.UTF_8));
        GameHost host = new GameHost().start();
        host.loginLightly("");
        EglsWatcherView watcher = (EglsWatcherView) GameHost.viewsIn(host.game.getWindow().getDecorView()).stream()
                .filter(view -> view instanceof EglsWatcherView).findFirst().orElse(null);
        assertNotNull(watcher);
        String lines = watcher.getWatcherContent().getText().toString();
        assertTrue(lines, lines.contains("requestEglsGuestLogin"));
    }
}
