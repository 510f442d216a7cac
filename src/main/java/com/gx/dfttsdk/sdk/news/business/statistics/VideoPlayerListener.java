/*
 * Turns player event codes into NewsStatistics calls for the news item set through setNews. Each
 * event first reads the current play position and hands the event code to an optional
 * ProgressCallback. The switch then picks a video-detail report, a short event, or only a log
 * line. State carries across events: clickStartTime, set on codes 0 and 2, times the pause and
 * resume reports of codes 3 and 4, and seekBeginPosition, set on code 50, is compared on code 5.
 * setNews must come before any code that reads news.
 */
package com.gx.dfttsdk.sdk.news.business.statistics;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.JCVideoPlayer;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.PlayerEventListener;

/**
 * 视频播放器监听类
 */

public class VideoPlayerListener implements PlayerEventListener {
    private News news;
    private Video video;
    /**
     * clickStartTime holds wall-clock milliseconds; the two seek fields hold positions read from
     * the player.
     */
    private long clickStartTime = 0, seekBeginPosition = 0, seekEndPosition = 0;
    private Context context;
    private JCVideoPlayer player;
    private ProgressCallback callback;

    public VideoPlayerListener(Context context, JCVideoPlayer player) {
        this.player = player;
        this.context = context;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
        // news must be non-null; its video is cached here, but the reports read news directly.
        video = news.getVideo();
    }

    @Override
    public void onPlayerEvent(int event, String msg, int res, Object... extraObj) {
        // The position is read before the switch, so every branch logs and reports the same value.
        int progress = player.getCurrentPositionWhenPlaying();
        // When set, the callback sees every event, including codes the switch ignores.
        if (!CollectionUtils.isEmpty(callback)) {
            callback.onPositionChanged(event);
        }
        switch (event) {
            case 0:
                DebugLog.info("ON_CLICK_START_ICON>>" + progress);
                clickStartTime = System.currentTimeMillis();
                StatisticsLog statisticsLog = news.getStatisticsLog();
                // Only this code is gated by isReportPlay, and news must already be set because it
                // is dereferenced first; playTime is sent as "0".
                if (!CollectionUtils.isEmpty(statisticsLog) && statisticsLog.isReportPlay()) {
                    NewsStatistics.reportVideoDetail(context, news, "0", progress + "", "play");
                }
                break;
            case 6:
                DebugLog.info("ON_AUTO_COMPLETE>>" + progress);
                NewsStatistics.reportVideoDetail(context, news, progress + "", progress + "", "playend");
                break;
            // The time since the last code 0 or 2 is sent as playTime: started at t and paused at
            // t+4500 ms gives "4500". With no earlier start, clickStartTime is 0 and the whole
            // current time in milliseconds is sent.
            case 3:
                /*
                    点击播放暂停按钮
                 */
                NewsStatistics.reportVideoDetail(context, news, (System.currentTimeMillis() - clickStartTime) + "", progress + "", "pause");
                NewsStatistics.sendShortEvent(context, "clickpause", "50006", "detail");
                DebugLog.info("ON_CLICK_PAUSE>>" + progress);
                break;
            case 4:
                // Resume uses the same elapsed value, measured from the last start, not from the
                // pause.
                NewsStatistics.reportVideoDetail(context, news, (System.currentTimeMillis() - clickStartTime) + "", progress + "", "play");
                DebugLog.info("ON_CLICK_RESUME>>" + progress);
                break;
            case 2:
                // Restarting resets the timer, so later pause and resume reports measure from
                // here.
                clickStartTime = System.currentTimeMillis();
                NewsStatistics.reportVideoDetail(context, news, progress + "", progress + "", "play");
                DebugLog.info("ON_CLICK_START_AUTO_COMPLETE>>" + progress);
                break;
            case 7:
                DebugLog.info("ON_ENTER_FULLSCREEN>>" + progress);
                NewsStatistics.sendShortEvent(context, "clickzoom", "50005", "detail");
                break;
            case 8:
                DebugLog.info("ON_QUIT_FULLSCREEN>>" + progress);
                break;
            case 102:
                DebugLog.info("ON_ENTER_FULLSCREEN>>" + progress);
                NewsStatistics.sendShortEvent(context, "clickVideo", "50003", "detail");
                break;
            case 50:
                // position where seeking started
                seekBeginPosition = progress;
                break;
            case 5: {
                // seeking ended: report whether it moved forward or backward
                seekEndPosition = progress;
                DebugLog.info("seekBegin>>" + seekBeginPosition + "\nseekEnd>>" + seekEndPosition);
                // Only a strictly later end counts as forward: 30000 to 12000 gives "leftVideo"
                // with "50001", and an unchanged position also gives "leftVideo".
                String eventId = seekEndPosition > seekBeginPosition ? "50002" : "50001";
                String eventName = seekEndPosition > seekBeginPosition ? "rightVideo" : "leftVideo";
                NewsStatistics.sendShortEvent(context, eventName, eventId, "detail");
                break;
            }
            default:
                break;
        }
    }

    public void setProgressCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public interface ProgressCallback {
        void onPositionChanged(int event);
    }
}
