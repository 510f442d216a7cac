package com.gx.dfttsdk.sdk.news.business.localcache.util;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.business.localcache.help.ColumnTagCache;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 本类 负责 用户登录、注销时 频道tag数据库表的 缓存 处理
 * 包含如下处理：
 * 1.登录之后 重新保存当前用户的columnTag缓存
 * 2.注销之后 清除来源本地缓存的搜索频道，保留其余频道
 */

public class UserCacheSync {
    /**
     * 用户登录之后 处理本地缓存：即设置user id，重新保存 column tag 缓存
     * @param user
     */
    public static void onUserLogin(Context context,User user) {
        // Only a non-null user with a non-empty id changes anything; any other input leaves the
        // user id and the tag cache as they are.
        if(!CollectionUtils.isEmpty(user)&&!StringUtils.isEmpty(user.getId())) {
            //1.设置user id
            DFTTSdkNews.getInstance().setUserId(user.getId());
            //2.更新 column tag缓存
            final ColumnTagCache columnTagCache = ColumnTagCache.getInstance(context);
            // The new user id is set before this read, so the read, the clear and the save below
            // all use the key of device id plus the new user id.
            final ArrayList<ColumnTag> tags = columnTagCache.getTags();
            //2.1.清空原来的column tag
            columnTagCache.clearTags();
            //2.2.重新保存 column tag
            columnTagCache.saveTags(tags);
        }
    }

    /**
     * 用户注销之后 处理本地缓存：即清除 column tag缓存中的搜索频道数据保留其余频道数据
     * @param context
     * @param lastUserAccId 最后一个已登录用户id
     */
    public static void onUserLogout(Context context,String lastUserAccId){
        // An empty id means nobody was logged in, so logout changes nothing.
        if(!StringUtils.isEmpty(lastUserAccId)) {
            //1.清空user id
            DFTTSdkNews.getInstance().setUserId("");
            //2.更新 column tag缓存 ,即去除搜索频道之后 用未登录用户 保存
            final ColumnTagCache columnTagCache = ColumnTagCache.getInstance(context);
            // This read comes after the user id is reset, so the read, the clear and the save all
            // use the key for the logged-out state.
            final ArrayList<ColumnTag> tags = columnTagCache.getTags();
            final ArrayList<ColumnTag> tagsLeft = new ArrayList<>();
            for(ColumnTag tag:tags) {
                // A search channel is dropped only if it also came from the local cache; a
                // SEARCH_KEY tag from elsewhere is kept.
                if(StringUtils.equals(tag.getSource(),"SEARCH_KEY")&&tag.isFromLocalCache()
                        ) {//删除搜索列表频道
                    continue;
                }
                tagsLeft.add(tag);
            }
            //2.1.清空原来的column tag
            columnTagCache.clearTags();
            //2.2.保存剩余的频道数据
            columnTagCache.saveTags(tagsLeft);
        }
    }
}
