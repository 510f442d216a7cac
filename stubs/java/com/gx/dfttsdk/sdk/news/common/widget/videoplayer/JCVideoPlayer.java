/*
 * Stand-in for the JieCao video player library (JCVideoPlayer), which no registry serves.
 * A plain player view: a FrameLayout holding the cover image, a start button and a full-screen
 * button over an android.widget.VideoView that does the playing. A tap on the player starts,
 * pauses, resumes or replays the video set with setUp; each of these, the end of playback and
 * the full-screen button are reported to the listener given to setJcUserAction.
 */
package com.gx.dfttsdk.sdk.news.common.widget.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {

    // Event types, as the statistics listener reads them.
    private static final int ON_CLICK_START_ICON = 0;
    /**
     * Only these events are ever reported. The library's other events, such as a seek or a failed
     * start, never arise here, because this stub has no seek bar and sets no error listener on the
     * VideoView.
     */
    private static final int ON_CLICK_START_AUTO_COMPLETE = 2;
    private static final int ON_CLICK_PAUSE = 3;
    private static final int ON_CLICK_RESUME = 4;
    private static final int ON_AUTO_COMPLETE = 6;
    private static final int ON_ENTER_FULLSCREEN = 7;
    private static final int ON_QUIT_FULLSCREEN = 8;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_AUTO_COMPLETE = 3;

    /**
     * One listener for all players, as in the library.
     */
    private static PlayerEventListener jcUserAction;

    public ImageView coverImageView;
    private ImageView startButton;
    private ImageView fullScreenButton;
    private VideoView videoView;

    private String url;
    private int screen;
    private Object[] objects;
    private int state = STATE_NORMAL;
    private boolean fullScreen = false;
    private FullScreenBtnListener fullScreenBtnListener;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Each player owns its own VideoView, so several players can play at the same time. The
        // library plays one video at a time across all players.
        videoView = new VideoView(context);
        videoView.setVisibility(View.GONE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        fullScreenButton = new ImageView(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onEvent(ON_AUTO_COMPLETE);
                setState(STATE_AUTO_COMPLETE);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayerClick();
            }
        });
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the mode the button is leaving: true when leaving full screen.
                boolean wasFullScreen = fullScreen;
                onEvent(wasFullScreen ? ON_QUIT_FULLSCREEN : ON_ENTER_FULLSCREEN);
                // Only the flag and the listener call change here, and the view stays where it is.
                // The library opens a separate full-screen window.
                fullScreen = !wasFullScreen;
                if (fullScreenBtnListener != null) {
                    fullScreenBtnListener.onFullScreenBtnClick(wasFullScreen);
                }
            }
        });
    }

    public static void setJcUserAction(PlayerEventListener listener) {
        jcUserAction = listener;
    }

    /**
     * Sets the video to play. Setting another URL stops any playback of the previous one and
     * shows the cover again; the same URL keeps the current playback.
     */
    public void setUp(String url, int screen, Object... objects) {
        this.screen = screen;
        this.objects = objects;
        if (url != null && url.equals(this.url) && state != STATE_NORMAL) {
            return;
        }
        this.url = url;
        videoView.stopPlayback();
        setState(STATE_NORMAL);
    }

    /**
     * The playback position in milliseconds while playing or paused, otherwise 0.
     */
    public int getCurrentPositionWhenPlaying() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    public void setOnFullScreenBtnListener(FullScreenBtnListener listener) {
        this.fullScreenBtnListener = listener;
    }

    private void onPlayerClick() {
        if (url == null) {
            return;
        }
        // Each event is reported before the state changes, so the listener reads the position
        // the action happened at.
        switch (state) {
            case STATE_NORMAL:
                onEvent(ON_CLICK_START_ICON);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
                setState(STATE_PLAYING);
                break;
            case STATE_PLAYING:
                onEvent(ON_CLICK_PAUSE);
                videoView.pause();
                setState(STATE_PAUSE);
                break;
            case STATE_PAUSE:
                onEvent(ON_CLICK_RESUME);
                videoView.start();
                setState(STATE_PLAYING);
                break;
            case STATE_AUTO_COMPLETE:
                onEvent(ON_CLICK_START_AUTO_COMPLETE);
                videoView.seekTo(0);
                videoView.start();
                setState(STATE_PLAYING);
                break;
            default:
                break;
        }
    }

    private void setState(int state) {
        this.state = state;
        videoView.setVisibility(state == STATE_NORMAL ? View.GONE : View.VISIBLE);
        coverImageView.setVisibility(state == STATE_NORMAL || state == STATE_AUTO_COMPLETE ? View.VISIBLE : View.GONE);
        startButton.setVisibility(state == STATE_PLAYING ? View.GONE : View.VISIBLE);
    }

    private void onEvent(int event) {
        if (jcUserAction != null) {
            jcUserAction.onPlayerEvent(event, url, screen, objects);
        }
    }

    public interface FullScreenBtnListener {
        void onFullScreenBtnClick(boolean isOnFullScreenBtnClick);
    }
}
