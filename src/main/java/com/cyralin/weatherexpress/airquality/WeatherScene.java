/*
 * Builds animated weather backdrops inside a FrameLayout supplied through setContainer, with one
 * public show method per scene: starry night, sun, rain, snow, lightning, fog, overcast, cloudy,
 * partly cloudy, night cloudy and sun with clouds. Each scene creates ImageViews, inflated layouts
 * or custom rain and snow views, adds them to the container, makes the container visible, starts
 * view animations or nineoldandroids animators, and records the views in the shared views list.
 * Repeating effects come from Runnables that re-post themselves on the single shared Handler.
 * clearViews cancels every pending callback on that Handler, stops animations, removes the
 * recorded views and empties the list. setContainer must run before any show method, because every
 * show method calls container.addView directly.
 */
package com.cyralin.weatherexpress.airquality;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.anim.snow.SnowView;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.widget.rain.RainView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one current scene at a time. The state shared between scenes is the Handler that drives
 * every repeating loop, the views list that clearViews walks, the target container, and animStep
 * for the starry-sky cycle.
 */
public class WeatherScene {

    /**
     * Used to create every view, load every Animation and inflate the halo layouts.
     */
    private Context context;
    /**
     * Stays null until setContainer is called; every show method adds to it without a null check.
     */
    private FrameLayout container;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object, normally the main thread. A single instance is what lets
     * removeCallbacksAndMessages(null) stop every scene's loop at once.
     */
    Handler handler = new Handler();
    /**
     * Views a scene has added and registered, so that clearViews can stop and remove them.
     * showRain and showSnow only call removeAllViews, so entries added before them stay in this
     * list until the next clearViews call.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Only stores the context; no container exists yet, so setContainer has to follow before any
     * scene is shown.
     */
    public WeatherScene(Context context) {
        this.context = context;
    }

    // 夜空
    int animStep = 0;

