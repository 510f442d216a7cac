/*
 * Lets the user take a camera photo or pick a gallery image, stamps it with a weather watermark
 * and then saves it or shares it through the UMeng share SDK. Weather fields arrive as intent
 * extras in onCreate; if temperature, weather or city is missing, a plain icon overlay replaces
 * the weather layout. The camera's completion listener and the gallery result in onActivityResult
 * both store photoBitmap, build watermarkedBitmap and switch from the take controls to the share
 * controls. The cameraMode flag records which screen is showing, so onBackPressed and onResume can
 * restore the live preview or the still photo. onClick reads watermarkedBitmap for saving and for
 * every share target.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.util.WeatherTask;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.view.CameraPreview;
import com.cyralin.weatherexpress.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 拍照或者选择照片
 */
@SuppressWarnings("deprecation")
public class TakePhotoOrChooseImgToShare extends BaseStatusBarActivity implements View.OnClickListener {

    CameraPreview cameraPreview;
    TextView shareTemperatureText;
    ImageView shareIcon;
    TextView cityText;
    TextView dateText;
    ImageView photoView;
    RelativeLayout takeLayout;
    RelativeLayout shareLayout;
    TextView qqText;
    TextView weiboText;
    TextView qzoneText;
    TextView wechatText;
    TextView momentsText;
    TextView saveText;
    RelativeLayout titleLayout;
    FrameLayout focusLayout;

    /**
     * Unwatermarked photo from the camera or the gallery; onResume shows it again in photoView
     * after another screen returns.
     */
    Bitmap photoBitmap;
    Bitmap bitmap = null;
    boolean frontCamera = true;
    /**
     * Image produced by watermarkBitmap; save and all share buttons read this field, so it must be
     * set before the share layout is shown.
     */
    Bitmap watermarkedBitmap;
    Bitmap markBitmap = null;
    public static final int SELECT_PIC_KITKAT = 8214;
    public static final int SELECT_PIC = 8215;
    /**
     * True while the live preview is showing; set false as soon as a capture or gallery pick
     * starts, which makes Back return to the preview instead of closing.
     */
    boolean cameraMode = true;

