/*
 * Stand-in for the walle channel library's ChannelInfo, which no registry serves: the channel written into the APK and the
 * extra key/value pairs beside it.
 */
package com.meituan.android.walle;

import java.util.Map;

public final class ChannelInfo {

    private final String channel;
    private final Map<String, String> extras;

    ChannelInfo(String channel, Map<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }

    /** The channel, or null when the APK carries none. */
    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extras;
    }
}
