/*
 * Sends track requests with action 1011 into the game and reads the events each tracker library
 * recorded. track builds the JSON with an empty channel and type and passes the data as a quoted
 * string. event_tutorial_start and event_level_012 reach AppsFlyer alone, with the level number's
 * leading zero dropped. event_boss_down reaches all three trackers, and its data is shown as a
 * map.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.beldetix.template.GameHost;
import com.tendcloud.tenddata.TCAgent;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events the game tracks (1011) reach the trackers as EglsTracker routes them. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    /**
     * JSONObject.quote escapes the data, so an object such as {"boss":"dragon"} arrives as a
     * string value rather than nested JSON.
     */
    private static void track(GameHost host, String event, String data) {
        host.send("{\"action\":1011,\"trackChannel\":\"\",\"trackType\":\"\",\"trackEvent\":\"" + event + "\",\"trackData\":"
                + JSONObject.quote(data) + "}");
    }

    @Test
    public void namedEventsGoToAppsFlyerAloneAndOthersToAllThree() throws Exception {
        GameHost host = new GameHost().start();
        AppsFlyerLib.events.clear();
        Adjust.events.clear();
        TCAgent.events.clear();

        track(host, "event_tutorial_start", "");
        track(host, "event_level_012", "");
        // event_level_012 is recorded as event_level_12, and empty data is recorded as {}.
        assertEquals(Arrays.asList("event_tutorial_start {}", "event_level_12 {}"), AppsFlyerLib.events);
        assertEquals(Collections.emptyList(), Adjust.events);
        assertEquals(Collections.emptyList(), TCAgent.events);

        track(host, "event_boss_down", "{\"boss\":\"dragon\"}");
        assertEquals("event_boss_down {boss=dragon}", AppsFlyerLib.events.get(2));
        assertEquals(Collections.singletonList("event_boss_down {boss=dragon}"), TCAgent.events);
        // Adjust must record one event; only the count is checked.
        assertEquals(1, Adjust.events.size());
    }
}
