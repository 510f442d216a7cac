/*
 * Fills the life-index card of the weather detail list from a WeatherBean. bindData sets the
 * today/tomorrow title and date and parses the first advice entry into the calendar's do and avoid
 * lines. It then hides all twelve index slots and rebuilds adviseList, which showAdviseItems maps
 * onto slots 1 to 12. Each visible slot gets an icon, title and click listener chosen by the
 * entry's icon code: weather indices open LifeActivity, while the mahjong, dream and constellation
 * placeholders open their own screens. The click listeners read adviseList and iconResIds only
 * when tapped, so a later bind changes what an earlier listener sends.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.LifeH5Activity;
import com.cyralin.weatherexpress.activity.TomorrowCalendarH5Activity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.constellation.view.activity.ConstellationDetailActivity;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.LifeWeatherTomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.LifeActivity;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 生活指数
 * */

public class LifeIndexItem extends BaseCard {

  private Context context;
  private WeatherBean weatherBean;
  private DistrictBO district;

  /**
   * Captured once in the constructor; only its first entry is read by bindData, for the calendar
   * do/avoid text.
   */
  private List<LifeWeatherTomorrowBean> lifeWeatherList;//明天建议
  private WeatherDetailAdapter.LifeViewHolder viewHolder;

  /**
   * Rebuilt on every bind from the filtered weather entries plus the placeholders; the life click
   * listeners index into it by position at tap time.
   */
  private List<LifeWeatherTomorrowBean> adviseList = new ArrayList<>();

  /**
   * A null weatherBean leaves both weatherBean and lifeWeatherList null, so bindData shows the
   * tomorrow title and the default do/avoid text.
   */
  public LifeIndexItem(WeatherDetailAdapter.LifeViewHolder viewHolder, WeatherBean weatherBean,
                       Context context, DistrictBO district) {
    this.viewHolder = viewHolder;
    if (weatherBean != null) {
      this.weatherBean = weatherBean;
      lifeWeatherList = weatherBean.getLifeWeatherTomorrow();
    }
    this.context = context;
    this.district = district;
  }

