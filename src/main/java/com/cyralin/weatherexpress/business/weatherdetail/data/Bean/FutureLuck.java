/*
 * Holds one luck reading as a status flag, a numeric code, an overall text and two
 * string-to-string maps. These are filled either by parsing a JSON string in the constructor or by
 * static factories that return fixed sample text. The JSON constructor reads the first object of
 * the "list" array into the overall text and luckContent, and the first object of the "data" array
 * into luckItems. A parse error is only printed and leaves the remaining fields at their defaults.
 * The factories fill only luckItems, plus the overall text in the month case, so callers must
 * allow null for every field not set.
 */
package com.cyralin.weatherexpress.business.weatherdetail.data.Bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:月运势上面的各种状态展示
 */

public class FutureLuck implements Serializable {

    /**
     * JSON keys read by the string constructor; KEY_LUCK_CONTENT names the "list" array and
     * KEY_LUCK_ITEMS names the "data" array.
     */
    public static final String KEY_STATUS = "status";
    public static final String KEY_CODE = "code";
    public static final String KEY_LUCK_CONTENT = "list";
    public static final String KEY_LUCK_ITEMS = "data";


    /**
     * 是否成功
     */
    private boolean status;
    /**
     * 状态码
     */
    private int code;

    /**
     * 综合运势
     */
    private String comprehensiveLuck;

    /**
     * 运势的详细各项
     */
    private Map<String, String> luckItems;

    /**
     * Keys of the first "list" object other than "all", each mapped to its value as a string; null
     * until set.
     */
    private Map<String, String> luckContent;

    /**
     * Leaves every field at its default (false, 0, null); the static factories start from this and
     * then set only some fields.
     */
    public FutureLuck() {

    }

