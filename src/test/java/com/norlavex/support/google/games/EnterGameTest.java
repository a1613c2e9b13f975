package com.norlavex.support.google.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.beldetix.template.GameHost;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesSignInActivity;
import com.norlavex.platform.components.AGPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entering the game signs a Google player in to Play Games achievements (through the sign-in it needs), and a guest out. */
@RunWith(RobolectricTestRunner.class)
public class EnterGameTest {

    @Test
    public void achievementsFollowTheAccount() throws Exception {
        GameHost host = new GameHost().start();
        host.loginLightly("2");
        Bundle role = new Bundle();
        role.putString("serverId", "3");
        role.putString("roleId", "42");
        role.putInt("roleLevel", 12);
        AGPManager.setRoleInfo(role);
        AGPManager.onEnterGame();
        host.pump();
        GoogleGamesHelper games = AGPManager.getGoogleGamesHelper();
        // the first connection needs the player to sign in: its resolution's answer came back through the game
        assertTrue(host.activities.stream().anyMatch(activity -> activity instanceof GamesSignInActivity));
        assertTrue(games.isSignInAchievement());
        games.unlockAchievement("first_win");
        games.incrementAchievement("hundred_wins", 3);
        games.incrementAchievement("hundred_wins", 2);
        assertTrue(Games.Achievements.unlocked.contains("first_win"));
        assertEquals(Integer.valueOf(5), Games.Achievements.steps.get("hundred_wins"));

        host.send("{\"action\":1002}");
        host.loginLightly("0");
        AGPManager.onEnterGame();
        host.pump();
        assertFalse(games.isSignInAchievement());
        games.unlockAchievement("second_win"); // dropped: signed out
        assertFalse(Games.Achievements.unlocked.contains("second_win"));
    }
}
