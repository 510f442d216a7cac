/*
 * Maps numeric weather codes to background drawables through two static lookups, one for day and
 * one for night. Each lookup returns a cloudy default for codes it does not list. The instance
 * side only records what bind passes in (holder, weather, its future list, district and an
 * adjusted position). It then calls bindData and bindEvents, both of which are empty here.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeatherBackground extends BaseCard {
    private WeatherBean weather;
    private List<FutureBean> futureList;
    private WeatherDetailAdapter3.HourlyHolder holder;
    private int position;

    /**
     * Captured once when the object is created, so it reflects construction time rather than bind
     * time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The pattern gives the two-digit day of month followed by 日; for example, the 5th formats as
     * "05日".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd日");
    private Context context;
    private DistrictBO district;

    public WeatherBackground(Context context) {
        this.context = context;
    }

    public void bind(WeatherDetailAdapter3.HourlyHolder holder, int position, WeatherBean weather, DistrictBO district) {
        // Stores the passed position reduced by two, so position 2 is stored as 0 and position 5
        // as 3.
        this.position = position - 2;
        // The future list is replaced only when weather is non-null. A null weather keeps the
        // previous list, while the weather field itself becomes null.
        if (weather != null) {
            futureList = weather.getFuture();
        }
        this.weather = weather;
        this.holder = holder;
        this.district = district;

        bindData();
        bindEvents();

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindData() {
    }

    private void clear() {
    }

    /**
     * Night lookup. Eight codes (19, 20, 28, 32, 39, 41, 62, 63) get night-specific drawables, and
     * the other listed codes share the day drawables. Codes 40 and 60 both map to bg_baoyu, and 65
     * returns the day fog drawable bg_dense_fog. Unlisted codes, including negative ones, fall
     * back to bg_cloudy_night.
     */
    public static int getNightBackgroundRes(int weatherCode) {
        if (weatherCode == 10) {
            return R.drawable.bg_yujiaxue;
        } else if (weatherCode == 11) {
            return R.drawable.bg_small_rain;
        } else if (weatherCode == 12) {
            return R.drawable.bg_dayu;
        } else if (weatherCode == 13) {
            return R.drawable.bg_small_snow;
        } else if (weatherCode == 14) {
            return R.drawable.bg_daxue;
        } else if (weatherCode == 16) {
            return R.drawable.bg_zhongxue;
        } else if (weatherCode == 19) {
            return R.drawable.bg_fuchen_night;
        } else if (weatherCode == 20) {
            return R.drawable.bg_dense_fog_night;
        } else if (weatherCode == 26) {
            return R.drawable.bg_overcasts;
        } else if (weatherCode == 28) {
            return R.drawable.bg_cloudy_night;
        } else if (weatherCode == 32) {
            return R.drawable.bg_sunny_night;
        }else if (weatherCode == 37) {
            return R.drawable.bg_leizhenyu;
        }else if (weatherCode == 39) {
            return R.drawable.bg_zhenyu_night;
        }else if (weatherCode == 40) {
            return R.drawable.bg_baoyu;
        }else if (weatherCode == 41) {
            return R.drawable.bg_zhenxue_night;
        }else if (weatherCode == 42) {
            return R.drawable.bg_baoxue;
        }else if (weatherCode == 60) {
            return R.drawable.bg_baoyu;
        }else if (weatherCode == 61) {
            return R.drawable.bg_dongyu;
        }else if (weatherCode == 62) {
            return R.drawable.bg_yangsha_night;
        }else if (weatherCode == 63) {
            return R.drawable.bg_qiangshachenbao_night;
        }else if (weatherCode == 64) {
            return R.drawable.bg_zhongyu;
        }else if (weatherCode == 65) {
            return R.drawable.bg_dense_fog;
        }
        return R.drawable.bg_cloudy_night;
    }

    /**
     * Day counterpart covering the same codes: each listed code returns a resource, and anything
     * else falls back to bg_cloudy. Codes 20 and 65 share bg_dense_fog here, and 40 and 60 share
     * bg_baoyu. A code listed in only one of the two lookups falls back to the cloudy drawable in
     * the other.
     */
    public static int getDayBackgroundRes(int weatherCode) {
        if (weatherCode == 10) {
            return R.drawable.bg_yujiaxue;
        } else if (weatherCode == 11) {
            return R.drawable.bg_small_rain;
        } else if (weatherCode == 12) {
            return R.drawable.bg_dayu;
        } else if (weatherCode == 13) {
            return R.drawable.bg_small_snow;
        } else if (weatherCode == 14) {
            return R.drawable.bg_daxue;
        } else if (weatherCode == 16) {
            return R.drawable.bg_zhongxue;
        } else if (weatherCode == 19) {
            return R.drawable.bg_fuchen;
        } else if (weatherCode == 20) {
            return R.drawable.bg_dense_fog;
        } else if (weatherCode == 26) {
            return R.drawable.bg_overcasts;
        } else if (weatherCode == 28) {
            return R.drawable.bg_cloudy;
        } else if (weatherCode == 32) {
            return R.drawable.bg_sunny;
        }else if (weatherCode == 37) {
            return R.drawable.bg_leizhenyu;
        }else if (weatherCode == 39) {
            return R.drawable.bg_zhenyu;
        }else if (weatherCode == 40) {
            return R.drawable.bg_baoyu;
        }else if (weatherCode == 41) {
            return R.drawable.bg_zhenxue;
        }else if (weatherCode == 42) {
            return R.drawable.bg_baoxue;
        }else if (weatherCode == 60) {
            return R.drawable.bg_baoyu;
        }else if (weatherCode == 61) {
            return R.drawable.bg_dongyu;
        }else if (weatherCode == 62) {
            return R.drawable.bg_yangsha;
        }else if (weatherCode == 63) {
            return R.drawable.bg_qiangshachenbao;
        }else if (weatherCode == 64) {
            return R.drawable.bg_zhongyu;
        }else if (weatherCode == 65) {
            return R.drawable.bg_dense_fog;
        }
        return R.drawable.bg_cloudy;
    }

}
