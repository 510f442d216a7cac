/*
 * Stand-in for the JieCao video player library (JCVideoPlayerNormalSimple), which no registry
 * serves. The list-row player: the plain JCVideoPlayer stand-in with its cover, start and
 * full-screen buttons.
 */
package com.gx.dfttsdk.sdk.news.common.widget.videoplayer.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.JCVideoPlayer;

public class JCVideoPlayerNormalSimple extends JCVideoPlayer {

    public JCVideoPlayerNormalSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
