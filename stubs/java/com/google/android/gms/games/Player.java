/* Stand-in for Google Play services and Play Games: connecting signs in a local player, and achievements unlocked or incremented are kept in memory. */
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
