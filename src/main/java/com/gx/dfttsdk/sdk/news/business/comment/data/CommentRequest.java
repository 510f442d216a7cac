/*
 * Sends the comment feature's network requests: grouped and paged comment lists, posting a comment
 * with or without sync, and up/down votes. Each request method follows the same sequence: check
 * connectivity, clear and refill the shared params map, require a non-empty url, generate a
 * time-based sign, then POST with OkHttpUtils. The request callback receives the sign and an
 * encoded copy of key fields. Server replies arrive as Dftt beans, and NewsBeanConverter turns
 * them into app beans before they reach the caller's SimpleCallback, while errors and raw body
 * text are passed on unchanged. The params map and the paging endKey are instance state that every
 * request method touches.
 */
package com.gx.dfttsdk.sdk.news.business.comment.data;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.request.typed.TypedRequest;
import com.gx.dfttsdk.news.core_framework.services.ServiceHolder;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.OkHttpUtils;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.utils.CodecUtils;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Comment;
import com.gx.dfttsdk.sdk.news.bean.StateAndMsg;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.common.api.ApiUrls;
import com.gx.dfttsdk.sdk.news.common.api.callback.ResponseCallback;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;
import com.gx.dfttsdk.sdk.news.common.util.ParamUtils;
import com.gx.dfttsdk.sdk.news.common.util.SignCodeUtils;
import com.gx.dfttsdk.sdk.news.serverbean.DfttComment;
import com.gx.dfttsdk.sdk.news.serverbean.DfttStateAndMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论相关业务
 */
public class CommentRequest extends ServiceHolder {

    /**
     * Delegates to ServiceHolder.create. Because params and endKey live on the returned object,
     * the pages of one fetchCommentPage sequence must be requested through the same object.
     */
    public static CommentRequest getInstance4() {
        return create(CommentRequest.class);
    }

    /**
     * 拉取评论列表 (hot + new 写成一个接口)
     *
     * @param lastKey 戳
     */
    public void fetchCommentsGrouped(final Context context, final String lastKey,
                                     final String newsType, final String from, final String ref,
                                     final String sessionId, final String appId, final String ishot, final String recommendType,
                                     final String recommendUrl, final String ispush, final String url, final String rowKey,
                                     final String userId, final String cookie, final String pic, final int hotNum,
                                     final int commType, final int interface_type, final int rec_id, final int nPageSize,
                                     final SimpleCallback<DfttComment, LinkedHashMap<Type, ArrayList<Comment>>> callback) {

        // Connectivity is checked before params is cleared, so an offline call reports onError
        // with all four arguments null and leaves the previous call's fields in params.
        if (!CollectionUtils.isNetworkAvailable(context)) {
            callback.onError(null, null, null, null);
            return;
        }

        // params is shared by every request method, so clearing it first makes sure only this
        // call's fields are sent.
        this.params.clear();
        // An empty or null url ends the call with the same all-null onError as being offline, so
        // the caller cannot tell the two cases apart from the arguments.
        if (StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }

        // Each optional string falls back to an empty value, so every field is present in the body
        // even when the caller passes null. ispush is the exception and falls back to "0".
        this.params.put("newstype", StringUtils.isEmpty(newsType) ? "" : newsType);
        this.params.put("from", StringUtils.isEmpty(from) ? "" : from);
        this.params.put("", StringUtils.isEmpty(ref) ? "" : ref);
        this.params.put("", StringUtils.isEmpty(sessionId) ? "" : sessionId);
        this.params.put("idx", StringUtils.isEmpty(appId) ? "" : appId);
        this.params.put("ishot", StringUtils.isEmpty(ishot) ? "" : ishot);
        this.params.put("recommendtype", StringUtils.isEmpty(recommendType) ? "" : recommendType);
        this.params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? "" : recommendUrl);
        this.params.put("ispush", StringUtils.isEmpty(ispush) ? "0" : ispush);

