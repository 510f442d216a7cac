/*
 * Filters channel tags into a caller's list; a null or empty source leaves dest unchanged.
 */
package com.gx.dfttsdk.sdk.news.business.channel.util;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class ChannelUtils {

    /**
     * Copies to dest, in order, the channels of source that have both a name and a type.
     */
    public static void filterColumns(List<ColumnTag> source, List<ColumnTag> dest) {
        if (CollectionUtils.isEmpty(source)) {
            return;
        }
        for (ColumnTag column : source) {
            // Skips null entries and tags with an empty or null name or type. dest is appended to,
            // not cleared, so calling twice adds the same tags twice.
            if (column != null && !StringUtils.isEmpty(column.getName()) && !StringUtils.isEmpty(column.getType())) {
                dest.add(column);
            }
        }
    }
}
