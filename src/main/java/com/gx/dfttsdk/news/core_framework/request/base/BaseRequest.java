/*
 * Adds the common parameters to each outgoing request before the superclass gets it, and routes
 * JSON conversion through the shared Gson in GsonHelper. While a request is built, a(request) adds
 * the login token and user id depending on v and y. Then, if DefaultParameter holds a server time
 * and the identity fields, it adds a "ts" time and a "code" signature from SignUtils.sign. Values
 * given through setTimestamp and setCode replace the computed ones for one build only, because
 * a(request) resets them before calling onBuildParams and then super.a.
 */
package com.gx.dfttsdk.news.core_framework.request.base;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.gx.dfttsdk.news.core_framework.parameters.DefaultParameter;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.g.a_2;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.model.HttpParams;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.PreferenceUtils;
import com.gx.dfttsdk.news.core_framework.utils.SignUtils;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Base request for other requests to inherit. Adds the login token, user id,
 * timestamp and signature parameters and wraps gson methods.
 */
public abstract class BaseRequest<T> extends a_2<T> {
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
    private Context context;
    /**
     * One-shot override for "ts"; null or empty means the computed time is sent.
     */
    private String timestamp;
    /**
     * One-shot override for "code"; null or empty means the computed signature is sent.
     */
    private String code;

    public BaseRequest(Context context) {
        super(context);
        this.context = context;
        extraParams.clear();
    }

    @Override
    public void a(com.gx.dfttsdk.news.core_framework.net.okhttputils.request.BaseRequest request) {
        // The stored token from PreferenceUtils is added twice, as a header and as a parameter
        // under the same name.
        if (v) {
            request.headers("SEM_LOGIN_TOKEN", PreferenceUtils.getLoginToken(context));
            request.params("SEM_LOGIN_TOKEN", PreferenceUtils.getLoginToken(context), new boolean[0]);
        }
        if (y) {
            String userId = PreferenceUtils.getUserId(context);
            request.params("ttaccid", userId, true);
            DebugLog.debug("userId>>" + userId);
        }
        DefaultParameter parameter = DefaultParameter.getInstance();
        if (!CollectionUtils.isEmpty(parameter)) {
            long urltime = parameter.getUrltime();
            // The signing block runs only when urltime is positive and ime, appqid and appKey are
            // all non-empty. Otherwise neither "ts" nor "code" is added, even if setTimestamp or
            // setCode were called.
            if (urltime > 0 && !StringUtils.isEmpty(parameter.getIme()) &&
                    !StringUtils.isEmpty(parameter.getAppqid()) && !StringUtils.isEmpty(parameter.getAppKey())) {
                long systemUpTime = parameter.getSystemUpTime();
                int subNumber = parameter.getSubnumber();
                // Estimates the current server time in seconds by treating urltime as the server
                // time captured at systemUpTime on the elapsedRealtime clock. The milliseconds
                // elapsed since then are truncated to whole seconds and added. Example: urltime
                // 1000, systemUpTime 5000 and elapsedRealtime 8500 give distance 3 and time 1003.
                long distance = (SystemClock.elapsedRealtime() - systemUpTime) / 1000;//(s)
                long time = urltime + distance; //(s)
                DebugLog.debug("distance>>" + distance + "\nserverTime>>" +
                        String.valueOf(urltime) + "\ntime>>" + time);
                // Only the first subNumber digits of time are signed, so the signature stays the
                // same until those leading digits change. Example: time 123456 with subNumber 4
                // signs "1234". A subNumber past the digit count keeps every digit.
                String substring = StringUtils.substring(String.valueOf(time), 0, subNumber);
                String md5 = SignUtils.sign(parameter.getIme(), parameter.getAppqid(), parameter.getAppKey(), substring);
                if (!CollectionUtils.isEmpty(extraParams)) {
                }
                // An override is sent as given and does not change the signature, which was
                // already computed from time.
                if (!StringUtils.isEmpty(timestamp)) {
                    request.params("ts", timestamp, true);
                } else {
                    request.params("ts", String.valueOf(time), true);
                }
                if (!StringUtils.isEmpty(code)) {
                    request.params("code", code, true);
                } else {
                    request.params("code", md5, true);
                }
            }
        }
        // This reset happens after every build, including when the signing block was skipped.
        // Overrides from setCode and setTimestamp therefore apply to the next build only and must
        // be set again before each send.
        extraParams.clear();
        timestamp = "";
        code = "";
        // Subclasses add their own parameters here, after the common ones are in place and before
        // super.a receives the request.
        onBuildParams(request.getParams());
        super.a(request);
    }

    /**
     * on build parameter
     */
    protected void onBuildParams(HttpParams params) {
    }

    /**
     * Draws each character uniformly from the 36 characters of ALPHABET; a length of 0 gives an
     * empty string.
     */
    private String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /**
     * Returns a map that iterates in String.compareTo order of the keys, for example "code" before
     * "ts". The value lists are the same objects as in params, not copies.
     */
    private Map<String, List<String>> sortParams(LinkedHashMap<String, List<String>> params) {
        Comparator<String> caseInsensitiveComparator = new Comparator<String>() {
            public int compare(String string1, String string2) {
                return compareKeys(string1, string2);
            }

            public int compareKeys(String string1, String string2) {
                return string1.compareTo(string2);
            }
        };
        Map<String, List<String>> treeMap = new TreeMap<>(caseInsensitiveComparator);
        for (Map.Entry<String, List<String>> enty : params.entrySet()) {
            treeMap.put(enty.getKey(), enty.getValue());
        }
        return treeMap;
    }

    /**
     * set extra parameters
     *
     * @param params
     */
    public BaseRequest setExtraParams(LinkedHashMap<String, String> params) {
        // Replaces the previous extra parameters rather than merging with them; a null map makes
        // putAll throw.
        extraParams.clear();
        extraParams.putAll(params);
        return this;
    }

    /**
     * overrides the signature sent as "code"
     *
     * @param code
     */
    public BaseRequest setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * overrides the timestamp sent as "ts"
     *
     * @param timestamp
     */
    public BaseRequest setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Each JSON conversion override delegates to the single Gson in GsonHelper, so all requests
     * share its default settings.
     */
    @Override
    public <T> T a(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return GsonHelper.fromJson(json, classOfT);
    }

    @Override
    public <T> T a(String json, Type typeOfT) {
        return GsonHelper.fromJson(json, typeOfT);
    }

    @Override
    public <T> T a(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return GsonHelper.fromJson(reader, typeOfT);
    }

    @Override
    public <T> T a(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return GsonHelper.fromJson(json, classOfT);
    }

    @Override
    public <T> T a(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return GsonHelper.fromJson(json, typeOfT);
    }

    @Override
    public String a(Object src) {
        return GsonHelper.toJson(src);
    }

    @Override
    public String a(Object src, Type typeOfSrc) {
        return GsonHelper.toJson(src, typeOfSrc);
    }
}
