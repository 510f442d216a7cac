/*
 * One class serves both the answer and each ad inside it, so on a given object the fields of the
 * other level are left unset: null, or 0 for the ints. Only the lists and the two int flags are
 * typed; every other value, numbers included, is a String that its reader must parse.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import java.util.List;

/**
 * Ad answer: the ads (data), the list slots to fill (fillidx) and the cache size to keep. Each ad
 * in data has the same shape with its own fields.
 */
public class DfttAdvertisment {
    public List<DfttAdvertisment> data;
    public List<FillIdxBean> fillidx;
    public String cachesize;

    public String adv_id;
    public String topic;
    public String source;
    public String url;
    public String date;
    public String bigpic;
    public List<LbimgBean> lbimg;
    public List<MiniimgBean> miniimg;
    public String reporturl;
    public String isclientreport;
    public List<String> clickrep;
    public List<String> showrep;
    public String adidx;
    /**
     * The only numeric fields; when left unset they read 0.
     */
    public int isdsp;
    public int isdownload;
    public String downloadurl;
    public String packagename;
    public String cachetime;
    public String position;

    /**
     * A list slot: index and ad type ("dsp" or "union").
     */
    public static class FillIdxBean {
        public String adidx;
        public String adtype;
    }

    public static class LbimgBean {
        public String src;
    }

    public static class MiniimgBean {
        public String src;
    }
}
