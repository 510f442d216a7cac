/*
 * Shrinks and fades gallery pages as they move away from the center slot.
 */
package com.cyralin.weatherexpress.widget.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Desc:
 */

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // Modify the default slide transition to shrink the page as well
        if (position < -1.5) {
            position = -1.5f;
        } else if (position > 1.5) {
            position = 1.5f;
        }
        // Scale is 0.6 plus 0.4 times (1 - |position|): 1.0 at the center, 0.6 one page away and
        // 0.4 at the ±1.5 clamp. Alpha takes the same value.
        float ledt = MIN_SCALE + (position < 0 ? (1 + position) : (1 - position)) * (MAX_SCALE - MIN_SCALE);
        page.setScaleX(ledt);
        page.setScaleY(ledt);
        //设置缩放时透明度变化量
        page.setAlpha(ledt );
    }
}
