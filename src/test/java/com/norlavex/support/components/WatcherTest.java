package com.norlavex.support.components;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With OpenGodModeForWarrior=true in the SDK's egls.prop, the watcher shows the SDK's requests over the game. */
@RunWith(RobolectricTestRunner.class)
public class WatcherTest {

    @Test
    public void theWatcherShowsAppendedLines() throws Exception {
        GameHost.watch();
        GameHost host = new GameHost().start();
        host.loginLightly("");
        String lines = host.watched();
        assertNotNull(lines);
        assertTrue(lines, lines.contains("requestEglsGuestLogin"));
    }
}