    /**
     * Resets animStep to 0 after clearing, so a new starry sky always begins its cycle with the
     * first star, whatever step the previous loop reached.
     */
    public void showStarrySky() {
        clearViews();
        animStep = 0;
        ImageView iv_day = new ImageView(context);
        ViewGroup.LayoutParams lp_day = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_day.setImageResource(R.drawable.starry_night);
        iv_day.setLayoutParams(lp_day);
        container.addView(iv_day);
        views.add(iv_day);
        // The three stars are declared final so the repeating Runnable below can capture them.
        final ImageView iv_star1 = new ImageView(context);
        final ImageView iv_star2 = new ImageView(context);
        final ImageView iv_star3 = new ImageView(context);


        // Star 1 is placed with dp margins converted by DensityUtil. Stars 2 and 3 use raw pixel
        // margins (600,600 and 200,800), so their on-screen position shifts with display density.
        FrameLayout.LayoutParams params_star1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_star1.leftMargin = DensityUtil.dp2px(80.0);
        params_star1.topMargin = DensityUtil.dp2px(80.0);
        iv_star1.setLayoutParams(params_star1);
        container.addView(iv_star1);
        container.setVisibility(View.VISIBLE);

        // Loaded once and shared by all three stars; the loop starts it on one star at a time and
        // clears the earlier stars before moving on.
        final Animation star1Anim = AnimationUtils.loadAnimation(context, R.anim.scale_and_alpha);
        FrameLayout.LayoutParams params_star2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_star2.leftMargin = 600;
        params_star2.topMargin = 600;
        iv_star2.setLayoutParams(params_star2);
        container.addView(iv_star2);
        FrameLayout.LayoutParams params_star3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params_star3.leftMargin = 200;
        params_star3.topMargin = 800;
        iv_star3.setLayoutParams(params_star3);
        container.addView(iv_star3);


        iv_star1.setImageResource(R.drawable.icon_star);
        iv_star2.setImageResource(R.drawable.icon_star);
        iv_star3.setImageResource(R.drawable.icon_star);

        views.add(iv_star1);
        views.add(iv_star2);
        views.add(iv_star3);

        // Both shooting stars share this params object and both start at y = -200 px. That places
        // them above the container's top edge until their animations move them into view.
        FrameLayout.LayoutParams params_shooting_star = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView bigShootingStar = new ImageView(context);
        bigShootingStar.setImageResource(R.drawable.shooting_star_big);
        bigShootingStar.setLayoutParams(params_shooting_star);
        ViewHelper.setY(bigShootingStar, -200);
        container.addView(bigShootingStar);
        final Animation shooting_big_anim = AnimationUtils.loadAnimation(context, R.anim
                .shooting_star_big_animation);
        views.add(bigShootingStar);

        final ImageView smallShootingStar = new ImageView(context);
        smallShootingStar.setImageResource(R.drawable.shooting_star_small);
        smallShootingStar.setLayoutParams(params_shooting_star);
        ViewHelper.setY(smallShootingStar, -200);
        container.addView(smallShootingStar);
        views.add(smallShootingStar);
        final Animation shooting_small_anim = AnimationUtils.loadAnimation(context, R.anim
                .shooting_star_small_animation);

        // Every 3.5s: the three stars twinkle one after another, then the big and the small shooting star
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // animStep walks 0 → 1 → 2 → 3 → 4 and back to 0. Ticks 0 to 2 twinkle star 1,
                // star 2 and star 3; tick 3 starts the big shooting star; tick 4 starts the small
                // one. At 3.5 s per tick, one full cycle takes 17.5 s. Each step clears the
                // animations started in earlier steps, and step 0 clears the small shooting star
                // left running from the previous cycle.
                if (animStep == 0) {
                    smallShootingStar.clearAnimation();
                    iv_star1.startAnimation(star1Anim);
                    animStep++;
                } else if (animStep == 1) {
                    iv_star1.clearAnimation();
                    iv_star2.startAnimation(star1Anim);
                    animStep++;
                } else if (animStep == 2) {
                    iv_star1.clearAnimation();
                    iv_star2.clearAnimation();
                    iv_star3.startAnimation(star1Anim);
                    animStep++;
                } else if (animStep == 3) {
                    iv_star1.clearAnimation();
                    iv_star2.clearAnimation();
                    iv_star3.clearAnimation();
                    bigShootingStar.startAnimation(shooting_big_anim);
                    animStep++;
                } else if (animStep == 4) {
                    iv_star1.clearAnimation();
                    iv_star2.clearAnimation();
                    iv_star3.clearAnimation();
                    bigShootingStar.clearAnimation();
                    smallShootingStar.startAnimation(shooting_small_anim);
                    animStep = 0;
                }
                // Re-posts itself unconditionally. Only a removeCallbacksAndMessages(null) call,
                // from clearViews, showRain or showSnow, ends the loop.
                handler.postDelayed(this, 3500);
            }
        }, 3500);
    }

    /**
     * Calls clearViews and then removeAllViews. The second call also removes children that were
     * never registered in views, such as the Snow or Rain view left by an earlier scene.
     */
    public void showSun() {
        clearViews();
        container.removeAllViews();
        final ImageView circleView = new ImageView(context);
        LayoutParams lp_shine_circle = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        circleView.setLayoutParams(lp_shine_circle);
        circleView.setImageResource(R.drawable.icon_shine_circle);
        container.addView(circleView);
        container.setVisibility(View.VISIBLE);
        // The same Animation instance is restarted on circleView by the repeating Runnable below.
        final Animation animation_sun = AnimationUtils.loadAnimation(context, R.anim.sun_animation);
        circleView.startAnimation(animation_sun);
        views.add(circleView);

        final ImageView shineView = new ImageView(context);
        LayoutParams lp_shine_center = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shineView.setLayoutParams(lp_shine_center);
        // Negative translations shift the shine 230 dp up and 150 dp left of the container's
        // top-left corner.
        shineView.setTranslationY(-DensityUtil.dp2px(230.0));
        shineView.setTranslationX(-DensityUtil.dp2px(150.0));
        shineView.setImageResource(R.drawable.icon_shine);
        ViewHelper.setAlpha(shineView,0.8f);
        container.addView(shineView);
        final Animation shineCenterAnim = AnimationUtils.loadAnimation(context ,R.anim
                .sun_center_animation);
        shineView.startAnimation(shineCenterAnim);

        // Every 5.3 s, restarts both existing Animation instances on their views, so the sun keeps
        // cycling until the Handler's callbacks are removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                circleView.startAnimation(animation_sun);
                shineView.startAnimation(shineCenterAnim);
                handler.postDelayed(this ,5300);
            }
        },5300);
        views.add(shineView);
    }

    /**
     * Cancels Handler loops and empties the container, but does not call clearViews. Earlier
     * entries therefore stay in views, already detached, until the next clearViews call.
     */
    public void showRain(int rainLevel) {
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
        FrameLayout.LayoutParams lp_rain = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        RainView rainView = new RainView(context);
        // Keeps the order prepare, then attach with MATCH_PARENT params so the rain fills the
        // container, then startRain.
        rainView.prepare();
        container.addView(rainView, lp_rain);
        rainView.startRain();
        views.add(rainView);
        container.setVisibility(View.VISIBLE);

    }

    /**
     * 雪
     */
    public void showSnow(int snowLevel) {
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
        FrameLayout.LayoutParams lp_rain = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // snowLevel is passed straight to SnowView. The view is added without explicit params, so
        // FrameLayout gives it its default MATCH_PARENT size.
        SnowView snowView = new SnowView(context, snowLevel);
        container.addView(snowView);
        container.setVisibility(View.VISIBLE);
        views.add(snowView);
    }

    /**
     * 展示闪电 动画
     */
    public void showLightning() {
        // Two bolt images share a 20 dp vertical offset: the first sits at the default top-left,
        // the second is pushed right by gravity.
        clearViews();
        final ImageView iv = new ImageView(context);
        iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iv.setImageResource(R.drawable.icon_lightning1);
        iv.setY(DensityUtil.dp2px(20.0));
        container.addView(iv);
        container.setVisibility(View.VISIBLE);
        views.add(iv);
        final ImageView iv2 = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv2.setLayoutParams(params);
        iv2.setImageResource(R.drawable.icon_lightning2);
        iv2.setY(DensityUtil.dp2px(20.0));
        // The gravity is set on the same params object already attached to iv2, and before
        // addView, so the right alignment applies when the view is laid out.
        params.gravity = Gravity.RIGHT;
        container.addView(iv2);
        views.add(iv2);
        // Both bolts start fully transparent, so they only appear while their alpha animators run.
        iv.setAlpha(0);
        iv2.setAlpha(0);
        // Each animator's keyframes go 0 → 1 → 0, so one run is a single flash that fades in and
        // back out.
        final ObjectAnimator iv_anim = ObjectAnimator.ofFloat(iv, "alpha", 0f, 1f, 0f);
        final ObjectAnimator iv2_anim = ObjectAnimator.ofFloat(iv2, "alpha", 0f, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        // iv2_anim is set to start after iv_anim ends and after an 800 ms delay. With
        // setDuration(1000) on the set, the first bolt flashes over 0–1000 ms and the second
        // starts around 1000 ms. Both bolts are back at alpha 0 well before the 5 s repeat.
        set.play(iv2_anim).after(iv_anim).after(800);
        set.setDuration(1000);
        set.start();
        // This local refers to the field Handler, so the lightning repeat is posted on the same
        // Handler instance the other scenes use.
        final Handler handler = this.handler;
        // Builds a fresh AnimatorSet every 5 s but reuses the same two ObjectAnimators, so each
        // repeat replays the identical two-bolt sequence.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new AccelerateInterpolator());
                set.play(iv2_anim).after(iv_anim).after(800);
                set.setDuration(1000);
                set.start();
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    // 雾
    public void showFog() {
        // Neither clears the Handler nor removes existing children, so the fog image is added on
        // top of whatever the container already shows, and any running loop continues.
        ImageView iv_fog = new ImageView(context);
        iv_fog.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iv_fog.setImageResource(R.drawable.fog_icon);
        // Places the image a quarter of the way down BaseApplication.screenHeight; for example,
        // 1920 gives y = 480.
        iv_fog.setY(1 * BaseApplication.screenHeight / 4);
        container.addView(iv_fog);
        container.setVisibility(View.VISIBLE);
        Animation translate = AnimationUtils.loadAnimation(context, R.anim.img_translate);
        // setAnimation, unlike startAnimation, only assigns the animation; it begins when the
        // attached view is next drawn.
        iv_fog.setAnimation(translate);
        views.add(iv_fog);
    }

    /**
     * 阴
     */
    public void showOvercast(int resId) {
        clearViews();
        container.removeAllViews();
        ImageView iv_fog = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_fog.setLayoutParams(params);

        // A negative top margin of 30 dp pulls the overcast layers up past the container's top
        // edge.
        params.topMargin = DensityUtil.dp2px(-30.0);

        iv_fog.setImageResource(resId);
        container.addView(iv_fog);
        container.setVisibility(View.VISIBLE);

        // Scaling by 1.3 around the default centre pivot makes the image larger than its
        // wrap-content bounds, so its edges extend beyond the view.
        ViewHelper.setScaleX(iv_fog, 1.3f);
        ViewHelper.setScaleY(iv_fog, 1.3f);
        Animation highSpeedAnimation = AnimationUtils.loadAnimation(context, R.anim.overcast_slow_anim);
        iv_fog.setAnimation(highSpeedAnimation);
        views.add(iv_fog);

        ImageView iv_fog1 = new ImageView(context);
        // The second layer reuses the same params, so it also gets the -30 dp margin and overlaps
        // the first layer exactly. Only the speed of its animation differs.
        iv_fog1.setLayoutParams(params);
        iv_fog1.setImageResource(resId);
        ViewHelper.setScaleX(iv_fog1, 1.3f);
        ViewHelper.setScaleY(iv_fog1, 1.3f);
        Animation slowAnimation = AnimationUtils.loadAnimation(context, R.anim.overcast_normal_anim);
        Animation slowAnimation1 = AnimationUtils.loadAnimation(context, R.anim.overcast_normal_anim);
        container.addView(iv_fog1);
        views.add(iv_fog1);
        iv_fog1.setAnimation(slowAnimation);
    }

    /**
     * 多云
     */
    public void showCloudy(int resId) {
        // Draws three layers of the same cloud image, all 1/7 of screenHeight down (1920 → 274
        // px), each with its own drift animation.
        clearViews();
        container.removeAllViews();
        ImageView iv_fog = new ImageView(context);
        ImageView iv_fog1 = new ImageView(context);
        Animation slowAnimation = AnimationUtils.loadAnimation(context, R.anim.cloud_normal_anim);
        slowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation slowWeatherAnimation = AnimationUtils.loadAnimation(context, R.anim.cloud_slow_anim);
        Animation typhoonAnimation8 = AnimationUtils.loadAnimation(context, R.anim.thunder_cloud_normal_anim);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_fog.setImageResource(resId);
        iv_fog.setLayoutParams(params);
        // The front two layers are at 0.9 alpha and the third at 0.3, so the third reads as a
        // faint background cloud.
        ViewHelper.setAlpha(iv_fog, 0.9f);

        ViewHelper.setY(iv_fog, 1 * BaseApplication.screenHeight / 7);
        // startAnimation is called before addView; the animation is held by the view and runs once
        // the view is attached and drawn.
        iv_fog.startAnimation(slowAnimation);
        container.addView(iv_fog);
        container.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_fog1.setImageResource(resId);
        // All three layers share the single params object.
        iv_fog1.setLayoutParams(params);
        ViewHelper.setAlpha(iv_fog1, 0.9f);
        ViewHelper.setY(iv_fog1, 1 * BaseApplication.screenHeight / 7);
        container.addView(iv_fog1);
        iv_fog1.startAnimation(typhoonAnimation8);

        final ImageView iv_fog2 = new ImageView(context);
        iv_fog2.setImageResource(resId);
        iv_fog2.setLayoutParams(params);
        ViewHelper.setAlpha(iv_fog2, 0.3f);
        ViewHelper.setY(iv_fog2, 1 * BaseApplication.screenHeight / 7);
        iv_fog2.startAnimation(slowWeatherAnimation);
        container.addView(iv_fog2);

        views.add(iv_fog);
        views.add(iv_fog1);
        views.add(iv_fog2);
    }

    /**
     * Runs on each scene switch and whenever a container is set. For each non-null recorded view
     * it clears the animation, starts a 200 ms fade on devices where View.animate exists, and
     * removes the view from the current container. It clears the list only after the loop, so
     * indices stay valid while iterating.
     */
    public void clearViews() {
        handler.removeCallbacksAndMessages(null);
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                if (views.get(i) != null) {
                    views.get(i).clearAnimation();
                    // HONEYCOMB_MR1 is API 12, the first level where View.animate() is available;
                    // older devices skip the fade.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        views.get(i).animate().alpha(0).setDuration(200).start();
                    }
                    // Allows clearViews to run before any container is set; the list is still
                    // emptied in that case.
                    if (container != null)
                        container.removeView(views.get(i));
                }
            }
            views.clear();
        }
    }

    /**
     * Assigns the new container first, so clearViews removes recorded views from the new
     * container. Views recorded earlier are dropped from the list but stay attached to the
     * previous container. Returns this, so a call such as setContainer(frame).showSun() can be
     * chained.
     */
    public WeatherScene setContainer(FrameLayout view) {
        container = view;
        clearViews();
        return this;
    }

    /**
     * Draws two cloud layers with a 15 px top margin, then adds six sun rays on top of them
     * through showSunShine.
     */
    public void showPartlyCloudy(int iconId) {
        clearViews();
        container.removeAllViews();
        ImageView iv_fog = new ImageView(context);
        ImageView iv_fog1 = new ImageView(context);

        Animation highSpeedAnimation = AnimationUtils.loadAnimation(context, R.anim.cloud_slow_anim);
        final Animation slowAnimation = AnimationUtils.loadAnimation(context, R.anim.cloud2_slow_anim);
        final Animation slowAnimation1 = AnimationUtils.loadAnimation(context, R.anim.cloud2_normal_anim);
        final Animation slowAnimation2 = AnimationUtils.loadAnimation(context, R.anim.cloud_normal_anim);
        LayoutParams params= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        iv_fog.setImageResource(R.drawable.cloudy1);
        iv_fog.setLayoutParams(params);
        container.addView(iv_fog);
        container.setVisibility(View.VISIBLE);
        iv_fog1.setImageResource(R.drawable.cloudy2);
        iv_fog1.setLayoutParams(params);
        container.addView(iv_fog1);
        // The first cloud runs cloud_normal_anim. The second starts with cloud2_slow_anim and
        // switches to cloud2_normal_anim when that first run ends.
        iv_fog.startAnimation(slowAnimation2);
        iv_fog1.startAnimation(slowAnimation);
        // The listener is attached after startAnimation, but the animation begins on a later
        // frame, so the end callback still fires.
        slowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only slowAnimation carries this listener, so the switch happens once;
                // slowAnimation1 then runs without any further callback.
                animation.cancel();
                iv_fog1.startAnimation(slowAnimation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The ray views are added after both clouds, so they draw above them. They are registered
        // in views before the clouds are.
        showSunShine();
        views.add(iv_fog);
        views.add(iv_fog1);

    }

    /**
     * Same two-layer cloud sequence as showPartlyCloudy, with the night drawables and no sun rays.
     */
    public void showNightCloudy() {
        clearViews();
        container.removeAllViews();
        ImageView iv_fog = new ImageView(context);
        ImageView iv_fog1 = new ImageView(context);

        Animation highSpeedAnimation = AnimationUtils.loadAnimation(context, R.anim.cloud_slow_anim);
        final Animation slowAnimation = AnimationUtils.loadAnimation(context, R.anim.cloud2_slow_anim);
        final Animation slowAnimation1 = AnimationUtils.loadAnimation(context, R.anim.cloud2_normal_anim);
        final Animation slowAnimation2 = AnimationUtils.loadAnimation(context, R.anim.cloud_normal_anim);
        LayoutParams params= new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);
        iv_fog.setImageResource(R.drawable.cloudy_night1);
        iv_fog.setLayoutParams(params);
        container.addView(iv_fog);
        container.setVisibility(View.VISIBLE);
        iv_fog1.setImageResource(R.drawable.cloudy_night2);
        iv_fog1.setLayoutParams(params);
        container.addView(iv_fog1);
        iv_fog.startAnimation(slowAnimation2);
        iv_fog1.startAnimation(slowAnimation);
        // Same one-time handoff: when the slow run ends, the second night cloud switches to
        // cloud2_normal_anim.
        slowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                iv_fog1.startAnimation(slowAnimation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        views.add(iv_fog);
        views.add(iv_fog1);

    }

    // 晴天 阴天
    public void showSunWithClouds() {
        clearViews();
        container.removeAllViews();
        ImageView iv_sun = new ImageView(context);
        ImageView iv_sun_cloud1 = new ImageView(context);
        ImageView iv_sun_cloud2 = new ImageView(context);
        ImageView iv_sun_cloud3 = new ImageView(context);
        ImageView iv_sun_cloud4 = new ImageView(context);



        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Clouds 2 and 4 use params1, which has a raw 100 px top margin, so they sit lower than
        // clouds 1 and 3 at the top-left.
        params1.setMargins(0, 100, 0, 0);
        Animation sunCloudAnim1 = AnimationUtils.loadAnimation(context, R.anim.sun_cloud_anim1);
        Animation sunCloudAnim2 = AnimationUtils.loadAnimation(context, R.anim.sun_cloud_anim3);

        // Shifts the sun 100 dp up and 100 dp left from the container's top-left corner.
        iv_sun.setTranslationY(-DensityUtil.dp2px(100.0));
        iv_sun.setTranslationX(-DensityUtil.dp2px(100.0));
        iv_sun.setLayoutParams(params);
        iv_sun.setImageResource(R.drawable.sun);
        iv_sun_cloud1.setLayoutParams(params);
        iv_sun_cloud1.setImageResource(R.drawable.sun_cloud1);
        iv_sun_cloud2.setLayoutParams(params1);
        iv_sun_cloud2.setImageResource(R.drawable.sun_cloud2);
        iv_sun_cloud3.setImageResource(R.drawable.sun_cloud3);
        iv_sun_cloud3.setLayoutParams(params);
        iv_sun_cloud4.setImageResource(R.drawable.sun_cloud4);
        iv_sun_cloud4.setLayoutParams(params1);
        // Clouds 1 and 2 share one Animation instance and clouds 3 and 4 share the other, so each
        // pair moves in lockstep.
        iv_sun_cloud1.startAnimation(sunCloudAnim1);
        iv_sun_cloud2.startAnimation(sunCloudAnim1);
        iv_sun_cloud3.startAnimation(sunCloudAnim2);
        iv_sun_cloud4.startAnimation(sunCloudAnim2);
        // The rays and the halo layouts are added before the sun and clouds. They are therefore
        // lower in the child order and drawn beneath them.
        showSunShine();
        showLightHalo();
        iv_sun.animate().alpha(1).setDuration(200).start();

        container.addView(iv_sun);
        container.addView(iv_sun_cloud1);
        container.addView(iv_sun_cloud2);
        container.addView(iv_sun_cloud3);
        container.addView(iv_sun_cloud4);

        views.add(iv_sun);
        views.add(iv_sun_cloud1);
        views.add(iv_sun_cloud2);
        views.add(iv_sun_cloud3);
        views.add(iv_sun_cloud4);

    }

    /**
     * Both layouts are inflated with a null root, so any layout_ attributes on their root elements
     * are ignored. addView then gives each layout FrameLayout's default MATCH_PARENT params.
     */
    private void showLightHalo() {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout
                .guang_yun_layout, null);
        RelativeLayout rl1 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout
                .guang_yun_layout1, null);
        // Only the nine children of the first layout are animated individually; the second layout
        // is animated only as a whole.
        ImageView iv_gy = (ImageView)rl.findViewById(R.id.guangyun8);
        ImageView iv_gy0 = (ImageView)rl.findViewById(R.id.guangyun0);
        ImageView iv_gy1 = (ImageView)rl.findViewById(R.id.guangyun1);
        ImageView iv_gy2 = (ImageView)rl.findViewById(R.id.guangyun2);
        ImageView iv_gy3 = (ImageView)rl.findViewById(R.id.guangyun3);
        ImageView iv_gy4 = (ImageView)rl.findViewById(R.id.guangyun4);
        ImageView iv_gy5 = (ImageView)rl.findViewById(R.id.guangyun5);
        ImageView iv_gy6 = (ImageView)rl.findViewById(R.id.guangyun6);
        ImageView iv_gy7 = (ImageView)rl.findViewById(R.id.guangyun7);
        Animation guangYunAnim = AnimationUtils.loadAnimation(context, R.anim.guang_yun_anim);
        rl.startAnimation(guangYunAnim);
        Animation guangYun2Anim = AnimationUtils.loadAnimation(context, R.anim.guang_yun_anim2);
        rl1.startAnimation(guangYun2Anim);
        Animation guandYuanAnim1 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim1);
        // guang_yun_slow_anim1 is loaded three times so iv_gy, iv_gy0 and iv_gy1 each get their
        // own Animation instance with its own timing state.
        Animation guandYuanAnim20 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim1);
        Animation guandYuanAnim21 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim1);
        Animation guandYuanAnim2 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim2);
        Animation guandYuanAnim3 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim3);
        Animation guandYuanAnim4 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim4);
        Animation guandYuanAnim5 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim5);
        Animation guandYuanAnim6 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim6);
        Animation guandYuanAnim7 = AnimationUtils.loadAnimation(context, R.anim
                .guang_yun_slow_anim7);
        iv_gy0.startAnimation(guandYuanAnim20);
        iv_gy1.startAnimation(guandYuanAnim21);
        iv_gy2.startAnimation(guandYuanAnim2);
        iv_gy3.startAnimation(guandYuanAnim3);
        iv_gy4.startAnimation(guandYuanAnim4);
        iv_gy5.startAnimation(guandYuanAnim5);
        iv_gy6.startAnimation(guandYuanAnim6);
        iv_gy7.startAnimation(guandYuanAnim7);
        iv_gy.startAnimation(guandYuanAnim1);
        // Both layouts are registered in views, so clearViews removes them together with the rest
        // of the scene.
        container.setVisibility(View.VISIBLE);
        container.addView(rl);
        views.add(rl);
        container.addView(rl1);
        views.add(rl1);
    }

    /**
     * Adds six copies of the sun_shine drawable at the container's top-left corner, each rotated
     * and animated on its own, and registers all six in views.
     */
    private void showSunShine() {
        ImageView iv_sun_shine1 = new ImageView(context);
        ImageView iv_sun_shine2 = new ImageView(context);
        ImageView iv_sun_shine3 = new ImageView(context);
        ImageView iv_sun_shine4 = new ImageView(context);
        ImageView iv_sun_shine5 = new ImageView(context);
        ImageView iv_sun_shine6 = new ImageView(context);

        Animation sunShineAnim1 = AnimationUtils.loadAnimation(context, R.anim.sun_shine1_anim);
        Animation sunShineAnim2 = AnimationUtils.loadAnimation(context, R.anim.sun_shine2_anim);
        Animation sunShineAnim3 = AnimationUtils.loadAnimation(context, R.anim.sun_shine3_anim);
        Animation sunShineAnim4 = AnimationUtils.loadAnimation(context, R.anim.sun_shine4_anim);
        Animation sunShineAnim5 = AnimationUtils.loadAnimation(context, R.anim.sun_shine5_anim);
        Animation sunShineAnim6 = AnimationUtils.loadAnimation(context, R.anim.sun_shine6_anim);

        LayoutParams params_shine = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params_shine.setMargins(0, 0, 0, 0);
        // Each ray rotates about its own top-left corner (pivot 0,0) by -15, -30, 15, 30 and -10
        // degrees. The third ray is left unrotated, so the rays fan out from that corner.
        iv_sun_shine1.setRotation(-15);
        iv_sun_shine1.setPivotX(0);
        iv_sun_shine1.setPivotY(0);
        iv_sun_shine2.setRotation(-30);
        iv_sun_shine2.setPivotX(0);
        iv_sun_shine2.setPivotY(0);
        iv_sun_shine4.setRotation(15);
        iv_sun_shine4.setPivotX(0);
        iv_sun_shine4.setPivotY(0);
        iv_sun_shine5.setRotation(30);
        iv_sun_shine5.setPivotX(0);
        iv_sun_shine5.setPivotY(0);

        iv_sun_shine6.setRotation(-10);
        iv_sun_shine6.setPivotX(0);
        iv_sun_shine6.setPivotY(0);
        iv_sun_shine1.setImageResource(R.drawable.sun_shine);
        iv_sun_shine2.setImageResource(R.drawable.sun_shine);
        iv_sun_shine3.setImageResource(R.drawable.sun_shine);
        iv_sun_shine4.setImageResource(R.drawable.sun_shine);
        iv_sun_shine5.setImageResource(R.drawable.sun_shine);
        iv_sun_shine6.setImageResource(R.drawable.sun_shine);

        // All six rays share one params object with zero margins, so any change to it moves every
        // ray.
        iv_sun_shine1.setLayoutParams(params_shine);
        iv_sun_shine2.setLayoutParams(params_shine);
        iv_sun_shine3.setLayoutParams(params_shine);
        iv_sun_shine4.setLayoutParams(params_shine);
        iv_sun_shine5.setLayoutParams(params_shine);
        iv_sun_shine6.setLayoutParams(params_shine);

        // The rays are attached first and animated afterwards, in the same order, so each ray's
        // own animation begins once it is drawn.
        container.addView(iv_sun_shine1);
        container.addView(iv_sun_shine2);
        container.addView(iv_sun_shine3);
        container.addView(iv_sun_shine4);
        container.addView(iv_sun_shine5);
        container.addView(iv_sun_shine6);
        iv_sun_shine1.startAnimation(sunShineAnim1);
        iv_sun_shine2.startAnimation(sunShineAnim2);
        iv_sun_shine3.startAnimation(sunShineAnim3);
        iv_sun_shine4.startAnimation(sunShineAnim4);
        iv_sun_shine5.startAnimation(sunShineAnim5);
        iv_sun_shine6.startAnimation(sunShineAnim6);
        views.add(iv_sun_shine1);
        views.add(iv_sun_shine2);
        views.add(iv_sun_shine3);
        views.add(iv_sun_shine4);
        views.add(iv_sun_shine5);
        views.add(iv_sun_shine6);
    }

}
