/*
 * Stand-in for the danikula AndroidVideoCache library (HttpProxyCacheServer), which no registry
 * serves. No local caching proxy is run: getProxyUrl hands back the original URL, so the player
 * streams straight from the source. The builder takes the cache limits and directory the callers
 * pass; with no cache kept they have nothing to bound.
 */
package com.gx.dfttsdk.sdk.news.common.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    /**
     * Returns the address to play: the original URL, since no proxy is running.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        /**
         * The context is ignored here. The library uses it to find its default cache directory on
         * the device.
         */
        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
