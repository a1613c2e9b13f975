/* Stand-in for Play Games: the signed-in player. */
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
