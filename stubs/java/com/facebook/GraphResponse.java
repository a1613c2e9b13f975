/* Stand-in for the Facebook SDK: signs in a local user made from the app id, answers Graph requests from a local graph, and reports shares and game requests as done. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
