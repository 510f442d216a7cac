/*
 * Part of the stand-in for the app's servers (see StandInServer): works out the weather JSON that the
 * app's WeatherBean reads (Gson, keys = the beans' field names) and the air rank list, from the cities in
 * cities.json, the life-index rules and festival days in life.json and the date. No randomness: the same
 * city, day and hour always give the same answer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds, for a city code and a moment, a nested map of strings, numbers and lists that the caller
 * serialises, and a list of the cities with an aqi value ordered by that day's AQI. Every value
 * comes from day(), which derives a Day for a date from the city's climate entry (or that of its
 * "base" station), picking the weather pair, wind direction and a -2..2 jitter by the epoch day
 * plus a seed from the code's hash modulo 97. weather() makes yesterday, today, tomorrow and 15
 * days from today, then derives the hourly temperature and AQI curves, air blocks, life indices,
 * festival, alert and nearby spots from those Days. airRank derives each city's Day again for the
 * date, once to sort and once to list. After the constructor, the held JSON and city map are only
 * read, and map() returns insertion-ordered maps, so keys appear in the order they are passed.
 */
final class WeatherData {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int[] AQI_BANDS = {50, 100, 150, 200, 300};
    private static final String[] AQI_TEXT = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final DateTimeFormatter MMDD = DateTimeFormatter.ofPattern("MMdd");
    private static final int FUTURE_DAYS = 15;

    /** One day of a city: weather codes, temperatures, wind and AQI (-1 where the city has no air data). */
    private static final class Day {
        LocalDate date;
        int dayCode, nightCode, high, low, wind, aqi;
        String windDir;
    }

    private final JsonObject weathers;
    private final Map<String, JsonObject> cities = new LinkedHashMap<>();
    private final JsonObject life;

