/*
 * Keeps the channel tag list for the current device and user as a single database row. The list is
 * converted to transfer objects, serialized to JSON with Gson, and stored under a key made of the
 * device id followed by the user id. getTags reads that row back. Every mutating method reads the
 * whole list with getTags, changes that copy, then writes it back through saveTags or deletes the
 * row. One shared instance holds the DAO and Gson, and each method fetches them again if they
 * check as empty.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.content.Context;

import com.google.gson.Gson;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.DeviceInfoUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.ColumnTagDB;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.ColumnTagTrans;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 本类 处理 频道tag数据库表的 缓存 处理 ：
 * 增删改查，以设备id加用户id作为缓存key
 */

public class ColumnTagCache {
    private Context context;
    private static ColumnTagCache INSTANCE;

    private DaoSession daoSession;
    private ColumnTagDBDao  columnTagDao;
    private Gson gson;

    /**
     * Lazily creates the one shared instance with double-checked locking. Only the first caller's
     * context is kept; the context passed on later calls is ignored.
     */
    public static ColumnTagCache getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (ColumnTagCache.class) {
                if (INSTANCE ==null) {
                    INSTANCE = new ColumnTagCache(context);
                }
            }
        }
        return INSTANCE;
    }

    private ColumnTagCache(final Context context) {
        this.context = context;
        this.daoSession = DFTTSdkNews.getInstance().getDaoSession();
        this.columnTagDao = daoSession.getColumnTagDBDao();
        this.gson = new Gson();
    }

    /**
     * 完全覆盖 本地数据库的tags数据
     * *
     * @param tags
     */
    public void saveTags(LinkedList<ColumnTag> tags) {
        // Copies the linked list into an ArrayList and delegates. A null or empty list writes
        // nothing, so this cannot be used to clear the cache.
        if (!CollectionUtils.isEmpty(tags)) {
            final ArrayList<ColumnTag>  tagsList = new ArrayList<>();
            tagsList.addAll(tags);
            saveTags(tagsList);
        }
    }

    /**
     * 完全覆盖 本地数据库的tags数据
     * @param tags
     */
    public void saveTags(ArrayList<ColumnTag> tags) {
        if (!CollectionUtils.isEmpty(tags)) {
            // Nothing is stored without a device id, because the row key starts with it.
            final String devId = DeviceInfoUtils.getDeviceId(context);
            if (StringUtils.isEmpty(devId)) {
                return;
            }
            final String accId = DFTTSdkNews.getInstance().getUserId();
            // The key is plain concatenation: device id abc with user 42 gives abc42, and an empty
            // user id gives just abc, which is the row read while no user id is set.
            final String cacheKey= devId + accId;
            if (StringUtils.isEmpty(cacheKey)) {
                return;
            }
            // Tags with no title or source are dropped by the converter. If none survive, the
            // existing row is left as it was.
            final ArrayList<ColumnTagTrans> transList = ColumnTagConverter.toTransList(tags);
            if (!CollectionUtils.isEmpty(transList)) {
                if (CollectionUtils.isEmpty(columnTagDao)) {
                    columnTagDao = daoSession.getColumnTagDBDao();
                }
                if (CollectionUtils.isEmpty(gson)) {
                    gson = new Gson();
                }
                final ColumnTagDB tagDb = new ColumnTagDB();
                tagDb.setCacheId(cacheKey);
                tagDb.setUserId(accId);
                tagDb.setColumnTagJsonList(gson.toJson(transList));
                // The whole stored list for this key is overwritten, not merged with the existing
                // one.
                columnTagDao.insertOrReplace(tagDb);
            }
        }
    }

   /**
     *  把 新来的的copy进去,并返回要插入的位置
     * *
     * @param addedTag
     * @return 返回要插入的位置
     */
    public int addTag(ColumnTag addedTag) {
        // Returns -1 for a null tag, a tag with no title, or a duplicate; any other result means
        // the modified list was persisted.
        int index =-1;
        if (CollectionUtils.isEmpty(addedTag)) {
            return index;
        }
        //获取
        final ArrayList<ColumnTag> tagsCopy = getTags();
        //插入
        index = insertTag(tagsCopy,addedTag);
        // Saving only on success keeps the stored list unchanged when insertTag refuses the tag.
        if (index !=-1) {//插入成功
            DebugLog.d("index>>"+index);
            DebugLog.d(tagsCopy);
            //保存
            saveTags(tagsCopy);
        }
        return index;


    }

    /**
     * @param tags
     * @param addedTag
     * @return 插入成功的位置，如果返回-1代表不需要改变，即已经包含相同的频道
     */
    private int insertTag(ArrayList<ColumnTag> tags, ColumnTag addedTag) {
        // The result is the first position written, not always the added tag's own index, because
        // the gallery tag is inserted ahead of it when missing.
        int index = -1;
        //插入的频道列表
        final ArrayList<ColumnTag> columnTags = new ArrayList<>();
        //构造图库频道
        final ColumnTag galleryTag = new ColumnTag();
       // Built with the same title and GALLERY source that findTagIndex compares, and flagged as
       // local-cache so that lookup can see it.
       galleryTag.setTitle("图片");
       galleryTag.setSource("GALLERY");
       galleryTag.setUp(true);
       galleryTag.setFromLocalCache(true);
       galleryTag.setSubscription(true);
        //判断图库频道是否存在
        int galleryTagPosition = findTagIndex(tags,galleryTag,"GALLERY");
        //不包含图库频道，则插入进去
        if (galleryTagPosition == -1){
            columnTags.add(galleryTag);
        }
        //想要添加的频道时空 则不处理
        if (CollectionUtils.isEmpty(addedTag)||StringUtils.isEmpty(addedTag.getTitle())) {
            // This return happens before anything is inserted, so a missing gallery tag is not
            // added for an empty request.
            return index;
        }
        //不允许添加相同的普通频道
        if (containsTag(tags,addedTag)) {
            // Duplicates are judged by the ArrayList overload of containsTag, which also counts
            // any same-titled tag that is not from local cache.
            return -1;
        }
        columnTags.add(addedTag);
        //获取当前频道的个数
        final int size = tags.size();

        //不包含图库则在下标1插入，包含图库则从该图库后面(下标2)插入
        if (galleryTagPosition == -1) {
            //频道数不超过1时末尾插入，否则在下标1插入
            if (size <= 1) {
                // Short list without a gallery: with size 1, the gallery tag lands at 1 and the
                // new tag at 2, and the result is 2, the new tag's index.
                tags.addAll(columnTags);
                return tags.size()-1;
            }
            // With size 5 and no gallery, the gallery tag goes to 1, the new tag to 2, and the old
            // tags from index 1 shift to 3 onward. The result is 1.
            tags.addAll(1, columnTags);
            index = 1;
        }else{
            //频道数不超过2时末尾插入，否则在下标2插入
            if (size <= 2) {
                // With a gallery present, columnTags holds only the new tag. For size 2 it is
                // appended at 2 and 2 is returned.
                tags.addAll(columnTags);
                return tags.size()-1;
            }
            // Inserts at index 2 whatever position the existing gallery tag has. For size 4 the
            // new tag lands at 2, which is also the result.
            tags.addAll(2, columnTags);
            index = 2;
        }
        DebugLog.d(tags);
        return index;
    }

    
    /**
     * Linear scan for the first local-cache tag whose title equals the probe's title and whose
     * source equals the given one. A gallery tag not flagged as local-cache is not found, so
     * insertTag adds another.
     */
    private int findTagIndex(ArrayList<ColumnTag> tags, ColumnTag addedTag,String source) {
        int ins = -1;
        if (StringUtils.isEmpty(source)) {
            return ins;
        }
        if (CollectionUtils.isEmpty(addedTag)) {
            return ins;
        }
        for (int i = 0; i < tags.size(); i++) {
            final ColumnTag tag = tags.get(i);
            //判断是否来源本地缓存
            if (!tag.isFromLocalCache()) {
                continue;
            }
            //判断 频道名字和source是否相同
            if (!StringUtils.isEmpty(tag.getTitle()) && StringUtils.equals(addedTag.getTitle(), tag.getTitle())
                    && StringUtils.equals(tag.getSource(), source)) {
                return i;
            }
        }
        return ins;
    }


    /**
     * Matches on source alone, regardless of title or the local-cache flag.
     */
    public boolean hasGalleryTag(ArrayList<ColumnTag> tags) {
        boolean hasGalleryTag = false;
        for (ColumnTag tag : tags) {
            if (StringUtils.equals("GALLERY",tag.getSource())) {
                hasGalleryTag = true;
                break;
            }
        }
        return hasGalleryTag;
    }

    //已包含同名的图库频道、普通频道或非本地缓存频道时返回true
    public boolean containsTag(ArrayList<ColumnTag> tags,ColumnTag targetTag) {
        // Null titles count as equal, because StringUtils.equals treats two nulls as equal.
        boolean containsSearchKey = false;
        for (ColumnTag tag : tags) {
            if (StringUtils.equals(targetTag.getTitle(), tag.getTitle())
                    && (StringUtils.equals("GALLERY",tag.getSource())|| StringUtils.equals("NORMAL",tag.getSource())//普通频道 或者图库频道，直接返回存在
                    ||!tag.isFromLocalCache())//暂时把不是来源频道缓存的频道也当作存储了的
                    ) {
                containsSearchKey = true;
                break;
            }
        }
        return containsSearchKey;
    }
    
    /**
     * The overload is chosen by the static list type. Here a same-titled search tag counts only
     * when subscribed, and non-local tags do not count, unlike the ArrayList overload.
     */
    public boolean containsTag(LinkedList<ColumnTag> tags,ColumnTag targetTag) {
        boolean containsSearchKey = false;
        for (ColumnTag tag : tags) {
            if (StringUtils.equals(targetTag.getTitle(), tag.getTitle())
                    &&((StringUtils.equals("SEARCH_KEY",tag.getSource())&&tag.isSubscription())
                    ||StringUtils.equals("NORMAL",tag.getSource())||StringUtils.equals("GALLERY",tag.getSource()))
                    ) {
                containsSearchKey = true;
                break;
            }
        }
        return containsSearchKey;
    }


    /**
     * 更新 本地数据库的tags数据
     * @param tags
     */
    public void updateTags(ArrayList<ColumnTag> tags) {
        // Uses the same key, conversion and empty-input rules as saveTags, but writes through
        // update rather than insertOrReplace.
        if (!CollectionUtils.isEmpty(tags)) {
            final String devId = DeviceInfoUtils.getDeviceId(context);
            if (StringUtils.isEmpty(devId)) {
                return;
            }
            final String accId = DFTTSdkNews.getInstance().getUserId();
            final String cacheKey= devId + accId;
            if (StringUtils.isEmpty(cacheKey)) {
                return;
            }
            final ArrayList<ColumnTagTrans> t1 = ColumnTagConverter.toTransList(tags);
            if (!CollectionUtils.isEmpty(t1)) {
                if (CollectionUtils.isEmpty(columnTagDao)) {
                    columnTagDao = daoSession.getColumnTagDBDao();
                }
                if (CollectionUtils.isEmpty(gson)) {
                    gson = new Gson();
                }
                final ColumnTagDB tagDb = new ColumnTagDB();
                tagDb.setCacheId(cacheKey);
                tagDb.setUserId(accId);
                tagDb.setColumnTagJsonList(gson.toJson(t1));
                columnTagDao.update(tagDb);
            }
        }
    }

    public ArrayList<ColumnTag> getTags() {
        // Returns a fresh empty list when there is no device id or no stored row.
        final ArrayList<ColumnTag> tags = new ArrayList<>();
        final String devId = DeviceInfoUtils.getDeviceId(context);
        if (StringUtils.isEmpty(devId)) {
            return tags;
        }
        final String accId = DFTTSdkNews.getInstance().getUserId();
        final String cacheKey= devId + accId;
        if (StringUtils.isEmpty(cacheKey)) {
            return tags;
        }
        ArrayList<ColumnTag> tags1 = tags;
        if (CollectionUtils.isEmpty(columnTagDao)) {
            columnTagDao = daoSession.getColumnTagDBDao();
        }

        final List<ColumnTagDB> tagsDb = columnTagDao.queryBuilder()
                .where(ColumnTagDBDao.Properties.CacheId.eq(cacheKey)).build().list();
        if (!CollectionUtils.isEmpty(tagsDb)) {
            // Only the first matching row is read; saveTags writes a single row per key.
            final ColumnTagDB tagDb = tagsDb.get(0);
            // Each call deserializes a new list, so callers can change it without touching stored
            // data until they save it.
            tags1 = ColumnTagConverter.fromDb(tagDb);
        }

        return tags1;
    }

    /**
     *  已高亮的 有序 频道tags
     * @return
     */
    public LinkedList<ColumnTag> getUpTags() {
        // Keeps the stored order and returns only tags with isUp set, skipping null entries and
        // those with no title or source.
        final LinkedList<ColumnTag> tags = new LinkedList<>();
        final ArrayList<ColumnTag> tags1 = getTags();
        if(CollectionUtils.isEmpty((tags1))){
            return tags;
        }
        for (ColumnTag tag:tags1) {
            if (CollectionUtils.isEmpty(tag) || StringUtils.isEmpty(tag.getSource()) || StringUtils.isEmpty(tag.getTitle())) {
                continue;
            }
            if (tag.isUp()) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     *  把 要移除 的searchkey 删除
     * *
     * @param addedTag
     * @return 返回被移除的位置，没有移除则返回-1
     */
    public int removeSearchKey(ColumnTag addedTag) {
        final ArrayList<ColumnTag> tags = getTags();
        int index = -1;
        //1 判空处理
        if (CollectionUtils.isEmpty(tags)) {
            return index;
        }
        if (CollectionUtils.isEmpty(addedTag) || StringUtils.isEmpty(addedTag.getTitle())) {
            return index;
        }
        // Requests not flagged as local-cache return -1 without changing anything.
        if (!addedTag.isFromLocalCache()) {
            return index;
        }
        boolean paramExist = false;
        final CopyOnWriteArrayList<ColumnTag> tagCopyOnWriteTags = new CopyOnWriteArrayList<>();
        tagCopyOnWriteTags.addAll(tags);
        for (int i = 0; i < tagCopyOnWriteTags.size(); i++) {
            final ColumnTag tag = tagCopyOnWriteTags.get(i);
            //只删除来源本地缓存的 并且 频道名字相同的搜索频道

            if (tag.isFromLocalCache()&&StringUtils.equals(tag.getTitle(), addedTag.getTitle())
                    && StringUtils.equals("SEARCH_KEY", addedTag.getSource())) {
                // CopyOnWriteArrayList lets the element be removed inside the indexed loop. The
                // break means only the first match is removed, and i is its position before
                // removal.
                tagCopyOnWriteTags.remove(tag);
                paramExist = true;
                index=i;
                break;
            }
        }
        if (paramExist) {//确实有删除操作
            final ArrayList<ColumnTag> copy = new ArrayList<>();
            copy.addAll(tagCopyOnWriteTags);
            DebugLog.d(copy);
            // saveTags ignores an empty list, so removing the last tag has to delete the row
            // instead.
            if (CollectionUtils.isEmpty(copy)) {
                clearTags();
            }else{
                saveTags(copy);
            }
        }
        return index;
    }
    
    public void clearTags() {
        if (CollectionUtils.isEmpty(columnTagDao)) {
            columnTagDao = daoSession.getColumnTagDBDao();
        }
        
        final String devId = DeviceInfoUtils.getDeviceId(context);
        final String accId = DFTTSdkNews.getInstance().getUserId();
        final String cacheKey= devId + accId;
        // With an empty key every row is deleted, and deleteByKey still runs afterward with that
        // key.
        if (StringUtils.isEmpty(cacheKey)) {
            columnTagDao.deleteAll();
        }
        columnTagDao.deleteByKey(cacheKey);
    }

}
