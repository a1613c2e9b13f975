package com.norlavex.support.interfaces;

/**
 * Told each status of the video player, one of Constants.STATUS_VIDEO_*.
 */
public interface OnVideoPlayListener {
    void onStatus(int status);
}
