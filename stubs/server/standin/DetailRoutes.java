/*
 * Part of the stand-in for the app's servers (see StandInServer): the addresses the weather-detail screens
 * call besides the weather data and the air rank. The weather feedback form (POST, counted per city and
 * day) and the pages those screens open in a WebView: today's and tomorrow's almanac (from life.json), the
 * mahjong divination and dream interpretation pages (texts in detail.json, chosen by the date or the query)
 * and a city's air report (from the weather data). Pages are answered as HTML text.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.WeatherData.map;

final class DetailRoutes {

    private static final Pattern AIR_REPORT = Pattern.compile("/([^/]+)/kuaibao\\.html");

    private final WeatherData weather;
    private final JsonObject data;
    private final JsonObject almanac;
    /** Feedback received, keyed by date + city, then by the weather reported. */
    private final Map<String, Map<String, Integer>> feedback = new ConcurrentHashMap<>();

    DetailRoutes(WeatherData weather, JsonObject data, JsonObject life) {
        this.weather = weather;
        this.data = data;
        this.almanac = life.getAsJsonObject("almanac");
    }

    /** The answer for the request, or null when it is not one of these addresses. */
    Object answer(String method, String host, String path, String rawQuery, String body, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        if ("POST".equals(method) && "records.example".equals(host) && "/api/feedback/weather_feedback".equals(path)) {
            return feedback(form(body), today);
        }
        if ("m.go108.com.cn".equals(host) && "/sc/huangli2".equals(path)) {
            return almanacPage(today);
        }
        if ("weather.example".equals(host) && "/wannianli/tomorrow/index.html".equals(path)) {
            return almanacPage(today.plusDays(1));
        }
        if ("h5.weather.example".equals(host) && "/life/majiang/".equals(path)) {
            JsonArray draw = pick(data.getAsJsonArray("majiang"), today.toEpochDay()).getAsJsonArray();
            return page("麻将占卜", today.format(DateTimeFormatter.ofPattern("M月d日")) + " " + draw.get(0).getAsString(),
                    draw.get(1).getAsString());
        }
        if ("h5.weather.example".equals(host) && "/life/jiemeng/".equals(path)) {
            return dreams(form(rawQuery).getOrDefault("q", ""));
        }
        Matcher air = AIR_REPORT.matcher(path);
        if ("m.airinfo.example".equals(host) && air.matches()) {
            return airReport(air.group(1), now);
        }
        return null;
    }

    /**
     * {code:0, city, weather_real, same, total}: how many reports of that weather and in all the city has
     * had today, this one included. A weather that is not one of the form's choices, or no city: {code:1, msg}.
     */
    private Map<String, Object> feedback(Map<String, String> form, LocalDate today) {
        String real = form.getOrDefault("weather_real", "");
        String city = form.getOrDefault("city", "");
        boolean known = false;
        for (JsonElement kind : data.getAsJsonArray("feedback")) {
            known |= kind.getAsString().equals(real);
        }
        if (!known || city.isEmpty()) {
            return map("code", 1, "msg", !known ? "unknown weather_real: " + real : "missing city");
        }
        Map<String, Integer> counts = feedback.computeIfAbsent(today + city, k -> new ConcurrentHashMap<>());
        counts.merge(real, 1, Integer::sum);
        int total = 0;
        for (int n : counts.values()) {
            total += n;
        }
        return map("code", 0, "city", city, "weather_real", real, "same", counts.get(real), "total", total);
    }

    /** The day's 宜 and 忌, chosen from life.json the same way as the almanac entry of the life indexes. */
    private String almanacPage(LocalDate date) {
        long n = date.toEpochDay();
        StringBuilder yi = new StringBuilder();
        StringBuilder ji = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            yi.append(i == 0 ? "" : " ").append(pick(almanac.getAsJsonArray("yi"), n * 5 + i).getAsString());
        }
        for (int i = 0; i < 3; i++) {
            ji.append(i == 0 ? "" : " ").append(pick(almanac.getAsJsonArray("ji"), n * 3 + i).getAsString());
        }
        return page("黄历", date.format(DateTimeFormatter.ofPattern("yyyy年M月d日")), "宜：" + yi, "忌：" + ji);
    }

    /** The interpretations whose dream contains the query; all of them for an empty query. */
    private String dreams(String q) {
        StringBuilder lines = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("jiemeng")) {
            JsonArray entry = e.getAsJsonArray();
            if (entry.get(0).getAsString().contains(q)) {
                lines.append("<p>").append(entry.get(0).getAsString()).append("：").append(entry.get(1).getAsString()).append("</p>");
            }
        }
        return page("周公解梦", lines.length() == 0 ? "没有找到“" + q + "”的解释" : lines.toString());
    }

    /** The city's air quality now and its pollutants, from the weather data; null for a city without air data. */
    @SuppressWarnings("unchecked")
    private String airReport(String code, LocalDateTime now) {
        Map<String, Object> w = weather.weather(code, now);
        if (w == null || !w.containsKey("air_quality")) {
            return null;
        }
        Map<String, Object> air = (Map<String, Object>) w.get("air_quality");
        Map<String, Object> aqi = (Map<String, Object>) w.get("aqi_today");
        StringBuilder pollutants = new StringBuilder();
        for (Map.Entry<String, Object> p : aqi.entrySet()) {
            pollutants.append("<p>").append(p.getKey().toUpperCase()).append("：").append(p.getValue()).append("</p>");
        }
        return page(w.get("name") + "空气质量", "AQI " + air.get("index") + " " + air.get("status"), pollutants.toString());
    }

    private static String page(String title, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String p : paragraphs) {
            html.append(p.startsWith("<p>") ? p : "<p>" + p + "</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static JsonElement pick(JsonArray items, long i) {
        return items.get(Math.floorMod(i, items.size()));
    }

    /** A form body or query string, URL-decoded. */
    private static Map<String, String> form(String raw) {
        Map<String, String> f = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return f;
    }
}
