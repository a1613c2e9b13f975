/* Stand-in for the TalkingData SDK: keeps the tracked events and the account in memory instead of sending them. */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCAgent {
    /** Tracked events as "name values". */
    public static final List<String> events = new ArrayList<>();
    private static String appId;
    private static String account = "";

    public static void init(Context context, String id, String channelId) {
        appId = id;
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> values) {
        if (appId == null) {
            return;
        }
        events.add(eventId + " " + (values == null ? "{}" : values.toString()));
    }

    public static void setAccount(String accountId) {
        account = accountId;
    }

    public static String getAccount() {
        return account;
    }
}
