package com.beldetix.template;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void gameStartsAndGetsTheInitAnswer() throws Exception {
        GameHost host = new GameHost().start();
        String init = GameHost.lastMessage(1000);
        assertTrue(init, init.contains("\"state\":0"));
        assertTrue(init, init.contains("eglsAppId"));
    }
}
