/*
 * Holds a daily horoscope reply as a list of ListBean entries with the sign name, date, five
 * scores, lucky color and number, matching sign and a summary. It is Serializable so the whole
 * reply can be cached and read back. All scores stay text while number is an int.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Horoscope for one sign (allXingzuo?type=day). Cached with ObjectCache under "constellationinfo".
 * Callers show only the first list entry.
 */
public class ConstellationBean implements Serializable {
    /**
     * Null or empty when the reply had no entries, so callers must check before get(0).
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Scores (all, money, health, love, work) are 0-100 as text; number is the lucky number.
     */
    public static class ListBean implements Serializable {
        // 星座名
        private String name;
        // 日期
        private String datetime;
        // 综合指数
        private String all;
        // 幸运色
        private String color;
        // 健康指数
        private String health;
        // 爱情指数
        private String love;
        // 财运指数
        private String money;
        // 幸运数字
        private int number;
        // 速配星座
        private String QFriend;
        // 工作指数
        private String work;
        // 今日概述
        private String summary;

        public String getName() {
            return name;
        }

        public String getDatetime() {
            return datetime;
        }

        /**
         * The score is text, so drawing a bar needs parsing: "85" gives 85, and a null or
         * non-numeric value throws.
         */
        public String getAll() {
            return all;
        }

        public String getColor() {
            return color;
        }

        public String getHealth() {
            return health;
        }

        public String getLove() {
            return love;
        }

        public String getMoney() {
            return money;
        }

        /**
         * Defaults to 0 when the key is missing, so 0 cannot be told apart from no lucky number.
         */
        public int getNumber() {
            return number;
        }

        /**
         * Name of the matching sign, as text.
         */
        public String getQFriend() {
            return QFriend;
        }

        public String getWork() {
            return work;
        }

        /**
         * Free text summary of the day, and may be null.
         */
        public String getSummary() {
            return summary;
        }
    }
}
