package com.norlavex.support.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.norlavex.platform.components.AGPManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a Facebook login: the player's profile, friends, a game invitation and the app events. */
@RunWith(RobolectricTestRunner.class)
public class FacebookExtrasTest {

    @Test
    public void profileFriendsInvitationAndEvents() throws Exception {
        GameHost host = new GameHost().start();
        host.loginLightly("3");
        FacebookUser user = AGPManager.getFacebookUser();
        assertEquals("Facebook Player", user.getNickName());
        GraphRequest.users.put("friend-1", "Friend One"); // a friend in the stand-in's graph

        List<Object> results = new ArrayList<>();
        AGPManager.getFacebookUserFriends(host.game, results::add);
        AGPManager.openFacebookGameInvitation(host.game, "Join me", "Come and play", results::add);
        host.await(() -> results.size() == 2);
        for (Object result : results) {
            List<?> friends = (List<?>) result;
            assertEquals(1, friends.size());
            String name = friends.get(0) instanceof FacebookUserFriend ? ((FacebookUserFriend) friends.get(0)).getNickName()
                    : ((FacebookInvitedFriend) friends.get(0)).getNickName();
            assertEquals("Friend One", name);
        }

        AGPManager.getFacebookLogger().logCompletedRegistrationEvent("mail");
        assertTrue(AppEventsLogger.events.toString(), AppEventsLogger.events.toString().contains("mail"));
    }
}
