/*
 * Groups the app's own ad settings: two lists of show flags, and two lists of OwnADBean ads for
 * home_quan and home_one_tu. All four stay null until set.
 */
package com.cyralin.weatherexpress.entity;

import java.io.Serializable;
import java.util.List;

public class OwnADData implements Serializable {

    /**
     * Each flag entry wraps a single boolean, yet both fields are lists, and nothing here selects
     * an element from either list.
     */
    private List<ShowAdBean> is_show_ad;

    private List<ShowBaiduAdBean> show_baidu_ad;

    public List<ShowBaiduAdBean> getShow_baidu_ad() {
        return show_baidu_ad;
    }

    public void setShow_baidu_ad(List<ShowBaiduAdBean> show_baidu_ad) {
        this.show_baidu_ad = show_baidu_ad;
    }

    public List<ShowAdBean> getIs_show_ad() {
        return is_show_ad;
    }

    public void setIs_show_ad(List<ShowAdBean> is_show_ad) {
        this.is_show_ad = is_show_ad;
    }

    /**
     * 圈子屏广告，广告类型，广告图片，包名，广告标题, 更新日期，是否激活, 广告ID
     */
    private List<OwnADBean> home_quan;

    /**
     * 一拖四屏广告，广告类型，广告图片，包名，广告标题，更新日期，是否激活,广告ID
     */
    private List<OwnADBean> home_one_tu;

    public List<OwnADBean> getHome_quan() {
        return home_quan;
    }

    public void setHome_quan(List<OwnADBean> home_quan) {
        this.home_quan = home_quan;
    }

    public List<OwnADBean> getHome_one_tu() {
        return home_one_tu;
    }

    public void setHome_one_tu(List<OwnADBean> home_one_tu) {
        this.home_one_tu = home_one_tu;
    }

    /**
     * ShowAdBean and ShowBaiduAdBean are non-static inner classes. Each instance therefore needs
     * an enclosing OwnADData, created as outer.new ShowAdBean(), and serializing one also
     * serializes that enclosing object.
     */
    public class ShowAdBean implements Serializable{
        /**
         * 是否显示广告
         */
        private boolean is_show;
        public boolean getIs_show() {
            return is_show;
        }
        public void setIs_show(boolean is_show) {
            this.is_show = is_show;
        }
    }

    public class ShowBaiduAdBean  implements Serializable {
        /**
         * 是否显示百度广告
         */
        private boolean is_show;
        public boolean getIs_show() {
            return is_show;
        }
        public void setIs_show(boolean is_show) {
            this.is_show = is_show;
        }
    }
}
