/*
 * Posts a news item as a system notification that opens WeatherNewsActivity with the item's URL.
 * It can use the standard builder layout, or a custom RemoteViews layout with title, summary and
 * time. Both methods share one lazily fetched NotificationManager and the fixed ID 1300, so a new
 * notification replaces the one shown before it rather than stacking.
 */
package com.cyralin.weatherexpress.business.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.WeatherNewsActivity;
import com.cyralin.weatherexpress.business.news.item.NewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {

    /**
     * Both methods use this ID, so notify with it replaces any notification already shown.
     */
    private static final int NOTIFICATION_ID = 1300;

    private static NotificationManager manager;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

    public static void showNotification(Context context, NewsItem newsItem) {

        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Notification.Builder builder = new Notification.Builder(context);

        builder.setSmallIcon(R.drawable.icon_weatheronline);

        builder.setTicker(newsItem.getTitle());

        builder.setContentTitle(newsItem.getTitle());

        builder.setContentText(newsItem.getContent());

        builder.setDefaults(Notification.DEFAULT_ALL);

        builder.setAutoCancel(true);

        Intent newsIntent = new Intent(context, WeatherNewsActivity.class);
        newsIntent.putExtra("weather.news.url", newsItem.getUrl());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent and swaps in
        // the newest extras, so a tap opens the latest URL.
        PendingIntent newPendingIntent = PendingIntent.getActivity(context, 0, newsIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        builder.setContentIntent(newPendingIntent);

        builder.setDeleteIntent(null);

        Notification noti = builder.build();

        manager.notify(NOTIFICATION_ID, noti);
    }


    public static void showRemoteNotification(Context context, NewsItem newsItem) {
        if (manager == null) {

            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        RemoteViews notificationView=new RemoteViews(context.getPackageName(),R.layout.weather_notification_news);
        notificationView.setTextViewText(R.id.tv_news_title,newsItem.getTitle());
        notificationView.setTextViewText(R.id.tv_news_desc,newsItem.getContent());
        // The hh pattern is the 12-hour clock with no AM/PM marker, so 13:05 shows as 01:05.
        notificationView.setTextViewText(R.id.tv_news_time,new SimpleDateFormat("hh:mm").format(new Date()));
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context).setContent(notificationView).setSmallIcon(R.drawable.icon_weatheronline);
        builder.setAutoCancel(true);
        Notification noti = builder.build();
        noti.contentView=notificationView;

        Intent newsIntent=new Intent();
        newsIntent.setClass(context,WeatherNewsActivity.class);
        // The isFromNofication extra marks launches from this custom notification;
        // showNotification does not set it.
        newsIntent.putExtra("isFromNofication",true);
        newsIntent.putExtra("weather.news.url", newsItem.getUrl());
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 0 and creates a
        // new one. FLAG_AUTO_CANCEL removes the notification once it is tapped.
        noti.contentIntent=PendingIntent.getActivity(context,0,newsIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        manager.notify(NOTIFICATION_ID, noti);
    }

}
