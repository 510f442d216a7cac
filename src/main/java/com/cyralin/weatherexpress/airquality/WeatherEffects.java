/*
 * Draws animated weather scenes into a single FrameLayout held by one shared instance: snow, rain,
 * a starry night, sun, lightning, fog, overcast sky, cloud layers, cloudy day and night, and sun
 * behind clouds. setContainer must run before any show method, since each one calls methods on
 * that container directly. Each show method builds image or custom views, starts view animations
 * or nineoldandroids animators on them, and records them in the views list. Most begin with
 * clearViews, which cancels every callback on the shared handler, fades and removes the recorded
 * views and empties the list. The starry night, sun and lightning scenes reschedule themselves on
 * that handler, so the next clearViews ends their loops.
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

public class WeatherEffects {
    /**
     * Target of every scene; it is null until setContainer runs, and each show method dereferences
     * it.
     */
    private FrameLayout container;
    /**
     * Views the current scene added, so clearViews can stop their animations and detach them;
     * showSnow, showRain and showFog add to it without emptying it first.
     */
    private List<View> views = new ArrayList<>();
    private static WeatherEffects instance;
    /**
     * Set only when the first getInstance call creates the instance; contexts passed on later
     * calls are ignored.
     */
    private Context context;
    int mode = 1;
    //定时器
    Handler handler = new Handler();
    /**
     * Position in the starry-night cycle, 0 to 4. It lives on the instance and clearViews does not
     * reset it, so a new starry night resumes wherever the previous cycle stopped.
     */
    int step = 0;
    private WeatherEffects() {
    }

    /**
     * Not synchronized; the context from the first call is kept for every later caller.
     */
    public static WeatherEffects getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherEffects();
            instance.context = context;
        }
        return instance;
    }

    /**
     * The field is assigned before clearViews runs, so recorded views are removed from the new
     * container and the list is emptied; returns the instance for chaining.
     */
    public WeatherEffects setContainer(FrameLayout container) {
        this.container = container;
        clearViews();
        return instance;
    }

    //雪
    public void showSnow(int mode){
        // Cancels pending loops and detaches every child, but leaves the views list as it was;
        // earlier entries are dropped only by the next clearViews.
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();


        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // The mode argument goes straight to SnowView; addView without params gives the
        // FrameLayout default, which fills the container.
        SnowView snowView = new SnowView(context, mode);
        container.addView(snowView);
        container.setVisibility(View.VISIBLE);
        views.add(snowView);
    }

    //雨
    public void showRain(int mode){
        // Like showSnow, it cancels loops and detaches children without emptying the views list.
        handler.removeCallbacksAndMessages(null);
        container.removeAllViews();


        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        RainView rainView = new RainView(context);
        // prepare runs before the view is attached and startRain after it, with explicit
        // match-parent params.
        rainView.prepare();
        container.addView(rainView,params);
        rainView.startRain();
        views.add(rainView);
        container.setVisibility(View.VISIBLE);
    }

    //夜间星空：闪烁的星星和流星
    public void showStarryNight(){



        // clearViews stops the previous loop and removes tracked views; unlike showSun there is no
        // removeAllViews here, so untracked children stay.
        clearViews();
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setImageResource(R.drawable.starry_night);
        imageView.setLayoutParams(params);
        container.addView(imageView);
        views.add(imageView);




        final ImageView star1 = new ImageView(context);
        final ImageView star2 = new ImageView(context);
        final ImageView star3 = new ImageView(context);


        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Star one sits 80 dp from the top-left, converted through dpToPx, while stars two and
        // three below use raw pixel margins (600, 600) and (200, 800), so their spot depends on
        // screen density.
        params1.leftMargin = DensityUtil.dpToPx(80.0);
        params1.topMargin = DensityUtil.dpToPx(80.0);

        star1.setLayoutParams(params1);
        container.addView(star1);
        container.setVisibility(View.VISIBLE);

        // One Animation object serves all three stars; each later step clears the stars that ran
        // it before starting it on the next one.
        final Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.scale_and_alpha);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = 600;
        params2.topMargin = 600;
        star2.setLayoutParams(params2);
        container.addView(star2);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.leftMargin = 200;
        params3.topMargin = 800;
        star3.setLayoutParams(params3);
        container.addView(star3);

        star1.setImageResource(R.drawable.icon_star);
        star2.setImageResource(R.drawable.icon_star);
        star3.setImageResource(R.drawable.icon_star);
        views.add(star1);
        views.add(star2);
        views.add(star3);

        // Both shooting stars share params4 and start at y = -200 px, above the container's top
        // edge.
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView shootingBig = new ImageView(context);
        shootingBig.setImageResource(R.drawable.shooting_star_big);
        shootingBig.setLayoutParams(params4);
        ViewHelper.setY(shootingBig, -200);
        container.addView(shootingBig);
        final Animation bigAnim = AnimationUtils.loadAnimation(context, R.anim.shooting_star_big_animation);
        views.add(shootingBig);

        final ImageView shootingSmall = new ImageView(context);
        shootingSmall.setImageResource(R.drawable.shooting_star_small);
        shootingSmall.setLayoutParams(params4);
        ViewHelper.setY(shootingSmall,-200);
        container.addView(shootingSmall);
        views.add(shootingSmall);
        final Animation smallAnim = AnimationUtils.loadAnimation(context, R.anim.shooting_star_small_animation);

        // 每3.5秒轮流播放下一个星星或流星的动画
        handler.postDelayed(new Runnable() {
            public void run() {

                // Each run plays one step, then reposts itself 3.5 s later. Trace: 3.5 s star1, 7
                // s star2, 10.5 s star3, 14 s big shooting star, 17.5 s small one with step reset
                // to 0, and at 21 s step 0 clears the small one and star1 fades again, so one
                // cycle takes 17.5 s.
                if (step == 0) {
                    shootingSmall.clearAnimation();
                    star1.startAnimation(fadeAnim);
                    step ++;
                } else if(step == 1){
                    star1.clearAnimation();
                    star2.startAnimation(fadeAnim);
                    step ++;
                } else if(step == 2){
                    star1.clearAnimation();
                    star2.clearAnimation();
                    star3.startAnimation(fadeAnim);
                    step ++;
                }  else if(step == 3){
                    star1.clearAnimation();
                    star2.clearAnimation();
                    star3.clearAnimation();
                    shootingBig.startAnimation(bigAnim);
                    step ++;
                }   else if(step == 4){
                    star1.clearAnimation();
                    star2.clearAnimation();
                    star3.clearAnimation();
                    shootingBig.clearAnimation();

                    shootingSmall.startAnimation(smallAnim);
                    step = 0;
                }
                // Reposted unconditionally; only handler.removeCallbacksAndMessages, as called by
                // clearViews, showSnow or showRain, ends the loop.
                handler.postDelayed(this, 3500);
            }
        }, 3500);
    }

    //晴天太阳
    public void showSun(){
        // Clearing tracked views first and then all children leaves the container empty before the
        // sun is built.
        clearViews();



        container.removeAllViews();

        final ImageView imageView = new ImageView(context);

        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.icon_shine_circle);
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.sun_animation);
        // The disk image and the beam each run their own animation, and the loop below restarts
        // both together.
        imageView.startAnimation(animation);

        views.add(imageView);

        final ImageView shine = new ImageView(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shine.setLayoutParams(params1);
        // The beam image is moved 230 dp up and 150 dp left of the top-left corner and drawn at
        // 80% opacity.
        shine.setTranslationY(-DensityUtil.dpToPx(230.0));
        shine.setTranslationX(-DensityUtil.dpToPx(150.0));
        shine.setImageResource(R.drawable.icon_shine);
        ViewHelper.setAlpha(shine,0.8f);

        container.addView(shine);
        final Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.sun_center_animation);
        shine.startAnimation(animation1);

        // Restarts both animations every 5.3 s (at 5.3 s, 10.6 s, …). clearViews cancels this
        // loop.
        handler.postDelayed(new Runnable() {
            public void run() {
                imageView.startAnimation(animation);
                shine.startAnimation(animation1);
                handler.postDelayed(this, 5300);
            }
        }, 5300);
        views.add(shine);


    }

    //雷阵雨
    public void showLightning(){
        clearViews();
        final ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.icon_lightning1);
        // Both bolts sit 20 dp down; the second ends at the right edge because gravity is changed
        // on params1 after setLayoutParams, and the view keeps that same params object when added.
        imageView.setY(DensityUtil.dpToPx(20.0));
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);
        views.add(imageView);

        final ImageView imageView1 = new ImageView(context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView1.setLayoutParams(params1);
        imageView1.setImageResource(R.drawable.icon_lightning2);
        imageView1.setY(DensityUtil.dpToPx(20.0));
        params1.gravity = Gravity.RIGHT;
        container.addView(imageView1);
        views.add(imageView1);

        // Both bolts start invisible and only show while their alpha animators run 0 → 1 → 0.
        imageView.setAlpha(0);
        imageView1.setAlpha(0);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f,1f,0f);
        final ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(imageView1, "alpha", 0f,1f,0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // The right bolt's animator waits for the left one and for an added delay, so the bolts
        // flash one after the other, left first; setDuration gives the set's child animations 1000
        // ms each.
        animatorSet.play(objectAnimator1).after(objectAnimator).after(800);
        animatorSet.setDuration(1000);
        animatorSet.start();



        //定时器
        final Handler timer = handler;
        // Every 5 s a new AnimatorSet replays the same two animators. timer is the shared handler,
        // so clearViews cancels the loop.
        timer.postDelayed(new Runnable() {
            public void run() {
                // The two ObjectAnimators are reused, so each repeat only needs a new set to order
                // them the same way.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.play(objectAnimator1).after(objectAnimator).after(800);
                animatorSet.setDuration(1000);
                animatorSet.start();
                timer.postDelayed(this, 5000);

            }
        }, 5000);

    }

    //雾

    public void showFog(){
        // Nothing is cleared first, so the fog image is added on top of whatever the container
        // already holds and joins the existing views list.
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.fog_icon);
        // Placed a quarter of the screen height down; with screenHeight 1920 that is y = 480.
        imageView.setY(BaseApplication.screenHeight * 1 / 4);
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);


        // setAnimation attaches the animation without starting it at once; it runs once the newly
        // added view is drawn.
        imageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.img_translate));
        views.add(imageView);
    }
    /*
     * 阴天
     */
    public void showOvercast(int type){
        // type is a drawable resource id used for both cloud images.
        clearViews();
        container.removeAllViews();

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // The -30 dp top margin is set on params after it is attached; the second image reuses the
        // same params, so both sit 30 dp above the top edge.
        params.topMargin = DensityUtil.dpToPx(-30.0);
        imageView.setImageResource(type);
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);

        // Both images are scaled to 1.3 times; the first runs overcast_slow_anim and the second
        // overcast_normal_anim.
        ViewHelper.setScaleX(imageView,1.3f);
        ViewHelper.setScaleY(imageView,1.3f);
        imageView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.overcast_slow_anim));
        views.add(imageView);

        ImageView imageView1 = new ImageView(context);
        imageView1.setLayoutParams(params);
        imageView1.setImageResource(type);
        ViewHelper.setScaleX(imageView1,1.3f);
        ViewHelper.setScaleY(imageView1,1.3f);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.overcast_normal_anim);
        Animation animationleft = AnimationUtils.loadAnimation(context,R.anim.overcast_normal_anim);

        container.addView(imageView1);
        views.add(imageView1);
        imageView1.setAnimation(animation);


    }
    /*
     * 三层云：普通云、雷雨云和远处的淡云
     */
    public void showCloud(int type){
        // Three images of the same drawable share one params object and all sit at screenHeight /
        // 7, about 274 px on a 1920 px screen; they differ only in opacity and animation.
        clearViews();
        container.removeAllViews();
        ImageView imageView = new ImageView(context);
        ImageView imageView1 = new ImageView(context);

        Animation animation= AnimationUtils.loadAnimation(context, R.anim.cloud_normal_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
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

        Animation animationslow = AnimationUtils.loadAnimation(context, R.anim.cloud_slow_anim);
        Animation animationthunder = AnimationUtils.loadAnimation(context,R.anim.thunder_cloud_normal_anim);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setImageResource(type);
        imageView.setLayoutParams(params);
        // Opacity 0.9 for the front two layers and 0.3 for the distant one.
        ViewHelper.setAlpha(imageView, 0.9f);
        ViewHelper.setY(imageView, BaseApplication.screenHeight * 1 / 7);
        // startAnimation before addView still plays, since the animation begins on the first frame
        // the attached view draws.
        imageView.startAnimation(animation);
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);

        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView1.setImageResource(type);
        imageView1.setLayoutParams(params);
        ViewHelper.setAlpha(imageView1, 0.9f);
        ViewHelper.setY(imageView1, BaseApplication.screenHeight * 1 / 7);
        container.addView(imageView1);
        imageView1.startAnimation(animationthunder);

        //远处的云层
        ImageView imageviewslow = new ImageView(context);
        imageviewslow.setImageResource(type);
        imageviewslow.setLayoutParams(params);
        ViewHelper.setAlpha(imageviewslow, 0.3f);
        ViewHelper.setY(imageviewslow, BaseApplication.screenHeight * 1 / 7);
        imageviewslow.startAnimation(animationslow);
        container.addView(imageviewslow);
        views.add(imageView);
        views.add(imageView1);
        views.add(imageviewslow);

    }



    /*
     * 清空容器数据
     */
    public void clearViews() {
        // Cancelling the handler first matters: the starry-night, sun and lightning loops restart
        // animations on tracked views, and would otherwise fire on views being removed.
        handler.removeCallbacksAndMessages(null);
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                if (views.get(i) != null) {
                    views.get(i).clearAnimation();
                    // View.animate exists from API 12 (HONEYCOMB_MR1), so the 200 ms fade to alpha
                    // 0 is only requested there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                        views.get(i).animate().alpha(0).setDuration(200).start();
                    }
                    if (container != null) {
                        // removeView detaches the view only if it is a child of the current
                        // container.
                        container.removeView(views.get(i));
                    }
                }
            }
            // The list is emptied after the loop, so indices stay valid while views are removed.
            views.clear();
        }
    }

    //多云
    public void showCloudy(int type) {
        clearViews();

        container.removeAllViews();

        ImageView imageView = new ImageView(context);
        ImageView imageView1 = new ImageView(context);

        Animation animationslow = AnimationUtils.loadAnimation(context, R.anim.cloud_slow_anim);
        Animation animationleft = AnimationUtils.loadAnimation(context, R.anim.cloud2_slow_anim);
        Animation animationright = AnimationUtils.loadAnimation(context, R.anim.cloud2_normal_anim);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.cloud_normal_anim);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 15 px top margin in raw pixels, shared by both cloud images.
        params.setMargins(0, 15, 0, 0);

        imageView.setImageResource(R.drawable.cloudy1);
        imageView.setLayoutParams(params);
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);

        imageView1.setImageResource(R.drawable.cloudy2);
        imageView1.setLayoutParams(params);
        container.addView(imageView1);

        imageView.startAnimation(animation);
        imageView1.startAnimation(animationleft);
        // The listener is attached right after startAnimation, before the animation can end, so
        // when cloud2_slow_anim finishes the same view switches to cloud2_normal_anim.
        animationleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Here animation is the callback parameter, the finished animation, not the local
                // of the same name above.
                animation.cancel();
                imageView1.startAnimation(animationright);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Light beams are added after the clouds, so they draw over them; their views enter the
        // list before the two clouds do.
        showSunShineOrNothing();

        views.add(imageView);
        views.add(imageView1);
    }

    //多云夜间
    public void showCloudyNight(){
        // Same two-layer handoff as showCloudy, with night drawables and no light beams.
        clearViews();

        container.removeAllViews();

        ImageView imageView = new ImageView(context);
        ImageView imageView1 = new ImageView(context);

        Animation animationslow = AnimationUtils.loadAnimation(context, R.anim.cloud_slow_anim);
        Animation animationleft = AnimationUtils.loadAnimation(context, R.anim.cloud2_slow_anim);
        Animation animationright = AnimationUtils.loadAnimation(context, R.anim.cloud2_normal_anim);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.cloud_normal_anim);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 0);

        imageView.setImageResource(R.drawable.cloudy_night1);
        imageView.setLayoutParams(params);
        container.addView(imageView);
        container.setVisibility(View.VISIBLE);

        imageView1.setImageResource(R.drawable.cloudy_night2);
        imageView1.setLayoutParams(params);
        container.addView(imageView1);

        imageView.startAnimation(animation);
        imageView1.startAnimation(animationleft);
        animationleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                imageView1.startAnimation(animationright);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        views.add(imageView);
        views.add(imageView1);
    }

    //晴间多云
    public void showSunCloud(){
        // Clears tracked views and then every child, so the scene is built on an empty container.
        clearViews();
        container.removeAllViews();

        ImageView Sun = new ImageView(context);
        ImageView SunCloud1 = new ImageView(context);
        ImageView SunCloud2 = new ImageView(context);
        ImageView SunCloud3 = new ImageView(context);
        ImageView SunCloud4 = new ImageView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // params1 adds a 100 px top margin, used by the second and fourth clouds.
        params1.setMargins(0, 100, 0, 0);

        Animation suncloud1 = AnimationUtils.loadAnimation(context, R.anim.sun_cloud_anim1);
        Animation suncloud3 = AnimationUtils.loadAnimation(context, R.anim.sun_cloud_anim3);

        // Moves the sun 100 dp up and 100 dp left from the top-left corner.
        Sun.setTranslationY(-DensityUtil.dpToPx(100.0));
        Sun.setTranslationX(-DensityUtil.dpToPx(100.0));


        Sun.setLayoutParams(params);
        Sun.setImageResource(R.drawable.sun);

        SunCloud1.setLayoutParams(params);
        SunCloud1.setImageResource(R.drawable.sun_cloud1);
        SunCloud2.setLayoutParams(params1);
        SunCloud2.setImageResource(R.drawable.sun_cloud2);
        SunCloud3.setImageResource(R.drawable.sun_cloud3);
        SunCloud3.setLayoutParams(params);
        SunCloud4.setImageResource(R.drawable.sun_cloud4);
        SunCloud4.setLayoutParams(params1);
        SunCloud1.startAnimation(suncloud1);
        // Clouds one and two share one Animation object, and clouds three and four share the
        // other.
        SunCloud2.startAnimation(suncloud1);
        SunCloud3.startAnimation(suncloud3);
        SunCloud4.startAnimation(suncloud3);
        //云之间的缝
        showSunShineOrNothing();

        //最前面的光晕
        addGlowLayers();
        Sun.animate().alpha(1.0f).setDuration(200).start();
        // Beams and glow layers were added before the sun and clouds, so in this FrameLayout the
        // sun and clouds draw over them.
        container.addView(Sun);
        container.addView(SunCloud1);
        container.addView(SunCloud2);
        container.addView(SunCloud3);
        container.addView(SunCloud4);

        views.add(Sun);
        views.add(SunCloud1);
        views.add(SunCloud2);
        views.add(SunCloud3);
        views.add(SunCloud4);

    }

    //阳光光束
    private void showSunShineOrNothing() {

        // Six beams share one params object with zero margins and are rotated about their top-left
        // corner (pivot 0, 0) by -15, -30, 0, 15, 30 and -10 degrees; beam three keeps its default
        // pivot and no rotation.
        ImageView SunShine1 = new ImageView(context);
        ImageView SunShine2 = new ImageView(context);
        ImageView SunShine3 = new ImageView(context);
        ImageView SunShine4 = new ImageView(context);
        ImageView SunShine5 = new ImageView(context);
        ImageView SunShine6 = new ImageView(context);

        Animation sunshine1 = AnimationUtils.loadAnimation(context, R.anim.sun_shine1_anim);
        Animation sunshine2 = AnimationUtils.loadAnimation(context, R.anim.sun_shine2_anim);
        Animation sunshine3 = AnimationUtils.loadAnimation(context, R.anim.sun_shine3_anim);
        Animation sunshine4 = AnimationUtils.loadAnimation(context, R.anim.sun_shine4_anim);
        Animation sunshine5 = AnimationUtils.loadAnimation(context, R.anim.sun_shine5_anim);
        Animation sunshine6 = AnimationUtils.loadAnimation(context, R.anim.sun_shine6_anim);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        SunShine1.setRotation(-15);
        SunShine1.setPivotX(0f);
        SunShine1.setPivotY(0f);
        SunShine2.setRotation(-30);
        SunShine2.setPivotX(0f);
        SunShine2.setPivotY(0f);

        SunShine4.setRotation(15);
        SunShine4.setPivotX(0f);
        SunShine4.setPivotY(0f);
        SunShine5.setRotation(30);
        SunShine5.setPivotX(0f);
        SunShine5.setPivotY(0f);

        SunShine6.setRotation(-10);
        SunShine6.setPivotX(0f);
        SunShine6.setPivotY(0f);


        SunShine1.setImageResource(R.drawable.sun_shine);
        SunShine2.setImageResource(R.drawable.sun_shine);
        SunShine3.setImageResource(R.drawable.sun_shine);
        SunShine4.setImageResource(R.drawable.sun_shine);
        SunShine5.setImageResource(R.drawable.sun_shine);
        SunShine6.setImageResource(R.drawable.sun_shine);

        SunShine1.setLayoutParams(params);
        SunShine2.setLayoutParams(params);
        SunShine3.setLayoutParams(params);
        SunShine4.setLayoutParams(params);
        SunShine5.setLayoutParams(params);
        SunShine6.setLayoutParams(params);

        container.addView(SunShine1);
        container.addView(SunShine2);
        container.addView(SunShine3);
        container.addView(SunShine4);
        container.addView(SunShine5);
        container.addView(SunShine6);

        SunShine1.startAnimation(sunshine1);
        SunShine2.startAnimation(sunshine2);
        SunShine3.startAnimation(sunshine3);
        SunShine4.startAnimation(sunshine4);
        SunShine5.startAnimation(sunshine5);
        SunShine6.startAnimation(sunshine6);

        // All six beams are tracked, so the clearViews at the start of the next scene removes
        // them.
        views.add(SunShine1);
        views.add(SunShine2);
        views.add(SunShine3);
        views.add(SunShine4);
        views.add(SunShine5);
        views.add(SunShine6);

    }

    //光晕
    private void addGlowLayers() {
        // Inflated with a null parent, so the root layouts lose their XML layout params and get
        // the container's defaults when added below.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guang_yun_layout, null);
        RelativeLayout relativeLayout1 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.guang_yun_layout1, null);

        ImageView GuangYun8 = (ImageView) relativeLayout.findViewById(R.id.guangyun8);
        ImageView GuangYun0 = (ImageView) relativeLayout.findViewById(R.id.guangyun0);
        ImageView GuangYun1 = (ImageView) relativeLayout.findViewById(R.id.guangyun1);
        ImageView GuangYun2 = (ImageView) relativeLayout.findViewById(R.id.guangyun2);
        ImageView GuangYun3 = (ImageView) relativeLayout.findViewById(R.id.guangyun3);
        ImageView GuangYun4 = (ImageView) relativeLayout.findViewById(R.id.guangyun4);
        ImageView GuangYun5 = (ImageView) relativeLayout.findViewById(R.id.guangyun5);
        ImageView GuangYun6 = (ImageView) relativeLayout.findViewById(R.id.guangyun6);
        ImageView GuangYun7 = (ImageView) relativeLayout.findViewById(R.id.guangyun7);

        // Each whole layout gets its own animation, while each of the nine glow images inside the
        // first also gets one of its own.
        Animation guangyun = AnimationUtils.loadAnimation(context, R.anim.guang_yun_anim);
        Animation guangyun1 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_anim2);

        //光晕0-7的动画
        Animation guangyunslow1 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim1);
        Animation guangyunslow2 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim1);
        Animation guangyunslow3 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim2);
        Animation guangyunslow4 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim3);
        Animation guangyunslow5 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim4);
        Animation guangyunslow6 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim5);
        Animation guangyunslow7 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim6);
        Animation guangyunslow8 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim7);


        Animation guangyun8 = AnimationUtils.loadAnimation(context, R.anim.guang_yun_slow_anim1);
        relativeLayout.startAnimation(guangyun);
        relativeLayout1.startAnimation(guangyun1);

        // The arrays pair by index: glow 0 and 1 each get a separate copy of slow_anim1, glow 2 to
        // 7 get slow_anim2 to slow_anim7, and glow 8 gets a third copy of slow_anim1. Both arrays
        // hold nine entries, matching the loop bound.
        Animation[] animations = {guangyunslow1, guangyunslow2, guangyunslow3, guangyunslow4, guangyunslow5, guangyunslow6, guangyunslow7, guangyunslow8, guangyun8};
        ImageView[] imageViews = {GuangYun0, GuangYun1, GuangYun2, GuangYun3, GuangYun4, GuangYun5, GuangYun6, GuangYun7, GuangYun8};

        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].startAnimation(animations[i]);
        }
        container.setVisibility(View.VISIBLE);
        // Both layouts are tracked, so clearViews removes them together with their children.
        container.addView(relativeLayout);
        views.add(relativeLayout);
        container.addView(relativeLayout1);
        views.add(relativeLayout1);

    }
}
