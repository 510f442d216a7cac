/*
 * Holds application-wide constants for a weather client: endpoint addresses for account,
 * statistics, advertising, feedback and weather-data requests, string keys, numeric state and mode
 * values, debug switches, channel and product identifiers, and browser storage directories. The
 * class runs no logic apart from static initialization. Most fields are compile-time constants
 * that javac copies into the classes that read them. The non-final fields and APK_URL are assigned
 * when this class first initializes, and APK_URL reads a string resource through BaseApplication's
 * context, so that context must exist before the first access that initializes this class.
 */
package com.oa.eastfirst.util;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;

public class AppConfig {

    public static final String SET_PARA_DATA_URL = "http://stats.inputhost.example/userdata/set_paradata";
    /**
     * Ends with a slash, so callers can append a path segment directly after this base without
     * adding a separator.
     */
    public static final String WEATHER_DATA_HOME_URL = "http://weather.newsportal.example/data/home/";
    public static final String CITY_FEEDBACK_URL = "https://data.weatherapp.example/api/feedback/get_city";
    public static final String INSTALL_INFO_URL = "http://update.weatherapp.example/android/app/installinfo.dat";
    public static final String UPDATE_INFO_URL = "http://update.weatherapp.example/android/app/updateinfo.dat";
    public static final String SIGNIN_URL = "https://api.weatherapp.example/Signin/in";
    public static final String BIND_THIRD_URL = "http://api.weatherapp.example/Mobile/bind_third";
    public static final String THIRD_LOGIN_URL = "https://api.weatherapp.example/Mobile/third_login";
    public static final String EDIT_SELECT_URL = "http://api.weatherapp.example/Edit/select";
    public static final String EDIT_UPDATE_URL = "http://api.weatherapp.example/Edit/update";
    public static final String EDIT_UPLOADS_URL = "http://api.weatherapp.example/Edit/uploads";
    /**
     * Holds the same text as EDIT_UPDATE_URL, so both names reach one endpoint; editing one
     * constant does not change the other.
     */
    public static final String EDIT_UPDATE_URL_ALT = "http://api.weatherapp.example/Edit/update";
    /**
     * Same text as BIND_THIRD_URL; the two constants are independent, so a change to one must be
     * repeated in the other to keep them matching.
     */
    public static final String BIND_THIRD_URL_ALT = "http://api.weatherapp.example/Mobile/bind_third";
    public static final String UNBIND_THIRD_URL = "http://api.weatherapp.example/Mobile/unbind_third";
    public static final String FORGET_SEND_RESET_URL = "http://api.weatherapp.example/Forget/send_reset";
    public static final String FORGET_CHECK_CODE_URL = "http://api.weatherapp.example/Forget/check_code";
    public static final String FORGET_CHECK_PWD_URL = "https://api.weatherapp.example/Forget/check_pwd";
    public static final String SINGLE_LIST_KEY = "singlelist";
    public static final String APP_STAT_INSTALL_URL = "http://stats.weatherapp.example/appstatistics/install";
    public static final String APP_STAT_UNINSTALL_URL = "http://stats.weatherapp.example/appstatistics/uninstall";
    public static final String APP_STAT_CLICK_URL = "http://stats.weatherapp.example/appstatistics/click";
    public static final String APP_STAT_ONLINE_URL = "http://stats.weatherapp.example/appstatistics/online";
    public static final String APP_ONLINE_TQKB_URL = "http://stats.weatherapp.example/apponline_app/online";
    public static final String JUDGE_COVER_INSTALL_KEY = "judgecoverinstall";
    public static final String NEWS_TITLES_PATH_KEY = "newstitlespath";
    /**
     * Ends in an underscore so a caller can append an identifier, for example "tag_news_" + "3"
     * gives "tag_news_3".
     */
    public static final String NEWS_TAG_PREFIX = "tag_news_";
    public static final String XINGZUO_URL = "http://m.calendar.newsportal.example/api/allXingzuo";
    public static final String STAR_JS_URL = "http://weather.newsportal.example/data/star.js";
    public static final String AD_CLICK_LOG_URL = "http://log.newsfeed.example/dspdatalog/appclick";
    public static final String AD_SHOW_LOG_URL = "http://log.newsfeed.example/dspdatalog/appshow";
    public static final String APP_AD_URL = "http://ads.newsfeed.example/admethod/appad";
    public static final String AD_TQKB_JS_URL = "http://weather.newsportal.example/data/ad_app_android.js";
    /**
     * Same text as APP_AD_URL; both are separate constants, so they can drift apart if only one is
     * edited.
     */
    public static final String APP_AD_URL_ALT = "http://ads.newsfeed.example/admethod/appad";
    public static final String DISTRICT_DB_URL = "http://weather.newsportal.example/data/app_data/city/district.db";
    public static final String UNION_AD_API_URL = "http://ads.weatherapp.example/union/api";
    public static final String INFOS_INSTALL_URL = "http://stats.weatherapp.example/infoscollection/install";
    public static final String NEWS_NEEDRY_KEY = "news_needry";
    public static final String UMBRELLA_VIEW_BOTTOM_KEY = "umbrella_view_bottom";
    public static final String NEED_PUSH_KEY = "need_push";
    public static final String FIRST_PUSH_KEY = "first_push";
    public static final String SECOND_PUSH_KEY = "second_push";
    public static final String IS_PUSH_AIR_POLLUTE_KEY = "is_push_air_pollute";
    public static final String AD_BROADCAST_FILTER_KEY = "ad_broadcast_filter";
    public static final String AD_WEATHER_BEAN_KEY = "ad_weather_bean";
    /**
     * Written final static rather than static final; modifier order does not change meaning, so
     * this is a compile-time constant like its neighbours.
     */
    public final static String SIGNUP_SEND_REG_SMS_URL = "http://api.weatherapp.example/Signup/send_reg_sms";
    public static final String MOBILE_SEND_REG_SMS_URL = "http://api.weatherapp.example/Mobile/send_reg_sms";
    public static final String SIGNUP_SURE_CODE_URL = "http://api.weatherapp.example/Signup/sure_code";
    public static final String MOBILE_SURE_CODE_URL = "http://api.weatherapp.example/Mobile/sure_code";
    public static final String SIGNUP_SURE_PWD_URL = "https://api.weatherapp.example/Signup/sure_pwd";
    public static final String MOBILE_REG_INFO_URL = "https://api.weatherapp.example/Mobile/reg_info";
    public static final String CITYS_SYNC_URL = "http://api.weatherapp.example/Citys/synchronization";
    public static final String SITE_ROOT_URL = "http://weatherapp.example/";
    /**
     * This and the other trailing-slash bases below are roots that a caller completes by appending
     * a relative path.
     */
    public static final String YUJING_URL = "http://m.weather.newsportal.example/data/yujing/";
    public static final String POINT_TASK_ADD_URL = "http://api.weatherapp.example/pointTask/add";
    public static final String POINT_TASK_FLOW_URL = "http://api.weatherapp.example/pointTask/flow";
    public static final String POINT_TASK_USER_URL = "http://api.weatherapp.example/pointTask/user";
    public static final String NEW_TOKEN_URL = "http://api.weatherapp.example/signin/newToken";
    public static final String UPLOADS_DESC_URL = "http://api.weatherapp.example/uploads/desc.html";
    public static final String KUAIBAO_URL = "http://m.weather.newsportal.example/app/";
    public static final String APP_DATA_URL = "http://weather.newsportal.example/data/app_data/";
    /**
     * Starts with a slash, so it joins a directory path given without a trailing slash, for
     * example "/data/lib" plus this gives "/data/lib/libmsc.so".
     */
    public static final String LIBMSC_SO_PATH = "/libmsc.so";
    public static final String AIR_RANK_URL = "http://weather.newsportal.example/data/air/rank.js";
    /**
     * Ends with an empty c= query parameter, so the request is only complete once a value is
     * concatenated after it.
     */
    public static final String AIR_KUAIBAO_URL = "http://m.weather.newsportal.example/air/up/app01.html?c=";
    public static final String MTIANQI_ROOT_URL = "http://m.weather.newsportal.example/";
    public static final String HOMEPAGE_JS_URL = "http://weather.newsportal.example/data/app/android/homepage.js";
    public static final String WEATHER_FEEDBACK_URL = "http://data.weatherapp.example/api/feedback/weather_feedback";
    public static final String FEEDBACK_TIME_KEY = "feedbacktime";
    public static final String POINT_TASK_CHECK_URL = "http://api.weatherapp.example/PointTask/check";
    public static final String POINT_TASK_HTML_URL = "http://api.weatherapp.example/PointTask/html";
    public static final String MINE_OPENED_KEY = "is_mine_ever_opened";
    public static final String OPEN_KEY = "open";
    public static final String APP_CITY_URL = "http://data.weatherapp.example/api/app/app_city";
    public static final String BD_SHOW_URL = "http://stats.weatherapp.example/appstatistics/bdshow";
    public static final String BD_CLICK_URL = "http://stats.weatherapp.example/appstatistics/bdclick";

