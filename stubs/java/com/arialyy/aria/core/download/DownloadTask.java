/*
 * Stand-in for the Aria downloader's task (DownloadTask), which no registry serves.
 * One download: fetched with OkHttp 3 on a background thread and written to the entity's path.
 * getFileSize() is the length the server gave (0 when it gave none) and getCurrentProgress() the
 * bytes written so far. The owner's DownloadSchedulerListener is told on the main thread:
 * onTaskStart, onTaskRunning whenever the whole-percent progress changes (size known only),
 * then onTaskComplete, or onTaskFail on an HTTP or I/O error.
 */
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.Aria;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {

    private static final int EVENT_START = 0;
    private static final int EVENT_RUNNING = 1;
    private static final int EVENT_COMPLETE = 2;
    private static final int EVENT_FAIL = 3;

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * All downloads share this one worker thread, so a second start() waits until the first
     * download has finished, whereas Aria itself can run several tasks at once.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Object owner;
    private final DownloadEntity entity;
    private volatile long fileSize;
    private volatile long currentProgress;

    DownloadTask(Object owner, DownloadEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private void download() {
        try (Response response = client.newCall(new Request.Builder().url(entity.getUrl()).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                report(EVENT_FAIL);
                return;
            }
            fileSize = Math.max(0, body.contentLength());
            File file = new File(entity.getDownloadPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            report(EVENT_START);
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    currentProgress += read;
                    if (fileSize > 0) {
                        int percent = (int) (currentProgress * 100 / fileSize);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            report(EVENT_RUNNING);
                        }
                    }
                }
            }
            report(EVENT_COMPLETE);
        } catch (IOException | IllegalArgumentException e) {
            report(EVENT_FAIL);
        }
    }

    private void report(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Aria.DownloadSchedulerListener listener = DownloadReceiver.listenerOf(owner);
                if (listener == null) {
                    return;
                }
                switch (event) {
                    case EVENT_START:
                        listener.onTaskStart(DownloadTask.this);
                        break;
                    case EVENT_RUNNING:
                        listener.onTaskRunning(DownloadTask.this);
                        break;
                    case EVENT_COMPLETE:
                        listener.onTaskComplete(DownloadTask.this);
                        break;
                    default:
                        listener.onTaskFail(DownloadTask.this);
                        break;
                }
            }
        });
    }
}
