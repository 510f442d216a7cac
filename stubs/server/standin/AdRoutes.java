/*
 * Part of the stand-in for the app's servers (see StandInServer): the ad, report and update endpoints, answered in the
 * shapes the app's code parses, from ads.json, the request and the clock. Ad services are not rebuilt: no targeting,
 * billing or counting, just the app's side of the exchange.
 * - config.newsfeed.example/weather/config: the banner config (AdDetailMode).
 * - portal.example/data/ad_app_android.js: the own ads (OwnADData); each ad runs from yesterday for its "days".
 * - adnetwork.example/union/api, adserve.example/admethod/appad: the ads of the slot named in the paramjson query
 *   (DSPAdBean {fillidx, data}); an unknown slot gets an empty list.
 * - tracking.example (any path) and metrics.example/appstatistics/bd*: report receivers, {"code":0}.
 * - apps.example/apk/NAME.apk: the file of that name, its bytes made from the name, its length from ads.json.
 * - releases.example/android/app/updateinfo.dat and installinfo.dat: the update rules and the released version.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.WeatherData.map;

final class AdRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();

    private final JsonObject ads;

    AdRoutes(JsonObject ads) {
        this.ads = ads;
    }

    /** The answer for host + path (a JSON tree, or byte[] for a file), or null when it is not an ad route. */
    Object route(String host, String path, Map<String, String> query, LocalDateTime now) {
        if ("config.newsfeed.example".equals(host) && "/weather/config".equals(path)) {
            return ads.get("config");
        }
        if ("portal.example".equals(host) && "/data/ad_app_android.js".equals(path)) {
            return ownAds(now);
        }
        if (("adnetwork.example".equals(host) && "/union/api".equals(path))
                || ("adserve.example".equals(host) && "/admethod/appad".equals(path))) {
            return slot(query.get("paramjson"));
        }
        if ("tracking.example".equals(host) || ("metrics.example".equals(host) && path.startsWith("/appstatistics/bd"))) {
            return map("code", 0);
        }
        if ("apps.example".equals(host) && path.startsWith("/apk/")) {
            return apk(path.substring("/apk/".length()));
        }
        if ("releases.example".equals(host) && "/android/app/updateinfo.dat".equals(path)) {
            return ads.get("updateinfo");
        }
        if ("releases.example".equals(host) && "/android/app/installinfo.dat".equals(path)) {
            return ads.get("installinfo");
        }
        return null;
    }

    /** is_show_ad / show_baidu_ad as one-item lists, and each own ad with its run from yesterday to now + days. */
    private Object ownAds(LocalDateTime now) {
        JsonObject own = ads.getAsJsonObject("own");
        Map<String, Object> answer = map(
                "is_show_ad", List.of(map("is_show", own.get("is_show_ad").getAsBoolean())),
                "show_baidu_ad", List.of(map("is_show", own.get("show_baidu_ad").getAsBoolean())));
        for (String list : new String[]{"home_one_tu", "home_quan"}) {
            List<Object> items = new ArrayList<>();
            for (JsonElement e : own.getAsJsonArray(list)) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("starttime", now.minusDays(1).format(TIME));
                ad.addProperty("endtime", now.plusDays(ad.remove("days").getAsInt()).format(TIME));
                items.add(ad);
            }
            answer.put(list, items);
        }
        return answer;
    }

    private Object slot(String paramJson) {
        String id = "";
        try {
            id = GSON.fromJson(paramJson, JsonObject.class).get("slotid").getAsString();
        } catch (RuntimeException e) {
            // no or bad paramjson: no slot
        }
        JsonObject slot = ads.getAsJsonObject("slots").getAsJsonObject(id);
        return slot != null ? slot : map("fillidx", List.of(), "data", List.of());
    }

    private byte[] apk(String name) {
        JsonElement size = ads.getAsJsonObject("apks").get(name);
        if (size == null) {
            return null;
        }
        byte[] bytes = new byte[size.getAsInt()];
        int seed = name.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seed + i * 31);
        }
        return bytes;
    }
}
