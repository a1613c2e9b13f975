/* Stand-in for Google Play services and Play Games: a first connection needs the player to sign in (its resolution does), and achievements unlocked or incremented are kept in memory. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    public static final Object API = "games";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();

    /** Whether the player has signed in to Play Games on this device (the stand-in's own state). */
    public static boolean signedIn;

    public static void signOut(GoogleApiClient client) {
        signedIn = false;
        client.disconnect();
    }

    /**
     * Achievements of the signed-in player. Calls while the client is not connected are dropped.
     */
    public static class AchievementsApi {
        public final Set<String> unlocked = new HashSet<>();
        public final Map<String, Integer> steps = new HashMap<>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public void unlock(GoogleApiClient client, String id) {
            if (client.isConnected()) {
                unlocked.add(id);
            }
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            if (client.isConnected()) {
                Integer current = steps.get(id);
                steps.put(id, (current == null ? 0 : current) + numSteps);
            }
        }
    }

    public static class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return new Player() {
                @Override
                public String getDisplayName() {
                    return "Player";
                }
            };
        }
    }
}
