/*
 * Holds event id strings as public compile-time constants. Each field's value, not its name, is
 * the id, and some values differ plainly from their field names, as usageLength holds
 * "LengthOfUse". Because these are constant String fields, javac copies the values into every
 * class that references them, so a changed value only reaches classes that are recompiled. The
 * values are case-sensitive and mix several styles: lowercase with underscores, "DSP" and
 * "HOT_CITY" in capitals, a space in "Skip button", and short letter-and-number codes. No two
 * fields here hold the same value.
 */
package com.cyralin.weatherexpress.a;

/**
 * 数据统计的事件Id
 */
public class EventIds {

    /**
     * The field name and the value do not match word for word here (Chat against "_duihua");
     * anything that compares ids sees only the value.
     */
    public final static String tianqimeiChat = "tianqimei_duihua";

    /**
     * Open and close differ only in their suffix after the shared "tianqimei_" prefix.
     */
    public final static String tianqimeiOpen = "tianqimei_open";

    public final static String tianqimeiClose = "tianqimei_close";

    /**
     * 专题的事件标记
     */
    public final static String zhuantiTianqimei = "zhuanti_tianqimei";

    //侧边栏专题点击标记
    public static final String zhuantiCebianlan = "zhuanti_cebianlan";


    /**
     * The value is written in camel case with no separator, unlike the underscore style around it.
     */
    public final static String usageLength = "LengthOfUse";

    /**
     * The value contains a space and a capital S and compares as a whole string, so it has to be
     * passed exactly as written.
     */
    public final static String skipButton = "Skip button";


    /**
     * 开屏广告
     */
    public final static String openAdAlliance = "open_ad_alliance";
    /**
     * It pairs with openAdAlliance above, and only the suffix differs; "DSP" stays upper case in
     * the value.
     */
    public final static String openAdDsp = "open_ad_DSP";

    /**
     * The separator in this value is the ASCII hyphen.
     */
    public final static String tsAir = "TS-air";

    /**
     * The dash in this value is a different character from the ASCII hyphen in tsAir's value, so
     * the two ids do not share "TS-" as a byte-for-byte prefix.
     */
    public final static String tsWarn = "TS—warn";

    /**
     * These are show events for the opening ads: they mirror openAdAlliance and openAdDsp with
     * "_show" inserted after "open_ad".
     */
    public final static String openAdShowAlliance = "open_ad_show_alliance";
    public final static String openAdShowDsp = "open_ad_show_DSP";
    /**
     * The same show and alliance split as the opening ad ids, under the "jingdian_ad" prefix.
     */
    public final static String jingdianAdShow = "jingdian_ad_show";
    public final static String jingdianAdAlliance = "jingdian_ad_alliance";

    /**
     * One id for the push type, kept apart from newPush2 and newPush3 below, which are separate
     * ids of their own.
     */
    public final static String pushType = "push_type";
    //消息推送统计
    public static final String newPush3 = "newpush3";//推送3的事件
    public static final String newPush2 = "newpush2";//推送2的事件

