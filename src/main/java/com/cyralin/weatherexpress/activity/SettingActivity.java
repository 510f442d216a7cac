/*
 * Builds the settings screen. After inflating the layout, it binds the views, paints each toggle
 * from SharedPrefUtils flags and then wires the click handlers; on KitKat and later it first
 * pushes the title bar below the status bar. The auto-locate and animation toggles flip a boolean
 * preference and swap the icon between ic_notify_on and ic_night_mode_off. The push row opens
 * PushSettingActivity for a result and re-reads the need_push flag when it returns OK. The class
 * also observes an update checker, and it holds helpers that delete WebView cache files and log
 * out after a confirmation dialog.
 */
package com.cyralin.weatherexpress.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.ui.widget.ConfirmDialog;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.ScreenUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.update.UpdateChecker;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class SettingActivity extends com.oa.eastfirst.BaseStatusBarActivity implements OnClickListener, Observer {

	public static final String NOTIFICATION_WATHER = "motification_weather";

	/**
	 * Checked in onActivityResult, where a matching OK result takes no action.
	 */
	private static final int REQUEST_CODE_OTHER = 1611;

	private RelativeLayout pushLayout;
	private TextView pushStatusText;
	private RelativeLayout aboutLayout;
	/**
	 * Receives the empty message 0 that update posts after storing a version string; handleMessage
	 * only defers to the superclass.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	ImageView aboutIcon;
	/**
	 * Request code for PushSettingActivity; an OK result with this code makes onActivityResult
	 * refresh the push status text.
	 */
	private static final int REQUEST_CODE_PUSH_SETTING = 0x315;
	/**
	 * Holds the latest version string delivered through update, written just before the handler is
	 * signalled.
	 */
	String pendingMessage;
	private TextView versionText;
	private RelativeLayout helperLayout;
	private Drawable nightModeOffDrawable;
	private Drawable notifyOnDrawable;
	private ImageView autoLocateIcon;
	private ImageView animateToggleIcon;
	private RelativeLayout exitLayout;
	private TextView exitText;
	private Drawable unusedDrawable;
	private RelativeLayout cacheLayout;
	private RelativeLayout animationLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		DensityUtil.setup(this);
		// With a translucent status bar the content starts at the top of the screen, so the title
		// bar gets a top margin equal to the status bar height to keep it from being drawn under
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明状态栏
			ScreenUtils mScreenUtils = new ScreenUtils(this);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.title_bar).getLayoutParams();
			layoutParams.setMargins(0, mScreenUtils.getStatusBarHeight(), 0, 0);
		}
		// initView must run first, because refreshToggleStates and setClickListeners dereference
		// the view fields it assigns and would throw a NullPointerException on null fields.
		initView();
		refreshToggleStates();
		setClickListeners();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("ResourceAsColor")
	private void stubSetupB() {

	}

	/**
	 * Binds the view fields. Only the about icon and the exit row use this activity's own onClick;
	 * the other rows get anonymous listeners in setClickListeners.
	 */
	public void initView() {
		pushLayout = (RelativeLayout) findViewById(R.id.rl_push);
		pushStatusText = (TextView) findViewById(R.id.tv_push);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		aboutIcon = (ImageView) findViewById(R.id.iv_about);
		aboutIcon.setOnClickListener(this);
		autoLocateIcon = (ImageView) findViewById(R.id.iv_auto_locate);
		helperLayout = (RelativeLayout) findViewById(R.id.layout_helper);
		animateToggleIcon = (ImageView) findViewById(R.id.iv_animate_toogle);
		exitLayout = (RelativeLayout) findViewById(R.id.rl_exit);
		exitLayout.setOnClickListener(this);
		exitText = (TextView) findViewById(R.id.tv_exit);
	}

	/**
	 * Reads versionName of this app's own package with flags 0; if the package lookup fails, the
	 * stack trace is printed and "" is returned instead.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void stubSetupA() {

	}

	/**
	 * Maps a stored font-size index to its label, for example 2 gives "big"; any value outside 0
	 * to 3, such as 7, returns null.
	 */
	private String getFontSizeName(int pref) {
		String name = null;
		switch (pref) {
		case 0:
			name = "small";
			break;
		case 1:
			name = "mid";
			break;
		case 2:
			name = "big";
			break;
		case 3:
			name = "biggest";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Maps the same 0 to 3 index to a DensityUtil size constant, for example 3 gives
	 * FONT_SIZE_BIGGEST; an unknown index such as -1 keeps the FONT_SIZE_MID default.
	 */
	private int getFontSizeValue(int pref) {
		int value = DensityUtil.FONT_SIZE_MID;
		switch (pref) {
		case 0:
			value = DensityUtil.FONT_SIZE_SMALL;
			break;
		case 1:
			value = DensityUtil.FONT_SIZE_MID;
			break;
		case 2:
			value = DensityUtil.FONT_SIZE_BIG;
			break;
		case 3:
			value = DensityUtil.FONT_SIZE_BIGGEST;
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Paints every toggle from its stored preference; each flag defaults to true, so a fresh
	 * install shows auto-locate on, animation on and push enabled.
	 */
	private void refreshToggleStates() {
		boolean autoLocate = SharedPrefUtils.getBoolean(this, "auto.locate", true);
		if (autoLocate) {
			autoLocateIcon.setImageResource(R.drawable.ic_notify_on);
		} else {
			autoLocateIcon.setImageResource(R.drawable.ic_night_mode_off);
		}
		boolean animateOn = SharedPrefUtils.getBoolean(this, "animation.toogle", true);
		if (animateOn) {
			animateToggleIcon.setImageResource(R.drawable.ic_notify_on);
		} else {
			animateToggleIcon.setImageResource(R.drawable.ic_night_mode_off);
		}
		boolean needPush = SharedPrefUtils.getBoolean(this, "need_push", true);
		if (needPush) {
			pushStatusText.setText("已开启");
		} else {
			pushStatusText.setText("已关闭");
		}
	}

	private void setClickListeners() {
		pushLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SettingActivity.this, "D6");
				Utils.trackEvent("D6");
				Intent i = new Intent(SettingActivity.this, PushSettingActivity.class);
				startActivityForResult(i, REQUEST_CODE_PUSH_SETTING);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		aboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SettingActivity.this, "D8");
				Utils.trackEvent("D8");
				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		// The toggle reads the stored value, inverts it and saves it before updating the icon, so
		// the preference and not the icon is the source of truth; each direction also logs its own
		// analytics event.
		autoLocateIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean autoLocate = SharedPrefUtils.getBoolean(SettingActivity.this, "auto.locate", true);
				autoLocate = !autoLocate;
				SharedPrefUtils.setBoolean(SettingActivity.this, "auto.locate", autoLocate);
				if (autoLocate) {
					MobclickAgent.onEvent(SettingActivity.this, "D4");
					Utils.trackEvent("D4");
					autoLocateIcon.setImageResource(R.drawable.ic_notify_on);
				} else {
					MobclickAgent.onEvent(SettingActivity.this, "D5");
					Utils.trackEvent("D5");
					autoLocateIcon.setImageResource(R.drawable.ic_night_mode_off);
				}
			}
		});
		animateToggleIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean animateOn = SharedPrefUtils.getBoolean(SettingActivity.this, "animation.toogle", true);
				animateOn = !animateOn;
				SharedPrefUtils.setBoolean(SettingActivity.this, "animation.toogle", animateOn);
				if (animateOn) {
					animateToggleIcon.setImageResource(R.drawable.ic_notify_on);
				} else {
					animateToggleIcon.setImageResource(R.drawable.ic_night_mode_off);
				}
				// Marks the result OK so the activity that launched settings can tell the
				// animation preference may have changed.
				setResult(RESULT_OK);
			}
		});

		helperLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 辅助设置设置
				startActivity(PrivateHelperActivity.class);
			}
		});
	}

	private void stubSetupC() {
	}

	/**
	 * 清理缓存
	 */

	public void clearWebViewCache() {
		// 先删除 databases下面的相关文件
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			BaseApplication.needClearCache = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 删除 webview的cache目录下面相关文件夹
		String cacheDirPath = getDir("cache", 0).getPath();
		File dir = new File(cacheDirPath);
		File appCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
		if (dir.exists())
			deleteFile(dir);
	}

	/**
	 * Deletes depth-first: a directory's children go before the directory itself, because
	 * File.delete does not remove a non-empty directory. A missing path does nothing.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			HashMap<String, String> resultMap = (HashMap<String, String>) data;
			if (resultMap.containsKey(UpdateChecker.KEY_VERSION)) {
				String resultVersion = resultMap.get(UpdateChecker.KEY_VERSION);
				if (resultVersion != null) {
					pendingMessage = resultVersion;
					handler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * Walks the tree recursively and deletes each file whose name does not contain "refresh"; the
	 * directories themselves are left in place, and the success toast is shown after each call.
	 */
	private static void deleteCacheDir(Context context, File dir) {
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File item : dir.listFiles()) {
				if (item.isDirectory()) {
					deleteCacheDir(context, item);
				} else {
					if (!item.getName().contains("refresh")) {
						item.delete();
					}
				}
			}
		}
		ToastUtils.showToast(context, R.string.clear_cache_success);
	}

	/**
	 * 版本信息
	 */
	private void showVersion() {
		// Uses the shared utility's version lookup rather than this class's getVersionName, and
		// appends the result to the current_version string in a short toast.
		String version = com.oa.eastfirst.util.Utils.getVersionName(this);
		Toast.makeText(this, getString(R.string.current_version) + version, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the reverse slide plays for the finishing activity, mirroring the
		// slide_in_right and slide_out_left animations used when screens are opened.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about:
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.rl_exit:// 退出登录
			// The dialog is final so that both button listeners can dismiss it. Confirming
			// dismisses it, logs out the UserSession and finishes this screen; cancelling only
			// dismisses it.
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("是否退出登录").setNegativeText("取消").setPositiveText("确定").setPositiveListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					com.cyralin.weatherexpress.airquality.UserSession.getInstance(SettingActivity.this).logout();
					finish();
				}
			}).setNegativeListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the UI as it is; only an OK result from the push
		// screen re-reads need_push, which that screen may have changed.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_OTHER) {

			} else if (requestCode == REQUEST_CODE_PUSH_SETTING) {
				boolean needPush = SharedPrefUtils.getBoolean(this, "need_push", true);
				if (needPush) {
					pushStatusText.setText("已开启");
				} else {
					pushStatusText.setText("已关闭");
				}
			}
		}
	}
}
