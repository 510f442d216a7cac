/*
 * Base activity that makes the status bar translucent and lets layouts extend under it, hooks
 * Bugtags and Umeng into the lifecycle, and shows a locating dialog on request. onStop and
 * onResume work together to detect a return from the background: onStop refreshes isFront from
 * BaseApplication.mIsAppOnForegroundB, and the next onResume may reopen SplashActivity depending
 * on the stored "back.home.time". Navigation helpers pair each launch or back step with slide
 * animations, and getResources resets the configuration to defaults on every call.
 */
package com.oa.eastfirst;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bugtags.library.Bugtags;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.SplashActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.umeng.analytics.MobclickAgent;

public class BaseStatusBarActivity extends FragmentActivity {
	private ScreenUtils tintManager;
	/**
	 * Seeded from the app-wide foreground flag; onResume sets it to true after running its return
	 * check, and onStop resets it from the flag.
	 */
	private boolean isFront = BaseApplication.mIsAppOnForegroundB;
	private static final String TAG = BaseStatusBarActivity.class.getCanonicalName();
	public LocatingDialog LocationDialog;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 允许布局延伸到整个屏幕
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initSystemBar(this, false);
		mContext=this;
	}
	
	protected void configRootView(final View rootView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int rootHeight = rootView.getRootView().getHeight(); // 屏幕高度
					// Height the root has beyond this view; e.g. a root of 1920 and a view of 1800
					// give 120, which is under 150, so no keyboard is assumed and the view is
					// sized to the visible height if that differs.
					int keyboardHeight = rootHeight - rootView.getHeight(); 
					if (keyboardHeight < 150) {
						int visibleHeight = DensityUtil.getVisibleHeight(BaseStatusBarActivity.this);
						if (visibleHeight != rootView.getHeight()) {
							ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
							layoutParams.height = visibleHeight;
							rootView.setLayoutParams(layoutParams);
						}
					}
				}
			});
		}
	}
	/**
	 * Pushes v down by the status bar height through its top margin; v's layout params must be
	 * RelativeLayout.LayoutParams or the cast throws, and the existing params object is changed in
	 * place.
	 */
	public static void configContentBellowStatusBarView(View v, Activity a) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ScreenUtils tintManager = new ScreenUtils(a);
			int statusBarHeight = tintManager.getStatusBarHeight();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
			lp.setMargins(0, statusBarHeight, 0, 0);
		}
	}
	/** 沉浸式状态栏的配置 */
	public void initSystemBar(Activity a, boolean isStatusFont) {
		// On KitKat and later the status bar is made translucent; the ScreenUtils helper is
		// created once per activity and reused, tinting is turned off, and isStatusFont is passed
		// through to setStatusFont.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(a, true);
		}
		if (tintManager == null) {
			tintManager = new ScreenUtils(a);
		}
		tintManager.setTintEnabled(false);
		if (isStatusFont) {
			tintManager.setStatusFont(true, a);
		} else {
			tintManager.setStatusFont(false, a);
		}
	}

	

	/**
	 * Sets or clears only FLAG_TRANSLUCENT_STATUS and keeps the other flag bits; the attributes
	 * must be written back with setAttributes to take effect.
	 */
	@TargetApi(19)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	public void showProgressDialog() {
		// Creates one LocatingDialog per activity on first use and reuses it on later calls.
		if (LocationDialog == null) {
			LocationDialog = new LocatingDialog(this);
		}
		LocationDialog.showLoading();
	}

	public void dissmissProgressDialog() {
		// Does nothing if no dialog was ever created; onDestroy calls this so an open dialog is
		// closed when the activity goes away.
		if (LocationDialog != null) {
			LocationDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissProgressDialog();
	}

	public void doBack(View v) {
		// onBackPressed already applies the slide-back transition, and the same transition is
		// applied again here.
		onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		MobclickAgent.onResume(this);

		boolean needShowAd = false;

		// Launches carrying an alert, notification or air-pollution extra skip the splash and ad
		// check below.
		if (getIntent() != null && (getIntent().hasExtra("alert.data")
				|| getIntent().hasExtra("isFromNofication")||getIntent().hasExtra("is_air_pollute"))) {
			needShowAd = true;
		}

		if (!isFront && !needShowAd) {
			long time = SharedPrefUtils.getLong(this, "back.home.time", -1L);
			// Away longer than 30 minutes (1000*60*30 = 1,800,000 ms): SplashActivity restarts and
			// the timestamp is reset to -1 so the check does not fire again.
			if(time != -1 && System.currentTimeMillis() - time > 1000 * 60 * 30){
				startActivity(new Intent(this, SplashActivity.class));
				SharedPrefUtils.setLong(this, "back.home.time", -1L);
			}else if(time != -1 && System.currentTimeMillis() - time < 1000 * 60 * 30){
				Object obdata = ObjectCache.get(BaseApplication.getContext(), "dsp", "dspcache");
				if(obdata != null){
					try {
						// A cached object of another type throws ClassCastException, which is
						// swallowed, so no splash starts.
						DSPAdBean ad = (DSPAdBean) obdata;
						Intent intent = new Intent(this, SplashActivity.class);
						intent.putExtra("ad",ad);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
			// Set only after the check runs, so the check happens at most once until onStop
			// refreshes the flag.
			isFront = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Bugtags sees every touch first, then normal dispatch decides the result.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
	/**
	 * Forward navigation helper that pairs the launch with a slide-in-from-right transition.
	 */
	protected final void startActivity( @NonNull Class<?> clazz) {
		startActivity(new Intent(this, clazz));
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	protected final void startActivity( @NonNull Bundle extra,  @NonNull Class<?> clazz) {
		Intent intent = new Intent();
		// The Bundle travels as the "data" extra, so the target activity reads it with
		// getBundleExtra("data").
		intent.putExtra("data",extra);
		intent.setClass(this, clazz);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	@Override
	protected void onStop(){
		super.onStop();
		isFront = BaseApplication.mIsAppOnForegroundB;
	}

	@Override
	public Resources getResources() {
		Resources res=null;
		try {
			res = super.getResources();
			Configuration config=new Configuration();
			config.setToDefaults();
			res.updateConfiguration(config,res.getDisplayMetrics() );
		} catch (Exception e) {
			e.printStackTrace();
			res = super.getResources();
		}
		return res;
	}
}
