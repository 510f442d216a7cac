/*
 * Singleton that registers a ContentObserver on external image media. On each change it queries
 * the newest image row and passes its path to the listener when it qualifies as a fresh
 * screenshot. The observer's Handler uses the main looper, so the query and the listener call both
 * run on the main thread. Call setListener, then startListening, and later stopListening, which
 * also drops the listener.
 */
package com.cyralin.weatherexpress.airquality;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听：页面可见时监听系统相册的新增图片，发现新的截屏图片就通知页面（用于弹出分享提示）。
 * One shared instance; the screen that starts listening last receives the shots. A shot counts
 * when the newest image's path contains "screenshot" and it was added within the last
 * SHOT_WINDOW_SECONDS; each path is reported once.
 */
public class DataLoader {

    public interface DataLoaderListener {
        void onShot(String imagePath);
    }

    /**
     * DATE_ADDED is stored in seconds, which is why the current time is divided down to seconds
     * before comparing. An image added 12 s ago is ignored.
     */
    private static final long SHOT_WINDOW_SECONDS = 10;

    private static DataLoader instance;

    private Context context;
    private DataLoaderListener listener;
    private ContentObserver observer;
    private String lastPath;
    private Handler handler = new Handler(Looper.getMainLooper());

    private DataLoader(Context context) {
        // Keeps the application context, so the singleton never holds on to a screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; the argument of every later call is ignored.
     */
    public static synchronized DataLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DataLoader(context);
        }
        return instance;
    }

    public void setListener(DataLoaderListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // At most one observer is registered, so repeated starts add no duplicate callbacks. After
        // stopListening, a new start registers again.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        // Passing true also triggers onChange for changes reported on child URIs of the images
        // table, such as a single inserted row.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListening() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        // Clearing the listener means a later start without a new setListener reports nothing.
        listener = null;
    }

    private void checkLatestImage() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            // Lowercasing matches folder or file names written as Screenshot or Screenshots.
            // Because abs is used, a timestamp up to 10 s in the future is also accepted.
            if (path != null && path.toLowerCase().contains("screenshot")
                    && Math.abs(now - added) <= SHOT_WINDOW_SECONDS && !path.equals(lastPath)) {
                // Remembering the path stops one shot from being reported again when several
                // change notifications arrive for the same insert.
                lastPath = path;
                if (listener != null) {
                    listener.onShot(path);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
