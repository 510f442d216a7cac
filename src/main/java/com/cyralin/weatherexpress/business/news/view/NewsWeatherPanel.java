/*
 * A weather card that attaches the news fragment into layout_news_content, plus static helpers
 * that choose a background style from the current weather. getWeatherText picks a weather string
 * for the current hour from a WeatherBean, and getWeatherBackgroundStyle maps that string and the
 * day or night half of the clock to one of the news_* styles. Hours 7 to 17 count as day
 * throughout, so 18:00 already uses the night style. bindEvents and bindData do nothing.
 */
package com.cyralin.weatherexpress.business.news.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.BaseCard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsWeatherPanel extends BaseCard
{

	public static final String TAG = NewsWeatherPanel.class.getSimpleName();
	private float scrollOffset;
	private FragmentTransaction transaction;

	public NewsWeatherPanel(Context context, WeatherDetailAdapter3.NewsHolder mView, FragmentManager supportFragmentManager, NewsFragment newfragment,
							WeatherBean mCurBean, DistrictBO mCurBO)
	{
		// The fragment is added only when it is not already added, then shown and committed, so
		// building the panel again for the same fragment does not add it twice.
		transaction = supportFragmentManager.beginTransaction();
		if (!newfragment.isAdded()) {
			transaction.add(R.id.layout_news_content, newfragment);
		}
		transaction.show(newfragment);
		transaction.commit();
	}



	@Override
	public void bindEvents() {
	}

	@Override
	public void bindData() {

	}

	/**
	 * Returns an empty string for a null bean or when no usable text is found. A non-null bean
	 * needs a non-null curBO with a non-null code, because the code is read without a check.
	 */
	public static String getWeatherText(WeatherBean weatherBean, DistrictBO curBO) {
		String weatherText = "";
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (weatherBean == null) {
			return weatherText;
		}
		// Codes starting with "jd" or "gj" use today's day or night text; all other codes use the
		// hourly list indexed by the hour of day, so at 14:00 entry 14 is read, and a list of 14
		// or fewer entries gives no text.
		if (curBO.getCode().startsWith("jd")
				|| curBO.getCode().startsWith("gj")) {
			if (weatherBean.getToday() != null) {
				if (hour > 6 && hour < 18) {
					weatherText = weatherBean.getToday().getWeather_day();
				} else {
					weatherText = weatherBean.getToday().getWeather_night();
				}
			}
		} else {
			if (weatherBean.getToday_24() != null && weatherBean.getToday_24().size() > hour) {
				if (weatherBean.getToday_24().get(hour) != null) {
					String weather = weatherBean.getToday_24().get(hour).getWeather();
					if (!TextUtils.isEmpty(weather)) {
						weatherText = weather;
					}
				}
			}
		}
		return weatherText;
	}

	/**
	 * Returns a style resource id, news_cloudy when nothing matches. The branches are tested in
	 * order and the first match wins, so text containing the weather_leizhenyu string goes to
	 * news_lightning before the rain list is checked. Most branches pick a day or a night style by
	 * the same 7 to 17 hour window.
	 */
	public static int getWeatherBackgroundStyle(WeatherBean weatherBean, DistrictBO curBO) {
		// 默认背景为阴天
		int weatherResId = R.style.news_cloudy;
		String weatherText = getWeatherText(weatherBean, curBO);

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// getWeatherText can pass on a null day or night text from the bean, and this check turns
		// that case into the default style.
		if (weatherText != null) {
			if (BaseApplication.getContext().getString(R.string.weather_qing).equals(weatherText)) {
				if (hour > 6 && hour < 18) {
					weatherResId = R.style.news_sunny;
				} else {
					weatherResId = R.style.news_sunny_night;
				}
			} else if (BaseApplication.getContext().getString(R.string.weather_cloudy).equals(weatherText)) {
				// For weather_cloudy in the daytime the default news_cloudy already applies, so
				// only the night case changes the id.
				if (hour > 6 && hour < 18) {
				} else {
					weatherResId = R.style.news_cloudy_night;
				}
			} else if (BaseApplication.getContext().getString(R.string.weather_overcast).equals(weatherText)) {
				if (hour > 6 && hour < 18) {
					weatherResId = R.style.news_overcast;
				} else {
					weatherResId = R.style.news_overcast_night;
				}
			} else if (weatherText.contains(BaseApplication.getContext().getString(R.string.weather_leizhenyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_leizhenyu_binbao))
					|| weatherText.contains(BaseApplication.getContext().getString(R.string.weather_lightning))) {
				// Thunderstorm and lightning texts share one style with no night variant; two of
				// the three checks match a substring rather than the whole text.
				weatherResId = R.style.news_lightning;
			} else if (weatherText.equals(BaseApplication.getContext().getString(R.string.weather_zhenyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_xiaoyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_zhongyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_dayu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_baoyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_dadaobaoyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_tedabaoyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_dongyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_xiaodaozhongyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_zhongdaodayu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_dadaobaoyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_baoyudaodabaoyu))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_dabaoyudaoteda))) {
				// Rain texts match only as the whole string, so a text that merely contains one of
				// them falls through to the later branches.
				if (hour > 6 && hour < 18) {
					weatherResId = R.style.news_rain;
				} else {
					weatherResId = R.style.news_rain_night;
				}
			} else if (weatherText.equals(BaseApplication.getContext().getString(R.string.weather_yujiaxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_zhenxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_xiaoxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_zhongxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_daxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_baoxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_xiaodaozhongxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_zhongdaodaxue))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_dadaobaoxue))) {
				if (hour > 6 && hour < 18) {
					weatherResId = R.style.news_snow;
				} else {
					weatherResId = R.style.news_snow_night;
				}
			} else if (weatherText.equals(BaseApplication.getContext().getString(R.string.weather_fuchen))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_yangsha))
					|| weatherText.equals(BaseApplication.getContext().getString(R.string.weather_qiangshachenbao))
					|| weatherText.contains(BaseApplication.getContext().getString(R.string.weather_mai))
					|| weatherText.contains(BaseApplication.getContext().getString(R.string.weather_sha))
					|| weatherText.contains("\u5c18")) {
				// Dust-type texts are caught by three exact matches plus three substring tests,
				// one of them against a literal escaped character instead of a string resource.
				if (hour > 6 && hour < 18) {
					weatherResId = R.style.news_mai;
				} else {
					weatherResId = R.style.news_mai_night;
				}

			} else if (weatherText.contains(BaseApplication.getContext().getString(R.string.weather_fog))) {
				// Fog is the last branch and matches by substring; any text still unmatched keeps
				// news_cloudy.
				if (hour > 6 && hour < 18) {
					weatherResId = R.style.news_fog;
				} else {
					weatherResId = R.style.news_fog_night;
				}

			}
		}
		return weatherResId;
	}

	/**
	 * FragmentStatePagerAdapter over a private copy of the given fragment list; every page has an
	 * empty title and the page count is the size of the copy.
	 */
	private class NewsPagerAdapter extends FragmentStatePagerAdapter {

		private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

		public NewsPagerAdapter(FragmentManager fm,List<BaseFragment> list) {
			super(fm);
			fragments.clear();
			fragments.addAll(list);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}


	}

}
