/*
 * Maps channel tags to and from the flat transfer type that is stored as JSON. On save,
 * toTransList calls toTrans, which copies fifteen fields one by one. On load, fromDb parses the
 * stored JSON array with Gson and fromTrans copies the same fields back. Both single-item
 * converters return null for input with no title or source, and the list methods skip those nulls,
 * so such tags are lost in a save-and-load cycle.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.ColumnTagDB;
import com.gx.dfttsdk.sdk.news.business.localcache.bean.ColumnTagTrans;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 本类 专门用于 格式转换
 */

public class ColumnTagConverter {

    public static ArrayList<ColumnTagTrans> toTransList(ArrayList<ColumnTag> tags) {
        final ArrayList<ColumnTagTrans> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(tags)) {
            for ( ColumnTag tag : tags ) {
                final ColumnTagTrans trans = toTrans(tag);
                if (!CollectionUtils.isEmpty(trans)) {
                    result.add(trans);
                }
            }
        }
        return result;
    }

    public static ColumnTagTrans toTrans(ColumnTag source) {
        ColumnTagTrans trans = null;
        final ColumnTagTrans t = new ColumnTagTrans();
        // The object is built before this check but returned only after it passes. A field added
        // to ColumnTag must be copied here and in fromTrans, or it is lost on save.
        if (CollectionUtils.isEmpty(source) || StringUtils.isEmpty(source.getTitle()) || StringUtils.isEmpty(source.getSource())) {
            return trans;
        }
        t.setId(source.getId());
        t.setParentId(source.getParentId());
        t.setParentPosition(source.getParentPosition());
        t.setRowId(source.getRowId());
        t.setRowKey(source.getRowKey());
        t.setTitle(source.getTitle());
        t.setType(source.getType());
        t.setDesc(source.getDesc());
        t.setCreateTime(source.getCreateTime());
        t.setSelected(source.isSelected());
        t.setResponse(source.isResponse());
        t.setSource(source.getSource());
        t.setSubscription(source.isSubscription());
        t.setUp(source.isUp());
        t.setFromLocalCache(source.isFromLocalCache());
        trans = t;
        return trans;
    }

    public static ArrayList<ColumnTag> fromDb(ColumnTagDB db) {
        // Creates its own Gson per call, independent of the cache's instance.
        final Gson gson = new Gson();
        final ArrayList<ColumnTag> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(db)) {
            // The TypeToken carries the generic element type, so Gson builds ColumnTagTrans
            // objects rather than generic maps.
            final ArrayList<ColumnTagTrans> transList = gson.fromJson(db.getColumnTagJsonList(), new TypeToken<ArrayList<ColumnTagTrans>>() {
            }.getType());
            for (ColumnTagTrans trans : transList) {
                final ColumnTag tag = fromTrans(trans);
                if (!CollectionUtils.isEmpty(tag)) {
                    result.add(tag);
                }
            }
        }
        return result;
    }

    public static ColumnTag fromTrans(ColumnTagTrans trans) {
        ColumnTag t = null;
        final ColumnTag tag = new ColumnTag();
        // Same rejection rule as toTrans, so a stored entry with no title or source never reaches
        // the returned list.
        if (CollectionUtils.isEmpty(trans) || StringUtils.isEmpty(trans.getTitle())
                || StringUtils.isEmpty(trans.getSource())) {
            return t;
        }
        tag.setId(trans.getId());
        tag.setParentId(trans.getParentId());
        tag.setParentPosition(trans.getParentPosition());
        tag.setRowId(trans.getRowId());
        tag.setRowKey(trans.getRowKey());
        tag.setTitle(trans.getTitle());
        tag.setType(trans.getType());
        tag.setDesc(trans.getDesc());
        tag.setCreateTime(trans.getCreateTime());
        tag.setSelected(trans.isSelected());
        tag.setResponse(trans.isResponse());
        tag.setSource(trans.getSource());
        tag.setSubscription(trans.isSubscription());
        tag.setUp(trans.isUp());
        tag.setFromLocalCache(trans.isFromLocalCache());
        t = tag;
        return t;
    }


}
