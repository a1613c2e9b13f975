/*
 * After a light login of type "3", reads the Facebook user from AGPManager, then asks for friends
 * and opens a game invitation. Both calls report into one list. Each result must be a one-element
 * list holding Friend One, and between them the two results must use both FacebookUserFriend and
 * FacebookInvitedFriend. The test also logs a registration event and checks that the user is still
 * found after the current Profile is set to null.
 */
package com.norlavex.support.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldetix.template.GameHost;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.norlavex.platform.components.AGPManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        // results::add is the callback for both calls, so the order of results is not fixed, and
        // the checks below do not depend on it.
        AGPManager.getFacebookUserFriends(host.game, results::add);
        AGPManager.openFacebookGameInvitation(host.game, "Join me", "Come and play", results::add);
        host.await(() -> results.size() == 2);
        Set<Class<?>> kinds = new HashSet<>();
        for (Object result : results) {
            List<?> friends = (List<?>) result;
            assertEquals(1, friends.size());
            assertEquals("Friend One", ((FacebookUser) friends.get(0)).getNickName());
            // The classes are gathered in a set, so two results of the same class would fail the
            // comparison below.
            kinds.add(friends.get(0).getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(FacebookUserFriend.class, FacebookInvitedFriend.class)), kinds);

        AGPManager.getFacebookLogger().logCompletedRegistrationEvent("mail");
        // The logged events must include the registration method that was passed in.
        assertTrue(AppEventsLogger.events.toString(), AppEventsLogger.events.toString().contains("mail"));

        Profile.setCurrentProfile(null); // the SDK has not loaded the player's profile yet
        // With no current profile, getFacebookUser must still return the uid read earlier.
        assertEquals(user.getUid(), AGPManager.getFacebookUser().getUid());
    }
}
