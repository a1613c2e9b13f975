/* Stand-in for the Facebook SDK: signs in a local user made from the app id, answers Graph requests from a local graph, and reports shares and game requests as done. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/** The player sends the request to every other user of the local graph. */
public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callback == null) {
            return;
        }
        List<String> recipients = new ArrayList<>();
        Profile me = Profile.getCurrentProfile();
        for (String id : GraphRequest.users.keySet()) {
            if (me == null || !id.equals(me.getId())) {
                recipients.add(id);
            }
        }
        if (recipients.isEmpty()) {
            callback.onCancel();
        } else {
            callback.onSuccess(new Result(recipients));
        }
    }

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
