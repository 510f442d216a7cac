/*
 * Converts server response beans into the SDK's client beans: channel columns, news, videos,
 * picture sets, search results, ads, comments, status messages and topics. Public to* methods loop
 * over server lists and hand each item to private builders. Those builders copy fields, choose a
 * numeric image mode and a link UI, attach type badges and fill a StatisticsLog. Link UI for most
 * items goes through applyNewsLinkMode, which reads the global DFTTSdkNews detail settings at
 * conversion time, so those settings should be in place before converting. The class has no fields
 * and keeps no state between calls.
 */
package com.gx.dfttsdk.sdk.news.common.converter;

import android.text.TextUtils;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Ads;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.Comment;
import com.gx.dfttsdk.sdk.news.bean.CommentAtInfo;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.bean.StateAndMsg;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.serverbean.DfttAdvertisment;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;
import com.gx.dfttsdk.sdk.news.serverbean.DfttComment;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsTopicInfo;
import com.gx.dfttsdk.sdk.news.serverbean.DfttPictureInfo;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchHotWords;
import com.gx.dfttsdk.sdk.news.serverbean.DfttSearchResult;
import com.gx.dfttsdk.sdk.news.serverbean.DfttStateAndMsg;
import com.gx.dfttsdk.sdk.news.serverbean.DfttVideoInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 服务器新闻对象转换到当前新闻对象的转换器
 */
public class NewsBeanConverter {
    /**
     * 根据用户选择更改新闻的跳转方式，默认为使用初始化的方式，如果用户选择了其它的方式，用用户的方式
     */
    private static void applyNewsLinkMode(News news, NewsLinkUIEnum newsLinkUIEnum, String preload) {
        // Reads the three detail-mode flags from the global SDK instance on every call, so a
        // settings change affects items converted afterwards. The flags are tested in a fixed
        // order: local, then H5, then net. If local and H5 are both true, the local branch wins
        // and the caller's mode is kept. If none of the three is true, setLinkUi is not called and
        // the news keeps the link UI it already had.
        boolean isNewsDetailLocal = DFTTSdkNews.getInstance().isNewsDetailLocal();
        boolean isNewsDetailH5 = DFTTSdkNews.getInstance().isNewsDetailH5();
        boolean isNewsDetailNet = DFTTSdkNews.getInstance().isNewsDetailNet();
        // Example: with only H5 enabled, a call asking for GALLERY sets H5. With only local or
        // only net enabled, the same call sets GALLERY.
        if (isNewsDetailLocal) {
            //如果用户选择了本地跳转，则按照本地跳转的逻辑处理
            news.setLinkUi(newsLinkUIEnum);
        } else if (isNewsDetailH5) {
            //如果用户选择了H5，则采用H5的跳转方式
            news.setLinkUi(NewsLinkUIEnum.H5);
        } else if (isNewsDetailNet) {
            //如果用户选择了网络详情，则使用传入的跳转方式
            news.setLinkUi(newsLinkUIEnum);
        }
    }

