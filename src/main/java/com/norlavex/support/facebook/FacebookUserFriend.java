package com.norlavex.support.facebook;

/**
 * A Facebook friend of the player.
 */
public class FacebookUserFriend extends FacebookUser {
}