    /**
     * 占卜
     */
    // 塔罗占卜
    public static final String taluozhanbuClick = "taluozhanbu_click";
    // 星座配对
    public static final String xingzuopeiduiClick = "xingzuopeidui_click";
    //星盘查询
    public static final String xingpanchaxunClick = "xingpanchaxun_click";
    //星座桃花
    public static final String xingzuotaohuaClick = "xingzuotaohua_click";
    //星座性格
    public static final String xingzuoxinggeClick = "xingzuoxingge_click";
    // 塔罗爱情
    public static final String taluoaiqingClick = "taluoaiqing_click";
    //星座合盘
    public static final String xingzuohepanClick = "xingzuohepan_click";
    //符文占卜
    public static final String fuwenzhanbuClick = "fuwenzhanbu_click";
    //生活指数显示
    public static final String shenghuozhishuShow = "shenghuozhishu_show";
    /*麻将占卜*/
    public static final String majiangzhanbuClick = "majiangzhanbu_click";
    /*周公解梦*/
    public static final String zhougongjiemengClick = "zhougongjiemeng_click";
    /**
     * These ids mix abbreviations and full words in lowercase with underscores, with HOT_CITY as
     * the one all-capital value.
     */
    public static final String addHotJd = "add_hot_jd";
    public static final String moreCity = "more_city";
    public static final String moreJd = "more_jd";
    /**
     * Ids are case-sensitive, so "hot_city" would be a different event from this value.
     */
    public static final String hotCity = "HOT_CITY";
    public static final String clickHotJd = "click_hot_jd";
    public static final String jdJanjie = "jd_janjie";
    /**
     * The picture ad ids form three families with the same six suffixes: plain, DSP, alliance,
     * show, show DSP and show alliance. This first family uses the bare "picture_ad" prefix.
     */
    public static final String pictureAdShowDsp = "picture_ad_show_DSP";
    public static final String pictureAdShowAlliance = "picture_ad_show_alliance";
    public static final String pictureAd = "picture_ad";
    public static final String pictureAdDsp = "picture_ad_DSP";
    public static final String pictureAdAlliance = "picture_ad_alliance";
    public static final String pictureAdShow = "picture_ad_show";
    /**
     * The same six suffixes as the picture_ad family, with "to_" in front.
     */
    public static final String toPictureAdShowDsp = "to_picture_ad_show_DSP";
    public static final String toPictureAdShowAlliance = "to_picture_ad_show_alliance";
    public static final String toPictureAd = "to_picture_ad";
    public static final String toPictureAdDsp = "to_picture_ad_DSP";
    public static final String toPictureAdAlliance = "to_picture_ad_alliance";
    public static final String toPictureAdShow = "to_picture_ad_show";
    /**
     * The same six suffixes again, this time with "air_" in front.
     */
    public static final String airPictureAdShowDsp = "air_picture_ad_show_DSP";
    public static final String airPictureAdShowAlliance = "air_picture_ad_show_alliance";
    public static final String airPictureAd = "air_picture_ad";
    public static final String airPictureAdDsp = "air_picture_ad_DSP";
    public static final String airPictureAdAlliance = "air_picture_ad_alliance";
    public static final String airPictureAdShow = "air_picture_ad_show";


    /**
     * firstAd and firstAdShow repeat the plain and show pair of the picture ad families, with no
     * DSP or alliance variant.
     */
    public static final String firstAdShow = "first_ad_show";
    public static final String firstAd = "first_ad";
    //百度广告统计
    public static final String firstBaiduAdShow = "first_baidu_ad_show";
    public static final String firstBaiduAdAlliance = "first_baidu_ad_alliance";
    public static final String airBaiduAdShow = "air_baidu_ad_show";
    public static final String airBaiduAdAlliance = "air_baidu_ad_alliance";


    /**
     * From here on the ids are short codes made of a capital letter and a number. Each field name
     * is "event" followed by exactly its value, so the value can be read off the name.
     */
    public final static String eventA1 = "A1";

    public final static String eventA3 = "A3";

    public final static String eventA4 = "A4";

    public final static String eventA5 = "A5";

    public final static String eventA6 = "A6";

    public final static String eventA7 = "A7";

    public final static String eventA8 = "A8";

    public final static String eventA9 = "A9";

    public final static String eventA10 = "A10";

    public final static String eventA11 = "A11";

    public final static String eventA12 = "A12";

    public final static String eventA13 = "A13";

    public final static String eventA15 = "A15";

    public final static String eventA16 = "A16";

    public final static String eventA17 = "A17";

    public final static String eventA18 = "A18";

    public final static String eventA19 = "A19";

    public final static String eventA20 = "A20";

    public final static String eventA21 = "A21";

    public final static String eventA22 = "A22";

    public final static String eventA23 = "A23";

    public final static String eventA24 = "A24";

    public final static String eventA25 = "A25";

    public final static String eventA26 = "A26";

    public final static String eventA27 = "A27";

    public final static String eventA30 = "A30";

    public final static String eventA31 = "A31";

    public final static String eventA33 = "A33";

    public final static String eventA35 = "A35";

    public final static String eventA36 = "A36";

    public final static String eventA37 = "A37";

    public final static String eventA40 = "A40";

    public final static String eventA41 = "A41";

    public final static String eventA42 = "A42";

    public final static String eventA43 = "A43";

    public final static String eventA44 = "A44";

    public final static String eventA45 = "A45";

    public final static String eventA46 = "A46";

    /**
     * B codes follow the same naming rule: eventBn holds "Bn".
     */
    public final static String eventB1 = "B1";