    /**
     * 转换获取到的频道对象到当前的频道对象
     */
    public static LinkedList<ColumnTag> toColumnTags(ArrayList<DfttColumn> serverColumns) {
        // Columns are collected in tags and then copied into retVal. An empty input returns an
        // empty list rather than null.
        LinkedList<ColumnTag> tags = new LinkedList<>();
        LinkedList<ColumnTag> retVal = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverColumns)) {
            for (DfttColumn serverColumn : serverColumns) {
                ColumnTag tag = new ColumnTag();
                // The server type string is stored both as the tag's type and as its type id.
                tag.setType(serverColumn.type);
                tag.setTypeId(serverColumn.type);
                tag.setName(serverColumn.name);
                // Only the exact string "1" marks the column as up. "0", any other text or null
                // gives false, because StringUtils.equals treats null as unequal to "1".
                tag.setUp(StringUtils.equals("1", serverColumn.isup));
                tags.add(tag);
            }
            retVal.addAll(tags);
        }
        return retVal;
    }

    /**
     * 转换当前频道新闻列表到当前新闻列表
     */
    public static LinkedList<News> toNewsList(ArrayList<? extends DfttNewsInfo> serverNewsList, ColumnTag columnTag) {
        // Each server item yields exactly one News, in input order. An empty input returns an
        // empty list.
        LinkedList<News> newsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverNewsList)) {
            for (DfttNewsInfo serverNews : serverNewsList) {
                News news = buildNews(serverNews, columnTag);
                newsList.add(news);
            }
        }
        return newsList;
    }

    /**
     * 通过服务端的频道新闻对象构造当前新闻对象
     */
    private static News buildNews(DfttNewsInfo serverNews, ColumnTag columnTag) {
        // Builds a News from a regular channel item. toSearchNewsList also calls it, passing a
        // null column tag.
        News news = new News();
        news.setRowkey(serverNews.rowkey);
        news.setTitle(serverNews.topic);
        news.setType(serverNews.type);
        news.setSource(serverNews.source);
        news.setUrl(serverNews.url);
        news.setDate(serverNews.date);
        // The suptop code "1001" marks a pinned item. The same check adds the type id 7 badge in
        // buildNewsTypes, so the two stay in step.
        news.setTop(StringUtils.equals(serverNews.suptop, "1001"));
        //构造图片信息
        int imageMode = setupNewsImages(news, serverNews);
        // The returned image mode runs from 0 to 6. setupNewsImages also sets the image, pictures,
        // video and link UI on the news as side effects.
        news.setImageMode(imageMode);
        //构造新闻的UI类型
        ArrayList<Type> types = buildNewsTypes(serverNews);
        news.setTypes(types);
        //新闻评论数
        news.setCommentCount(serverNews.comment_count);
        //新闻在urlpv的字段
        news.setUrlPv(serverNews.urlpv);
        //组图中的图片数量
        news.setPicNums(serverNews.picnums);
        //设置新闻的统计对象
        fillNewsStatistics(news, serverNews);
        //将新闻的频道tag赋给新闻对象
        if (!CollectionUtils.isEmpty(columnTag)) {
            // setColumnTag is called only when CollectionUtils.isEmpty reports the tag non-empty.
            // Search results, which pass null, go through this same check.
            news.setColumnTag(columnTag);
        }
        return news;
    }

    /**
     * 填充新闻对象的统计信息
     */
    private static void fillNewsStatistics(Type news, DfttNewsInfo serverNews) {
        // Unlike the video and picture statistics, this one also carries suptop and subtype, and
        // always sets extra to "0".
        StatisticsLog statisticsLog = new StatisticsLog();
        statisticsLog.setHotNews(serverNews.hotnews);
        statisticsLog.setExtra("0");
        statisticsLog.setRecommendType(serverNews.recommendtype);
        statisticsLog.setRecommendUrl(serverNews.recommendurl);
        statisticsLog.setSuptop(serverNews.suptop);
        statisticsLog.setSubtype(serverNews.subtype);
        news.setStatistics(statisticsLog);
    }

    /**
     * 构造新闻的图片信息
     */
    private static int setupNewsImages(News news, DfttNewsInfo serverNews) {
        // Branch order decides the mode when several flags are set: video is tested before
        // gallery, and gallery before big picture. The modes are 5 big video, 4 small video, 6
        // gallery, 3 big picture, 2 three or more pictures, 1 one or two pictures, and 0 no
        // picture. Example: videonews "1" with bigpic "1" gives 5, not 3.
        int imageMode = 0;
        if (StringUtils.equals(serverNews.videonews, "1")) {
            //新闻为视频新闻
            Video video = new Video();
            // The video, gallery and big-picture branches read the first miniimg entry directly,
            // so these paths expect miniimg to hold at least one entry.
            video.setImage(serverNews.miniimg.get(0).src);
            video.setDuration(serverNews.videoalltime);
            video.setLink(serverNews.video_link);
            news.setVideo(video);
            // Video items ask for VIDEO_LOCAL. When H5 detail mode is the active setting,
            // applyNewsLinkMode turns this into H5.
            applyNewsLinkMode(news, NewsLinkUIEnum.VIDEO_LOCAL, serverNews.preload);
            if (StringUtils.equals(serverNews.bigpic, "1")) {
                //视频新闻为大图
                imageMode = 5;
            } else {
                //视频新闻为小图
                imageMode = 4;
            }
        } else if (StringUtils.equals(serverNews.istuji, "1")) {
            //新闻为组图新闻
            news.setImage(serverNews.miniimg.get(0).src);
            // Gallery items store only the first picture as their image; the picture count comes
            // separately from picnums in buildNews.
            applyNewsLinkMode(news, NewsLinkUIEnum.GALLERY, serverNews.preload);
            imageMode = 6;
        } else if (StringUtils.equals(serverNews.bigpic, "1")) {
            //新闻为大图新闻
            news.setImage(serverNews.miniimg.get(0).src);
            applyNewsLinkMode(news, NewsLinkUIEnum.NORMAL, serverNews.preload);
            imageMode = 3;
        } else if (StringUtils.equals(serverNews.bigpic, "-1")) {
            // With bigpic "-1", no image is set and the mode stays 0. For topic items the second
            // call below overwrites the NORMAL set here with TOPIC. Under H5 mode both calls set
            // H5.
            applyNewsLinkMode(news, NewsLinkUIEnum.NORMAL, serverNews.preload);
            if (StringUtils.equals(serverNews.issptopic, "1")) {
                applyNewsLinkMode(news, NewsLinkUIEnum.TOPIC, serverNews.preload);
            }
        } else {
            //当前是普通的小图新闻
            //获取到新闻的图片列表
            List<DfttNewsInfo.MiniimgBean> miniimgs = serverNews.miniimg;
            // A missing or empty picture list maps to -1, so it falls through to the final branch
            // with mode 0.
            int count = CollectionUtils.isEmpty(miniimgs) ? -1 : miniimgs.size();
            // Example: five pictures give mode 2 with all five stored as Pic entries. Two pictures
            // give mode 1, and only the first becomes the image.
            if (count >= 3) {
                //图片模式
                //三张及以上图片当成多图模式处理
                ArrayList<Pic> pics = new ArrayList<>();
                for (DfttNewsInfo.MiniimgBean serverPic : miniimgs) {
                    Pic currPic = new Pic();
                    currPic.setSrc(serverPic.src);
                    pics.add(currPic);
                    // setPics receives the same list on every pass, so after the loop the news
                    // holds every picture.
                    news.setPics(pics);
                }
                applyNewsLinkMode(news, NewsLinkUIEnum.NORMAL, serverNews.preload);
                imageMode = 2;
            } else if (count > 0) {
                //大于0张图片当成是小图处理
                news.setImage(serverNews.miniimg.get(0).src);
                applyNewsLinkMode(news, NewsLinkUIEnum.NORMAL, serverNews.preload);
                imageMode = 1;
            } else {
                // With no picture at all, only the link mode is set and the mode stays 0.
                applyNewsLinkMode(news, NewsLinkUIEnum.NORMAL, serverNews.preload);
            }
        }
        return imageMode;
    }

    /**
     * 根据新闻的其它属性，设置当前小图、组图等的属性
     */
    private static ArrayList<Type> buildNewsTypes(DfttNewsInfo serverNews) {
        // Badges are added in the order tested, and one item may get several. Example: suptop
        // "1001" plus hotnews "1" gives type ids [7, 1]. Ids used here: 7 pinned, 0 ad, 1 hot, 2
        // video, 3 topic, 5 recommended. Every badge is marked visible.
        ArrayList<Type> types = new ArrayList<>();
        //置顶新闻
        if (StringUtils.equals(serverNews.suptop, "1001")) {
            Type type = new Type();
            type.setTypeId(7);
            type.setVisible(true);
            types.add(type);
        }
        //广告
        if (StringUtils.equals("1", serverNews.isadv)) {
            Type type = new Type();
            type.setTypeId(0);
            type.setVisible(true);
            types.add(type);
        }
        //热点新闻
        if (StringUtils.equals("1", serverNews.hotnews)) {
            Type type = new Type();
            type.setTypeId(1);
            type.setVisible(true);
            types.add(type);
        }
        //视频新闻
        if (StringUtils.equals("1", serverNews.isvideo)) {
            Type type = new Type();
            type.setTypeId(2);
            type.setVisible(true);
            types.add(type);
        }
        //话题数据
        if (StringUtils.equals("1", serverNews.issptopic)) {
            Type type = new Type();
            type.setTypeId(3);
            type.setVisible(true);
            types.add(type);
        }
        //荐
        if (StringUtils.equals("1", serverNews.isJian)) {
            Type type = new Type();
            type.setTypeId(5);
            type.setVisible(true);
            types.add(type);
        }
        return types;
    }


    /**
     * 视频频道
     */
    public static LinkedList<News> toVideoNewsList(ArrayList<DfttVideoInfo> serverVideoList, ColumnTag columnTag) {
        // Unlike toNewsList, every item here is treated as a small-image video. The image mode is
        // fixed at 4 whatever the server flags say.
        LinkedList<News> newsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverVideoList)) {
            for (DfttVideoInfo serverNews : serverVideoList) {
                News news = new News();
                news.setTitle(serverNews.topic);
                news.setType(serverNews.type);
                news.setSource(serverNews.source);
                news.setUrl(serverNews.url);
                news.setDate(serverNews.date);
                news.setCommentCount(serverNews.comment_count);
                news.setUrlPv(serverNews.urlpv);
                ArrayList<Type> types = buildVideoTypes(serverNews);
                news.setTypes(types);
                if (!CollectionUtils.isEmpty(columnTag)) {
                    news.setColumnTag(columnTag);
                }
                Video video = new Video();
                video.setTitle(serverNews.topic);
                video.setLink(serverNews.video_link);
                video.setDuration(serverNews.videoalltime);
                // The cover comes from the first miniimg entry when there is one. Otherwise the
                // video gets no image, and the news itself never gets an image in this method.
                List<DfttVideoInfo.MiniimgBean> videoImage = serverNews.miniimg;
                if (!CollectionUtils.isEmpty(videoImage)) {
                    video.setImage(videoImage.get(0).src);
                }
                news.setVideo(video);
                // The link UI goes through applyNewsLinkMode, so H5 detail mode replaces
                // VIDEO_LOCAL here, unlike in toLbimgVideoNewsList.
                applyNewsLinkMode(news, NewsLinkUIEnum.VIDEO_LOCAL, serverNews.preload);
                //设置新闻的统计对象
                fillVideoStatistics(news, serverNews);
                news.setImageMode(4);
                newsList.add(news);
            }
        }
        return newsList;
    }

    /**
     * 根据视频新闻的其它属性，设置当前小图、组图等的属性
     */
    private static ArrayList<Type> buildVideoTypes(DfttVideoInfo serverVideoList) {
        // Badges are added in this order: 5 recommended (from isrecom), 1 hot, 2 video, 4 picture
        // set, and 6 from isnxw. Example: isrecom and hotnews both "1" give [5, 1].
        ArrayList<Type> types = new ArrayList<>();
        //荐
        if (StringUtils.equals("1", serverVideoList.isrecom)) {
            Type type = new Type();
            type.setTypeId(5);
            type.setVisible(true);
            types.add(type);
        }
        //热点
        if (StringUtils.equals("1", serverVideoList.hotnews)) {
            Type type = new Type();
            type.setTypeId(1);
            type.setVisible(true);
            types.add(type);
        }
        //视频新闻
        if (StringUtils.equals("1", serverVideoList.isvideo)) {
            Type type = new Type();
            type.setTypeId(2);
            type.setVisible(true);
            types.add(type);
        }
        //图集新闻
        if (StringUtils.equals("1", serverVideoList.ispicnews)) {
            Type type = new Type();
            type.setTypeId(4);
            type.setVisible(true);
            types.add(type);
        }
        if (StringUtils.equals("1", serverVideoList.isnxw)) {
            Type type = new Type();
            type.setTypeId(6);
            type.setVisible(true);
            types.add(type);
        }
        return types;
    }

    /**
     * 视频列表，使用大图作为视频封面
     */
    public static LinkedList<News> toLbimgVideoNewsList(ArrayList<DfttVideoInfo> serverVideoList, ColumnTag columnTag) {
        // Copies the same fields as toVideoNewsList, but adds no type badges, uses the first lbimg
        // entry as cover and sets image mode 5.
        LinkedList<News> newsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverVideoList)) {
            for (DfttVideoInfo serverNews : serverVideoList) {
                News news = new News();
                news.setTitle(serverNews.topic);
                news.setType(serverNews.type);
                news.setSource(serverNews.source);
                news.setUrl(serverNews.url);
                news.setDate(serverNews.date);
                news.setCommentCount(serverNews.comment_count);
                news.setUrlPv(serverNews.urlpv);
                if (!CollectionUtils.isEmpty(columnTag)) {
                    news.setColumnTag(columnTag);
                }
                Video video = new Video();
                video.setTitle(serverNews.topic);
                video.setLink(serverNews.video_link);
                video.setDuration(serverNews.videoalltime);
                List<DfttVideoInfo.LbimgBean> videoImage = serverNews.lbimg;
                if (!CollectionUtils.isEmpty(videoImage)) {
                    DfttVideoInfo.LbimgBean lbimgBean = videoImage.get(0);
                    video.setImage(lbimgBean.src);
                    // The same lbimg source is set on both the video and the news, so views
                    // reading either one show the same cover.
                    news.setImage(lbimgBean.src);
                }
                news.setVideo(video);
                // The link UI is set directly, skipping applyNewsLinkMode, so these items open as
                // VIDEO_LOCAL whatever the global detail mode is.
                news.setLinkUi(NewsLinkUIEnum.VIDEO_LOCAL);
                //设置新闻的统计对象
                fillVideoStatistics(news, serverNews);
                news.setImageMode(5);
                newsList.add(news);
            }
        }
        return newsList;
    }

    /**
     * 填充视频的统计信息
     */
    private static void fillVideoStatistics(Type type, DfttVideoInfo serverNews) {
        // Carries only hotnews and the two recommend fields. Extra, suptop and subtype are left as
        // the new StatisticsLog has them.
        StatisticsLog statisticsLog = new StatisticsLog();
        statisticsLog.setHotNews(serverNews.hotnews);
        statisticsLog.setRecommendType(serverNews.recommendtype);
        statisticsLog.setRecommendUrl(serverNews.recommendurl);
        type.setStatistics(statisticsLog);
    }

    /**
     * 图片频道列表
     */
    public static LinkedList<News> toPictureNewsList(ArrayList<DfttPictureInfo> serverVideoList, ColumnTag columnTag) {
        // Every picture-channel item gets gallery mode 6 and asks for GALLERY links, which
        // applyNewsLinkMode may turn into H5. No type badges are attached.
        LinkedList<News> newsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverVideoList)) {
            for (DfttPictureInfo serverNews : serverVideoList) {
                News news = new News();
                news.setTitle(serverNews.topic);
                news.setType(serverNews.type);
                news.setSource(serverNews.source);
                news.setUrl(serverNews.url);
                news.setDate(serverNews.date);
                news.setCommentCount(serverNews.comment_count);
                news.setUrlPv(serverNews.urlpv);
                news.setImageMode(6);//图集样式
                if (!CollectionUtils.isEmpty(columnTag)) {
                    news.setColumnTag(columnTag);
                }
                List<DfttPictureInfo.LbimgBean> lbimgs = serverNews.lbimg;
                if (!CollectionUtils.isEmpty(lbimgs)) {
                    // Only the first lbimg entry becomes the cover. picnums keeps the server's
                    // count of pictures in the set.
                    String src = lbimgs.get(0).src;
                    news.setImage(src);
                }
                news.setPicNums(serverNews.picnums);
                applyNewsLinkMode(news, NewsLinkUIEnum.GALLERY, serverNews.preload);
                //设置新闻的统计对象
                fillPictureStatistics(news, serverNews);
                newsList.add(news);
            }
        }
        return newsList;
    }

    /**
     * 填充图片新闻的统计信息
     */
    private static void fillPictureStatistics(Type type, DfttPictureInfo serverNews) {
        // Same three statistics fields as fillVideoStatistics, read from the picture bean.
        StatisticsLog statisticsLog = new StatisticsLog();
        statisticsLog.setHotNews(serverNews.hotnews);
        statisticsLog.setRecommendType(serverNews.recommendtype);
        statisticsLog.setRecommendUrl(serverNews.recommendurl);
        type.setStatistics(statisticsLog);
    }

    /**
     * 获取到搜索热词
     */
    public static ArrayList<String> toHotWordList(DfttSearchHotWords serverHotWords) {
        // Returns a new list holding the server words in their order. An empty list is returned
        // when the bean or its ret list is empty.
        ArrayList<String> hotWordList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(serverHotWords)) {
            List<String> ret = serverHotWords.ret;
            if (!CollectionUtils.isEmpty(ret)) {
                hotWordList.addAll(ret);
            }
        }
        return hotWordList;
    }

    /**
     * 获取到搜索时的新闻
     */
    public static LinkedList<News> toSearchNewsList(DfttSearchResult serverSearchResult) {
        // Each search hit goes through buildNews with a null column tag, so it gets the same image
        // mode, link UI, badges and statistics as a channel item.
        LinkedList<News> searchResultList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverSearchResult)) {
            List<DfttNewsInfo> serverNewsList = serverSearchResult.data;
            if (!CollectionUtils.isEmpty(serverNewsList)) {
                for (DfttNewsInfo searchNews : serverNewsList) {
                    News news = buildNews(searchNews, null);
                    searchResultList.add(news);
                }
            }
        }
        return searchResultList;
    }

    /**
     * 从服务端广告记录转换为广告
     */
    public static LinkedList<News> toAdNewsList(DfttAdvertisment serverAdvertisment, ColumnTag columnTag, boolean backupAd) {
        // Only the response's data list becomes news; its fillidx list is read separately by
        // toAdTypes. An empty response returns a new empty list.
        LinkedList<News> allAdNewsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverAdvertisment)) {
            List<DfttAdvertisment> serverAdsList = serverAdvertisment.data;
            LinkedList<News> adNewsList = buildAdNewsList(serverAdsList, columnTag, backupAd);
            allAdNewsList = adNewsList;
        }
        return allAdNewsList;
    }

    /**
     * 解析广告配置，用于新闻列表里广告的插入位置
     */
    public static ArrayList<Type> toAdTypes(DfttAdvertisment serverAdvertisment) {
        // Each fillidx entry with both adidx and adtype non-empty becomes one Type holding the
        // index as an int sort key, the raw index string and the ad type. Entries missing either
        // value are skipped, so the result may be shorter than fillidx.
        ArrayList<Type> types = new ArrayList<>();
        if (!CollectionUtils.isEmpty(serverAdvertisment)) {
            List<DfttAdvertisment.FillIdxBean> fillIdx = serverAdvertisment.fillidx;
            if (!CollectionUtils.isEmpty(fillIdx)) {
                for (DfttAdvertisment.FillIdxBean currFillIdx : fillIdx) {
                    if (!StringUtils.isEmpty(currFillIdx.adidx) && !StringUtils.isEmpty(currFillIdx.adtype)) {
                        Type type = new Type();
                        // NumberUtils.toInt gives 0 for text that is not a number, e.g. "5" gives
                        // 5 and "abc" gives 0. The raw string is kept separately as the position.
                        type.setSort(NumberUtils.toInt(currFillIdx.adidx));
                        type.setPosition(currFillIdx.adidx);
                        type.setSource(currFillIdx.adtype);
                        types.add(type);
                    }
                }
            }
        }
        return types;
    }

    /**
     * 从服务端广告记录转换为广告
     */
    public static LinkedList<News> toAdNewsListFromAd(DfttAdvertisment serverAdvertisment, ColumnTag columnTag, boolean backupAd) {
        // Performs the same conversion as toAdNewsList, with the same empty-response result,
        // through buildAdNewsList.
        LinkedList<News> allAdNewsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverAdvertisment)) {
            List<DfttAdvertisment> serverAdsList = serverAdvertisment.data;
            LinkedList<News> adNewsList = buildAdNewsList(serverAdsList, columnTag, backupAd);
            allAdNewsList = adNewsList;
        }
        return allAdNewsList;
    }

    /**
     * 构建广告
     *
     * @param backupAd true 表示所有广告都按列表位置处理
     */
    public static LinkedList<News> buildAdNewsList(List<DfttAdvertisment> serverAdsList, ColumnTag columnTag, boolean backupAd) {
        // Builds one News per server ad, with link UI AD, a single type id 0 badge, an Ads record
        // for reporting and download data, and a StatisticsLog holding the placement. The Ads
        // cache time is cachetime minutes turned into milliseconds as text: "5" gives 5 * 60 *
        // 1000 = "300000", and text that is not a number gives "0". The multiplication uses a
        // long, so large minute values do not overflow int. The request time is the current clock
        // in milliseconds, also stored as text.
        LinkedList<News> adList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverAdsList)) {
            for (DfttAdvertisment currAdsList : serverAdsList) {
                News serverAdNews = new News();
                serverAdNews.setId(currAdsList.adv_id);
                serverAdNews.setTitle(currAdsList.topic);
                serverAdNews.setSource(currAdsList.source);
                serverAdNews.setUrl(currAdsList.url);
                //广告的日期
                serverAdNews.setDate(currAdsList.date);
                serverAdNews.setLinkUi(NewsLinkUIEnum.AD);
                //解析广告的图片信息
                List<DfttAdvertisment.LbimgBean> lbimgs = currAdsList.lbimg;
                List<DfttAdvertisment.MiniimgBean> miniimgs = currAdsList.miniimg;
                // bigpic "1" takes big-picture mode 3 and the first lbimg entry. Otherwise miniimg
                // decides: three or more give mode 2 with all pictures, and one or two give mode
                // 1. With no miniimg, this method sets no mode.
                if (StringUtils.equals("1", currAdsList.bigpic)) {
                    //大图模式
                    serverAdNews.setImageMode(3);
                    // The first lbimg entry is itself checked with CollectionUtils.isEmpty before
                    // its src is read.
                    if (!CollectionUtils.isEmpty(lbimgs) && !CollectionUtils.isEmpty(lbimgs.get(0))) {
                        serverAdNews.setImage(lbimgs.get(0).src);
                    }
                } else {
                    //其它模式
                    //获取到新闻的图片列表
                    int count = CollectionUtils.isEmpty(miniimgs) ? -1 : miniimgs.size();
                    if (count >= 3) {
                        //图片模式
                        //三张及以上图片当成多图模式处理
                        ArrayList<Pic> pics = new ArrayList<>();
                        for (DfttAdvertisment.MiniimgBean serverPic : miniimgs) {
                            Pic currPic = new Pic();
                            currPic.setSrc(serverPic.src);
                            pics.add(currPic);
                            serverAdNews.setPics(pics);
                        }
                        // In the multi-picture case the first miniimg entry is also stored as the
                        // single image, besides the full picture list.
                        if (!CollectionUtils.isEmpty(miniimgs.get(0))) {
                            serverAdNews.setImage(miniimgs.get(0).src);
                        }
                        serverAdNews.setImageMode(2);
                    } else if (count > 0) {
                        //大于0张图片当成是小图处理
                        if (!CollectionUtils.isEmpty(miniimgs.get(0))) {
                            serverAdNews.setImage(miniimgs.get(0).src);
                        }
                        serverAdNews.setImageMode(1);
                    }
                }
                // Runs when the branches above left no image. The first lbimg entry is preferred,
                // and miniimg is tried only when lbimg is empty. Example: bigpic "0", an empty
                // miniimg and one lbimg entry give the lbimg image while the image mode stays
                // unset.
                if (StringUtils.isEmpty(serverAdNews.getImage())) {
                    if (!CollectionUtils.isEmpty(lbimgs)) {
                        DfttAdvertisment.LbimgBean lbimgBean = lbimgs.get(0);
                        if (!CollectionUtils.isEmpty(lbimgBean)) {
                            serverAdNews.setImage(lbimgBean.src);
                        }
                    } else if (!CollectionUtils.isEmpty(miniimgs)) {
                        DfttAdvertisment.MiniimgBean miniimgBean = miniimgs.get(0);
                        if (!CollectionUtils.isEmpty(miniimgBean)) {
                            serverAdNews.setImage(miniimgBean.src);
                        }
                    }
                }
                //构造广告的新闻的样式
                ArrayList<Type> types = new ArrayList<>();
                // Every ad gets exactly one visible badge with type id 0, the same id
                // buildNewsTypes uses for items flagged isadv.
                Type type = new Type();
                type.setTypeId(0);
                type.setVisible(true);
                types.add(type);
                serverAdNews.setTypes(types);
                //广告的上报等信息
                Ads ads = new Ads();
                //上报的地址
                ads.setReportUrl(currAdsList.reporturl);
                //是否前端上报
                ads.setClientReport(StringUtils.equals("1", currAdsList.isclientreport));
                //点击上报
                List<String> clickReportFromServer = currAdsList.clickrep;
                // Empty URLs are dropped from the click list. When the server list is empty,
                // setClickRep is not called at all.
                if (!CollectionUtils.isEmpty(clickReportFromServer)) {
                    ArrayList<String> clickReportToClient = new ArrayList<>();
                    for (String currClickRep : clickReportFromServer) {
                        if (!StringUtils.isEmpty(currClickRep)) {
                            clickReportToClient.add(currClickRep);
                        }
                    }
                    ads.setClickRep(clickReportToClient);
                }
                //显示上报
                List<String> showRep = currAdsList.showrep;
                // Show-report URLs follow the same rule: empty entries are dropped, and setShowRep
                // is skipped when the server list is empty.
                if (!CollectionUtils.isEmpty(showRep)) {
                    ArrayList<String> showReport = new ArrayList<>();
                    for (String currShowRep : showRep) {
                        if (!StringUtils.isEmpty(currShowRep)) {
                            showReport.add(currShowRep);
                        }
                    }
                    ads.setShowRep(showReport);
                }
                //广告的id
                ads.setAdId(NumberUtils.toInt(currAdsList.adidx));
                //是否是dsp的
                ads.setDsp(StringUtils.equals("1", currAdsList.isdsp + ""));
                //是否下载行为
                ads.setDownload(StringUtils.equals("1", currAdsList.isdownload + ""));
                //下载的地址
                ads.setDownloadUrl(currAdsList.downloadurl);
                //对应的应用包名
                ads.setPackageName(currAdsList.packagename);
                //缓存时间，分钟转换为毫秒
                ads.setCacheTime((NumberUtils.toInt(currAdsList.cachetime) * 60 * 1000L) + "");
                //请求时间
                ads.setRequestTime(System.currentTimeMillis() + "");
                //广告的位置
                StatisticsLog statisticsLog = new StatisticsLog();
                // backupAd forces the position to "list" before the switch. top, middle, bottom
                // and video log "detail" and keep their own name as the ad position; list logs and
                // places "list"; hotnews logs "detail" but places the ad as "list". An empty or
                // unknown position sets neither value unless backupAd is true. Example: "hotnews"
                // with backupAd false gives statistics "detail" and ad position "list".
                String currPosition = currAdsList.position;
                if (backupAd) {
                    currPosition = "list";
                    statisticsLog.setPosition("list");
                }
                if (!StringUtils.isEmpty(currPosition)) {
                    switch (currPosition) {
                        case "top":
                            statisticsLog.setPosition("detail");
                            ads.setPosition("top");
                            break;
                        case "middle":
                            statisticsLog.setPosition("detail");
                            ads.setPosition("middle");
                            break;
                        case "list":
                            statisticsLog.setPosition("list");
                            ads.setPosition("list");
                            break;
                        case "hotnews":
                            statisticsLog.setPosition("detail");
                            ads.setPosition("list");
                            break;
                        case "bottom":
                            statisticsLog.setPosition("detail");
                            ads.setPosition("bottom");
                            break;
                        case "video":
                            statisticsLog.setPosition("detail");
                            ads.setPosition("video");
                            break;
                    }
                }
                serverAdNews.setAds(ads);
                // The column tag is attached under the same non-empty check as for news items, so
                // ads shown in a channel carry that channel's tag.
                if (!CollectionUtils.isEmpty(columnTag)) {
                    serverAdNews.setColumnTag(columnTag);
                }
                serverAdNews.setStatistics(statisticsLog);
                adList.add(serverAdNews);
            }

        }
        return adList;
    }

    /**
     * 提取出服务端的新闻概要信息
     */
    public static Comment toCommentSummary(DfttComment serverComment) {
        // Returns null rather than an empty Comment when the response is empty. Otherwise only the
        // four summary fields are filled, and no comment entries are read.
        Comment commentBundle = new Comment();
        if (CollectionUtils.isEmpty(serverComment)) {
            commentBundle = null;
        } else {
            //总共有多少条评论
            commentBundle.setTotalRev(serverComment.totalrev);
            //总共有多少条赞
            commentBundle.setTotalDing(serverComment.totalding);
            //数据错误码
            commentBundle.setCode(serverComment.code);
            //最后一个评论的rowkey
            commentBundle.setEndKey(serverComment.endkey);
        }
        return commentBundle;
    }

    /**
     * 获取到一篇新闻下的评论列表，包含评论下的回复
     *
     * @param hot true表示获取热评，false表示获取普通评论
     */
    public static ArrayList<Comment> toCommentList(DfttComment serverComment, boolean hot) {
        ArrayList<Comment> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(serverComment)) {
            // The hot flag picks hotsdata or data, and the emptiness check uses the same choice as
            // the loop below. Comments that convert to null or empty are left out, so the result
            // may be shorter than the server list.
            if (!CollectionUtils.isEmpty(hot ? serverComment.hotsdata : serverComment.data)) {
                if (hot) {
                    //获取到热门评论
                    for (DfttComment currHotsDatas : serverComment.hotsdata) {
                        Comment commentBundle = toCommentWithReplies(currHotsDatas, true);
                        if (!CollectionUtils.isEmpty(commentBundle)) {
                            list.add(commentBundle);
                        }
                    }
                } else {
                    //获取到普通评论
                    for (DfttComment currData : serverComment.data) {
                        Comment commentBundle = toCommentWithReplies(currData, false);
                        if (!CollectionUtils.isEmpty(commentBundle)) {
                            list.add(commentBundle);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取评论及其回复信息
     *
     * @param hot true 获取到热评的回复，false获取到普通评论的回复
     */
    public static Comment toCommentWithReplies(DfttComment serverComment, boolean hot) {
        Comment comment = new Comment();
        if (CollectionUtils.isEmpty(serverComment)) {
            return null;
        }
        // The top comment and every reply are both converted with toComment. A reply's own reviews
        // are therefore not read; nesting stops at one level.
        Comment currComment = toComment(serverComment, hot);
        if (CollectionUtils.isEmpty(currComment)) {
            return null;
        }
        //当前评论下的所有回复
        ArrayList<Comment> currCommentReplies = new ArrayList<>();
        List<DfttComment> serverReviews = serverComment.reviews;
        // Without reviews the converted comment is returned as it is, and setReplies is not
        // called.
        if (CollectionUtils.isEmpty(serverReviews)) {
            return currComment;
        }

        for (DfttComment serverCurrReplyList : serverReviews) {
            Comment currReply = toComment(serverCurrReplyList, hot);
            if (!CollectionUtils.isEmpty(currReply)) {
                currCommentReplies.add(currReply);
            }
        }
        currComment.setReplies(currCommentReplies);
        return currComment;
    }

    /**
     * 转换评论
     *
     * @param hot true热评，false普通评论
     */
    public static Comment toComment(DfttComment serverComment, boolean hot) {
        // Copies the comment fields and builds a News holding only the article id and the reply
        // total as text (e.g. 12 becomes "12"). It also builds a User from userid, userpic and
        // username, and one CommentAtInfo per at entry.
        Comment comment = new Comment();
        if (CollectionUtils.isEmpty(serverComment)) {
            return null;
        } else {
            //评论来源
            comment.setCk(serverComment.ck);
            //评论的rowkey
            comment.setRowkey(serverComment.rowkey);
            //评论的内容
            comment.setContent(serverComment.content);
            //评论时间
            comment.setCts(serverComment.cts);
            //回复的数量
            comment.setRev(serverComment.rev);
            //点赞数
            comment.setDing(serverComment.ding);
            //是否被禁言
            comment.setBan(serverComment.isban);
            //是否被拉黑
            comment.setBlack(serverComment.isblack);
            //是否机器人
            comment.setRoboot(serverComment.isRoboot);
            //评论是否同步
            comment.setSyncArt(serverComment.issyncart);
            comment.setReviewTo(serverComment.reviewto);
            comment.setIdx(serverComment.idx);
            //评论的新闻
            News news = new News();
            news.setCommentCount(serverComment.totalrev + "");
            news.setId(serverComment.aid);
            comment.setNews(news);
            //评论的用户
            User user = new User();
            user.setId(serverComment.userid);
            user.setPic(serverComment.userpic);
            user.setName(serverComment.username);
            comment.setUser(user);
            //@评论
            ArrayList<CommentAtInfo> atInfos = new ArrayList<>();
            // setAtInfos is called only when the at list has entries; otherwise it is not called.
            if (!CollectionUtils.isEmpty(serverComment.at)) {
                //@的评论信息
                for (DfttComment serverAt : serverComment.at) {
                    CommentAtInfo atInfo = new CommentAtInfo();
                    atInfo.setRowkey(serverAt.rowkey);
                    atInfo.setContent(serverAt.content);
                    atInfo.setUserId(serverAt.userid);
                    atInfo.setUserName(serverAt.username);
                    atInfo.setUserPic(serverAt.userpic);
                    atInfos.add(atInfo);
                }
                comment.setAtInfos(atInfos);
            }
        }
        return comment;
    }

    /**
     * 将用户评论列表转换为我的回复列表
     */
    public static Comment toReplyComment(DfttComment serverComment) {
        // Unlike toComment, this returns an empty Comment rather than null when the input or its
        // nested comment is empty. All fields are read from the nested comment bean, including its
        // code. The News here gets only the article id, with no comment count.
        Comment comment = new Comment();
        if (CollectionUtils.isEmpty(serverComment)) {
            return comment;
        } else {
            DfttComment serverCommentTemp = serverComment.comment;
            if (CollectionUtils.isEmpty(serverCommentTemp)) {
                return comment;
            }
            comment.setCode(serverCommentTemp.code);
            //评论来源
            comment.setCk(serverCommentTemp.ck);
            //评论的rowkey
            comment.setRowkey(serverCommentTemp.rowkey);
            //评论的内容
            comment.setContent(serverCommentTemp.content);
            //评论时间
            comment.setCts(serverCommentTemp.cts);
            //回复的数量
            comment.setRev(serverCommentTemp.rev);
            //点赞数
            comment.setDing(serverCommentTemp.ding);
            //是否被禁言
            comment.setBan(serverCommentTemp.isban);
            //是否被拉黑
            comment.setBlack(serverCommentTemp.isblack);
            //是否机器人
            comment.setRoboot(serverCommentTemp.isRoboot);
            //评论是否同步
            comment.setSyncArt(serverCommentTemp.issyncart);
            comment.setReviewTo(serverCommentTemp.reviewto);
            comment.setIdx(serverCommentTemp.idx);
            //评论的新闻
            News news = new News();
            news.setId(serverCommentTemp.aid);
            comment.setNews(news);
            //评论的用户
            User user = new User();
            user.setId(serverCommentTemp.userid);
            user.setPic(serverCommentTemp.userpic);
            user.setName(serverCommentTemp.username);
            comment.setUser(user);
            //@评论
            ArrayList<CommentAtInfo> atInfos = new ArrayList<>();
            if (!CollectionUtils.isEmpty(serverCommentTemp.at)) {
                //@的评论信息
                for (DfttComment serverAt : serverCommentTemp.at) {
                    CommentAtInfo atInfo = new CommentAtInfo();
                    atInfo.setRowkey(serverAt.rowkey);
                    atInfo.setContent(serverAt.content);
                    atInfo.setUserId(serverAt.userid);
                    atInfo.setUserName(serverAt.username);
                    atInfo.setUserPic(serverAt.userpic);
                    atInfos.add(atInfo);
                }
                comment.setAtInfos(atInfos);
            }
        }
        return comment;
    }

    /**
     * 只解析评论本身的列表
     */
    public static ArrayList<Comment> toCommentListPlain(DfttComment serverComment) {
        // Reads only data, never hotsdata, and converts each entry with toCommentBean, so reviews
        // are not parsed.
        ArrayList<Comment> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(serverComment)) {
            if (!CollectionUtils.isEmpty(serverComment.data)) {
                //获取到普通评论
                for (DfttComment currData : serverComment.data) {
                    Comment commentBundle = toCommentBean(currData);
                    if (!CollectionUtils.isEmpty(commentBundle)) {
                        list.add(commentBundle);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 不解析回复
     */
    private static Comment toCommentBean(DfttComment serverComment) {
        // Uses the same field mapping as toComment, including the News with the reply total as
        // text, but takes no hot flag.
        Comment comment = new Comment();
        if (CollectionUtils.isEmpty(serverComment)) {
            return null;
        } else {
            //评论来源
            comment.setCk(serverComment.ck);
            //评论的rowkey
            comment.setRowkey(serverComment.rowkey);
            //评论的内容
            comment.setContent(serverComment.content);
            //评论时间
            comment.setCts(serverComment.cts);
            //回复的数量
            comment.setRev(serverComment.rev);
            //点赞数
            comment.setDing(serverComment.ding);
            //是否被禁言
            comment.setBan(serverComment.isban);
            //是否被拉黑
            comment.setBlack(serverComment.isblack);
            //是否机器人
            comment.setRoboot(serverComment.isRoboot);
            //评论是否同步
            comment.setSyncArt(serverComment.issyncart);
            comment.setReviewTo(serverComment.reviewto);
            comment.setIdx(serverComment.idx);
            //评论的新闻
            News news = new News();
            news.setCommentCount(serverComment.totalrev + "");
            news.setId(serverComment.aid);
            comment.setNews(news);
            //评论的用户
            User user = new User();
            user.setId(serverComment.userid);
            user.setPic(serverComment.userpic);
            user.setName(serverComment.username);
            comment.setUser(user);
            //@评论
            ArrayList<CommentAtInfo> atInfos = new ArrayList<>();
            if (!CollectionUtils.isEmpty(serverComment.at)) {
                //@的评论信息
                for (DfttComment serverAt : serverComment.at) {
                    CommentAtInfo atInfo = new CommentAtInfo();
                    atInfo.setRowkey(serverAt.rowkey);
                    atInfo.setContent(serverAt.content);
                    atInfo.setUserId(serverAt.userid);
                    atInfo.setUserName(serverAt.username);
                    atInfo.setUserPic(serverAt.userpic);
                    atInfos.add(atInfo);
                }
                comment.setAtInfos(atInfos);
            }
        }
        return comment;
    }

    /**
     * 获取到热词列表中的第一条
     */
    public static String getFirstItem(ArrayList<String> hotWordList) {
        // Returns "" rather than null for an empty list. Otherwise the first word is passed
        // through HotWordFormatter.format, but only when it is non-empty.
        String hotWord;
        if (CollectionUtils.isEmpty(hotWordList)) {
            //没有热门搜索词
            hotWord = "";
        } else {
            //获取到了热门的搜索词
            hotWord = hotWordList.get(0).toString();
            if (!TextUtils.isEmpty(hotWord))
                hotWord = HotWordFormatter.format(hotWord);
        }
        return hotWord;
    }

    /**
     * 获取到操作的状态和消息
     */
    public static StateAndMsg toStateAndMsg(DfttStateAndMsg serverStateAndMsg) {
        // Returns null for an empty response; otherwise a new StateAndMsg with code and msg
        // copied.
        StateAndMsg stateAndMsg;
        if (CollectionUtils.isEmpty(serverStateAndMsg)) {
            stateAndMsg = null;
        } else {
            stateAndMsg = new StateAndMsg();
            //操作状态
            stateAndMsg.setCode(serverStateAndMsg.code);
            //消息
            stateAndMsg.setMsg(serverStateAndMsg.msg);
        }
        return stateAndMsg;
    }

    /**
     * 获取到话题的新闻列表
     */
    public static LinkedList<News> toTopicNewsList(DfttNewsTopicInfo serverTopicInfo) {
        // Flattens two levels: for each group in list_info, every entry of its s_news_list becomes
        // one News, in order. Example: groups with 3 and 2 entries give 5 news, and the first
        // three carry the first group's id and name. Both loops expect list_info and each
        // s_news_list to be non-null.
        LinkedList<News> newsList = new LinkedList<>();
        if (!CollectionUtils.isEmpty(serverTopicInfo)) {
            List<DfttNewsTopicInfo> listInfos = serverTopicInfo.list_info;
            for (DfttNewsTopicInfo listInfo : listInfos) {
                List<DfttNewsTopicInfo> newsListTemp = listInfo.s_news_list;
                for (DfttNewsTopicInfo newsTopicInfo : newsListTemp) {
                    News news = buildTopicNews(listInfo, newsTopicInfo);
                    newsList.add(news);
                }
            }
        }
        return newsList;
    }

    /**
     * 通过服务端的话题新闻对象构造当前新闻对象
     */
    private static News buildTopicNews(DfttNewsTopicInfo listInfo, DfttNewsTopicInfo newsTopicInfo) {
        // Topic items get the literal type string "null" and are never pinned. They get no type
        // badges and no column tag, and their id and name come from the enclosing group rather
        // than the news entry.
        News news = new News();
        //标题
        news.setTitle(newsTopicInfo.title);
        //类型
        news.setType("null");
        //新闻的来源
        news.setSource(newsTopicInfo.source);
        //详情的URL
        news.setUrl(newsTopicInfo.url);
        //发布时间
        news.setDate(newsTopicInfo.time);
        news.setTop(false);
        //构造图片信息
        int imageMode = setupTopicImages(news, newsTopicInfo);
        news.setImageMode(imageMode);
        //设置新闻的统计对象
        fillTopicStatistics(news, newsTopicInfo);

        //话题的ID
        news.setId(listInfo.id);
        //话题的名字
        news.setTopicName(listInfo.name);
        return news;
    }

    /**
     * 填充新闻对象的统计信息
     */
    private static void fillTopicStatistics(Type news, DfttNewsTopicInfo serverNews) {
        // Every statistics field is set to the four-letter string "null", not a Java null, so code
        // reading these values always finds text.
        StatisticsLog statisticsLog = new StatisticsLog();
        statisticsLog.setHotNews("null");
        statisticsLog.setExtra("null");
        statisticsLog.setRecommendType("null");
        statisticsLog.setRecommendUrl("null");
        statisticsLog.setSuptop("null");
        statisticsLog.setSubtype("null");
        news.setStatistics(statisticsLog);
    }

    /**
     * 构造新闻的图片信息
     */
    private static int setupTopicImages(News news, DfttNewsTopicInfo serverNews) {
        // An is_3 of 0 gives single-image mode 1, with img1 or "" when img1 is empty. An is_3 of 1
        // gives mode 2 with up to three pictures. Any other value returns 0 and sets no image or
        // link UI. Link UI is set straight to NORMAL here, without applyNewsLinkMode.
        int imageMode = 0;
        if (0 == serverNews.is_3) {
            //小图
            news.setImage(TextUtils.isEmpty(serverNews.img1) ? "" : serverNews.img1);
            news.setLinkUi(NewsLinkUIEnum.NORMAL);
            imageMode = 1;
        } else if (1 == serverNews.is_3) {
            //多图
            ArrayList<Pic> pics = new ArrayList<>();
            // Empty slots are skipped, so the list can hold zero to three pictures. Example: img1
            // and img3 set with img2 empty give two Pic entries and still mode 2.
            if (!TextUtils.isEmpty(serverNews.img1)) {
                Pic currPic = new Pic();
                currPic.setSrc(serverNews.img1);
                pics.add(currPic);
            }
            if (!TextUtils.isEmpty(serverNews.img2)) {
                Pic currPic = new Pic();
                currPic.setSrc(serverNews.img2);
                pics.add(currPic);
            }
            if (!TextUtils.isEmpty(serverNews.img3)) {
                Pic currPic = new Pic();
                currPic.setSrc(serverNews.img3);
                pics.add(currPic);
            }
            news.setPics(pics);
            news.setLinkUi(NewsLinkUIEnum.NORMAL);
            imageMode = 2;
        }
        return imageMode;
    }

    /**
     * 获取到话题的头部信息
     */
    public static News toTopicHeadNews(DfttNewsTopicInfo serverTopicInfo) {
        // Returns null for an empty topic bean. Otherwise the title comes from the topic name, and
        // the image from img1 of the first main_news_info entry when that list is non-empty.
        News news = null;
        if (CollectionUtils.isEmpty(serverTopicInfo)) {
            news = null;
        } else {
            news = new News();
            //新闻的标题
            news.setTitle(serverTopicInfo.name);
            List<DfttNewsTopicInfo> infos = serverTopicInfo.main_news_info;
            if (!CollectionUtils.isEmpty(infos) && infos.size() > 0) {
                //只要第0个
                DfttNewsTopicInfo mainNewsInfo = infos.get(0);
                //第一张图片做小图
                news.setImage(mainNewsInfo.img1);
            }
        }
        return news;
    }
}
