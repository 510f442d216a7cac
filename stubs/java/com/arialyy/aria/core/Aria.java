/*
 * Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves.
 * Aria.download(target) gives the target's DownloadReceiver: load(url).setDownloadPath(path)
 * .start() fetches the file with OkHttp 3 on a background thread and writes it to the path; the
 * DownloadSchedulerListener the target added is told, on the main thread, when a task starts, as
 * its progress changes (when the size is known), and when it completes or fails.
 */
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTask;

public class Aria {

    public static DownloadReceiver download(Object target) {
        return DownloadReceiver.of(target);
    }

    /** Told about the download tasks of the target that added it; override what is needed. */
    public static class DownloadSchedulerListener {

        /**
         * This stub only ever calls onTaskStart, onTaskRunning, onTaskComplete and onTaskFail; it
         * has no resume, stop or cancel.
         */
        public void onNoSupportBreakPoint(DownloadTask task) {
        }

        public void onTaskStart(DownloadTask task) {
        }

        public void onTaskResume(DownloadTask task) {
        }

        public void onTaskStop(DownloadTask task) {
        }

        public void onTaskCancel(DownloadTask task) {
        }

        public void onTaskFail(DownloadTask task) {
        }

        public void onTaskComplete(DownloadTask task) {
        }

        public void onTaskRunning(DownloadTask task) {
        }
    }
}
