/*
 * Holds the ad settings that Gson fills from the weather configuration reply, with the two
 * switches and the banner items read through plain getters.
 */
package com.oa.eastfirst.view;

import java.io.Serializable;
import java.util.List;

/**
 * 天气配置接口（AppConfig.WEATHER_CONFIG_URL）返回的广告配置，由Gson解析，键名即字段名：
 * {"normalAdOpen": bool, "bannerAdOpen": bool, "data": [{"title", "image", "url"}]}.
 * data holds the items of the drawer's banner.
 */
public class AdDetailMode implements Serializable {

    private boolean normalAdOpen;
    private boolean bannerAdOpen;
    /**
     * Stays null when the reply has no "data" key, so callers must check before iterating it.
     */
    private List<AdBean> data;

    public boolean isNormalAdOpen() {
        return normalAdOpen;
    }

    public boolean isBannerAdOpen() {
        return bannerAdOpen;
    }

    public List<AdBean> getData() {
        return data;
    }

    /**
     * 一条轮播广告：标题、图片地址和点击打开的页面
     */
    public static class AdBean implements Serializable {
        private String title;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
