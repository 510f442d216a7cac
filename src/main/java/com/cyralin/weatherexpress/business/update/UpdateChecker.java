/*
 * Fetches the server's latest version data (name, code, description, download URL) and then either
 * notifies Observable observers with the remote version name or shows a forced or optional update
 * dialog, depending on silentMode, manualCheck and mode. Both check methods store the parsed JSON
 * in shared fields that the dialogs and startDownload read later, so a check must finish before
 * any dialog or download uses them. The dialog buttons go through a network check, a Wi‑Fi check,
 * an extra confirm dialog on non‑Wi‑Fi networks, and finally startDownload. startDownload either
 * installs an APK that was already downloaded or hands the URL and progress bar to the downloader.
 * BaseApplication.isShow and BaseApplication.ISLOADING are process-wide flags that this code
 * resets or reads along the way.
 */
package com.cyralin.weatherexpress.business.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oa.eastfirst.util.ApkDownloader;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.view.dialog.ConfirmDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 升级软件检查器
 */
public class UpdateChecker extends Observable {

	/**
	 * Supplies package info, strings and the dialog window, and launches the installer activity.
	 */
	private Activity activity;
	/**
	 * Reassigned each time a dialog is inflated, so startDownload passes the progress bar of the
	 * most recently shown dialog to the downloader.
	 */
	private ProgressBar progressBar;
	private TextView waitButton;
	private ImageView updateButton;

	/**
	 * Filled by the check callbacks; if parsing fails, these keep the previous check's values, or
	 * null before any successful check.
	 */
	private String updateDescription;
	private String downloadUrl;
	/**
	 * 远程服务器上APK版本(数字)
	 */
	private int remoteVersionCode;
	/**
	 * 远程服务器上APK版本（字符串）
	 */
	private String remoteVersionName;
	private View contentView;
	private TextView descriptionView;
	/**
	 * Local copies of the "success_loaded" preference and the global ISLOADING flag, refreshed on
	 * every startDownload call.
	 */
	private boolean apkLoaded = false;
	private boolean apkDownloading = false;
	private ApkDownloader apkDownloader;
	private TextView versionNameView;
	private File apkFile;
	private Handler handler;

	/** 判断是否为静默升级 */
	public boolean silentMode;
	/**
	 * In checkForUpdate with mode 0, true skips the 3-second delay and enables the "latest
	 * version" toast.
	 */
	public boolean manualCheck;

	protected static final String TAG = "CheckVersion";

	/**
	 * Map key for the observer notification; the value is the remote version name.
	 */
	public static final Integer KEY_VERSION = 1;

	public UpdateChecker(Activity activity, ApkDownloader apkDownloader) {
		this.activity = activity;
		this.apkDownloader = apkDownloader;
	}