  @Override
  public void bindEvents() {
    // Each tap reports event C12 to both analytics calls before opening the calendar page.
    viewHolder.calendarLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MobclickAgent.onEvent(context, "C12");
        Utils.onEvent("C12");
        context.startActivity(
            new Intent(context, TomorrowCalendarH5Activity.class));
      }
    });
  }


  @Override
  public void bindData() {
    Calendar calendar =Calendar.getInstance();
    // When isNeedDealData is true the card describes today; otherwise the title and the shown date
    // both refer to the next day.
    if (weatherBean != null && weatherBean.isNeedDealData()) {
      viewHolder.title.setText("今日生活指数");
    } else {
      viewHolder.title.setText("明日生活指数");
      calendar.roll(Calendar.DAY_OF_YEAR, 1);
    }

    // Staying empty makes both the do and avoid lines below fall back to their fixed default text.
    String[] yijiaArray = {};
    if (lifeWeatherList != null && !lifeWeatherList.isEmpty() && lifeWeatherList.get(0) != null &&
        !TextUtils.isEmpty(lifeWeatherList.get(0).getAdviseDetail())) {
      String yijia = lifeWeatherList.get(0).getAdviseDetail();
      // The detail is expected as ';'-separated parts, with part 1 holding the do list and part 2
      // the avoid list; part 0 is not used here.
      yijiaArray = yijia.split(";");
    }
    DateFormat dateFormat = new SimpleDateFormat("MM月dd日");
    String time = dateFormat.format(calendar.getTime());
    viewHolder.timeText.setText(time);

    // The length check keeps substring(2) in range; a part of exactly two characters gives an
    // empty remainder and takes the default branch.
    if (yijiaArray.length > 1 && !TextUtils.isEmpty(yijiaArray[1])
        && yijiaArray[1].length() > 1) {
      // The first character becomes the label and the second is skipped as a separator, so "宜 A B
      // C D E" yields label "宜: " and remainder "A B C D E".
      String yi = yijiaArray[1].substring(0, 1) + ": ";
      String yStr = yijiaArray[1].substring(2);
      if (!TextUtils.isEmpty(yStr)) {
        String[] array = yStr.split(" ");
        // More than four space-separated words are cut to the first four, so the example becomes
        // "宜: A B C D"; four or fewer are kept whole.
        if (array != null && array.length > 4) {
          yStr = yi + array[0] + " " + array[1] + " " + array[2] + " " + array[3];
        } else {
          yStr = yi + yStr;
        }
        viewHolder.shouldText.setText(yStr);
      } else {
        viewHolder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
      }
    } else {
      viewHolder.shouldText.setText("宜: 破屋 祭祀 余事勿取");
    }

    // Same parsing as the do line, applied to part 2 for the avoid text.
    if (yijiaArray.length > 2 && !TextUtils.isEmpty(yijiaArray[2])
        && yijiaArray[2].length() > 1) {
      String  ji = yijiaArray[2].substring(0, 1) + ": ";
      String jStr = yijiaArray[2].substring(2);
      if (!TextUtils.isEmpty(jStr)) {
        String[] array = jStr.split(" ");
        if (array != null && array.length > 4) {
          jStr = ji + array[0] + " " + array[1] + " " + array[2] + " " + array[3];
        } else {
          jStr = ji + jStr;
        }
        viewHolder.avoidText.setText(jStr);
      } else {
        viewHolder.avoidText.setText("忌: 嫁娶 安葬");
      }
    } else {
      viewHolder.avoidText.setText("忌: 嫁娶 安葬");
    }

    // The holder may be reused, so every slot is hidden first; showAdviseItem makes visible again
    // only the slots that receive an entry.
    viewHolder.clothLayout.setVisibility(View.GONE);
    viewHolder.umbrellaLayout.setVisibility(View.GONE);
    viewHolder.coldLayout.setVisibility(View.GONE);
    viewHolder.allergyLayout.setVisibility(View.GONE);
    viewHolder.sportLayout.setVisibility(View.GONE);
    viewHolder.radiationLayout.setVisibility(View.GONE);
    viewHolder.dryingLayout.setVisibility(View.GONE);
    viewHolder.washcarLayout.setVisibility(View.GONE);
    viewHolder.fishLayout.setVisibility(View.GONE);
    viewHolder.majiangLayout.setVisibility(View.GONE);
    viewHolder.jiemengLayout.setVisibility(View.GONE);
    viewHolder.constellationLayout.setVisibility(View.GONE);

    buildAdviseList();
  }

  private void buildAdviseList() {
    // Cleared so a repeated bind does not append a second copy of the entries and placeholders.
    adviseList.clear();
    if (weatherBean != null) {
      List<LifeWeatherTomorrowBean> lifeWeatherList = weatherBean.getLifeWeatherTomorrow();
      if (lifeWeatherList != null) {
        for (LifeWeatherTomorrowBean bean : lifeWeatherList) {
          // An entry needs both a title and a detail, since the title is split for display later;
          // entries with the lvyou or drive codes are skipped.
          if (bean != null && !TextUtils.isEmpty(bean.getAdviseDetail()) &&
              !TextUtils.isEmpty(bean.getAdviseTitle()) && !"lvyou".equals(bean.getIcon())
              && !"drive".equals(bean.getIcon())) {
            adviseList.add(bean);
          }
        }
      }
    }
    //是否展示麻将、周公解梦、星座的占位
    if (BaseApplication.isShowCalenOrConsAd) {
      for (int i = 0; i < 3; i++) {
        LifeWeatherTomorrowBean data = new LifeWeatherTomorrowBean();
        if (i == 0) {
          data.setIcon("majiang"); //麻将
          data.setAdviseTitle("麻将占卜");
          data.setAdviseDetail("麻将占卜");
        } else if (i == 1) {
          data.setIcon("jiemeng"); //周公解梦
          data.setAdviseTitle("周公解梦");
          data.setAdviseDetail("周公解梦");
        } else {
          data.setIcon("constellation"); //星座
          data.setAdviseTitle("星座屋");
          data.setAdviseDetail("星座屋");
        }
        adviseList.add(data);
      }
    } else {
      LifeWeatherTomorrowBean data = new LifeWeatherTomorrowBean();
      data.setIcon("constellation"); //星座
      data.setAdviseTitle("星座屋");
      data.setAdviseDetail("星座屋");
      adviseList.add(data);
    }
    // Slot assignment runs immediately, so adviseList must be complete at this point.
    showAdviseItems();
  }

  // The first entry holds the calendar advice shown above, so the slots start at index 1
  private void showAdviseItems() {
    if (adviseList != null) {
      for (int i = 0; i < adviseList.size(); i++) {
        // Index 0 and any index above 12 match no case, so at most twelve entries are shown; the
        // icon code, not the slot's view names, decides the content of each slot.
        switch (i) {
          case 1:
            // Only the part of the title before the first space is displayed; the filter and the
            // placeholders guarantee the title is non-empty.
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.clothText, viewHolder.clothIcon, viewHolder.clothLayout);
            break;
          case 2:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.umbrellaText, viewHolder.umbrellaIcon, viewHolder.umbrellaLayout);
            break;
          case 3:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.coldText, viewHolder.coldIcon, viewHolder.coldLayout);
            break;
          case 4:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.allergyText, viewHolder.allergyIcon, viewHolder.allergyLayout);
            break;
          case 5:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.sportText, viewHolder.sportIcon, viewHolder.sportLayout);
            break;
          case 6:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.radiationText, viewHolder.radiationIcon, viewHolder.radiationLayout);
            break;
          case 7:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.dryingText, viewHolder.dryingIcon, viewHolder.dryingLayout);
            break;
          case 8:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.washcarText, viewHolder.washcarIcon, viewHolder.washcarLayout);
            break;
          case 9:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.fishText, viewHolder.fishIcon, viewHolder.fishLayout);
            break;
          case 10:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.majiangText, viewHolder.majiangIcon, viewHolder.majiangLayout);
            break;
          case 11:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.jiemengText, viewHolder.jiemengIcon, viewHolder.jiemengLayout);
            break;
          case 12:
            showAdviseItem(adviseList.get(i).getIcon(), i, adviseList.get(i).getAdviseTitle().split(" ")[0],
                viewHolder.constellationText, viewHolder.constellationIcon, viewHolder.constellationLayout);
            break;
        }
      }
    }
  }


  /**
   * Index 0 is overwritten by showClothingIndex with a temperature icon; setLifeClickListener
   * sends iconResIds[index] to LifeActivity, so the clothing slot passes that temperature icon.
   */
  int[] iconResIds = {R.drawable.icon_wear, R.drawable.icon_umbrella,
      R.drawable.icon_cold, R.drawable.icon_allergy, R.drawable.icon_sport,
      R.drawable.icon_radiation, R.drawable.icon_drying, R.drawable.icon_carwash,
      R.drawable.icon_road, R.drawable.icon_travel, R.drawable.icon_fishing,
      R.drawable.icon_majiang, R.drawable.icon_jiemeng, R.drawable.icon_constellation,};

  /**
   * position is the entry's index in adviseList; the third argument of setLifeClickListener is the
   * index into iconResIds that also selects the analytics event.
   */
  private void showAdviseItem(String item, int position, String title, TextView titleView, ImageView iconView,
                 LinearLayout titleLayout) {
    titleLayout.setVisibility(View.VISIBLE);
    // The clothing entry takes both its icon and its text from the temperature instead of from the
    // entry's title.
    if ("chuanyi".equals(item)) {
      showClothingIndex(titleView, iconView);
      setLifeClickListener(titleLayout, position, 0);
    } else {
      if ("daisan".equals(item)) {
        setLifeClickListener(titleLayout, position, 1);
        iconView.setImageResource(iconResIds[1]);
      } else if ("ganmao".equals(item)) {
        setLifeClickListener(titleLayout, position, 2);
        iconView.setImageResource(iconResIds[2]);
      } else if ("waichu".equals(item)) {
        setLifeClickListener(titleLayout, position, 3);
        iconView.setImageResource(iconResIds[3]);
      } else if ("chenlian".equals(item)) {
        setLifeClickListener(titleLayout, position, 4);
        iconView.setImageResource(iconResIds[4]);
      } else if ("zwx".equals(item)) {
        setLifeClickListener(titleLayout, position, 5);
        iconView.setImageResource(iconResIds[5]);
      } else if ("shine".equals(item)) {
        setLifeClickListener(titleLayout, position, 6);
        iconView.setImageResource(iconResIds[6]);
      } else if ("washcar".equals(item)) {
        setLifeClickListener(titleLayout, position, 7);
        iconView.setImageResource(iconResIds[7]);
      } else if ("fish".equals(item)) {
        setLifeClickListener(titleLayout, position, 10);
        iconView.setImageResource(iconResIds[10]);
      } else if ("majiang".equals(item)) {
        setExtraClickListener(titleLayout, item);
        iconView.setImageResource(iconResIds[11]);
      } else if ("jiemeng".equals(item)) {
        setExtraClickListener(titleLayout, item);
        iconView.setImageResource(iconResIds[12]);
      } else if ("constellation".equals(item)) {
        setExtraClickListener(titleLayout, item);
        iconView.setImageResource(iconResIds[13]);
      }
      // For an icon code not listed above, only the title is set; the icon and click listener are
      // left as they were.
      titleView.setText(title);
    }
  }

  /**
   * Placeholder slots do not go to LifeActivity: majiang and jiemeng open LifeH5Activity with the
   * code as show_type, while constellation opens ConstellationDetailActivity with no extras.
   */
  private void setExtraClickListener(LinearLayout clickLayout, final String item) {
    clickLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if ("majiang".equals(item)) {
          MobclickAgent.onEvent(context, "majiangzhanbu_click");
          Utils.onEvent("majiangzhanbu_click");
          intent.setClass(context, LifeH5Activity.class);
          intent.putExtra("show_type", item);
        } else if ("jiemeng".equals(item)) {
          MobclickAgent.onEvent(context, "zhougongjiemeng_click");
          Utils.onEvent("zhougongjiemeng_click");
          intent.setClass(context, LifeH5Activity.class);
          intent.putExtra("show_type", item);
        } else if ("constellation".equals(item)) {
          MobclickAgent.onEvent(context, "P19");
          Utils.onEvent("P19");
          intent.setClass(context, ConstellationDetailActivity.class);
        }
        context.startActivity(intent);
      }
    });
  }

  /**
   * position selects the entry from adviseList, while index selects the icon resource, the
   * "position" extra and the analytics event, so the two usually differ.
   */
  private void setLifeClickListener(LinearLayout clickLayout, final int position, final int index) {
    clickLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (context != null) {
          Intent intent = new Intent(context, LifeActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          // The entry is looked up when tapped, so it reflects adviseList as rebuilt by the latest
          // bind.
          intent.putExtra("lifeweatherbean", (Serializable) adviseList.get(position));
          intent.putExtra("weatherbean", weatherBean);
          intent.putExtra("resource", iconResIds[index]);
          intent.putExtra("position", index);
          intent.putExtra("Dis", district);
          // The description is computed at tap time from the current hour, not at bind time.
          intent.putExtra("desc", getCurrentTempDesc());
          context.startActivity(intent);
          // Each index passed by showAdviseItem maps to its own event id, reported to both
          // analytics calls after the activity is started.
          switch (index) {
            case 0:
              MobclickAgent.onEvent(context, "C11");
              Utils.onEvent("C11");
              break;
            case 1:
              MobclickAgent.onEvent(context, "C13");
              Utils.onEvent("C13");
              break;
            case 2:
              MobclickAgent.onEvent(context, "C14");
              Utils.onEvent("C14");
              break;
            case 3:
              MobclickAgent.onEvent(context, "C15");
              Utils.onEvent("C15");
              break;
            case 4:
              MobclickAgent.onEvent(context, "C18");
              Utils.onEvent("C18");
              break;
            case 5:
              MobclickAgent.onEvent(context, "C16");
              Utils.onEvent("C16");
              break;
            case 6:
              MobclickAgent.onEvent(context, "C17");
              Utils.onEvent("C17");
              break;
            case 7:
              MobclickAgent.onEvent(context, "C21");
              Utils.onEvent("C21");
              break;
            case 10:
              MobclickAgent.onEvent(context, "C22");
              Utils.onEvent("C22");
              break;
          }
        }
      }
    });
  }

  /**
   * Shows an icon and comfort text for tomorrow's daytime temperature, and stores that icon in
   * iconResIds[0] for the clothing click.
   */
  private void showClothingIndex(TextView tv, ImageView iv) {
    if (weatherBean != null) {
      TomorrowBean tomorrowBean = weatherBean.getTomorrow();
      if (tomorrowBean != null) {
        String curDay = tomorrowBean.getTemp_day();
        if (!TextUtils.isEmpty(curDay)) {
          // Text that is not an integer throws during parsing; the exception is swallowed and the
          // view keeps its previous icon and text.
          try {
            // For example, "20" falls in the 17-23 band, giving life_cool as the icon and "天气"
            // followed by that band's description as the text.
            iconResIds[0] = getTempIcon(Integer.parseInt(curDay.trim()));
            iv.setImageResource(getTempIcon(Integer.parseInt(curDay.trim())));
            String value = getTempDesc(Integer.parseInt(curDay.trim()));
            tv.setText("天气" + value);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * The bands are -5..9, 10..16, 17..23 and 24..28 inclusive, with open ends below -5 and above
   * 28, so every int gets a non-empty description.
   */
  private String getTempDesc(int value) {
    if (value < -5) {
      return "严寒";
    } else if (value >= -5 && value <= 9) {
      return "寒冷";
    } else if (value >= 10 && value <= 16) {
      return "较冷";
    } else if (value >= 17 && value <= 23) {
      return "舒适";
    } else if (value >= 24 && value <= 28) {
      return "较热";
    } else if (value > 28) {
      return "炎热";
    }
    return "";
  }

  /**
   * 获取图标
   */
  private int getTempIcon(int value) {
    // Uses the same temperature bands as getTempDesc; change both together so the icon and the
    // text stay consistent.
    if (value < -5) {
      return R.drawable.life_very_cold;
    } else if (value >= -5 && value <= 9) {
      return R.drawable.life_cold;
    } else if (value >= 10 && value <= 16) {
      return R.drawable.life_little_cold;
    } else if (value >= 17 && value <= 23) {
      return R.drawable.life_cool;
    } else if (value >= 24 && value <= 28) {
      return R.drawable.life_little_hot;
    } else if (value > 28) {
      return R.drawable.life_hot;
    }
    return R.drawable.icon_wear;
  }

  /**
   * 获取该地区的气温描述
   *
   * @return 气温描述
   */
  private String getCurrentTempDesc() {
    if (weatherBean != null) {
      // The hour picks between tomorrow's day and night temperatures.
      int spareTime = com.oa.eastfirst.util.Utils.getCurrentHour();
      try {
        int value;
        // Hours 7 to 17 use the day temperature; for example, hour 18 or hour 6 uses the night
        // temperature.
        if (spareTime > 6 && spareTime < 18) {
          // A null tomorrow bean or a non-numeric temperature throws, and the exception is caught,
          // so the method returns an empty string.
          value = Integer.parseInt(weatherBean.getTomorrow().getTemp_day());
        } else {
          value = Integer.parseInt(weatherBean.getTomorrow().getTemp_night());
        }
        String s = getTempDesc(value);
        return s;
      } catch (Exception e) {
      }
    }
    return "";
  }
}
