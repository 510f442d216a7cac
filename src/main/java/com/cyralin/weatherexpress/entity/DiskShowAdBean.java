/*
 * Saves a show-ad flag, stamped with its save time, through ObjectCache under a path and file
 * name, and reads it back from the same pair. A read returns the stored flag only while the stamp
 * is at most two hours old; otherwise it returns true. The overloads without path and name use
 * SAVE_FILE_PATH and SAVE_FILE_NAME.
 */
package com.cyralin.weatherexpress.entity;

import android.content.Context;

import com.cyralin.common.utils.cache.ObjectCache;

import java.io.Serializable;

/**
 * Description 将是否显示广告信息保存到本地
 */

public class DiskShowAdBean implements Serializable {

    private  boolean isShowAd;//是否显示广告
    private  long saveTime;//保存时间

    //保存的有效时间为2小时
    public static final long EFFECTIVE_SHOWAD_SETTING_TIME = 1000 * 60 * 120;
    public static final String SAVE_FILE_NAME ="DiskShowAdBean" ;
    public static final String SAVE_FILE_PATH ="WeatherAdSettings";

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     *  将广告显示设置信息保存到本地
     * @param context
     * @param isShow
     */
    public static void setShowADToDisk(Context context,boolean isShow){
        setShowADToDisk(context,isShow,SAVE_FILE_PATH,SAVE_FILE_NAME);
    }

    /**
     *  将广告显示设置信息保存到本地
     * @param context
     * @param isShow
     * @param path
     * @param fileName
     */
    public static void setShowADToDisk(Context context,boolean isShow,String path,String fileName){
        DiskShowAdBean diskShowAdBean = new DiskShowAdBean();
        diskShowAdBean.setShowAd(isShow);
        diskShowAdBean.setSaveTime(System.currentTimeMillis());
        ObjectCache.saveObject(context, path, fileName, diskShowAdBean);
    }

    /**
     *  从本地中获取广告显示设置
     * @param context
     * @param path
     * @param fileName
     * @return
     */
    public static boolean getShowAdFromDisk(Context context,String path,String fileName){
        // The cast throws ClassCastException if an object of another type is stored under this
        // path and name.
        DiskShowAdBean diskShowAdBean = (DiskShowAdBean)ObjectCache.readObject(context,path,fileName);
        // A missing or expired bean falls back to true, so ads show by default and only a fresh
        // false hides them. Example: false saved one hour ago returns false, while the same save
        // read three hours later returns true.
        if(diskShowAdBean!=null){
            //判断是否有效
            if(isEffectiveShowAdSetting(diskShowAdBean.getSaveTime())){
                return diskShowAdBean.isShowAd();
            }else {
                return true;
            }
        }
        return true;
    }

    /**
     *  从本地中获取广告显示设置
     * @param context
     * @return
     */
    public static boolean getShowAdFromDisk(Context context){
        return  getShowAdFromDisk(context,SAVE_FILE_PATH,SAVE_FILE_NAME);
    }

    /**
     *  判断保存的广告显示设置是否仍在有效期内
     */
    public static boolean isEffectiveShowAdSetting(long time) {
        long currentTime = System.currentTimeMillis();
        long saveTime = EFFECTIVE_SHOWAD_SETTING_TIME;
        // Exactly 7,200,000 ms after saving still counts as effective. A save time in the future
        // gives a negative age and also counts as effective.
        return currentTime - time > saveTime ? false : true;
    }
}
