package com.gx.dfttsdk.sdk.news.business.localcache.bean;

/**
 * A saved news item (favorite), keyed by the id derived from its url.
 */
public class DfttFavorite {
    private String ime;
    private String accid;
    private boolean isLogin;
    private long favoriteTime;
    private String newsUrlId;
    private String newsType;
    private String newsSource;
    private String newsUrl;
    private String newsUrlTitle;
    private String comentNum;
    private String readNum;
    private int displayType;
    private String publishTime;
    private String bigImgUrl;
    private String miniImgUrl;
    private String videoUrl;
    private String videoAllTime;
    private String videoThumbUrl;

    public DfttFavorite() {
    }

    public DfttFavorite(String ime, String accid, boolean isLogin, long favoriteTime, String newsUrlId, String newsType, String newsSource, String newsUrl, String newsUrlTitle, String comentNum, String readNum, int displayType, String publishTime, String bigImgUrl, String miniImgUrl, String videoUrl, String videoAllTime, String videoThumbUrl) {
        this.ime = ime;
        this.accid = accid;
        this.isLogin = isLogin;
        this.favoriteTime = favoriteTime;
        this.newsUrlId = newsUrlId;
        this.newsType = newsType;
        this.newsSource = newsSource;
        this.newsUrl = newsUrl;
        this.newsUrlTitle = newsUrlTitle;
        this.comentNum = comentNum;
        this.readNum = readNum;
        this.displayType = displayType;
        this.publishTime = publishTime;
        this.bigImgUrl = bigImgUrl;
        this.miniImgUrl = miniImgUrl;
        this.videoUrl = videoUrl;
        this.videoAllTime = videoAllTime;
        this.videoThumbUrl = videoThumbUrl;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public String getNewsUrlId() {
        return newsUrlId;
    }

    public void setNewsUrlId(String newsUrlId) {
        this.newsUrlId = newsUrlId;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getNewsUrlTitle() {
        return newsUrlTitle;
    }

    public void setNewsUrlTitle(String newsUrlTitle) {
        this.newsUrlTitle = newsUrlTitle;
    }

    public String getComentNum() {
        return comentNum;
    }

    public void setComentNum(String comentNum) {
        this.comentNum = comentNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    public void setMiniImgUrl(String miniImgUrl) {
        this.miniImgUrl = miniImgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoAllTime() {
        return videoAllTime;
    }

    public void setVideoAllTime(String videoAllTime) {
        this.videoAllTime = videoAllTime;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
    }
}
