/*
 * Stand-in for the Aria downloader's download record (DownloadEntity), which no registry serves:
 * the URL, the path written to and the file name (the last part of that path).
 */
package com.arialyy.aria.core.download;

import java.io.File;

public class DownloadEntity {

    private final String url;
    private final String downloadPath;

    DownloadEntity(String url, String downloadPath) {
        this.url = url;
        this.downloadPath = downloadPath;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return new File(downloadPath).getName();
    }
}