        // lastKey is sent exactly as given, with no fallback. The same value is signed in
        // encodeQueryParams below, so the sent and signed endkey always match.
        this.params.put("endkey", lastKey);

        this.params.put("", StringUtils.isEmpty(url) ? "" : url);
        this.params.put("rowkey", StringUtils.isEmpty(rowKey) ? "" : rowKey);
        this.params.put("userid", StringUtils.isEmpty(userId) ? "" : userId);
        // The cookie argument is what fills the username field.
        this.params.put("username", StringUtils.isEmpty(cookie) ? "" : cookie);
        this.params.put("userpic", StringUtils.isEmpty(pic) ? "" : pic);
        this.params.put("hotnum", hotNum);
        this.params.put("commtype", commType);
        this.params.put("depth", interface_type);
        this.params.put("", rec_id);
        this.params.put("limitnum", nPageSize, true);

        // The list is posted to the caller's url with /commentreply appended. The other methods
        // post to ApiUrls constants instead.
        String fixForumUrl = "" + url + "/commentreply";
        // The sign is computed once and used twice, in setCode and inside the encoded code params,
        // so both carry the same time value.
        final String code = this.generateSign();
        OkHttpUtils
                .post(fixForumUrl)
                .tag(context)
                .params(params)
                .execute(new TypedRequest<DfttComment>() {
                    @Override
                    public void handleResponse(DfttComment response, Call call, okhttp3.Response rawResponse) {
                        // LinkedHashMap keeps insertion order, so when both groups exist the hot
                        // group comes first and the latest group second.
                        LinkedHashMap<Type, ArrayList<Comment>> data = new LinkedHashMap<>();
                        // The boolean selects which part of the response is converted: true here
                        // for hot comments, false below for the latest ones.
                        ArrayList<Comment> hot = NewsBeanConverter.toCommentList(response, true);

                        // Null or empty groups are skipped, so the map can hold zero, one or two
                        // entries, and callers must not assume a fixed size.
                        if (hot != null && hot.size() > 0) {
                            Type type = new Type();
                            type.setName("");
                            data.put(type, hot);
                        }

                        ArrayList<Comment> latest = NewsBeanConverter.toCommentList(response, false);
                        if (latest != null && latest.size() > 0) {
                            Type type = new Type();
                            type.setName("");
                            data.put(type, latest);
                        }

                        // toReplyComment converts the reply or top comment separately. It reaches
                        // onEvent next to the grouped map, the raw bean and the HTTP response.
                        Comment topComment = NewsBeanConverter.toReplyComment(response);
                        callback.onEvent(data, topComment, response, rawResponse);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Call call, @Nullable okhttp3.Response res, @Nullable Exception e) {
                        // Errors are relayed with their code, message, response and exception; the
                        // Call is not passed on.
                        callback.onError(errorCode, errorMessage, res, e);
                    }

                    @Override
                    public void onResponseBody(okhttp3.Response res, String responseStr) {
                        // The raw body text reaches the caller through onMessage, separately from
                        // the parsed onEvent.
                        callback.onMessage(responseStr);
                    }

                }
                        .setCode(code)
                        .setCodeParams(this.encodeQueryParams(lastKey, code, rowKey))
                        .setCheckCode(true));

    }

    /**
     * 发表评论
     */
    public void postComment(final Activity activity,
                            final String newsType, final String from, final String ref,// 3
                            final String sessionId, final String appId, final String ishot, final String recommendType,// 7
                            final String recommendUrl, final String ispush, final String url, final String rowKey,
                            final String userId, final String cookie, final String pic, final String content,
                            final int int_type,
                            final SimpleCallback<DfttComment, Comment> callback) {
        // Same guards as the list fetch: when offline or given an empty url, the call ends with an
        // all-null onError before anything is sent.
        if (!CollectionUtils.isNetworkAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.clear();
        if (StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.put("newstype", StringUtils.isEmpty(newsType) ? "" : newsType);
        this.params.put("from", StringUtils.isEmpty(from) ? "" : from);
        this.params.put("", StringUtils.isEmpty(ref) ? "" : ref);
        this.params.put("", StringUtils.isEmpty(sessionId) ? "" : sessionId);
        this.params.put("idx", StringUtils.isEmpty(appId) ? "" : appId);
        this.params.put("ishot", StringUtils.isEmpty(ishot) ? "" : ishot);
        this.params.put("recommendtype", StringUtils.isEmpty(recommendType) ? "" : recommendType);
        this.params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? "" : recommendUrl);
        this.params.put("ispush", StringUtils.isEmpty(ispush) ? "0" : ispush);

        // url must be non-empty to get this far, but here it is only sent as a field. The request
        // itself goes to ApiUrls.COMMENT_PUBLISH_URL.
        this.params.put("", StringUtils.isEmpty(url) ? "" : url);

        this.params.put("rowkey", StringUtils.isEmpty(rowKey) ? "" : rowKey);
        this.params.put("userid", StringUtils.isEmpty(userId) ? "" : userId);
        // As in the list fetch, the cookie argument fills username. encodePostParams signs it
        // under the same name.
        this.params.put("username", StringUtils.isEmpty(cookie) ? "" : cookie);
        this.params.put("userpic", StringUtils.isEmpty(pic) ? "" : pic);

        // content is sent as given here, while encodePostParams may swap in an encoded form inside
        // the code params. Because that method reads its length, content must not be null.
        this.params.put("content", content);
        // A new comment always starts with ding set to "0".
        this.params.put("ding", "0");
        this.params.put("", "0");
        // The int_type argument is sent under the news_type field.
        this.params.put("news_type", int_type);

        final String code = this.generateSign();
        OkHttpUtils
                .post(ApiUrls.COMMENT_PUBLISH_URL)
                .tag(activity)
                .params(params)
                .execute(new ResponseCallback<DfttComment>(activity) {
                    @Override
                    public void handleResponse(DfttComment response, Call call, okhttp3.Response rawResponse) {
                        // The reply is converted into a single Comment, which is handed to onEvent
                        // together with the raw bean and the HTTP response.
                        Comment comment = NewsBeanConverter.toComment(response, false);
                        callback.onEvent(comment, response, rawResponse);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Call call, @Nullable okhttp3.Response res, @Nullable Exception e) {
                        callback.onError(errorCode, errorMessage, res, e);
                    }

                    @Override
                    public void onResponseBody(okhttp3.Response res, String responseStr) {
                        callback.onMessage(responseStr);
                    }

                }
                        .setCode(code)
                        .setCodeParams(this.encodePostParams(code, rowKey, content, userId, cookie))
                        .setCheckCode(true));
    }

    /**
     * 发表评论，可附带同步参数
     */
    public void postCommentWithSync(final Activity activity,
                                    final String newsType, final String from, final String ref,         // 3
                                    final String sessionId, final String appId, final String ishot,     // 6
                                    final String recommendType, final String recommendUrl, final String ispush,             // 9
                                    final String url, final String rowKey,                               // 11
                                    final String userId, final String cookie, final String pic,         // 14
                                    final String content,                                                // 15
                                    final int news_type,                                                 // 16
                                    final int int_type,                                                  // 17
                                    final int issyncart,
                                    final String articalid,
                                    final SimpleCallback<DfttComment, Comment> callback) {
        // Same guards and field fill as postComment; the differences are the extra sync fields and
        // the endpoint.
        if (!CollectionUtils.isNetworkAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.clear();
        if (StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.put("newstype", StringUtils.isEmpty(newsType) ? "" : newsType);
        this.params.put("from", StringUtils.isEmpty(from) ? "" : from);
        this.params.put("", StringUtils.isEmpty(ref) ? "" : ref);
        this.params.put("", StringUtils.isEmpty(sessionId) ? "" : sessionId);
        this.params.put("idx", StringUtils.isEmpty(appId) ? "" : appId);
        this.params.put("ishot", StringUtils.isEmpty(ishot) ? "" : ishot);
        this.params.put("recommendtype", StringUtils.isEmpty(recommendType) ? "" : recommendType);
        this.params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? "" : recommendUrl);
        this.params.put("ispush", StringUtils.isEmpty(ispush) ? "0" : ispush);

        this.params.put("", StringUtils.isEmpty(url) ? "" : url);

        this.params.put("rowkey", StringUtils.isEmpty(rowKey) ? "" : rowKey);
        this.params.put("userid", StringUtils.isEmpty(userId) ? "" : userId);
        this.params.put("username", StringUtils.isEmpty(cookie) ? "" : cookie);
        this.params.put("userpic", StringUtils.isEmpty(pic) ? "" : pic);

        this.params.put("content", content);
        this.params.put("ding", "0");
        // Unlike postComment, news_type carries its own argument here, and int_type goes into a
        // separate field.
        this.params.put("news_type", news_type);
        this.params.put("", int_type);
        // issyncart is always sent, whatever its value.
        this.params.put("issyncart", issyncart);
        // articalid is added only when non-empty, so a missing id leaves the field out of the body
        // instead of sending an empty value.
        if (!StringUtils.isEmpty(articalid)) {
            this.params.put("", articalid);
        }
        final String code = this.generateSign();
        OkHttpUtils
                .post(ApiUrls.COMMENT_PUBLISH_SYNC_URL)
                .tag(activity)
                .params(params)
                .execute(new ResponseCallback<DfttComment>(activity) {
                    @Override
                    public void handleResponse(DfttComment response, Call call, okhttp3.Response rawResponse) {
                        Comment comment = NewsBeanConverter.toComment(response, false);
                        callback.onEvent(comment, response, rawResponse);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Call call, @Nullable okhttp3.Response res, @Nullable Exception e) {
                        callback.onError(errorCode, errorMessage, res, e);
                    }

                    @Override
                    public void onResponseBody(okhttp3.Response res, String responseStr) {
                        callback.onMessage(responseStr);
                    }

                }
                        .setCode(code)
                        .setCodeParams(this.encodePostParams(code, rowKey, content, userId, cookie))
                        .setCheckCode(true));
    }

    /**
     * 顶 踩
     */
    public void likeComment(final Context context,
                            final String newsType, final String from, final String ref, final String sessionId,
                            final String appId, final String ishot, final String recommendType, final String recommendUrl,
                            final String ispush, // 9
                            final String url, final String rowKey, // 11
                            final String userId, final String cookie, final String pic, final String content,
                            final int ding,
                            final int int_type,
                            final SimpleCallback<DfttStateAndMsg, StateAndMsg> callback) {
        // Same connectivity and url guards as the other requests; the reply type here is a state
        // and message pair rather than a comment.
        if (!CollectionUtils.isNetworkAvailable(context)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.clear();
        if (StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.put("newstype", StringUtils.isEmpty(newsType) ? "" : newsType);
        this.params.put("from", StringUtils.isEmpty(from) ? "" : from);
        this.params.put("", StringUtils.isEmpty(ref) ? "" : ref);
        this.params.put("", StringUtils.isEmpty(sessionId) ? "" : sessionId);
        this.params.put("idx", StringUtils.isEmpty(appId) ? "" : appId);
        this.params.put("ishot", StringUtils.isEmpty(ishot) ? "" : ishot);
        this.params.put("recommendtype", StringUtils.isEmpty(recommendType) ? "" : recommendType);
        this.params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? "" : recommendUrl);
        this.params.put("ispush", StringUtils.isEmpty(ispush) ? "0" : ispush);

        this.params.put("", StringUtils.isEmpty(url) ? "" : url);

        this.params.put("rowkey", StringUtils.isEmpty(rowKey) ? "" : rowKey);
        this.params.put("userid", StringUtils.isEmpty(userId) ? "" : userId);
        this.params.put("username", StringUtils.isEmpty(cookie) ? "" : cookie);
        this.params.put("userpic", StringUtils.isEmpty(pic) ? "" : pic);

        this.params.put("content", content);
        // ding is the caller's int vote value, unlike the fixed "0" of the post methods. The same
        // value is passed to encodeLikeParams, so the sent and signed values agree.
        this.params.put("ding", ding);
        this.params.put("", int_type);

        final String code = this.generateSign();
        OkHttpUtils
                .post(ApiUrls.COMMENT_DING_URL)
                .tag(context)
                .params(params)
                .execute(new TypedRequest<DfttStateAndMsg>() {
                    @Override
                    public void handleResponse(DfttStateAndMsg response, Call call, okhttp3.Response rawResponse) {
                        // The reply becomes a StateAndMsg bean, which is passed to onEvent with
                        // the raw bean and the HTTP response.
                        StateAndMsg comment = NewsBeanConverter.toStateAndMsg(response);
                        callback.onEvent(comment, response, rawResponse);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Call call, @Nullable okhttp3.Response res, @Nullable Exception e) {
                        callback.onError(errorCode, errorMessage, res, e);
                    }

                    @Override
                    public void onResponseBody(okhttp3.Response res, String responseStr) {
                        callback.onMessage(responseStr);
                    }

                }
                        .setCode(code)
                        .setCodeParams(this.encodeLikeParams(code, rowKey, ding))
                        .setCheckCode(true));
    }

    /**
     * 分页拉取评论列表
     */
    public void fetchCommentPage(final Activity activity,
                                 final int page,
                                 final String newsType, final String from, final String ref,// 3
                                 final String sessionId, final String appId, final String ishot, final String recommendType,// 7
                                 final String recommendUrl, final String ispush, final String url, final String rowKey, // 11
                                 final String userId, final String cookie, final String pic, final int hotNum,
                                 final int commType,
                                 final int nPageSize, final SimpleCallback<DfttComment, ArrayList<Comment>> callback) {
        if (!CollectionUtils.isNetworkAvailable(activity)) {
            callback.onError(null, null, null, null);
            return;
        }

        this.params.clear();
        if (StringUtils.isEmpty(url)) {
            callback.onError(null, null, null, null);
            return;
        }

        // Page 1 always restarts from "0", and any later page reuses endKey saved from the
        // previous reply. Example: page 1 sends "0", the reply stores endkey K, and page 2 sends
        // K. Before any reply, endKey is "", which a page-2 call would send.
        String endKey = (page == 1) ? "0" : this.endKey;

        this.params.put("endkey", endKey);

        this.params.put("newstype", StringUtils.isEmpty(newsType) ? "" : newsType);
        this.params.put("from", StringUtils.isEmpty(from) ? "" : from);
        this.params.put("", StringUtils.isEmpty(ref) ? "" : ref);
        this.params.put("", StringUtils.isEmpty(sessionId) ? "" : sessionId);
        this.params.put("idx", StringUtils.isEmpty(appId) ? "" : appId);
        this.params.put("ishot", StringUtils.isEmpty(ishot) ? "" : ishot);
        this.params.put("recommendtype", StringUtils.isEmpty(recommendType) ? "" : recommendType);
        this.params.put("recommendurl", StringUtils.isEmpty(recommendUrl) ? "" : recommendUrl);
        this.params.put("ispush", StringUtils.isEmpty(ispush) ? "0" : ispush);

        this.params.put("", StringUtils.isEmpty(url) ? "" : url);
        this.params.put("rowkey", StringUtils.isEmpty(rowKey) ? "" : rowKey);
        this.params.put("userid", StringUtils.isEmpty(userId) ? "" : userId);
        this.params.put("username", StringUtils.isEmpty(cookie) ? "" : cookie);
        this.params.put("userpic", StringUtils.isEmpty(pic) ? "" : pic);
        this.params.put("hotnum", hotNum);
        this.params.put("commtype", commType);
        // limitnum carries nPageSize, the number of comments requested per page.
        this.params.put("limitnum", nPageSize, true);

        final String code = this.generateSign();
        OkHttpUtils
                .post(ApiUrls.COMMENT_LIST_URL)
                .tag(activity)
                .params(params)
                .execute(new ResponseCallback<DfttComment>(activity) {
                    @Override
                    public void handleResponse(DfttComment response, Call call, okhttp3.Response rawResponse) {
                        // The cursor moves only when the response is non-empty, so an empty reply
                        // leaves endKey where it was.
                        if (!CollectionUtils.isEmpty(response)) {
                            CommentRequest.this.endKey = response.endkey;
                        }
                        // toCommentListPlain returns a flat list, with no split into hot and
                        // latest groups.
                        ArrayList<Comment> dataList = NewsBeanConverter.toCommentListPlain(response);

                        callback.onEvent(dataList, response, rawResponse);

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Call call, @Nullable okhttp3.Response res, @Nullable Exception e) {
                        callback.onError(errorCode, errorMessage, res, e);
                    }

                    @Override
                    public void onResponseBody(okhttp3.Response res, String responseStr) {
                        // The cursor is also read straight from the raw JSON, so endKey can be
                        // written both here and in handleResponse.
                        CommentRequest.this.parseEndKey(responseStr);
                        callback.onMessage(responseStr);
                    }

                }
                        .setCode(code)
                        .setCodeParams(this.encodeQueryParams(endKey, code, rowKey))
                        .setCheckCode(true));

    }

    private LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
    /**
     * Single request body reused by every request method. Each method clears and refills it, so it
     * holds only the most recent call's fields.
     */
    private HttpParams params = new HttpParams();
    private static final String END_KEY_PARAM = "endkey";
    private String firstEndKey = "0";
    /**
     * Paging cursor for fetchCommentPage. Its response handlers write it, and it is read for every
     * page after the first; it starts as "".
     */
    private String endKey = "";
    private String defaultEndKey = "0";


    // 按服务器时间校正后生成校验码
    private String generateSign() {
        DefaultParameter defaultParameter = DefaultParameter.getInstance();
        String cookieId = defaultParameter.getAppKey();
        long systemUpTime = defaultParameter.getSystemUpTime();
        long urlTime = defaultParameter.getUrltime();
        int subnumber = defaultParameter.getSubnumber();

        // Estimates server time: urlTime plus the whole seconds elapsed since systemUpTime on the
        // elapsedRealtime clock. Example: with urlTime 1000, systemUpTime 5000 ms and a current
        // value of 65500 ms, (65500 - 5000) / 1000 gives 60 (integer division drops the 500 ms),
        // so urltime is "1060".
        long realtime = (SystemClock.elapsedRealtime() - systemUpTime) / 1000L;
        String urltime = String.valueOf(urlTime + realtime);
        // Two calls within the same elapsed second give SignCodeUtils identical inputs.
        String code = SignCodeUtils.generate(urltime, subnumber);
        return code;
    }

    /**
     * Packs endkey, the app key, the article row key and the sign into a map, turns it into a
     * string with ParamUtils and encodes it with CodecUtils. Both list fetches use it for their
     * code params.
     */
    private String encodeQueryParams(String endKey, String sign, String artical) {

        String cookieId = DefaultParameter.getInstance().getAppKey();

        final Map<String, Object> map = new HashMap<>();
        map.put("endkey", endKey);
        map.put("key", cookieId);
        map.put("rowkey", artical);
        map.put("", sign);

        return CodecUtils.encode(ParamUtils.toParamString(map));
    }

    /**
     * Same packing for both post methods, adding content, userid and username. nickName receives
     * the caller's cookie argument.
     */
    private String encodePostParams(String code, String artical, String content,
                                    String userId, String nickName) {
        final String cookieId = DefaultParameter.getInstance().getAppKey();

        String plainCode = content;

        // Content longer than 16 characters goes through encodeLong, and shorter content stays as
        // given. For example, 20 characters is encoded while exactly 16 is not. A null content
        // throws NullPointerException here.
        plainCode = plainCode.length() > 16 ? CodecUtils.encodeLong(content) : content;

        final Map<String, Object> map = new HashMap<>();
        map.put("content", plainCode);
        map.put("key", cookieId);
        map.put("rowkey", artical);
        map.put("", code);
        map.put("userid", userId);
        map.put("username", nickName);

        return CodecUtils.encode(ParamUtils.toParamString(map));
    }

    /**
     * Same packing for likeComment, with the int ding value in place of content or endkey.
     */
    private String encodeLikeParams(String code, String artical, int ding) {

        final String cookieId = DefaultParameter.getInstance().getAppKey();
        final Map<String, Object> map = new HashMap<>();
        map.put("ding", ding);
        map.put("key", cookieId);
        map.put("rowkey", artical);
        map.put("", code);
        return CodecUtils.encode(ParamUtils.toParamString(map));
    }

    private String encodeEndKeyParams(String code, String artical) {
        final String cookieId = DefaultParameter.getInstance().getAppKey();
        final Map<String, Object> map = new HashMap<>();
        map.put("endkey", this.defaultEndKey);
        map.put("key", cookieId);
        map.put("rowkey", artical);
        map.put("", code);
        return CodecUtils.encode(ParamUtils.toParamString(map));
    }

    private void putSignCode(final String str) {
        DefaultParameter defaultParameter = DefaultParameter.getInstance();
        String cookieId = defaultParameter.getAppKey();
        long systemUpTime = defaultParameter.getSystemUpTime();
        long urlTime = defaultParameter.getUrltime();
        int subnumber = defaultParameter.getSubnumber();

        String urltime = String.valueOf((SystemClock.elapsedRealtime() - systemUpTime) / 1000L + urlTime);
        String code = SignCodeUtils.generate(urltime, subnumber);

        final Map<String, Object> map = new HashMap<>();
        map.put("endkey", this.firstEndKey);
        map.put("key", cookieId);
        map.put("rowkey", str);
        map.put("", code);
        String data = ParamUtils.toParamString(map);
        data = CodecUtils.encode(data);

        if (!CollectionUtils.isEmpty(this.params)) {
            this.params.put("code", data, true);
        }
    }

    private void putPostCode(final String str, String content,
                             String userId, String username) {
        DefaultParameter defaultParameter = DefaultParameter.getInstance();
        String cookieId = defaultParameter.getAppKey();
        long systemUpTime = defaultParameter.getSystemUpTime();
        long urlTime = defaultParameter.getUrltime();
        int subnumber = defaultParameter.getSubnumber();

        String urltime = String.valueOf((SystemClock.elapsedRealtime() - systemUpTime) / 1000L + urlTime);
        String code = SignCodeUtils.generate(urltime, subnumber);

        final Map<String, Object> map = new HashMap<>();
        map.put("content", content);  // 带加密的回复内容

        map.put("key", cookieId);
        map.put("rowkey", str);
        map.put("", code);
        map.put("userid", userId);
        map.put("username", username);

        String data = ParamUtils.toParamString(map);
        String plainCode = "";
        if (!CollectionUtils.isEmpty(content)) {
            if (content.length() > 16) {
                plainCode = CodecUtils.encodeLong(data);
            } else {
                plainCode = CodecUtils.encode(data);
            }
        }

        if (!CollectionUtils.isEmpty(this.params)) {
            this.params.put("code", plainCode, true);
        }
    }

    /**
     * Reads a top-level endkey from the raw body into the endKey field.
     */
    private void parseEndKey(String res) {
        try {
            JSONObject obj = new JSONObject(res);
            // A body with no endkey leaves the previous cursor in place, so the next page reuses
            // it.
            if (obj.has("endkey")) {
                this.endKey = obj.getString("endkey");
            }
        } catch (JSONException e) {
            // 解析失败时保留原有 endKey
        }
    }

}
