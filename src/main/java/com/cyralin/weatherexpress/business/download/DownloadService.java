/*
 * Runs as a started service that downloads APKs with Aria into a fixed folder on external storage,
 * drives DownloadNotifier, and reports ad tracking events. onStartCommand reads the URL, ad bean
 * and user agent from the intent. Direct .apk URLs are saved under their own file name; other URLs
 * are saved as a .temp file named from the ad's URL and registered in AdTracker's shared maps.
 * Aria then calls the inner listener, which looks up the ad by file name to send tracking reports,
 * deletes partial files on stop, cancel or failure, and on completion checks the size, renames the
 * file to .apk and starts the installer.
 */
package com.cyralin.weatherexpress.business.download;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.oa.eastfirst.util.ToastUtils;
import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.entity.DSPAdBean;
import com.cyralin.weatherexpress.utils.AdTracker;

import java.io.File;

/**
 * 使用aria对下载进行管理
 */

public class DownloadService extends Service {

    private static final String EMPTY = "";

    /**
     * Set in onCreate; every file path is built as this folder plus "/" plus a file name.
     */
    private String downloadDir;//下载路径  /sdcard/weatherexpress/download

    private DownloadNotifier notifier;

    /**
     * currentFileName is the name of the task being queued. lastFileName is the last queued ad
     * file and blocks repeat requests; both are reset by any terminal callback.
     */
    private String currentFileName = EMPTY;
    private String lastFileName = EMPTY;

