/*
 * Subclasses pick the parse target by overriding a() for generic types or b() for plain classes;
 * a() wins when both are given. execute calls convertResponse on an OkHttp thread, and a
 * RuntimeException thrown there becomes an "-2" error instead of success. Before sending,
 * a(BaseRequest) may add a signed "code" parameter. The a(...) overloads let subclasses parse and
 * serialize with the same Gson.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils.g;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.request.BaseRequest;

import org.apache.commons.lang3.StringUtils;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Collection;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of every request callback: turns the response body into T with Gson and hands it on.
 * On the main thread the body goes to onResponseBody, then the data to onSuccess, which passes it
 * to handleResponse; a failure goes to onError, then onFailure, then handleError. A subclass
 * overrides whichever of these it needs.
 */
public abstract class a_2<T> {
    /**
     * The envelope member that holds a list answer: {"endkey":..,"newkey":..,"data":[...]}.
     */
    private static final String DATA_KEY = "data";

    /**
     * Send the stored login token as header and parameter.
     */
    protected boolean v = false;
    /**
     * Send the stored user id as parameter "ttaccid".
     */
    protected boolean y = false;

    /**
     * One Gson per callback, shared by convertResponse and all a(...) helpers. Gson instances may
     * be used from several threads.
     */
    private final Gson gson = new Gson();
    private boolean autoParse = true;
    /**
     * Off by default, so a(BaseRequest) adds nothing until setCheckCode(true) is called and a
     * non-empty value is set with setCodeParams.
     */
    private boolean checkCode = false;
    private String codeParams;

    public a_2() {
    }

    public a_2(Context context) {
    }

    /**
     * Called before the request is sent, to add this callback's parameters. The encoded
     * signature set with setCodeParams replaces the "code" parameter when code checking is on.
     */
    public void a(BaseRequest request) {
        // With replace true, any "code" values the request already had are dropped. Because
        // request parameters are merged over common ones in execute, this value also wins over a
        // common "code".
        if (checkCode && !StringUtils.isEmpty(codeParams)) {
            request.params("code", codeParams, true);
        }
    }

    /**
     * The type the body is parsed into; null leaves it to b().
     */
    public Type a() {
        return null;
    }

    /**
     * The class the body is parsed into when a() gives none.
     */
    public Class<T> b() {
        return null;
    }

    /**
     * Parses the body into T; null when parsing is off or no type is known. For a list type an
     * object body is unwrapped to its "data" member.
     */
    public T convertResponse(String body) {
        // StringUtils.isEmpty is true for null and "". An empty body gives null data, which
        // execute still delivers to onSuccess as a success.
        if (!autoParse || StringUtils.isEmpty(body)) {
            return null;
        }
        // a() is asked first because a Type can express generics such as List<Item>, which a Class
        // cannot.
        Type type = a();
        if (type == null) {
            type = b();
        }
        if (type == null) {
            return null;
        }
        // getRawType strips generics: List<Item> becomes List, so the checks below see the
        // container class.
        Class<?> rawType = TypeToken.get(type).getRawType();
        // A String target gets the body text as it is, with no Gson pass.
        if (rawType == String.class) {
            @SuppressWarnings("unchecked")
            T text = (T) body;
            return text;
        }
        // Example: type List<Item> with body {"endkey":"k","data":[{..}]} parses only the array
        // under "data". A body that is already an array skips this block. An object without "data"
        // gives null rather than an exception.
        if (Collection.class.isAssignableFrom(rawType) || rawType.isArray()) {
            // Malformed text throws JsonSyntaxException here, which execute reports as an "-2"
            // error.
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                JsonObject envelope = element.getAsJsonObject();
                if (!envelope.has(DATA_KEY)) {
                    return null;
                }
                // The member is serialized back to text so that the same Gson call parses it with
                // the full generic type.
                return this.<T>a(envelope.get(DATA_KEY).toString(), type);
            }
        }
        return this.<T>a(body, type);
    }

    /**
     * Whether results still go to this callback; checked on the main thread before each delivery.
     */
    public boolean isDeliverable() {
        // When a subclass returns false, execute calls none of the hooks, and the result is
        // dropped silently.
        return true;
    }

    public void onResponseBody(Response response, String body) {
    }

    /**
     * An override that does not call super skips handleResponse.
     */
    public void onSuccess(T data, Call call, Response response) {
        handleResponse(data, call, response);
    }

    public void handleResponse(T data, Call call, Response response) {
    }

    /**
     * code is "-1" when sending or reading fails, "-2" when parsing fails, or the HTTP status as
     * text, e.g. "404". call, response and e are null where that stage was not reached.
     */
    public void onError(String code, String message, @Nullable Call call, @Nullable Response response, @Nullable Exception e) {
        onFailure(code, message, call, response, e);
    }

    public void onFailure(String code, String message, @Nullable Call call, @Nullable Response response, @Nullable Exception e) {
        handleError(code, message, call, response, e);
    }

    public void handleError(String code, String message, @Nullable Call call, @Nullable Response response, @Nullable Exception e) {
    }

    /**
     * Whether the body is parsed into T at all; on by default.
     */
    public a_2<T> setAutoParse(boolean autoParse) {
        this.autoParse = autoParse;
        return this;
    }

    public a_2<T> setCheckCode(boolean checkCode) {
        this.checkCode = checkCode;
        return this;
    }

    public a_2<T> setCodeParams(String codeParams) {
        this.codeParams = codeParams;
        return this;
    }

    /**
     * These overloads only forward to the shared Gson, so their exceptions are Gson's own.
     */
    public <E> E a(String json, Class<E> classOfT) throws JsonIOException, JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public <E> E a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <E> E a(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return gson.fromJson(reader, typeOfT);
    }

    public <E> E a(Reader json, Class<E> classOfT) throws JsonSyntaxException, JsonIOException {
        return gson.fromJson(json, classOfT);
    }

    public <E> E a(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return gson.fromJson(json, typeOfT);
    }

    public String a(Object src) {
        return gson.toJson(src);
    }

    public String a(Object src, Type typeOfSrc) {
        return gson.toJson(src, typeOfSrc);
    }
}
