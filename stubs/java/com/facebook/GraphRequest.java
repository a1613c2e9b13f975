/* Stand-in for the Facebook SDK: signs in a local user made from the app id, answers Graph requests from a local graph, and reports shares and game requests as done. */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers from the local graph: "/{id}" gives the user (id, name, picture), "/{id}/friends" the
 * other users of the graph. Unknown users answer null, as a Graph error does.
 */
public class GraphRequest {
    /** The local graph: user id to name. The signed-in user is added at login. */
    public static final Map<String, String> users = new LinkedHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    static JSONObject user(String id) throws JSONException {
        if (!users.containsKey(id)) {
            return null;
        }
        JSONObject picture = new JSONObject().put("data",
                new JSONObject().put("url", "http://graph.facebook.com/" + id + "/picture?type=large"));
        return new JSONObject().put("id", id).put("name", users.get(id)).put("picture", picture);
    }

    private JSONObject answer() throws JSONException {
        if (accessToken == null) {
            return null;
        }
        String[] parts = graphPath.replaceFirst("^/", "").split("/");
        if (parts.length == 2 && parts[1].equals("friends")) {
            if (!users.containsKey(parts[0])) {
                return null;
            }
            JSONArray data = new JSONArray();
            for (String id : users.keySet()) {
                if (!id.equals(parts[0])) {
                    data.put(user(id));
                }
            }
            return new JSONObject().put("data", data);
        }
        return user(parts[0]);
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = answer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(new GraphResponse(json));
            }
        }).start();
    }
}
