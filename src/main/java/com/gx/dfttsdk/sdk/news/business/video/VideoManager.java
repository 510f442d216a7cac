package com.gx.dfttsdk.sdk.news.business.video;

import android.widget.VideoView;

/**
 * The video being played in the SDK, so a page can stop it when its content is covered.
 */
public class VideoManager {
    private static volatile VideoManager instance;
    private VideoView current;

    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    public void setCurrent(VideoView videoView) {
        current = videoView;
    }

    /**
     * Stops the current video and lets go of it.
     */
    public void release() {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
    }
}
