/*
 * Stand-in for the Aria downloader's download request (DownloadTarget), which no registry serves:
 * the URL and the file path to write it to; start() queues the download.
 */
package com.arialyy.aria.core.download;

public class DownloadTarget {

    private final Object owner;
    private final String url;
    private String downloadPath;

    DownloadTarget(Object owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public DownloadTarget setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public void start() {
        // Each start() here downloads the whole file again from the first byte; Aria itself can
        // resume a partial download.
        new DownloadTask(owner, new DownloadEntity(url, downloadPath)).start();
    }
}
