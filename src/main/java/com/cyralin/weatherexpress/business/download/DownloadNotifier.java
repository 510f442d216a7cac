/*
 * Shows download progress as a single system notification. The constructor builds it with an empty
 * title, 0% text and a 0-of-100 determinate bar. Later calls change the title or progress on the
 * same builder and re-post it.
 */
package com.cyralin.weatherexpress.business.download;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.cyralin.weatherexpress.R;

/**
 * 根据下载的进度 展示通知
 */

public class DownloadNotifier {

    /**
     * Every notify uses this fixed id, so each update replaces the one notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 0x00;
    private Context context;

    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public DownloadNotifier(Context context) {
        this.context = context;
        initNotification();
    }

    private void initNotification() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("")
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setSmallIcon(R.drawable.icon_weatheronline);
    }

    /**
     * 更新进度
     */
    public void updateProgress(int progress) {
        if (builder != null) {
            // The maximum is fixed at 100, so progress is expected as a percentage from 0 to 100.
            builder.setProgress(100, progress, false);
            builder.setContentText(progress + "%");
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * 更新通知标题
     */
    public void updateTitle(String text) {
        if (builder != null) {
            // Re-posts at once so the new title shows without waiting for a progress update.
            builder.setContentTitle(text);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

}
