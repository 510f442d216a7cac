/*
 * Reads and writes the reading font size, which is stored as text in preferences using the SDK
 * config's context. getShareId and getShareMode both return that same size. share stores a new
 * size only when it is all digits and differs from the current one, then posts a fresh font-size
 * message on the bus it is given.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.utils.PreferenceUtils;
import com.gx.dfttsdk.sdk.config.SdkConfig;
import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * The reading font size chosen on the detail pages (15, 17, 19 or 21; 17 by default) and the
 * system font scale.
 */
public class ShareUtils {
    private static final String KEY_FONT_SIZE = "gxcoreframework_font_size";
    private static final int DEFAULT_FONT_SIZE = 17;

    public static int getFontSize() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return DEFAULT_FONT_SIZE;
        }
        // A missing or non-numeric stored value falls back to 17, just as a missing context does
        // above.
        return NumberUtils.toInt(PreferenceUtils.getString(context, KEY_FONT_SIZE), DEFAULT_FONT_SIZE);
    }

    /**
     * The id of the panel option in use: the font size.
     */
    public static int getShareId() {
        return getFontSize();
    }

    public static int getShareMode() {
        return getFontSize();
    }

    /**
     * The user's system font scale, 1 for normal.
     */
    public static float getFontScale() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return 1f;
        }
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * Applies the option chosen on the panel: a font size is stored and CONFIG_FONT_SIZE_CHANGE
     * is posted so open pages re-apply it.
     */
    public static void share(String shareMedia, Context context, EventBus eventBus) {
        // Returns silently for a null context, for text that is not all digits such as "17sp" or
        // an empty string, or for the size already stored. Open pages therefore re-apply the size
        // only on a real change.
        if (context == null || !NumberUtils.isDigits(shareMedia)
                || StringUtils.equals(shareMedia, String.valueOf(getFontSize()))) {
            return;
        }
        PreferenceUtils.putString(context, KEY_FONT_SIZE, shareMedia);
        // A fresh message rather than the shared instance, so the post carries only this type,
        // with null data.
        EventMessage message = EventMessage.obtain();
        message.type = EventEnum.CONFIG_FONT_SIZE_CHANGE;
        eventBus.post(message);
    }
}
