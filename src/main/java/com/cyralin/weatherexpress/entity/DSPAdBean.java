/*
 * Models an ad server response. fillidx lists ADType entries that pair an ad type with an index.
 * data lists DataBean ads with their images, logo, landing URL, money fields and report URL arrays
 * for show, click, download and install events. Every nested type is a static nested class that
 * implements Serializable, so a DataBean can be serialized without an enclosing DSPAdBean.
 * DataBean also keeps local state: a caller stamps loadAdTime when the ad is loaded, and
 * isEffective later compares the elapsed time with the server's cachetime to decide whether the
 * cached ad is still usable.
 */
package com.cyralin.weatherexpress.entity;

import java.io.Serializable;
import java.util.List;

public class DSPAdBean implements Serializable {

    /**
     * Both lists stay null until set. adidx appears as a String in both ADType and DataBean, and
     * nothing in this class links the two lists.
     */
    private List<ADType> fillidx;
    private List<DataBean> data;

    public List<ADType> getFillidx() {
        return fillidx;
    }

    public void setFillidx(List<ADType> fillidx) {
        this.fillidx = fillidx;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Logo image described by a source string and an int width and height. It has the same fields
     * as DataBean.ImageBean but is a separate type, so the two are not interchangeable.
     */
    public static class Logoimg implements Serializable {

        private String src;
        private int imgwidth;
        private int imgheight;

        public int getImgwidth() {
            return imgwidth;
        }

        public void setImgwidth(int imgwidth) {
            this.imgwidth = imgwidth;
        }

        public int getImgheight() {
            return imgheight;
        }

        public void setImgheight(int imgheight) {
            this.imgheight = imgheight;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

    /**
     * Both fields are strings, so an index must be parsed before any numeric use.
     */
    public static class ADType implements Serializable {

        private String adtype;
        private String adidx;

        public String getAdtype() {
            return adtype;
        }

        public void setAdtype(String adtype) {
            this.adtype = adtype;
        }

        public String getAdidx() {
            return adidx;
        }

        public void setAdidx(String adidx) {
            this.adidx = adidx;
        }
    }

    public static class DataBean implements Serializable {
        /**
         * Flag-style fields such as isadv, bigpic, isdownload and isdsp are plain ints, not
         * booleans. The class does not restrict them to 0 or 1.
         */
        private int isadv;
        private List<ImageBean> lbimg;
        private List<ImageBean> miniimg;
        private int bigpic;
        /**
         * miniimg_size is stored separately from the miniimg list and is never checked against the
         * list's actual length.
         */
        private int miniimg_size;
        /**
         * The rep arrays hold report targets for each event. Getters and setters pass the same
         * array reference, so writing into an array returned by a getter changes the bean.
         */
        private String[] clickrep;
        private String reporturl;
        private String[] showrep;
        /**
         * cachetime is a String holding minutes, since isEffective multiplies it by 60 * 1000. A
         * null or non-numeric value makes the ad count as expired.
         */
        private String cachetime;
        private int isclientreport;
        private String adidx;
        private int adType;
        private String adv_id;
        private String apptypeid;
        private int cost_perShow;
        private String date;
        private int isdownload;
        private int isdsp;
        private int isfake;
        private int isfullscreen;
        private int isretreatad;
        private int money;
        private String position;
        private String source;
        private String desc;
        private String topic;
        private long totalmoney;
        private String url;
        private Logoimg logoimg;
        private String packagename;
        private String[] startdownloadrep;
        private String[] finishdownloadrep;
        private String[] startinstallrep;
        private String[] finishinstallrep;
        //本地加载广告的时间
        private long loadAdTime;

        /**
         * adType is an int, while ADType.adtype is a String, so comparing them needs a conversion.
         */
        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String[] getStartdownloadrep() {
            return startdownloadrep;
        }

        public void setStartdownloadrep(String[] startdownloadrep) {
            this.startdownloadrep = startdownloadrep;
        }

        public String[] getFinishdownloadrep() {
            return finishdownloadrep;
        }

        public void setFinishdownloadrep(String[] finishdownloadrep) {
            this.finishdownloadrep = finishdownloadrep;
        }

        public String[] getStartinstallrep() {
            return startinstallrep;
        }

        public void setStartinstallrep(String[] startinstallrep) {
            this.startinstallrep = startinstallrep;
        }

        public String[] getFinishinstallrep() {
            return finishinstallrep;
        }

        public void setFinishinstallrep(String[] finishinstallrep) {
            this.finishinstallrep = finishinstallrep;
        }

        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public Logoimg getLogoimg() {
            return logoimg;
        }

        public void setLogoimg(Logoimg logoimg) {
            this.logoimg = logoimg;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }


        /**
         * 设置本地加载广告的时间
         *
         * @param loadAdTime
         */
        public void setLoadAdTime(long loadAdTime) {
            // Expected to hold System.currentTimeMillis() from the moment the ad loaded, because
            // isEffective measures age against that clock. If it is left at 0, the ad reads as
            // expired for any cachetime below the current epoch time in minutes.
            this.loadAdTime = loadAdTime;
        }

        /**
         * 获取广告加载的时间
         */
        public long getLoadAdTime() {
            return this.loadAdTime;
        }

        /**
         * 返回广告是否有效
         */
        public boolean isEffective() {
            // 获取当前加载的时间
            long currentTime = System.currentTimeMillis();
            // Example: cachetime 30 gives 30 * 60 * 1000 = 1,800,000 ms. An ad loaded 1,000,000 ms
            // ago is still effective and one loaded 2,000,000 ms ago is not. An age of exactly
            // 1,800,000 ms still counts as effective because the test is strictly greater-than.
            try {
                // Long.parseLong throws NumberFormatException on null, empty or non-numeric text,
                // and the catch turns that into false. A negative cachetime gives a negative
                // window, so the ad is expired at any non-negative age.
                long cacheTime = Long.parseLong(this.cachetime) * 60 * 1000;
                // 判断缓存是否有有效时间内
                return currentTime - this.loadAdTime > cacheTime ? false : true;
            } catch (Exception e) {
                // 如果类型转换失败，则默认为缓存无效
                return false;
            }
        }

        public int getIsclientreport() {
            return isclientreport;
        }

        public void setIsclientreport(int isclientreport) {
            this.isclientreport = isclientreport;
        }

        public String getCachetime() {
            return cachetime;
        }

        public void setCachetime(String cachetime) {
            this.cachetime = cachetime;
        }

        public String getReporturl() {
            return reporturl;
        }

        public void setReporturl(String reporturl) {
            this.reporturl = reporturl;
        }

        public String[] getClickrep() {
            return clickrep;
        }

        public void setClickrep(String[] clickrep) {
            this.clickrep = clickrep;
        }

        public String[] getShowrep() {
            return showrep;
        }

        public void setShowrep(String[] showrep) {
            this.showrep = showrep;
        }

        public String getAdidx() {
            return adidx;
        }

        public void setAdidx(String adidx) {
            this.adidx = adidx;
        }

        public String getAdv_id() {
            return adv_id;
        }

        public void setAdv_id(String adv_id) {
            this.adv_id = adv_id;
        }

        public String getApptypeid() {
            return apptypeid;
        }

        public void setApptypeid(String apptypeid) {
            this.apptypeid = apptypeid;
        }

        public int getCost_perShow() {
            return cost_perShow;
        }

        public void setCost_perShow(int cost_perShow) {
            this.cost_perShow = cost_perShow;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getIsdownload() {
            return isdownload;
        }

        public void setIsdownload(int isdownload) {
            this.isdownload = isdownload;
        }

        public int getIsdsp() {
            return isdsp;
        }

        public void setIsdsp(int isdsp) {
            this.isdsp = isdsp;
        }

        public int getIsfake() {
            return isfake;
        }

        public void setIsfake(int isfake) {
            this.isfake = isfake;
        }

        public int getIsfullscreen() {
            return isfullscreen;
        }

        public void setIsfullscreen(int isfullscreen) {
            this.isfullscreen = isfullscreen;
        }

        public int getIsretreatad() {
            return isretreatad;
        }

        public void setIsretreatad(int isretreatad) {
            this.isretreatad = isretreatad;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public long getTotalmoney() {
            return totalmoney;
        }

        public void setTotalmoney(long totalmoney) {
            this.totalmoney = totalmoney;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<ImageBean> getLbimg() {
            return lbimg;
        }

        public void setLbimg(List<ImageBean> lbimg) {
            this.lbimg = lbimg;
        }

        public List<ImageBean> getMiniimg() {
            return miniimg;
        }

        public void setMiniimg(List<ImageBean> miniimg) {
            this.miniimg = miniimg;
        }

        /**
         * The parameter is named isRecommend, but the value is stored as isadv, and getIsadv
         * returns it unchanged.
         */
        public void setIsadv(int isRecommend) {
            this.isadv = isRecommend;
        }

        public int getBigpic() {
            return bigpic;
        }

        public void setBigpic(int bigpic) {
            this.bigpic = bigpic;
        }

        public int getMiniimg_size() {
            return miniimg_size;
        }

        public void setMiniimg_size(int miniimg_size) {
            this.miniimg_size = miniimg_size;
        }

        public int getIsadv() {
            return isadv;
        }

        /**
         * Image entry used by both the lbimg and miniimg lists.
         */
        public static class ImageBean implements Serializable {

            private String src;
            private int imgwidth;
            private int imgheight;

            public int getImgheight() {
                return imgheight;
            }

            public void setImgheight(int imgheight) {
                this.imgheight = imgheight;
            }

            public int getImgwidth() {
                return imgwidth;
            }

            public void setImgwidth(int imgwidth) {
                this.imgwidth = imgwidth;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }
}