	/**
	 * 强制升级--检查版本
	 */
	public void checkVersion() {
		// Unlike checkForUpdate, this path never compares version codes: outside silent mode it
		// always ends in the forced dialog.
		RetrofitFactory.createCachedApi(ApiService.class).checkInstallInfo().enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				long start = System.currentTimeMillis();
				// Returning here, before the try block, skips the finally block, so no
				// notification or dialog follows.
				if (response == null || response.body() == null) {
					return;
				}
				try {
					String str = response.body().string();
					if (str == null) {
						return;
					}
					JSONObject obj = new JSONObject(str);
					// getString and getInt throw JSONException for a missing key; fields assigned
					// before the failing key keep their new values, and later ones keep their old
					// values.
					remoteVersionName = obj.getString("versionName");
					remoteVersionCode = obj.getInt("versionCode");
					updateDescription = obj.getString("description");
					downloadUrl = obj.getString("downloadUrl");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block also runs after the return on a null body string and after
					// a parse exception, so observers or the dialog may see stale or null fields.
					if (silentMode) {
						HashMap map = new HashMap();
						map.put(KEY_VERSION, remoteVersionName);
						setChanged();
						notifyObservers(map);
						return;
					} else {
						// 如果小于3秒钟
						long time = System.currentTimeMillis() - start;
						// start is taken on entry to onResponse, so only read and parse time
						// counts; a parse that took 1200 ms sleeps another 1800 ms.
						if (time < 3000) {
							try {
								Thread.sleep(3000 - time);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// The dialog is built on the UI thread through this helper, whatever
						// thread the callback ran on.
						DensityUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showEnforceUpdateDialog();
							}
						});
					}
				}
			}

			// Network failures are ignored: no dialog, toast or observer notification.
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

			}
		});

	}

	/**
	 * Caps the scroll view at one third of the screen height: on a 1920 px screen a 900 px
	 * description is limited to 640 px, while a 400 px one keeps 400 px.
	 */
	private void adjustDescriptionHeight(final ScrollView scrollView) { // 对于描述高度的处理
		descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Runs on every global layout pass, so the height follows later text
						// changes.
						if (descriptionView.getHeight() > DensityUtil.getScreenHeight(activity) * 1 / 3) {
							scrollView.getLayoutParams().height = DensityUtil.getScreenHeight(activity) * 1 / 3;
						} else {
							scrollView.getLayoutParams().height = descriptionView.getHeight();
						}
					}
				});
	}

	/**
	 * 强制升级弹出安装框
	 */
	private void showEnforceUpdateDialog() {
		// This local view shadows the contentView field, which stays unassigned here.
		View contentView = DensityUtil.inflate(R.layout.enforce_up_view);
		progressBar = contentView.findViewById(R.id.ck_progessbar);
		descriptionView = contentView.findViewById(R.id.tv_describ);
		updateButton = contentView.findViewById(R.id.tv_update);
		versionNameView = contentView.findViewById(R.id.tv_version_name);

		descriptionView.setText(updateDescription);
		versionNameView.setText("V" + remoteVersionName);
		// Skipped for a finishing activity, because a window cannot be shown for it; the views
		// above are still inflated and assigned to fields.
		if (activity.isFinishing())
			return;

		final Dialog dialog = new Dialog(activity, R.style.VersionUpDialogStyle);
		dialog.setContentView(contentView);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Not cancelable, so touching outside or pressing back does not dismiss it; only the
		// update path or the key listener ends it.
		dialog.setCancelable(false);
		dialog.show();

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(activity, "K6");
				Utils.logEvent("K6");
				//网络是否畅通
				if (!com.oa.eastfirst.util.Utils.isNetworkAvailable(activity)) {
					DensityUtil.showToast(activity.getString(R.string.no_internet));
				} else {//网络畅通
					//判断网络是否是wifi，不是wifi则弹出确认框
					if (!com.oa.eastfirst.util.Utils.isWifi(activity)) {
						// On a non‑Wi‑Fi network the forced dialog stays open behind the confirm
						// dialog and is dismissed only if the user confirms.
						showConfirmDialog(dialog);
					} else {
						dialog.dismiss();
						startDownload();
					}
				}
			}
		});

		// 返回键关闭页面
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Because the dialog cannot be cancelled, pressing back finishes the activity
				// instead; returning false lets the key event continue through default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					activity.finish();
				}
				return false;
			}

		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires on every dismissal, including the one just before startDownload.
				DensityUtil.showToast(activity.getString(R.string.canuse_after_update));
			}
		});

	}

	/**
	 * 强制升级弹出下载Dialog
	 */
	private void showConfirmDialog(final Dialog dialog) {
		// Negative only logs the analytics event, leaving the forced dialog in place so the user
		// can tap update again.
		new ConfirmDialogBuilder(activity)
				.setOnNegativeListener(new ConfirmDialogBuilder.OnNegativeListener() {
					@Override
					public void onNegative() {
						//不升级
						MobclickAgent.onEvent(activity, "K7");
						Utils.logEvent("K7");
					}
				})
				.setOnPositiveListener(new ConfirmDialogBuilder.OnPositiveListener() {
					@Override
					public void onPositive() {
						//升级
						MobclickAgent.onEvent(activity, "K8");
						Utils.logEvent("K8");
						dialog.dismiss();
						startDownload();
					}
				})
				.create()
				.show();
	}

	/**
	 * 安装已下载的安装包，否则开始下载
	 */
	protected void startDownload() {
		// The flag is reset to false in checkForUpdate when no newer version exists, so a stale
		// download is not installed.
		apkLoaded = SharedPrefUtils.getBoolean(DensityUtil.getContext(), "success_loaded", false);
		if (apkLoaded) {
			this.apkFile = ApkDownloader.getApkFile();
			if (this.apkFile != null && this.apkFile.exists()) {
				// Clears the global loading flag before launching the installer so that a later
				// call is not blocked by the "downloading" toast.
				BaseApplication.ISLOADING = false;
				Intent installIntent = new Intent("android.intent.action.VIEW");
				installIntent.addCategory("android.intent.category.DEFAULT");
				installIntent.setDataAndType(Utils.apkUri(activity, apkFile),
						"application/vnd.android.package-archive");
				// Grants read access to the URI from Utils.apkUri so the package installer can
				// open the file.
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				this.activity.startActivityForResult(installIntent, 0);

			} else {
				// Reads the shared flag so that a second tap does not start a second concurrent
				// download; the user gets a toast instead.
				apkDownloading = BaseApplication.ISLOADING;
				if (!apkDownloading) {
					this.apkDownloader.startDownload(downloadUrl, progressBar, remoteVersionName);
				} else
					DensityUtil.showToast(activity.getString(R.string.apk_downloading));
			}
		} else {
			apkDownloading = BaseApplication.ISLOADING;
			if (!apkDownloading) {
				this.apkDownloader.startDownload(downloadUrl, progressBar, remoteVersionName);
			} else
				DensityUtil.showToast(activity.getString(R.string.apk_downloading));
		}
	}

	/**
	 * 检查新版本
	 */
	public void checkForUpdate(final int mode) {
		// mode 0 with manualCheck false is the automatic path; any other mode always reports the
		// result to the user.
		RetrofitFactory.createCachedApi(ApiService.class).checkInstallInfo().enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				long start = System.currentTimeMillis();
				if (response == null || response.body() == null) {
					return;
				}
				try {
					String str = response.body().string();
					if (str == null) {
						return;
					}
					JSONObject obj = new JSONObject(str);
					remoteVersionName = obj.getString("versionName");
					remoteVersionCode = obj.getInt("versionCode");
					updateDescription = obj.getString("description");
					downloadUrl = obj.getString("downloadUrl");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The minimum 3-second wait applies only to automatic, non-silent, mode-0
					// checks.
					if (!silentMode && mode == 0 && !manualCheck) {
						//如果小于3秒钟
						long time = System.currentTimeMillis() - start;
						if (time < 3000) {
							try {
								Thread.sleep(3000 - time);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// With installed code 12 and remote 13 this takes the update branch. If the
					// first check fails to parse, remoteVersionCode stays 0, and 0 < 0 is false,
					// so the "latest version" branch runs.
					if (getVersionCode() < remoteVersionCode) {
						//要升级
						if (silentMode) {
							HashMap map = new HashMap();
							map.put(KEY_VERSION, remoteVersionName);
							setChanged();
							notifyObservers(map);
							return;
						} else {
							DensityUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showOptionalUpdateDialog(mode);
								}
							});
						}
					} else {
						if (silentMode) {
							return;
						}
						// No newer version, so any earlier "downloaded" mark is cleared and
						// startDownload will download again rather than install an old file.
						SharedPrefUtils.putBoolean(DensityUtil.getContext(), "success_loaded", false);
						// In mode 0 the toast appears only for a manual check; every other mode
						// always shows it.
						if (mode == 0) {
							if (manualCheck) {
								DensityUtil.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DensityUtil.showToast(activity.getString(R.string.is_latest_version));
										BaseApplication.isShow = false;
									}
								});
							}
						} else {
							DensityUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DensityUtil.showToast(activity.getString(R.string.is_latest_version));
									BaseApplication.isShow = false;
								}
							});
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {

			}
		});
	}

	/**
	 * Builds the cancelable optional-update dialog; every close path resets
	 * BaseApplication.isShow, and mode only decides whether a "background loading" toast precedes
	 * the "downloading" toast.
	 */
	protected void showOptionalUpdateDialog(final int mode) {
		View contentView = DensityUtil.inflate(R.layout.no_enforce_up_view);
		progressBar = contentView.findViewById(R.id.ck_progessbar);
		descriptionView = contentView.findViewById(R.id.tv_describ);
		waitButton = contentView.findViewById(R.id.tv_wait);
		updateButton = contentView.findViewById(R.id.tv_update);
		versionNameView = contentView.findViewById(R.id.tv_version_name);

		descriptionView.setText(updateDescription);
		versionNameView.setText("V" + remoteVersionName);

		// Returns before a window is created on a finishing activity.
		if (activity.isFinishing()) return;

		final Dialog dialog = new Dialog(activity, R.style.VersionUpDialogStyle);
		dialog.setContentView(contentView);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
		// Cancelable, so back or an outside touch triggers the cancel and dismiss listeners below.
		dialog.setCancelable(true);
		dialog.show();

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "K2");
				Utils.logEvent("K2");
				//网络是否畅通
				if (!com.oa.eastfirst.util.Utils.isNetworkAvailable(activity)) {
					DensityUtil.showToast(activity.getString(R.string.no_internet));
				} else {//网络畅通
					//判断网络是否是wifi，不是wifi则弹出确认框
					if (!com.oa.eastfirst.util.Utils.isWifi(activity)) {
						// On a non‑Wi‑Fi network this dialog is dismissed before the confirm
						// dialog appears; the dismiss listener has already reset isShow by then.
						if (dialog != null) {
							dialog.dismiss();
						}
						showOptionalConfirmDialog(dialog, mode);
					} else {
						// The download starts before the dialog is dismissed; in mode 0 two toasts
						// are shown in sequence.
						startDownload();
						if (mode == 0) {
							DensityUtil.showToast(activity.getString(R.string.background_loading));
							if (dialog != null) {
								dialog.dismiss();

								BaseApplication.isShow = false;
								DensityUtil.showToast(activity.getString(R.string.apk_downloading));
							}
						} else {
							if (dialog != null) {
								dialog.dismiss();

								BaseApplication.isShow = false;

								DensityUtil.showToast(activity.getString(R.string.apk_downloading));
							}
						}
					}
				}
			}
		});

		// "Wait" only closes the dialog and clears the shared showing flag in either mode.
		waitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "K1");
				Utils.logEvent("K1");
				if (mode == 0) {
					if (dialog != null) {
						dialog.dismiss();
						BaseApplication.isShow = false;
					}
				} else {
					if (dialog != null) {
						dialog.dismiss();
						BaseApplication.isShow = false;
					}
				}
			}
		});

		// Central reset of isShow for every way the dialog can close.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (mode == 0) {
					if (dialogInterface != null) {
						dialogInterface.dismiss();
						BaseApplication.isShow = false;
					}
				} else {
					if (dialogInterface != null) {
						dialogInterface.dismiss();

						BaseApplication.isShow = false;
					}
				}
			}
		});

		// Cancelling is always followed by a dismissal, so the dismiss listener runs as well.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (mode == 0) {
					if (dialogInterface != null) {
						dialogInterface.dismiss();

						BaseApplication.isShow = false;
					}
				} else {
					dialogInterface.dismiss();
				}
			}
		});

	}

	/**
	 * 可选升级弹出下载确认Dialog
	 */
	private void showOptionalConfirmDialog(final Dialog dialog, final int mode) {
		// The optional dialog is already dismissed when this appears, so the negative handler
		// resets isShow itself.
		new ConfirmDialogBuilder(activity)
				.setOnNegativeListener(new ConfirmDialogBuilder.OnNegativeListener() {
					@Override
					public void onNegative() {
						//不升级
						MobclickAgent.onEvent(activity, "K7");
						Utils.logEvent("K7");

						BaseApplication.isShow = false;
					}
				})
				.setOnPositiveListener(new ConfirmDialogBuilder.OnPositiveListener() {
					@Override
					public void onPositive() {
						//升级
						MobclickAgent.onEvent(activity, "K8");
						Utils.logEvent("K8");
						// Receives the dismissed optional dialog; its dismiss call and toast still
						// run because the reference is not null.
						startDownload();
						if (mode == 0) {
							DensityUtil.showToast(activity.getString(R.string.background_loading));
							if (dialog != null) {
								dialog.dismiss();

								BaseApplication.isShow = false;
								DensityUtil.showToast(activity.getString(R.string.apk_downloading));
							}
						} else {
							if (dialog != null) {
								dialog.dismiss();
								BaseApplication.isShow = false;
								DensityUtil.showToast(activity.getString(R.string.apk_downloading));
							}
						}
					}
				})
				.create()
				.show();
	}

	/**
	 * Returns an empty string if the package cannot be found.
	 */
	public String getVersionName() {
		String versionName = "";
		PackageManager packageManager = activity.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 if the package lookup fails, so any remote code of 1 or more then counts as newer.
	 */
	private int getVersionCode() {
		int versionCode = 0;

		PackageManager packageManager = this.activity.getPackageManager();

		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

}
