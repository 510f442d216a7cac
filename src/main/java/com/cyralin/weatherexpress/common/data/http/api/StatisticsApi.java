/*
 * Retrofit interface for form-encoded POSTs to caller-supplied URLs, each returning the response
 * body as an Observable of String.
 */
package com.cyralin.weatherexpress.common.data.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface StatisticsApi {
    /**
     * Sends the type, ttaccid and param fields. Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST
    Observable<String> postTypedParam(@Url String url,
                               @Field("type") String type,
                               @Field("ttaccid") String ttaccid,
                               @Field("param") String param);

    @FormUrlEncoded
    @POST
    Observable<String> postUrlParam(@Url String url,
                               @Field("url") String rssUrl,
                               @Field("type") String type,
                               @Field("ttaccid") String ttaccid,
                               @Field("param") String param);

    /**
     * Adds a column field. Observable<String> needs a Retrofit with the RxJava adapter and a
     * converter for String bodies.
     */
    @FormUrlEncoded
    @POST
    Observable<String> postColumnParam(@Url String url,
                               @Field("type") String type,
                               @Field("column") String column,
                               @Field("ttaccid") String ttaccid,
                               @Field("param") String param);
}
