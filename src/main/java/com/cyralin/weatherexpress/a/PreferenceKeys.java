/*
 * Holds the key strings under which local preference values are stored; the value, not the field
 * name, is the stored key. All values are distinct, so no two fields address the same entry, and
 * they mix dotted, underscored and run-together styles. The constants carry no type. With
 * SharedPreferences, as BasePreferences wraps, a key read through a getter of another type throws
 * ClassCastException, so every reader and writer of one key has to use the same type.
 */
package com.cyralin.weatherexpress.a;

/**
 * 本地偏好设置的Key常量
 */
public class PreferenceKeys {

    /**
     * end.time is separate from push.end.time, and start.time at the end of the class is likewise
     * separate from push.start.time.
     */
    public final static String endTime = "end.time";
    public final static String drawerTip = "drawer.tip";

    public final static String integralTip = "integral.tip";
    public final static String airTip = "air.tip";
    public final static String twoDay = "twoday";
    public final static String twentyFour = "twentyfour";

    public final static String guideOver = "guide.over";
    /**
     * The value is shortened to "last.loc.t", so searching stored data for the field name's words
     * will not find it.
     */
    public final static String lastLocationTime = "last.loc.t";
    public final static String pushCity = "push.city";
    public final static String pushCityCode = "push.city.code";
    public final static String dailyPush = "daily.push";
    public final static String pushStartTime = "push.start.time";
    public final static String pushEndTime = "push.end.time";
    /**
     * constellationName uses an underscore, while constellationInfo's value has no separator at
     * all.
     */
    public final static String constellationName = "constellation_name";
    public final static String constellationInfo = "constellationinfo";

    public final static String threeTip = "three.tip";
    /**
     * These three keys keep camel case in the stored string, unlike the dotted keys around them.
     */
    public final static String thisWeekLuckInfo = "thisWeekLuckInfo";//本周整体运势
    public final static String nextWeekLuckInfo = "nextWeekLuckInfo";//下周整体运势
    public final static String thisMonthLuckInfo = "thisMonthLuckInfo";//本月整体运势
    /**
     * The stored string is spelled differently from the field name. Lookups use the string as
     * written, and a different string would address a different entry from the one already stored.
     */
    public final static String defaultIndex = "dafault.index";
    public final static String backHomeTime = "back.home.time";
    //引导页
    public final static String guideAir = "guide.air";


    /**
     * The two ad close-time keys differ only in their first word.
     */
    public final static String mainBaiduAdCloseTime = "main.baidu.ad.close.time";
    public final static String airBaiduAdCloseTime = "air.baidu.ad.close.time";

    public final static String weatherGirlShow = "weather.girl.show";

    /**
     * These four keys share the "first." prefix and the ".integral" suffix and are separate
     * entries.
     */
    public final static String firstLoginIntegral = "first.login.integral";
    public final static String firstReadNewsIntegral = "first.read.news.integral";
    public final static String firstShareIntegral = "first.share.integral";
    public final static String firstFeedbackIntegral = "first.feedback.integral";
    /**
     * These three keys use underscore style, and sighKey stores under "sigh_key" as written.
     */
    public final static String sighKey = "sigh_key";
    public final static String readNewsKey = "read_news_key";
    public final static String shareWeatherKey = "share_weather_key";

    /**
     * The stored string uses underscores and its own spelling, while firstIntegralGuidePic uses
     * dots; the two keys never refer to one entry.
     */
    public final static String firstIntegralGuide = "first_intergral_guide";

    public final static String wumaiIntegral = "wumai_integral";

    public final static String newsCard = "news.card";
    public final static String firstIntegralGuidePic = "first.integral.guide.pic";

    public final static String dayIndex = "dayindex";
    /**
     * As with defaultIndex, the stored string's spelling differs from the field name, and only the
     * string matters for lookup.
     */
    public final static String weatherMean = "weathernean";
    /**
     * getLocation stands apart from the "location_" keys, and latitude and longitude are stored as
     * two separate entries.
     */
    public final static String getLocation = "get_location";
    public final static String locationCitys = "location_citys";
    public final static String locationCode = "location_code";
    public final static String locationLatitude = "location_latitude";
    public final static String locationLongitude = "location_longitude";
    public final static String forWhat = "forwhat";
    public final static String autoLocate = "auto.locate";
    public final static String clockWeek = "clock.week";
    public final static String clockTime = "clock.time";
    /**
     * clockToggle and animationToggle store under a ".toogle" spelling, and that string, not the
     * field name, is the key.
     */
    public final static String clockToggle = "clock.toogle";
    public final static String clockFirst = "clock.first";
    public final static String animationToggle = "animation.toogle";
    public final static String startTime="start.time";
}
