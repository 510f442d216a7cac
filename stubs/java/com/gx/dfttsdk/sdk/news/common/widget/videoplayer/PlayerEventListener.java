/*
 * Stand-in for the JieCao video player library (PlayerEventListener), which no registry serves.
 * Receives the player's user-action events: the event type, the video URL, the screen mode and
 * the extra objects given to setUp.
 */
package com.gx.dfttsdk.sdk.news.common.widget.videoplayer;

public interface PlayerEventListener {

    void onPlayerEvent(int event, String url, int screen, Object... objects);
}
