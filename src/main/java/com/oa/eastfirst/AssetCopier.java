/*
 * On construction, schedules screen setup through TaskExecutor: it stores display density, width
 * and height in static BaseApplication fields and then calls DensityUtil.init(). It also has a
 * private helper that copies a named asset into the app's files directory when no file of that
 * name exists there yet.
 */
package com.oa.eastfirst;

import android.app.Activity;
import android.content.Context;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
	private String fileName;
	private Context context;
	

	public AssetCopier( Context context) {
		this.context=context;
		// The context must be an Activity, because initScreenMetrics casts it to read the display
		// size; metrics are stored before DensityUtil.init() runs.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				initScreenMetrics();
				DensityUtil.init();
			}
		});
	}
	
	
	/** 将文件从assets里面复制到files目录 */
	private void copyAssetToFiles( String fileName) {
		InputStream in = null;
		OutputStream out = null;
		File filesDir = context.getFilesDir();
		File outFile = new File(filesDir, fileName);
		// An existing file is left as it is, so a changed asset is not copied over an earlier
		// copy.
		if (!outFile.exists()) {
			try {
				out = new FileOutputStream(outFile);
				in = context.getAssets().open(fileName);
				// Copies in 1024-byte chunks, writing only the n bytes that each read returned,
				// until read reports -1 at end of stream.
				byte[] b = new byte[1024];
				int n = 0;
				while ((n = in.read(b)) != -1) {
					out.write(b, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
					in.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	private void initScreenMetrics() {
		// Density comes from DensityUtil's context, while width and height come from the
		// Activity's default display.
		BaseApplication.px = DensityUtil.getContext().getResources().getDisplayMetrics().density;
		BaseApplication.screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		BaseApplication.screenHeight=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
	}
	
}
