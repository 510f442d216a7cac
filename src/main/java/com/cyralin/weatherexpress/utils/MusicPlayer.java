/*
 * Process-wide singleton that plays one looping asset track through a MediaPlayer built anew on
 * each play call. The enabled flag gates play, and turning it off stops the track at once. play
 * first tears down any earlier player, so at most one player is held. release and stop do the same
 * work.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 天气播报的背景音乐：循环播放assets中的mp3。
 * Playing is allowed only while enabled. stop ends the current track; release frees the player,
 * and the next play builds a new one.
 */
public class MusicPlayer {

    private static final String DEFAULT_MUSIC = "default_music.mp3";

    private static MusicPlayer instance;

    private Context context;
    private MediaPlayer player;
    private boolean enabled;

    private MusicPlayer(Context context) {
        // Keeping the application context avoids holding an activity; the first caller's context
        // is kept and later arguments are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized MusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new MusicPlayer(context);
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public void playDefault() {
        play(DEFAULT_MUSIC);
    }

    /**
     * @param assetName file name of the music in assets, e.g. "rain_music.mp3"
     */
    public void play(String assetName) {
        // enabled starts false, so nothing plays until setEnabled(true) is called.
        if (!enabled) {
            return;
        }
        stop();
        player = new MediaPlayer();
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(assetName);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // The descriptor is closed once setDataSource has been given its offset and length.
            fd.close();
            player.setLooping(true);
            // prepare is synchronous, so the calling thread waits while the asset is read.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A missing or unreadable asset leaves the speech without music.
            e.printStackTrace();
            // The failed player is released and dropped, so a later stop finds nothing to do.
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // Release runs whether or not the track was playing.
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