    /**
     * Chooses which overlay watermarkBitmap draws: the icon when true, a snapshot of markLayout
     * when false.
     */
    boolean showWatermarkIcon = false;
    /**
     * Gate for the save thread: true means no save is running, so a second tap on save while
     * writing does nothing.
     */
    private boolean saving = true;
    /**
     * Half the focus frame's size, subtracted from the tap point so the frame is centred on the
     * touch.
     */
    private int focusHalfWidth;
    private int focusHalfHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_photo_layout);
        DensityUtil.init(this);
        temperature = getIntent().getStringExtra("share_temperature");
        weather = getIntent().getStringExtra("share_weather");
        city = getIntent().getStringExtra("share_city");
        aqi = getIntent().getStringExtra("share_aqi");
        wind = getIntent().getStringExtra("share_wind");
        windLevel = getIntent().getStringExtra("share_wind_level");
        initViews();
        // The extras must be read before this check; if any of the three is null or empty the text
        // layout is hidden and an icon is added to watermarkLayout instead.
        if (TextUtils.isEmpty(temperature) || TextUtils.isEmpty(weather) || TextUtils.isEmpty(city)) {
            // 没有天气数据
            showWatermarkIcon = true;
            markLayout.setVisibility(View.GONE);
            watermarkIcon = new ImageView(this);
            watermarkIcon.setImageResource(R.drawable.icon_weatheronline);
            FrameLayout.LayoutParams icLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // These margins (15 right, 20 bottom) are the same ones watermarkBitmap subtracts when
            // it draws the icon onto the photo, so the saved image matches the on-screen overlay.
            icLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            icLayout.bottomMargin = DensityUtil.dip2px(20.0);
            icLayout.rightMargin = DensityUtil.dip2px(15.0);
            watermarkIcon.setLayoutParams(icLayout);
            watermarkLayout.addView(watermarkIcon);
        }
        // Passes photoView to the preview so the camera view can put the captured still there.
        cameraPreview.setImageView(photoView);
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only starts the capture; the result arrives later in the completion listener set
                // below.
                cameraPreview.takePhoto();
                cameraMode = false;
            }
        });
        findViewById(R.id.btn_choose_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The chosen image returns in onActivityResult under this request code.
                startActivityForResult(getAlbum, SELECT_PIC_KITKAT);
                cameraMode = false;
            }
        });
        findViewById(R.id.btn_front_camera_toogle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                frontCamera = !frontCamera;
                cameraPreview.setCameraPosition(frontCamera);
            }
        });
        cameraPreview.setTakePhotoComplteteListener(new CameraPreview.OnTakePhotoCompleteListener() {

            @Override
            public void onComplete(Bitmap bit) {
                // A null bitmap leaves the take controls showing, so the user can try again.
                if (bit != null) {
                    photoBitmap = bit;
                    saveText.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    takeLayout.setVisibility(View.GONE);
                    watermarkedBitmap = watermarkBitmap(bit);
                }
            }
        });
        // All touches on the preview go through gestureDetector, which handles tap-to-focus.
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Fills markLayout with the weather text and icon; it runs after initViews because it
        // writes into the views found there.
        addStyle();
    }

    RelativeLayout markLayout;
    ImageView watermarkIcon;
    FrameLayout watermarkLayout;
    String temperature, weather, city, aqi, wind, windLevel;

    private void initViews() {
        saveText = (TextView) findViewById(R.id.tv_save);
        saveText.setOnClickListener(this);
        cameraPreview = (CameraPreview) findViewById(R.id.cameraView);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        com.oa.eastfirst.BaseStatusBarActivity.configContentBellowStatusBarView(titleLayout, this);
        watermarkLayout = (FrameLayout) findViewById(R.id.watermark_layout);
        shareTemperatureText = (TextView) findViewById(R.id.tv_share_temperature);
        shareIcon = (ImageView) findViewById(R.id.iv_share_icon);
        cityText = (TextView) findViewById(R.id.tv_share_city);
        dateText = (TextView) findViewById(R.id.tv_share_date);
        photoView = (ImageView) findViewById(R.id.photo);
        markLayout = (RelativeLayout) findViewById(R.id.marklayout);
        takeLayout = (RelativeLayout) findViewById(R.id.take_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        qqText = (TextView) findViewById(R.id.tv_share_qq);
        qqText.setOnClickListener(this);
        weiboText = (TextView) findViewById(R.id.tv_share_weibo);
        weiboText.setOnClickListener(this);
        qzoneText = (TextView) findViewById(R.id.tv_share_qzone);
        qzoneText.setOnClickListener(this);
        wechatText = (TextView) findViewById(R.id.tv_share_wechat);
        wechatText.setOnClickListener(this);
        momentsText = (TextView) findViewById(R.id.tv_share_moments);
        momentsText.setOnClickListener(this);
        focusLayout = (FrameLayout) findViewById(R.id.camera_focus_layout);
        // Read while onCreate is still running, so the value depends on whether the frame has been
        // measured yet.
        focusHalfWidth = focusLayout.getMeasuredWidth() / 2;
        focusHalfHeight = focusLayout.getMeasuredHeight() / 2;
    }

    /**
     * Measures the string with a new TextPaint at the given textSize rather than the view's own
     * paint, so the width depends only on the text and that size.
     */
    public float getTextWidth(TextView mTextView, float textSize) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(spec, spec);
        int width = mTextView.getMeasuredWidth();
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(mTextView.getText().toString());
    }

    /**
     * Returns the view's height measured with no size limit at its current text settings; the
     * textSize argument is not read.
     */
    public float getTextHeight(TextView mTextView, float textSize) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(spec, spec);
        int height = mTextView.getMeasuredHeight();
        return height;
    }

    /**
     * Copies src into a new ARGB_8888 bitmap of the same size and draws the overlay on the copy,
     * so src itself is unchanged; returns null for null input.
     */
    public Bitmap watermarkBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        Typeface typeface = Typeface.create("宋体", Typeface.NORMAL);
        TextPaint watermarkPaint = new TextPaint();
        watermarkPaint.setColor(Color.WHITE);
        watermarkPaint.setTypeface(typeface);
        watermarkPaint.setTextSize(DensityUtil.sp2px(this, 14.0F));
        TextPaint cityPaint = new TextPaint();
        cityPaint.setColor(Color.WHITE);
        cityPaint.setTypeface(typeface);
        cityPaint.setTextSize(DensityUtil.sp2px(this, 30.0F));
        if (!showWatermarkIcon) {
            // 将天气水印布局绘制到图片底部
            markLayout.setDrawingCacheEnabled(true);
            markLayout.buildDrawingCache();
            markBitmap = markLayout.getDrawingCache();
            // The strip is drawn at the left edge, starting dip2px(100.0) pixels above the bottom;
            // if that call returns 300 on a 1920-high image, the strip starts at y = 1620.
            cv.drawBitmap(markBitmap, 0, h - DensityUtil.dip2px(100.0), watermarkPaint);
            markLayout.setDrawingCacheEnabled(false);
        } else {
            // Places the icon's bottom-right corner at the overlay margins: for w = 1080, icon
            // width 120 and a right margin of 45 px, x = 1080 − 120 − 45 = 915. The icon's width
            // and height are read from the view, so it must already be laid out.
            cv.drawBitmap(
                    Utils.decodeSampledBitmap(getResources(), R.drawable.icon_weatheronline, watermarkIcon.getWidth(), watermarkIcon.getHeight()),
                    w - watermarkIcon.getWidth() - DensityUtil.dip2px(15.0), h - watermarkIcon.getHeight() - DensityUtil.dip2px(20.0), watermarkPaint);
        }
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newb;
    }

    /**
     * Writes the temperature, today's date as MM/dd and the city into markLayout, then picks a day
     * or night icon from the weather text.
     */
    public void addStyle() {
        shareTemperatureText.setText(temperature);
        SimpleDateFormat df = new SimpleDateFormat("MM/dd");// 设置日期格式
        dateText.setText(df.format(new Date()));
        cityText.setText(city);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6 to 17 use the day icon; for example 17:59 gives the day icon and 18:00 the night
        // one.
        if (hour >= 6 && hour < 18) {
            shareIcon.setImageResource(WeatherTask.getWeatherIcon(weather));
        } else {
            shareIcon.setImageResource(WeatherTask.getNightWeatherIcon(weather));
        }

    }

    public String getWeekOfDate() {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array from Sunday; Wednesday (4) gives index 3.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    /**
     * Share result callbacks; a WeChat favourite shows a different success toast from other
     * platforms.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(TakePhotoOrChooseImgToShare.this, " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TakePhotoOrChooseImgToShare.this, " 分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(TakePhotoOrChooseImgToShare.this, " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TakePhotoOrChooseImgToShare.this, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the share SDK first, so replies from the share apps reach
        // shareListener whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PIC_KITKAT && resultCode == RESULT_OK) {
            // The picked image is scaled to the preview's current size; data must be non-null here
            // because getData is called on it.
            Bitmap bit = Utils.scaleImage(Utils.loadImage(this, data.getData()), cameraPreview.getWidth(),
                    cameraPreview.getHeight());
            if (bit != null) {
                photoBitmap = bit;
                photoView.setImageBitmap(bit);
                photoView.setVisibility(View.VISIBLE);
                saveText.setVisibility(View.VISIBLE);
                cameraPreview.setVisibility(View.INVISIBLE);
                watermarkedBitmap = watermarkBitmap(bit);
                shareLayout.setVisibility(View.VISIBLE);
                takeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the gallery or a share app, shows the stored photo again in place
        // of the preview.
        if (!cameraMode) {
            if (photoBitmap != null && photoView != null) {
                photoView.setImageBitmap(photoBitmap);
                photoView.setVisibility(View.VISIBLE);
                cameraPreview.setVisibility(View.INVISIBLE);
            }
        }
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.e("zb", cameraPreview.getHeight() + "qq");

            }
        }, 1000);

    }

    @Override
    public void onBackPressed() {
        // From the photo screen, hides the photo and share controls and restarts the preview
        // instead of leaving; only in camera mode does Back close the activity.
        if (!cameraMode) {
            photoView.setVisibility(View.GONE);
            saveText.setVisibility(View.GONE);
            cameraPreview.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
            takeLayout.setVisibility(View.VISIBLE);
            cameraPreview.restartPreview();
            cameraMode = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Built from watermarkedBitmap on every click, including save, and shared by all share
        // targets below.
        UMImage image = new UMImage(TakePhotoOrChooseImgToShare.this, watermarkedBitmap);
        switch (v.getId()) {
            case R.id.tv_save:
                if (watermarkedBitmap != null && saving) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Cleared inside the worker thread; the finally block below sets
                                // it back whether the write succeeds, returns early or throws.
                                saving = false;
                                File appDir = new File(Environment.getExternalStorageDirectory(), "WaterMark");
                                if (!appDir.exists()) {// 检测目录是否存在，如果不存，自动创建
                                    appDir.mkdir();
                                }
                                // The current time in milliseconds names each file, so repeated
                                // saves go to separate files in the WaterMark directory.
                                String fileName = System.currentTimeMillis() + ".jpg";
                                File currentFile = new File(appDir, fileName);
                                if (currentFile.exists()) {
                                    currentFile.delete();
                                }
                                FileOutputStream fos;
                                fos = new FileOutputStream(currentFile);
                                // The bitmap is written as PNG at quality 100; if compress fails,
                                // the method returns before the gallery broadcast and the success
                                // toast.
                                if (!watermarkedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);// 发送广播，通知刷新图库的显示
                                Uri uri = Uri.fromFile(currentFile);
                                intent.setData(uri);
                                sendBroadcast(intent);
                                // View changes and toasts must run on the UI thread, not this
                                // worker thread.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        saveText.setVisibility(View.GONE);
                                        ToastUtils.showToast(TakePhotoOrChooseImgToShare.this, "保存图片成功");
                                    }
                                });
                                saving = true;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                saving = true;
                            }
                        }
                    }).start();
                }
                break;
            case R.id.tv_share_wechat:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).withMedia(image).share();
                break;
            case R.id.tv_share_moments://分享到微信朋友圈
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).withMedia(image).share();
                break;
            case R.id.tv_share_qq://分享到QQ
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).withMedia(image).share();
                break;
            case R.id.tv_share_qzone://分享到QQ空间
                // The title joins the weather fields with string concatenation, so a missing extra
                // shows up as the text "null".
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).withText("#晴空天气#").withTitle(city + ",今天:空气" + aqi + "," + weather + "," + temperature + "°," + wind + windLevel).withTargetUrl("http://m.weather.example").withMedia(image).share();
                break;
            case R.id.tv_share_weibo://分享到新浪微博
                // Weibo gets the same weather details as body text with the hashtag in front, not
                // as a title.
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText("#晴空天气#" + city + ",今天:" + weather + "," + temperature + "°,空气" + aqi + "," + wind).withMedia(image).share();
                break;
        }
    }

    /**
     * Only single taps do anything: onDown returns true so the detector keeps getting the rest of
     * the touch and can report onSingleTapUp.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The focus frame stays visible until the camera reports that autofocus has finished,
            // whether it succeeded or not.
            cameraPreview.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusLayout.setVisibility(View.GONE);
                }

            });
            // The tap point is passed to the preview for focusing, and the same event then
            // positions the frame on screen.
            cameraPreview.focusOnTouch(TakePhotoOrChooseImgToShare.this, e);
            updateFocusPosition(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }
    });

    /**
     * Moves the focus frame by changing its RelativeLayout margins, then lays it out again and
     * shows it.
     */
    private void updateFocusPosition(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusLayout.getLayoutParams();
        // Adding 0.5 before the int cast rounds the position; for x = 500 and focusHalfWidth = 60
        // the left margin is (int) 440.5 = 440.
        lp.leftMargin = (int) (x - focusHalfWidth + 0.5);
        // The title bar's height is added to the y offset, since the touch point is measured
        // within the preview view.
        lp.topMargin = (int) (y - focusHalfHeight + 0.5 + titleLayout.getHeight());
        focusLayout.requestLayout();
        focusLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) focusLayout.getLayoutParams();
    }

}
