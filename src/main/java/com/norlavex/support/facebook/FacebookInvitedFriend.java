package com.norlavex.support.facebook;

/**
 * A Facebook user the player invited to the game.
 */
public class FacebookInvitedFriend extends FacebookUser {
}