    public FutureLuck(String dataJson) {

        try {
            // A malformed string makes this throw, so the catch below leaves every field at its
            // default.
            JSONObject jsonObject = new JSONObject(dataJson);
            // optBoolean and optInt fall back to false and 0 when the key is missing or cannot be
            // converted.
            setStatus(jsonObject.optBoolean(KEY_STATUS));
            setCode(jsonObject.optInt(KEY_CODE));
            JSONArray jsonArrayLuckContent = jsonObject.optJSONArray(KEY_LUCK_CONTENT);
            // Only element 0 of the array is read and later elements are ignored; a missing or
            // empty array leaves luckContent and the overall text null.
            if (jsonArrayLuckContent != null && jsonArrayLuckContent.length() > 0) {
                // getJSONObject throws if element 0 is not an object, which jumps to the catch and
                // also skips the "data" array below.
                JSONObject luckContentObject = jsonArrayLuckContent.getJSONObject(0);
                if (luckContentObject != null) {

                    // A HashMap keeps no key order, so iterating this map does not give back the
                    // JSON order.
                    Map<String, String> luckContent = new HashMap<>();
                    Iterator iterator = luckContentObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // "all" holds the overall luck, the other keys go into luckContent
                        if (key != null && "all".equals(key.trim())) {
                            comprehensiveLuck = luckContentObject.optString(key);
                            setComprehensiveLuck(comprehensiveLuck);
                        } else {
                            // optString turns a non-string value into its string form, so a number
                            // 3 is stored as "3".
                            luckContent.put(key, luckContentObject.optString(key));
                        }
                    }
                    // Set even when "all" was the only key, in which case the map is empty rather
                    // than null.
                    setLuckContent(luckContent);
                }
            }

            JSONArray jsonArrayData = jsonObject.optJSONArray(KEY_LUCK_ITEMS);
            if (jsonArrayData != null && jsonArrayData.length() > 0) {
                JSONObject dataObject = jsonArrayData.getJSONObject(0);
                if (dataObject != null) {
                    Map<String, String> luckItems = new HashMap<>();
                    Iterator iterator = dataObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Unlike the loop above, this uses getString and has no "all" special
                        // case; if getString throws, setLuckItems below is never reached and
                        // luckItems stays null.
                        luckItems.put(key, dataObject.getString(key));
                    }
                    setLuckItems(luckItems);
                }
            }


        } catch (JSONException e) {
            // The error is only printed, and the object stays usable with whatever fields were set
            // before the failure.
            e.printStackTrace();
        }
    }


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getComprehensiveLuck() {
        return comprehensiveLuck;
    }

    public void setComprehensiveLuck(String comprehensiveLuck) {
        this.comprehensiveLuck = comprehensiveLuck;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getLuckItems() {
        return luckItems;
    }

    public void setLuckItems(Map<String, String> luckItems) {
        this.luckItems = luckItems;
    }

    public Map<String, String> getLuckContent() {
        return luckContent;
    }

    public void setLuckContent(Map<String, String> luckContent) {
        this.luckContent = luckContent;
    }


    /**
     * Builds a fixed sample with only luckItems set, under the keys work, love, money, job and
     * health; status, code, the overall text and luckContent keep their defaults.
     */
    public static FutureLuck getThisWeekLuck() {

        FutureLuck futureLuck = new FutureLuck();


        Map<String, String> luckItems = new HashMap<>();
        luckItems.put("work", "本周工作会迎来极其利好的消息，会有更高层次的机会给予，好好把握。");
        luckItems.put("love", "本周处于单身的人对于恋爱的欲望会降低，并没有更多的冲动去恋爱，有伴的处女人会在恋爱上花销不少。");
        luckItems.put("money", "本周财运出现波动，收益会放缓，但整体财运依旧不错。");
        luckItems.put("job", "本周工作环境会有一定的变动，求职者适合寻找一些比较轻松的工作。");
        luckItems.put("health", "本周健康会有好消息出现，会进行一些对健康的长期投资。 作者：晨风，author_example");

        futureLuck.setLuckItems(luckItems);

        return futureLuck;
    }

    /**
     * Same shape as getThisWeekLuck with different fixed text; each call builds a new object and a
     * new map.
     */
    public static FutureLuck getNextWeekLuck() {
        FutureLuck futureLuck = new FutureLuck();


        Map<String, String> luckItems = new HashMap<>();
        luckItems.put("work", "本周工作会容易胡思乱想，建议请个假休息一下。");
        luckItems.put("love", "恋情还没开始就已经结束了，有伴的处女人对待一些就有问题和压力容易选择逃避的态度。");
        luckItems.put("money", "本周财运极佳，有机会凭借自己的魄力大赚一笔。");
        luckItems.put("job", "本周求职者运势一般，不容易签到自己心意的工作。");
        luckItems.put("health", "本周健康平稳。 作者：晨风，author_example");

        futureLuck.setLuckItems(luckItems);

        return futureLuck;
    }

    /**
     * Unlike the weekly samples, luckItems here has no "job" key, only work, love, money and
     * health, and the overall text is also set.
     */
    public static FutureLuck getThisMonthLuck() {


        FutureLuck futureLuck = new FutureLuck();


        Map<String, String> luckItems = new HashMap<>();

        luckItems.put("work", "可能因为同事的粗心大意需要对贷款、合约、投资的价值重新评估，领导也会采纳你的意见。");
        luckItems.put("love", "彼此多了一份包容，某些长期以来不合的意见有望达成一致，有可能和另一半一起旅行。单身的人，会检视自己对性的态度，可能是嫉妒、控制欲或者不安全感。");
        luckItems.put("money", "不动产投资需要谨慎。自己的理财观念，会由一番波折而得到反思。");
        luckItems.put("health", "关注循环系统方面的疾病，平时注意养生。");

        futureLuck.setLuckItems(luckItems);

        futureLuck.setComprehensiveLuck("投资运仍不错。对另一半更加包容，更为关爱。对小孩的态度变好，懂得了用爱来教育。对财务、投资和性关系重新评估。火星转宫之后，会进行长途旅行或者学习深造。");


        return futureLuck;
    }


}