    WeatherData(JsonObject cityFile, JsonObject lifeFile) {
        weathers = cityFile.getAsJsonObject("weathers");
        for (JsonElement e : cityFile.getAsJsonArray("cities")) {
            cities.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        life = lifeFile;
    }

    /** The body of /data/home/<code>.js at the given moment, or null for a code not in the data. */
    Map<String, Object> weather(String code, LocalDateTime now) {
        JsonObject city = cities.get(code);
        if (city == null) {
            return null;
        }
        LocalDate date = now.toLocalDate();
        int hour = now.getHour();
        Day yesterday = day(city, date.minusDays(1));
        Day today = day(city, date);
        Day tomorrow = day(city, date.plusDays(1));
        List<Day> future = new ArrayList<>();
        for (int i = 0; i < FUTURE_DAYS; i++) {
            future.add(i == 0 ? today : i == 1 ? tomorrow : day(city, date.plusDays(i)));
        }
        List<Map<String, Object>> lifeToday = life(today, tomorrow);

        Map<String, Object> w = new LinkedHashMap<>();
        w.put("name", city.get("name").getAsString());
        w.put("today", map("date_y", date.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                "cur_temp", "" + temp(today, hour), "tianqi", text(hourCode(today, hour)),
                "temp_day", "" + today.high, "temp_night", "" + today.low,
                "weather_day", text(today.dayCode), "weather_night", text(today.nightCode),
                "day_Class", today.dayCode, "night_Class", today.nightCode,
                "sunrise", sun(city, date, true), "sunset", sun(city, date, false),
                "wind_direction", today.windDir, "wind_strength", today.wind + "级",
                "weather_tips", new String[]{
                        "今天" + text(today.dayCode) + "，" + today.low + "~" + today.high + "℃，" + today.windDir + today.wind + "级",
                        (String) lifeToday.get(1).get("adviseDetail"), (String) lifeToday.get(2).get("adviseDetail")}));
        Map<String, Object> tomorrowMap = map("date", tomorrow.date.format(MMDD),
                "day_Class", tomorrow.dayCode, "night_Class", tomorrow.nightCode,
                "temp_day", "" + tomorrow.high, "temp_night", "" + tomorrow.low,
                "weather_day", text(tomorrow.dayCode), "weather_night", text(tomorrow.nightCode),
                "wind_direction", tomorrow.windDir, "wind_strength", tomorrow.wind + "级",
                "sunrise", sun(city, tomorrow.date, true), "sunset", sun(city, tomorrow.date, false));
        if (tomorrow.aqi >= 0) {
            tomorrowMap.put("quality", airText(tomorrow.aqi));
            tomorrowMap.put("quality_Index", "" + tomorrow.aqi);
        }
        w.put("tomorrow", tomorrowMap);
        w.put("today_24", hours(today));
        w.put("tomorrow_hour", hours(tomorrow));
        w.put("future", futureList(future));
        w.put("yesterday", map("date", yesterday.date.format(MMDD), "day_Class", yesterday.dayCode,
                "temp_day", "" + yesterday.high, "temp_night", "" + yesterday.low,
                "weather_day", text(yesterday.dayCode), "weather_night", text(yesterday.nightCode)));
        if (today.aqi >= 0) {
            putAir(w, city, now, yesterday, today, future);
        }
        w.put("lifeWeather", lifeToday);
        if (life.getAsJsonObject("festivals").has(date.format(MMDD))) {
            w.put("festival", map("image", "http://img.weather.example/festival/" + date.format(MMDD) + ".png",
                    "url", "http://h5.weather.example/festival/" + date.format(MMDD) + ".html"));
        }
        w.put("lifeWeatherTomorrow", life(tomorrow, future.get(2)));
        if (city.has("alert")) {
            w.put("alerts", alerts(city, date));
        }
        if (city.has("desc")) {
            w.put("desc", city.get("desc").getAsString());
            w.put("img_url", city.get("img").getAsString());
            List<Map<String, Object>> sides = new ArrayList<>();
            for (JsonElement side : city.getAsJsonArray("sides")) {
                JsonObject s = cities.get(side.getAsString());
                sides.add(map("code", side.getAsString(), "name", s.get("name").getAsString(),
                        "province_name", s.get("province").getAsString(), "img", s.get("img").getAsString()));
            }
            w.put("sides", sides);
        }
        return w;
    }

    /** The body of /data/air/rank.js: the cities with air data (not the scenic spots), cleanest first. */
    List<Map<String, Object>> airRank(LocalDate date) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject city : cities.values()) {
            if (city.has("aqi")) {
                ranked.add(city);
            }
        }
        // A stable sort: equal AQIs keep the order of cities.json.
        ranked.sort(Comparator.comparingInt(city -> day(city, date).aqi));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject city : ranked) {
            int aqi = day(city, date).aqi;
            list.add(map("code", city.get("code").getAsString(), "name", city.get("name").getAsString(),
                    "pro", city.get("province").getAsString(), "index", "" + aqi, "desc", airText(aqi),
                    "rank", list.size() + 1));
        }
        return list;
    }

    private Day day(JsonObject city, LocalDate date) {
        JsonObject c = climate(city);
        long n = date.toEpochDay();
        int seed = Math.floorMod(c.get("code").getAsString().hashCode(), 97);
        JsonArray pattern = c.getAsJsonArray("pattern");
        JsonArray pair = pattern.get(Math.floorMod(n + seed, pattern.size())).getAsJsonArray();
        boolean wet = wet(pair.get(0).getAsInt()) || wet(pair.get(1).getAsInt());
        int jitter = Math.floorMod(n * 7 + seed, 5) - 2;
        int offset = city.has("dt") ? city.get("dt").getAsInt() : 0;

        Day d = new Day();
        d.date = date;
        d.high = normal(c.getAsJsonArray("high"), date) + jitter + offset - (wet ? 3 : 0);
        d.low = Math.min(normal(c.getAsJsonArray("low"), date) + jitter + offset, d.high - 2);
        // Rain on a day that stays near freezing falls as snow.
        boolean cold = d.high <= 3;
        d.dayCode = cold ? snow(pair.get(0).getAsInt()) : pair.get(0).getAsInt();
        d.nightCode = cold ? snow(pair.get(1).getAsInt()) : pair.get(1).getAsInt();
        JsonArray winds = c.getAsJsonArray("winds");
        d.windDir = winds.get(Math.floorMod(n + seed, winds.size())).getAsString();
        d.wind = 1 + Math.floorMod(n * 3 + seed, 4) + (wet ? 1 : 0);
        d.aqi = c.has("aqi") ? Math.max(15, (int) Math.round(c.get("aqi").getAsInt() * (wet ? 0.6 : 1.0))
                + Math.floorMod(n * 13 + seed, 41) - 20) : -1;
        return d;
    }

    /** A scenic spot takes its climate from the station named by "base". */
    private JsonObject climate(JsonObject city) {
        return city.has("base") ? cities.get(city.get("base").getAsString()) : city;
    }

    /** The monthly normal for the date, read as the mid-month value and blended towards the neighbouring month. */
    private static int normal(JsonArray monthly, LocalDate date) {
        double pos = date.getMonthValue() - 1 + (date.getDayOfMonth() - 15) / 30.0;
        int a = Math.floorMod((int) Math.floor(pos), 12);
        double frac = pos - Math.floor(pos);
        return (int) Math.round(monthly.get(a).getAsInt() * (1 - frac) + monthly.get((a + 1) % 12).getAsInt() * frac);
    }

    /** Temperature at the hour: lowest at 05:00, highest at 14:00. */
    private static int temp(Day d, int hour) {
        double f;
        if (hour >= 5 && hour <= 14) {
            f = (1 - Math.cos(Math.PI * (hour - 5) / 9)) / 2;
        } else {
            f = (1 + Math.cos(Math.PI * Math.floorMod(hour - 14, 24) / 15)) / 2;
        }
        return (int) Math.round(d.low + (d.high - d.low) * f);
    }

    private static int hourCode(Day d, int hour) {
        return hour >= 6 && hour < 18 ? d.dayCode : d.nightCode;
    }

    /** Hourly AQI around the day's value, highest in the morning rush hour. */
    private static int hourAqi(Day d, int hour) {
        return (int) Math.round(d.aqi * (1 + 0.15 * Math.cos(2 * Math.PI * (hour - 8) / 24)));
    }

    private List<Map<String, Object>> hours(Day d) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            Map<String, Object> item = map("time", String.format("%02d:00", h), "temp", "" + temp(d, h),
                    "icon", "" + hourCode(d, h), "weather", text(hourCode(d, h)));
            if (d.aqi >= 0) {
                item.put("aqi", "" + hourAqi(d, h));
            }
            list.add(item);
        }
        return list;
    }

    private List<Map<String, Object>> futureList(List<Day> days) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            Day d = days.get(i);
            String day = text(d.dayCode), night = text(d.nightCode);
            list.add(map("date", d.date.format(MMDD), "week", week(d.date, i),
                    "day_Class", d.dayCode, "night_Class", d.nightCode,
                    "temp", d.low + "~" + d.high, "temp_day", "" + d.high, "temp_night", "" + d.low,
                    "weather", day.equals(night) ? day : day + "转" + night, "weather_day", day, "weather_night", night,
                    "wind_direction", d.windDir, "wind_level", d.wind + "级"));
        }
        return list;
    }

    /** air_quality, aqi_today, aqi_24hours (the last 24 hours up to now), air_15day and monitor. */
    private void putAir(Map<String, Object> w, JsonObject city, LocalDateTime now, Day yesterday, Day today,
                        List<Day> future) {
        int aqi = today.aqi;
        w.put("air_quality", map("index", "" + aqi, "status", airText(aqi)));
        w.put("aqi_today", map("pm25", Math.round(aqi * 0.68) + " μg/m³", "pm10", Math.round(aqi * 1.1) + " μg/m³",
                "so2", (3 + aqi / 20) + " μg/m³", "no2", (10 + aqi / 4) + " μg/m³", "o3", (40 + aqi / 3) + " μg/m³",
                "co", String.format("%.1f mg/m³", 0.3 + aqi / 200.0)));
        List<Map<String, Object>> hours = new ArrayList<>();
        LocalDateTime hourNow = now.truncatedTo(ChronoUnit.HOURS);
        for (int k = 23; k >= 0; k--) {
            LocalDateTime at = hourNow.minusHours(k);
            Day d = at.toLocalDate().equals(today.date) ? today : yesterday;
            hours.add(map("time", at.getDayOfMonth() + "-" + at.getHour(), "aqi", "" + hourAqi(d, at.getHour())));
        }
        w.put("aqi_24hours", hours);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < future.size(); i++) {
            Day d = future.get(i);
            days.add(map("date", d.date.format(MMDD), "week", week(d.date, i),
                    "quality", airText(d.aqi), "quality_Index", "" + d.aqi));
        }
        w.put("air_15day", days);
        List<Map<String, Object>> monitors = new ArrayList<>();
        JsonArray stations = city.has("monitors") ? city.getAsJsonArray("monitors") : new JsonArray();
        for (int i = 0; i < stations.size(); i++) {
            int air = Math.max(10, aqi + Math.floorMod(today.date.toEpochDay() + i * 17, 21) - 10);
            monitors.add(map("name", stations.get(i).getAsString(), "air", air, "desc", airText(air),
                    "pm25", "" + Math.round(air * 0.68), "pm25_unit", "μg/m³"));
        }
        w.put("monitor", monitors);
    }

    /**
     * Entry 0 is the almanac ("M月d日;宜:..;忌:.."), then one entry per index in life.json: the first level
     * whose threshold the day's value reaches gives title and advice.
     */
    private List<Map<String, Object>> life(Day d, Day next) {
        long n = d.date.toEpochDay();
        JsonObject almanac = life.getAsJsonObject("almanac");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("icon", "huangli", "adviseTitle", "黄历",
                "adviseDetail", d.date.format(DateTimeFormatter.ofPattern("M月d日"))
                        + ";宜:" + pick(almanac.getAsJsonArray("yi"), n * 5, 4)
                        + ";忌:" + pick(almanac.getAsJsonArray("ji"), n * 3, 3)));
        for (JsonElement e : life.getAsJsonArray("indices")) {
            JsonObject index = e.getAsJsonObject();
            String by = index.get("by").getAsString();
            int value = "temp".equals(by) ? (d.high + d.low) / 2
                    : "range".equals(by) ? d.high - d.low
                    : "wet".equals(by) ? (wet(d) ? 1 : 0)
                    : "wet2".equals(by) ? (wet(d) || wet(next) ? 1 : 0)
                    : "sun".equals(by) ? sunny(d.dayCode)
                    : "aqi".equals(by) ? Math.max(d.aqi, 0)
                    : d.wind;
            for (JsonElement l : index.getAsJsonArray("levels")) {
                JsonArray level = l.getAsJsonArray();
                if (value >= level.get(0).getAsInt()) {
                    list.add(map("icon", index.get("icon").getAsString(), "adviseTitle", level.get(1).getAsString(),
                            "adviseDetail", level.get(2).getAsString()));
                    break;
                }
            }
        }
        return list;
    }

    private List<Map<String, Object>> alerts(JsonObject city, LocalDate date) {
        JsonObject alert = city.getAsJsonObject("alert");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("name", alert.get("name").getAsString(),
                "alert_title", city.get("name").getAsString() + "市气象台发布" + alert.get("name").getAsString()
                        + alert.get("color").getAsString() + "预警",
                "alert_time", date.format(DateTimeFormatter.ofPattern("MM月dd日07时")),
                "alert_info", alert.get("info").getAsString(), "content", alert.get("content").getAsString()));
        return list;
    }

    /** Sunrise or sunset in the city's local time, "HH:mm", from its latitude, longitude and time zone. */
    private String sun(JsonObject city, LocalDate date, boolean rise) {
        JsonObject c = climate(city);
        double lat = Math.toRadians(c.get("lat").getAsDouble());
        int n = date.getDayOfYear();
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + n) / 365);
        double b = 2 * Math.PI * (n - 81) / 364;
        double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noon = 720 - 4 * c.get("lon").getAsDouble() - eot + c.get("tz").getAsInt() * 60;
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        int minutes = Math.floorMod((int) Math.round(rise ? noon - 4 * w : noon + 4 * w), 1440);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String week(LocalDate date, int i) {
        return i == 0 ? "今天" : i == 1 ? "明天" : WEEK[date.getDayOfWeek().getValue() - 1];
    }

    static String airText(int aqi) {
        int i = 0;
        while (i < AQI_BANDS.length && aqi > AQI_BANDS[i]) {
            i++;
        }
        return AQI_TEXT[i];
    }

    private static String pick(JsonArray items, long start, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "" : " ").append(items.get(Math.floorMod(start + i, items.size())).getAsString());
        }
        return sb.toString();
    }

    private String text(int code) {
        return weathers.getAsJsonObject("" + code).get("text").getAsString();
    }

    private boolean wet(int code) {
        return weathers.getAsJsonObject("" + code).has("wet");
    }

    private boolean wet(Day d) {
        return wet(d.dayCode) || wet(d.nightCode);
    }

    private int sunny(int code) {
        JsonObject w = weathers.getAsJsonObject("" + code);
        return w.has("sun") ? w.get("sun").getAsInt() : 0;
    }

    private int snow(int code) {
        JsonObject w = weathers.getAsJsonObject("" + code);
        return w.has("snow") ? w.get("snow").getAsInt() : code;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
