/*
 * Data holder for the topic banner config: a top-level object with one zhuanti entry carrying the
 * link, image, title and three allow-lists. There are getters only and no setters or constructors,
 * so the fields can only be filled by reflection, as a JSON parser does, and their names must
 * match the keys.
 */
package com.cyralin.weatherexpress.business.TopicNews;

import java.util.List;

/**
 * Topic banner config (app_zhuanti.js).
 */
public class TopicNewsBean {
    private ZhuantiBean zhuanti;

    public ZhuantiBean getZhuanti() {
        return zhuanti;
    }

    /**
     * app, platform and position list where the banner is allowed to show.
     */
    public static class ZhuantiBean {
        private String url;
        private String image;
        private String title;
        /**
         * Each of these lists is null when its key is absent from the config.
         */
        private List<String> app;
        private List<String> platform;
        private List<String> position;

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getApp() {
            return app;
        }

        public List<String> getPlatform() {
            return platform;
        }

        public List<String> getPosition() {
            return position;
        }
    }
}
