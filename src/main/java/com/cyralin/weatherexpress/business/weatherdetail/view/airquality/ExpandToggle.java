/*
 * Turns a card's root view into a click target that records an analytics event, resets the
 * adapter's refresh count, redraws the whole list and spins the holder's image. bindData does
 * nothing, so all behaviour comes from bindEvents.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class ExpandToggle extends BaseCard{
    private WeatherDetailAdapter3.ToutiaoHolder holder;
    private WeatherDetailAdapter3 adapter;
    private Context context;

    public ExpandToggle(WeatherDetailAdapter3.ToutiaoHolder holder, WeatherDetailAdapter3 adapter,Context context) {
        this.holder = holder;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void bindData() {

    }

    @Override
    public void bindEvents() {
        // With a null holder no listener is attached and clicks on the card do nothing.
        if (holder!=null){
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "A33");
                    Utils.i("A33");
                    // The refresh count is reset before notifyDataSetChanged, so the full redraw
                    // runs after the reset.
                    adapter.resetRefreshCount();
                    adapter.notifyDataSetChanged();
                    // Each click starts again at 0 and turns to 180 over 500 ms, so the image ends
                    // half-turned rather than returning.
                    final ValueAnimator animator = ValueAnimator.ofInt(0, 180);
                    animator.setDuration(500);
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Each frame reads the current int from the captured animator and
                            // applies it to the image as a rotation in degrees.
                            Integer v = (Integer) animator.getAnimatedValue();
                            holder.image.setRotation(v);
                        }
                    });
                }
            });
        }
    }
}