    //部分广告下载上报需要的useragent
    private String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new DownloadNotifier(getApplicationContext());
        downloadDir=Environment.getExternalStorageDirectory().getPath()+"/weatherexpress/download";
        // Registers the scheduler listener for this service; onDestroy removes it.
        Aria.download(this).addSchedulerListener(new DownloadTaskListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a service with a null intent; nothing is queued then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String downloadUrl = intent.getStringExtra("download_url");
        DSPAdBean.DataBean downAdBean = (DSPAdBean.DataBean) intent.getSerializableExtra("download_bean");
        userAgent = intent.getStringExtra("download_useragent");
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The file name is the text after the last "/"; for example, ".../app.apk" gives
            // "app.apk". If there is no "/", the previous currentFileName is kept.
            if (downloadUrl.endsWith(".apk")) {//下载连接就是一个apk连接
                int lastIndex = downloadUrl.lastIndexOf("/");
                if (lastIndex != -1) {
                    currentFileName = downloadUrl.substring(lastIndex+1);
                }
                notifier.updateTitle(currentFileName);
                Aria.download(this)
                        .load(downloadUrl)
                        .setDownloadPath( downloadDir + "/" + currentFileName)
                        .start();
            } else {//下载广告中的APP
                // A non-.apk URL is treated as an ad download and needs the ad bean; with a null
                // bean nothing starts.
                startDownload(downAdBean,downloadUrl);
            }
        } else {
            if (downloadUrl != null && downloadUrl.endsWith(".apk")) {
                int lastIndex = downloadUrl.lastIndexOf("/");
                if (lastIndex != -1) {
                    currentFileName = downloadUrl.substring(lastIndex + 1);
                }
                notifier.updateTitle(currentFileName);
                Aria.download(this)
                        .load(downloadUrl)
                        .setDownloadPath( downloadDir + "/" + currentFileName)
                        .start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).removeSchedulerListener();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 删除臨時文件
     */
    private void deleteDownloadFile(String fileName) {
        // An empty name would resolve to the folder itself, so it is skipped.
        if (!TextUtils.isEmpty(fileName)) {
            String name = downloadDir + "/" + fileName;
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 重命名名字
     */
    private String renameToApk(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {//临时文件
            String name = downloadDir + "/" +fileName;
            File file = new File(name);
            // The path is split on dots and the first piece gets ".apk"; for example,
            // "<dir>/abc.temp" becomes "<dir>/abc.apk". The returned path is what gets installed.
            String[] split = name.split("\\.");
            String fileNameStr = split[0];
            if (fileNameStr != null) {
                fileNameStr += ".apk";
            }
            file.renameTo(new File(fileNameStr));
            return fileNameStr;
        } else {
            return downloadDir + "/" +fileName;
        }
    }

    /**
     * 判断是否下载完成
     * @param retainFileName  本地文件名称
     * @param fileSize  服务器上文件大小
     */
    private boolean isDownloadComplete(String retainFileName, long fileSize) {
        // A server size of 0 never counts as complete, so an unknown size always deletes the file.
        boolean isComplete = false;
        if (!TextUtils.isEmpty(retainFileName)) {
            String name = downloadDir + "/" + retainFileName;
            File file = new File(name);
            if (fileSize != 0 && file.length() == fileSize) {
                isComplete = true;
            }
        }
        return isComplete;
    }

    /**
     * 开始下载广告APK
     */
    private void startDownload(DSPAdBean.DataBean adData, String downloadUrl) {
        if (adData != null) {
            // Names the temp file from the ad's URL with ".temp". A second request for the same ad
            // while it is last queued only shows a toast.
            currentFileName = Utils.toFileName(adData.getUrl()) + ".temp";
            if (lastFileName.equals(currentFileName)) {//重复添加下载任务
                ToastUtils.show(getApplicationContext(), "正在拼命下载");
            } else {
                notifier.updateTitle(adData.getTopic());
                Aria.download(this)
                        .load(downloadUrl)
                        .setDownloadPath( downloadDir + "/" + currentFileName)
                        .start();
                // pendingAds is keyed by the temp file name so the listener callbacks, which only
                // know the file name, can find the ad. installingPackages maps the package name
                // back to that file.
                AdTracker.pendingAds.put(currentFileName, adData);
                if (!TextUtils.isEmpty(adData.getPackagename())) {
                    AdTracker.installingPackages.put(adData.getPackagename(), currentFileName);
                }
            }
            // Set whether or not the task was added, so repeated taps keep hitting the duplicate
            // check until a terminal callback clears it.
            lastFileName = currentFileName;
        }
    }

    /**
     * 上报开始下载
     * @param taskName  下载的名字
     */
    private void reportDownloadStart(String taskName) {
        // The key is Aria's file name, which matches the name given in setDownloadPath. Only ads
        // whose type is 3 send tracking URLs.
        DSPAdBean.DataBean dataBean = AdTracker.pendingAds.get(taskName);
        if (dataBean != null && dataBean.getAdType() == 3) {
            AdTracker.reportEvent(dataBean, dataBean.getStartdownloadrep(), EMPTY, userAgent);
        }
    }

    private void reportDownloadFinish(String taskName) {
        DSPAdBean.DataBean dataBean = AdTracker.pendingAds.get(taskName);
        if (dataBean != null && dataBean.getAdType() == 3) {
            AdTracker.reportEvent(dataBean, dataBean.getFinishdownloadrep(), EMPTY, userAgent);
        }
    }

    private void reportInstallStart(String taskName) {
        DSPAdBean.DataBean dataBean = AdTracker.pendingAds.get(taskName);
        if (dataBean != null) {
            // Ads without a package name are dropped from pendingAds here. Ones with a package
            // name stay registered.
            if (TextUtils.isEmpty(dataBean.getPackagename())) {
                AdTracker.pendingAds.remove(taskName);
            }
            if (dataBean.getAdType() == 3) {
                AdTracker.reportEvent(dataBean, dataBean.getStartinstallrep(), EMPTY, userAgent);
            }
        }
    }

    /**
     * Sends the finish-install tracking URLs for a registered ad of type 3, using the same lookup.
     */
    private void reportInstallFinish(String taskName) {
        DSPAdBean.DataBean dataBean = AdTracker.pendingAds.get(taskName);
        if (dataBean != null && dataBean.getAdType() == 3) {
            AdTracker.reportEvent(dataBean, dataBean.getFinishinstallrep(), EMPTY, userAgent);
        }
    }

    /**
     * 监听下载
     */
    private class DownloadTaskListener extends Aria.DownloadSchedulerListener {
        @Override
        public void onNoSupportBreakPoint(DownloadTask task) {
            super.onNoSupportBreakPoint(task);
        }

        @Override
        public void onTaskStart(DownloadTask task) {
            reportDownloadStart(task.getDownloadEntity().getFileName());
        }

        @Override
        public void onTaskResume(DownloadTask task) {
            super.onTaskResume(task);
        }

        @Override
        public void onTaskStop(DownloadTask task) {
            // Deletes the partial file and clears both names, so the same ad can be queued again
            // without the duplicate toast.
            deleteDownloadFile(task.getDownloadEntity().getFileName());
            lastFileName = EMPTY;
            currentFileName =EMPTY;
        }

        @Override
        public void onTaskCancel(DownloadTask task) {
            deleteDownloadFile(task.getDownloadEntity().getFileName());
            lastFileName = EMPTY;
            currentFileName = EMPTY;
        }

        @Override
        public void onTaskFail(DownloadTask task) {
            deleteDownloadFile(task.getDownloadEntity().getFileName());
            lastFileName = EMPTY;
            currentFileName = EMPTY;
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            // Names are cleared before the size check, so a later request is accepted whatever the
            // outcome.
            lastFileName = EMPTY;
            currentFileName = EMPTY;
            long fileSize = task.getFileSize();
            boolean downloadComplete = isDownloadComplete(task.getDownloadEntity().getFileName(), fileSize);
            if (!downloadComplete) {
                deleteDownloadFile(task.getDownloadEntity().getFileName());
            } else {
                // Order matters: reports use the temp name still held in pendingAds, then the file
                // is renamed and the renamed path is handed to the installer.
                reportDownloadFinish(task.getDownloadEntity().getFileName());
                reportInstallStart(task.getDownloadEntity().getFileName());
                String filePath = renameToApk(task.getDownloadEntity().getFileName());
                notifier.updateProgress(100);//100:下载完成
                com.cyralin.weatherexpress.utils.Utils.installApk(DownloadService.this, new File(filePath));
            }
        }

        @Override
        public void onTaskRunning(DownloadTask task) {
            long fileSize = task.getFileSize();
            // Percent of bytes done; for example, 5,000,000 of 20,000,000 gives 25. An unknown
            // size of 0 shows 0%.
            int progress = fileSize > 0 ? (int) (task.getCurrentProgress() * 100 / fileSize) : 0;
            notifier.updateProgress(progress);
        }
    }
}