    public final static String eventB2 = "B2";

    public final static String eventB3 = "B3";

    public final static String eventB4 = "B4";

    public final static String eventB5 = "B5";

    public final static String eventB6 = "B6";

    public final static String eventB7 = "B7";

    public final static String eventB8 = "B8";

    public final static String eventB10 = "B10";

    public final static String eventB11 = "B11";

    public final static String eventB12 = "B12";

    public final static String eventB13 = "B13";

    public final static String eventB14 = "B14";

    public final static String eventB15 = "B15";

    public final static String eventB16 = "B16";

    public final static String eventB17 = "B17";

    public final static String eventB18 = "B18";

    public final static String eventB19 = "B19";

    public final static String eventB22 = "B22";

    public final static String eventB23 = "B23";

    public final static String eventB24 = "B24";

    /**
     * C codes, named the same way, with each field holding its own code string.
     */
    public final static String eventC1 = "C1";

    public final static String eventC2 = "C2";

    public final static String eventC3 = "C3";

    public final static String eventC4 = "C4";

    public final static String eventC5 = "C5";

    public final static String eventC6 = "C6";

    public final static String eventC7 = "C7";

    public final static String eventC9 = "C9";

    public final static String eventC10 = "C10";

    public final static String eventC11 = "C11";

    public final static String eventC12 = "C12";

    public final static String eventC13 = "C13";

    public final static String eventC14 = "C14";

    public final static String eventC15 = "C15";

    public final static String eventC16 = "C16";

    public final static String eventC17 = "C17";

    public final static String eventC18 = "C18";

    public final static String eventC21 = "C21";

    public final static String eventC22 = "C22";

    /**
     * D codes, named the same way as the series above.
     */
    public final static String eventD1 = "D1";

    public final static String eventD3 = "D3";

    public final static String eventD4 = "D4";

    public final static String eventD5 = "D5";

    public final static String eventD6 = "D6";

    public final static String eventD8 = "D8";

    public final static String eventD10 = "D10";

    public final static String eventD11 = "D11";

    public final static String eventD12 = "D12";

    /**
     * E codes follow the pattern of the earlier letters, running from E1 to E10.
     */
    public final static String eventE1 = "E1";

    public final static String eventE2 = "E2";

    public final static String eventE3 = "E3";

    public final static String eventE4 = "E4";

    public final static String eventE5 = "E5";

    public final static String eventE6 = "E6";

    public final static String eventE7 = "E7";

    public final static String eventE8 = "E8";

    public final static String eventE9 = "E9";

    public final static String eventE10 = "E10";

    /**
     * F codes, of which only four are defined here.
     */
    public final static String eventF1 = "F1";

    public final static String eventF2 = "F2";

    public final static String eventF3 = "F3";

    public final static String eventF4 = "F4";

    /**
     * K codes, named the same way as every other letter series.
     */
    public final static String eventK1 = "K1";

    public final static String eventK2 = "K2";

    public final static String eventK6 = "K6";

    public final static String eventK7 = "K7";

    public final static String eventK8 = "K8";

    /**
     * The M codes consist of just two entries, M1 and M2.
     */
    public final static String eventM1 = "M1";

    public final static String eventM2 = "M2";

    /**
     * N5 is the only N code in this class.
     */
    public final static String eventN5 = "N5";

    /**
     * P codes form the longest series after the A, B and C codes.
     */
    public final static String eventP1 = "P1";

    public final static String eventP2 = "P2";

    public final static String eventP3 = "P3";

    public final static String eventP4 = "P4";

    public final static String eventP5 = "P5";

    public final static String eventP6 = "P6";

    public final static String eventP7 = "P7";

    public final static String eventP8 = "P8";

    public final static String eventP9 = "P9";

    public final static String eventP10 = "P10";

    public final static String eventP11 = "P11";

    public final static String eventP13 = "P13";

    public final static String eventP14 = "P14";

    public final static String eventP15 = "P15";

    public final static String eventP16 = "P16";

    public final static String eventP17 = "P17";

    public final static String eventP18 = "P18";

    public final static String eventP19 = "P19";

    /**
     * The Q codes, the last series, which also has just two entries.
     */
    public final static String eventQ1 = "Q1";

    public final static String eventQ2 = "Q2";
}
