/*
 * Builds favorite records from news items and packs image URL lists into one string. buildFavorite
 * reads the device ime, the login state and the cached user, then copies the news fields. It joins
 * the thumbnail URLs with joinPics and fills the video fields when the news has a video. splitPics
 * splits such a joined string back into URLs.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.util;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.bean.Video;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.DfttFavorite;
import com.gx.dfttsdk.sdk.news.common.converter.NewsIdUtils;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFactory {
    /**
     * Account id stored when no cached user exists.
     */
    private static final String DEFAULT_ACCOUNT_ID ="00000001";
    /**
     * Used to join URLs and, through split, as a regex in which @ has no special meaning.
     */
    private static final String SEPARATOR ="@";

    /**
     * 把多个图片列表的url 拼接成一个用SEPARATOR定制的字符串
     * @param data
     * @return
     */
    public static String joinPics(List<Pic> data) {
        // For example, URLs a, b and c give a@b@c; a null or empty list gives an empty string.
        if (CollectionUtils.isEmpty(data)) {
            return "";
        }
            final StringBuilder stringBuilder = new StringBuilder();
            if (data != null && data.size() > 0) {
                for (int i = 0;i<data.size();i++) {
                    if(i==0) {
                        stringBuilder.append(data.get(0).getUrl());
                    }else if(i>0&&i<=data.size()-1) {
                    stringBuilder.append(SEPARATOR+data.get(i).getUrl());
                    }
                }
            }
            return stringBuilder.toString();
    }

    public static List<String> splitPics(String piconstring) {
        final List<String> pics = new ArrayList<>();
        if (!CollectionUtils.isEmpty(piconstring)) {
            // String.split drops trailing empty parts, so a@b@ gives [a, b]. A URL that itself
            // contains @ comes back as several entries.
            final String[] splitStr = piconstring.split(SEPARATOR);
            for (int i =0;i<splitStr.length;i++) {
                pics.add(i,splitStr[i]);
            }
        }
        return pics;
    }


    public static DfttFavorite buildFavorite(Context context,News news) {
        final DfttFavorite favorite = new DfttFavorite();
        final String ime = DefaultParameter.getInstance().getIme();
        // Returns a blank favorite rather than null when there is no ime or no news, so callers
        // get an object with unset fields.
        if (CollectionUtils.isEmpty(ime)) {
            return favorite;
        }
        if (CollectionUtils.isEmpty(news)) {
            return favorite;
        }
        String  title,source,newsUrl,newUrlId,newsType,publishTime,readNum,comentNum,bigImgUrl,miniImgUrl,videoUrl,videoTime,videoPicUrl;
        String accid = DEFAULT_ACCOUNT_ID;
        int displayType;
        boolean isLogin = NewsCacheUtils.isLogin(context);

        //封装收藏字段、验证NULL
        final User user = NewsCacheUtils.getUser(context);
        // A non-empty user replaces the default account id even if its own id is null.
        if (!CollectionUtils.isEmpty(user)) {
            accid = user.getId();
        }

        title =news.getTitle();
        newsUrl = news.getUrl();
        // This encoded URL id is the value isFavorite and deleteFavorite later search by.
        newUrlId = NewsIdUtils.encodeUrlId(newsUrl);
        newsType = news.getType();
        source = news.getSource();
        publishTime = news.getPublishTime();
        readNum = news.getReadNum();
        comentNum = news.getCommentNum();
        displayType = news.getDisplayType();
        bigImgUrl = news.getBigImgUrl();

        // Image and video fields default to empty strings instead of null when the news has none.
        miniImgUrl="";
        if (!CollectionUtils.isEmpty(news.getMiniImgs())) {
            miniImgUrl = joinPics(news.getMiniImgs());
        }

        videoUrl="";
        videoTime="";
        videoPicUrl ="";

        final Video video = news.getVideo();
        if (!CollectionUtils.isEmpty(video)) {
            videoPicUrl = video.getThumbUrl();
            videoTime = video.getAllTime();
            videoUrl = video.getUrl();
        }

        favorite.setIme(ime);
        favorite.setAccid(accid);
        favorite.setIsLogin(isLogin);
        // Build time, which getFavorites sorts by, newest first.
        favorite.setFavoriteTime(System.currentTimeMillis());
        favorite.setNewsUrlId(newUrlId);
        favorite.setNewsType(newsType);
        favorite.setNewsSource(source);
        favorite.setNewsUrl(newsUrl);
        favorite.setNewsUrlTitle(title);
        favorite.setComentNum(comentNum);
        favorite.setReadNum(readNum);
        favorite.setDisplayType(displayType);
        favorite.setPublishTime(publishTime);
        favorite.setBigImgUrl(bigImgUrl);
        favorite.setMiniImgUrl(miniImgUrl);
        favorite.setVideoUrl(videoUrl);
        favorite.setVideoAllTime(videoTime);
        favorite.setVideoThumbUrl(videoPicUrl);

        return favorite;
    }
}