    /**
     * These are constant variables, so they can serve as switch case labels and reading them does
     * not trigger class initialization.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final String APP_ZHUANTI_JS_URL = "http://weather.newsportal.example/data/app_zhuanti.js";

    /**
     * Same text as UNION_AD_TAG; the two names are interchangeable wherever they are compared by
     * string value.
     */
    public static final String UNION_AD_KEY = "unionAd";
    public static final String UNION_AD_TAG = "unionAd";

    /**
     * Both flags are constant booleans, so code guarded by if (IS_DEBUG) is compiled out while
     * they stay false; flipping one needs a rebuild of every class that reads it, because the
     * value is inlined at compile time.
     */
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_TEST_ENV = false;

    public static final String CHANNEL_CODE = "WEiChong03_69";    //渠道号
    public static final String START_ADV_URL = "http://test.startup.inputhost.example/startadv/android";
    public static final String ENV_TEST = "test";
    public static final String PLATFORM_GSB = "gsbAndroid";
    public static final String PLATFORM_NAME = "Android";
    public static final String FEEDBACK_INDEX_URL = "http://data.weatherapp.example/api/feedback/index";
    // 产品代码
    public static final String PRODUCT_TIANQI = "tianqi";
    // 平台代码
    public static final String APP_CLIENT_ID = "TQKBAndroid";
    // 产品标识
    public static final String PRODUCT_CODE = "TQKB";
    public static final String DAYS_KEY = "days";
    public static final String TODAY_FIRST_SHOW_KEY = "is_today_first_show";
    public static final String TODAY_FIRST_SHOW_TIME_KEY = "today_first_show_time";
    public static final String TEXT_SIZE_KEY = "text_size";
    public static final String CHECK_INFO_KEY = "checkinfo";
    public static final String QID_INFO_KEY = "qidinfo";
    public static final String SUCCESS_LOADED_KEY = "success_loaded";
    public static final String INSTALL_DATE_KEY = "install_date";
    public static final String APP_QID_KEY = "app_qid";
    public final static String BROWSER_NAME = "gsbrowser";
    /**
     * Not final, so this and the directory fields below can be reassigned at run time, and every
     * read goes through this class instead of being inlined.
     */
    public static String APP_FOLDER_NAME = "xiaopingbrowser";
    /**
     * Built once during class initialization from BROWSER_NAME, giving "/gsbrowser".
     */
    public static String BROWSER_DIR = "/" + BROWSER_NAME;
    /**
     * Computed from BROWSER_DIR only at initialization, giving "/gsbrowser/webicon"; reassigning
     * BROWSER_DIR later leaves this value unchanged.
     */
    public static String WEBICON_DIR = BROWSER_DIR + "/webicon";

    /**
     * Values 0 to 4, but unlike STATE_ZERO to STATE_TWO these are not final, so they cannot be
     * switch case labels and any code may overwrite them.
     */
    public static int MODE_0 = 0;
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    public static int MODE_3 = 3;
    public static int MODE_4 = 4;

    /**
     * Already carries a query string, so any extra parameters must be joined with an ampersand
     * rather than a question mark.
     */
    public static String WEATHER_CONFIG_URL = "https://config.newsfeed.example/weather/config?area=beijingweather&plantform=android";
    /**
     * Evaluated during class initialization; if BaseApplication.getContext() returns null at that
     * moment, the NullPointerException is wrapped in ExceptionInInitializerError and every later
     * use of this class fails with NoClassDefFoundError.
     */
    public static String APK_URL = BaseApplication.getContext().getString(R.string.APK_URL);

}
