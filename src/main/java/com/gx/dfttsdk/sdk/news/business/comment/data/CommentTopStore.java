/*
 * Keeps small per-user records in NewsCacheUtils about comments marked as top. The comment id is
 * stored under userId_commentId, and the time of marking under dftt_save_top_userId_commentId,
 * which isTopExpired compares with a fixed window. getSavedTop, saveTopTime and isTopExpired build
 * their keys from getCurrentUserId, which yields "" when nobody is logged in. isTopOwner checks
 * whether a comment's author is that user.
 */
package com.gx.dfttsdk.sdk.news.business.comment.data;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Comment;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;

import org.apache.commons.lang3.StringUtils;

public class CommentTopStore {
    private static final String SAVE_TOP_PREFIX = "dftt_save_top";
    private static final String HASH_MARK = "#";
    private static final String UNDERSCORE = "_";

    //3个小时过期
    private static final long EXPIRE_INTERVAL_MS = 10800000L;

    /**
     * Does nothing without a logged-in user or a comment id. The stored value is the comment id
     * itself.
     */
    public static void saveTop(Context context, Comment comment) {
        User user = NewsCacheUtils.getLoginUser(context);
        if (CollectionUtils.isEmpty(user)) {
            return;
        }

        String uId = user.getUserId();
        String cId = comment.getCommentId();

        if (CollectionUtils.isEmpty(cId)) {
            return;
        }

        String key = uId + UNDERSCORE + cId;
        NewsCacheUtils.putString(context, key, cId);
    }

    public static String getSavedTop(Context context, Comment comment) {
        String userId = getCurrentUserId(context);
        String commentId = comment.getCommentId();
        if (CollectionUtils.isEmpty(commentId)) {
            return "";
        }
        String key = userId + UNDERSCORE + commentId;
        String result = NewsCacheUtils.getString(context, key);

        return result;
    }

    public static void saveTopTime(Context context, Comment comment) {
        String userId = getCurrentUserId(context);
        long nowMs = System.currentTimeMillis();
        String comId = comment.getCommentId();
        String key = SAVE_TOP_PREFIX + UNDERSCORE + userId + UNDERSCORE + comId;

        NewsCacheUtils.putLong(context, key, nowMs);
    }

    public static boolean isTopExpired(Context context,Comment comment) {
        String userId = getCurrentUserId(context);
        long nowMs = System.currentTimeMillis();
        String comId = comment.getCommentId();

        String key = SAVE_TOP_PREFIX + UNDERSCORE + userId + UNDERSCORE + comId;
        long savedTime = NewsCacheUtils.getLong(context, key);
        long interval =nowMs - savedTime;

        // The comparison is strictly greater: marked at time t and checked at t + 10800000 ms, the
        // top is not yet expired; one millisecond later it is.
        return interval > EXPIRE_INTERVAL_MS;
    }

    //获取评论的发表者的id为当前登陆用户的id
    public static boolean isTopOwner(Context context, Comment comment) {
        if (CollectionUtils.isEmpty(comment)) {
            return false;
        }
        User commentUser = comment.getUser();
        // The comment must carry a user, because its id is read without a check.
        String userId = commentUser.getUserId();

        String currentUserId = getCurrentUserId(context);

        // getCurrentUserId never returns null, so a null author id never matches.
        return StringUtils.equals(userId, currentUserId);
    }

    /**
     * Returns "" when there is no login or no user id and never returns null, so keys built from
     * it never contain "null".
     */
    public static String getCurrentUserId(Context context) {
        User currentUser = NewsCacheUtils.getLoginUser(context);
        if (CollectionUtils.isEmpty(currentUser)) {
            return "";
        }

        if (StringUtils.isEmpty(currentUser.getUserId())) {
            return "";
        }

        return currentUser.getUserId();
    }
}
