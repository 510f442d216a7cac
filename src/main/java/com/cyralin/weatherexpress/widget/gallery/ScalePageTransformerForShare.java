/*
 * Shrinks share pages as they slide away from the center and leaves their opacity unchanged.
 */
package com.cyralin.weatherexpress.widget.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Desc: 分享页的动画
 */

public class ScalePageTransformerForShare implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        // Modify the default slide transition to shrink the page as well
        if (position < -1.0) {
            position = -1.0f;
        } else if (position > 1.0) {
            position = 1.0f;
        }
        // Scale is 0.8 plus 0.2 times (1 - |position|): 1.0 at the center and 0.8 at one page or
        // more away.
        float ledt = MIN_SCALE + (position < 0 ? (1 + position) : (1 - position)) * (MAX_SCALE - MIN_SCALE);
        page.setScaleX(ledt);
        page.setScaleY(ledt);
    }
}
