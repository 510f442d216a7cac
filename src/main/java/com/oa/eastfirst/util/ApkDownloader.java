/*
 * Downloads an APK through a Retrofit download API into a fixed file on external storage and shows
 * progress in a custom notification. It launches the system installer only when the write is
 * complete and the archive's signatures match the running app's. startDownload must come first,
 * because it builds the notification that later steps update. BaseApplication.ISLOADING is true
 * while the request is in flight. Every notify call uses id 0, so each one replaces the same
 * notification.
 */
package com.oa.eastfirst.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApkDownloader {

	/**
	 * Both stay null until initNotification runs, so updateProgress and bindInstallIntent need
	 * startDownload to have been called first.
	 */
	private Notification notification;
	private NotificationManager notificationManager = null;
	private Activity activity;
	private String serviceName;
	private File apkFile;
	private String title;
	int retryCount = 3;
	int progress = 0;
	int lastProgress;
	
	public ApkDownloader(Activity activity, String serviceName) {
		this.activity = activity;
		this.serviceName = serviceName;
	}

	/**
	 * The order matters: the notification must exist before downloadApk, since the install step
	 * posts to it.
	 */
	public void startDownload(final String URL, ProgressBar progressBar,
			String title) {
		this.title = title;
		initNotification();
		downloadApk(URL, progressBar);
	}

	/**
	 * The total argument is ignored and the bar's maximum is fixed at 100, so completed is treated
	 * as a percentage. For example, package a.b.weather with title v2 gives the text weather_v2.
	 */
	protected void updateProgress(int completed, int total) {
		notification.contentView.setTextViewText(R.id.content_view_text1,
				lastSegment(activity.getPackageName()) + "_" + title);
		notification.contentView.setTextViewText(R.id.content_view_text2,
				lastSegment(completed + "%"));
		notification.contentView.setProgressBar(R.id.content_view_progress, 100,
				completed, false);
		notificationManager.notify(0, notification);
	}

	/**
	 * Returns the text after the last dot, so a.b.c gives c. With no dot, lastIndexOf returns -1
	 * and the whole string comes back.
	 */
	private String lastSegment(String input) {
		return input.substring(input.lastIndexOf(".") + 1);
	}

	/**
	 * 安装包下载到的位置（外部存储根目录下的 orientweather.apk）
	 */
	public static File getApkFile() {
		return new File(Environment.getExternalStorageDirectory(), "orientweather.apk");
	}

	protected void downloadApk(String URL, ProgressBar progressBar){

		// When storage is not mounted, nothing happens: there is no toast and ISLOADING is left
		// unchanged.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {//sd卡存在
			final String filePath = getApkFile().getAbsolutePath();

			// Set before enqueue; both callbacks reset it whatever the outcome.
			BaseApplication.ISLOADING = true;
			ApiService apiService = RetrofitFactory.createDownloadApi(ApiService.class);

			Call<ResponseBody> call = apiService.downloadCall(URL);
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					ResponseBody body = response.body();
					// Success needs a 2xx status, a non-null body and a complete write. The
					// installer step has already run inside writeResponseToFile before the
					// finished message is sent.
					if (response.isSuccessful() && body != null && writeResponseToFile(body, filePath)) {
						sendProgressMessage(1, 100);
						SharedPrefUtils.setBoolean(DensityUtil.getContext(), "success_loaded", true);
					} else {
						Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
					}
					BaseApplication.ISLOADING = false;
				}
				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					BaseApplication.ISLOADING = false;
					Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Code 1 means finished and code 0 carries a percentage in arg1.
	 */
	private void sendProgressMessage(int msgCode, int arg) {
		Message msg = new Message();
		msg.what = msgCode;
		msg.arg1 = arg;
		progressHandler.sendMessage(msg);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object.
	 * Unknown codes are ignored.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int progress = msg.arg1;
				updateProgress(progress, 100);
				break;

			case 1:

				Toast.makeText(activity,
						activity.getString(R.string.file_download_finished), Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Attaches a PendingIntent to the existing notification, so tapping it opens the installer for
	 * this file. Notifying with id 0 replaces the download notification.
	 */
	private void bindInstallIntent(File apkFile) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addCategory(Intent.CATEGORY_DEFAULT);
		installIntent.setDataAndType(com.cyralin.weatherexpress.utils.Utils.apkUri(activity, apkFile),
				"application/vnd.android.package-archive");
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PendingIntent contentIntent = PendingIntent.getActivity(activity, 0,
				installIntent, 0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}

	/**
	 * Arrays.equals compares the signatures element by element in order. It returns false for an
	 * unreadable archive, an archive with no signatures, or a failed lookup of the own package.
	 */
	private boolean hasOwnSignature(File apkFile) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns silently when the signatures differ, so neither the notification nor the installer
	 * is touched.
	 */
	private void launchInstaller(File apkFile) {
		if (!hasOwnSignature(apkFile)) {
			return;
		}
		this.apkFile = apkFile;
		bindInstallIntent(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(com.cyralin.weatherexpress.utils.Utils.apkUri(activity, apkFile),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, 0);
	}

	
	/**
	 * FLAG_AUTO_CANCEL removes the notification when tapped. The ids in R.layout.content_view are
	 * the ones updateProgress fills.
	 */
	private void initNotification() {
		// 创建一个NotificationManager的引用
		notificationManager = (NotificationManager) activity
				.getSystemService(serviceName);

		// 定义Notification的各种属性
		notification = new NotificationCompat.Builder(activity).build();
		notification.icon = R.drawable.icon_weatheronline; // 设置状态栏图标
		notification
				.tickerText = activity.getString(R.string.begin_download);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.contentView = new RemoteViews(activity.getPackageName(),
				R.layout.content_view);
		notificationManager.notify(0, notification);
	}

	/**
	 * Streams the body in 4096-byte chunks. For example, a content length of 1000 with 1000 bytes
	 * read returns true, but 900 bytes returns false. A length of -1 (unknown) accepts any count.
	 */
	private boolean writeResponseToFile(ResponseBody body, String filePath) {
		try {
			File futureStudioIconFile = new File(filePath);
			InputStream inputStream = null;
			OutputStream outputStream = null;
			boolean completed = false;

			try {
				byte[] fileReader = new byte[4096];

				long fileSize = body.contentLength();
				long fileSizeDowanloaded = 0;
				inputStream = body.byteStream();
				outputStream = new FileOutputStream(futureStudioIconFile);


				while (true) {
					int read = inputStream.read(fileReader);
					if (read == -1) {
						outputStream.flush();
						break;
					}
					outputStream.write(fileReader, 0, read);
					fileSizeDowanloaded += read;
				}

				completed = fileSize < 0 || fileSizeDowanloaded == fileSize;
				return completed;
			} catch (IOException e) {
				return false;
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}


				if (outputStream != null) {
					outputStream.close();
				}
				// Runs after both streams are closed and before the result reaches onResponse. An
				// IOException leaves completed false, so the installer is skipped.
				if (completed) {
					launchInstaller(futureStudioIconFile);
				}
			}
		} catch (IOException e) {
			// Catches failures from close(), which also return false.
			return false;
		}
	}
}
