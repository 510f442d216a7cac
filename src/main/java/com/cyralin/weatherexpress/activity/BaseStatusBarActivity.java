/*
 * Base for screens with a tinted status bar: onCreate makes the status bar translucent from KITKAT
 * on and tints it with statusBarColor, and subclasses can pad their content below it. It also owns
 * one lazily created locating dialog, which is dismissed in onDestroy. It plays the slide-back
 * animation on back navigation. onResume and onPause are passed to the Bugtags and Umeng analytics
 * libraries in matching pairs.
 */
package com.cyralin.weatherexpress.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.bugtags.library.Bugtags;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseStatusBarActivity extends FragmentActivity{
	
    //沉浸式状态栏是否开启
    private boolean statusBarFlag;
    
    /**
     * Read once by initStatusBar during onCreate, so a subclass must change it in a field
     * initializer or constructor for the new tint to take effect.
     */
    public int statusBarColor = R.color.new_login_color;
    
    public LocatingDialog LocationDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStatusBar();
	}
	
	/**
     * 初始化沉浸式状态栏
     */
    public void initStatusBar() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(statusBarColor);

    }

    /**
     * From KITKAT on the status bar is drawn over the top of the window (initStatusBar), so a screen whose layout
     * leaves no room for it starts its content below it, as the other screens do.
     */
    protected void startBelowStatusBar(View root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setPadding also sets left, right and bottom padding to 0, which overwrites any
            // padding the layout gave root.
            root.setPadding(0, DensityUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * 设置状态栏透明
     * @param on 是否透明
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The flag change takes effect only once the params are passed back through setAttributes.
        win.setAttributes(winParams);
    }
    
    public void showProgressDialog() {
		// The dialog is created on first use, and later calls reuse that same instance.
		if (LocationDialog == null)
			LocationDialog = new LocatingDialog(this);
		LocationDialog.showLoading();
	}
	
	public void dissmissProgressDialog() {
		if (LocationDialog != null)
			LocationDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to the window of a destroyed
		// activity.
		dissmissProgressDialog();
	}

	/**
	 * The View parameter gives it the signature of a click handler; onBackPressed already applies
	 * the same slide transition.
	 */
	public void doBack (View v) {
		onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override  
    protected void onResume() {  
		super.onResume();
		Bugtags.onResume(this);
		MobclickAgent.onResume(this);
    }  
    @Override  
    protected void onPause() {  
    	super.onPause();
    	Bugtags.onPause(this);
    	MobclickAgent.onPause(this);
    } 
    
    @Override
	protected void onStop() {
		super.onStop();
	}
	
}
