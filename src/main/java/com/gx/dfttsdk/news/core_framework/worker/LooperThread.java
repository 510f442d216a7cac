/*
 * Worker thread that runs its own Looper and executes submitted Runnables in order. Tasks
 * submitted before run creates the Handler wait in pending, and run posts them first.
 */
package com.gx.dfttsdk.news.core_framework.worker;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class LooperThread extends Thread {
    private Queue<Runnable> pending = new LinkedBlockingQueue<Runnable>();
    private Handler handler;

    @Override
    public void run() {
        Looper.prepare();
        // The handler is created and pending drained under the same lock as enqueue. No task can
        // slip into pending after the drain, and early tasks stay ahead of later ones.
        synchronized (this) {
            handler = new Handler();
            for (Runnable runnable : pending) {
                handler.post(runnable);
            }
        }
        Looper.loop();
    }

    /**
     * 提交任务
     *
     * @param runnable runnable
     */
    synchronized void enqueue(Runnable runnable) {
        if (handler == null) {
            pending.offer(runnable);
        } else {
            handler.post(runnable);
        }
    }

    /**
     * 停止worker
     */
    void quit() {
        // Requires run to have created handler first, or this throws. Tasks already posted run
        // before the looper quits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
    }
}
