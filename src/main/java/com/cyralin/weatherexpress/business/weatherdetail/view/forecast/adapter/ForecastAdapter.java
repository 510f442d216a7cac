/*
 * Feeds a custom linear list view with a multi-day weather forecast: one row per day, plus a last
 * footer row that expands or collapses the list. The bean's needDealData flag picks one of two
 * layouts. In the first, rows index straight into the future list. In the second, a yesterday row
 * is made at position 0 and the future list follows, shifted by one. getView reuses views the list
 * view has cached by position or inflates new ones, binds them through bindForecastDay or
 * bindFutureDay (which hands position 0 to bindYesterday), and hides rows past position 7 while
 * collapsed. The expand state lives in the list view; a footer click flips it and then notifies
 * the registered listener.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.forecast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.ForecastAdapter.DayHolder;
import com.cyralin.weatherexpress.airquality.ForecastAdapter.ExpandHolder;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Yesterday;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 15天预报的数据对接
 */

public class ForecastAdapter extends BaseAdapter {

    /**
     * View type ids must stay within 0 to getViewTypeCount()-1, as BaseAdapter requires;
     * TYPE_COLLA marks the single footer row at the end.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_COLLA = 1;

    private Context context;
    private List<FutureBean> futureList;
    LinearLayoutListView listView;
    /**
     * Taken once when the adapter is built, so the hour used for day/night icons and the date of
     * the made-up yesterday row reflect construction time, not the time of each bind.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Prints only the two-digit day of month followed by 日, so the 9th prints as 09日.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd日");
    private WeatherBean weatherBean;
    private LayoutInflater inflater;
    /**
     * Told after the footer toggles the list view's expand flag; set through setOnExpandListener
     * and may be null.
     */
    public com.cyralin.weatherexpress.airquality.ForecastAdapter.ExpandListener expandListener;

    /**
     * Holds the value last written to the list view on a footer click; display decisions read
     * listView.getExpand() instead.
     */
    private boolean expanded = false;

    /**
     * Copied from the bean at construction. True means futureList is used as it stands; false
     * means this adapter adds its own yesterday row at position 0. It drives getCount,
     * getItemViewType and which bind method runs.
     */
    private boolean needDealData = false;

    /**
     * A null weatherBean leaves futureList null, which makes getCount return 0 so no rows are
     * built.
     */
    public ForecastAdapter(Context context, WeatherBean weatherBean, LinearLayoutListView listView) {
        this.context = context;
        if (weatherBean != null) {
            futureList = weatherBean.getFuture();
            needDealData = weatherBean.isNeedDealData();
        }
        this.weatherBean = weatherBean;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is always the last index: with 15 entries it is position 15 when needDealData
        // is true, and 16 when a yesterday row is added in front.
        if (needDealData) {
            return position == futureList.size() ? TYPE_COLLA : TYPE_DAY;
        } else {
            return position == futureList.size() + 1 ? TYPE_COLLA : TYPE_DAY;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Empty or missing data gives no rows at all, not even the footer.
        if (futureList == null || futureList.size() == 0) {
            return 0;
        }
        // One extra slot for the footer, plus one more for the added yesterday row when
        // needDealData is false.
        if (needDealData) {
            return futureList.size() + 1;
        } else {
            return futureList.size() + 2;
        }
    }

    /**
     * Rows are bound by position straight from futureList and weatherBean, so no item object or
     * stable id is exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides which holder is recovered or built below, and which bind path runs
        // afterwards.
        int type = getItemViewType(position);
        DayHolder dayHolder = null;
        ExpandHolder expandHolder = null;
        View view = convertView;
        // Views the list view has already built, keyed by position, which it can hand back instead
        // of a convertView.
        HashMap<Integer, View> viewHashmap = listView.getViews();
        if (convertView == null) {
            // When the list view already holds as many views as there are rows, the cached view
            // for this position is reused along with the holder tag set at inflation; otherwise a
            // fresh view is inflated for the position.
            if (listView.getLength() == getCount()) {
                view = viewHashmap.get(position);
                if (view != null) {
                    if (type == TYPE_DAY) {
                        dayHolder = (DayHolder) view.getTag();
                    } else if (type == TYPE_COLLA) {
                        expandHolder = (ExpandHolder) view.getTag();
                    }
                }
            } else {
                if (type == TYPE_DAY) {
                    // Inflated without a parent, so the view is not attached here; the list view
                    // places it itself.
                    view = inflater.inflate(R.layout.fif_layout, null, false);
                    dayHolder = new DayHolder();
                    dayHolder.dateView = (TextView) view
                            .findViewById(R.id.tv_date);
                    dayHolder.weekView = (TextView) view
                            .findViewById(R.id.tv_week);
                    dayHolder.iconView = (ImageView) view
                            .findViewById(R.id.iv_weather);
                    dayHolder.weatherView = (TextView) view
                            .findViewById(R.id.tv_weather);
                    dayHolder.tempView = (TextView) view.findViewById(R.id.tv_temp);
                    dayHolder.detailIcon = (ImageView) view.findViewById(R.id.iv_detail);
                    dayHolder.itemView = view.findViewById(R.id.item_view);
                    // Selection state is set once at inflation, so reused views keep it without
                    // being set again on rebind.
                    dayHolder.weatherView.setSelected(true);
                    dayHolder.tempView.setSelected(true);
                    // The holder rides on the view as its tag, so the cached and convertView paths
                    // can recover it without findViewById.
                    view.setTag(dayHolder);
                } else if (type == TYPE_COLLA) {
                    view = inflater.inflate(R.layout.colla_textview, null, false);
                    expandHolder = new ExpandHolder();
                    expandHolder.titleView = (TextView) view.findViewById(R.id.tv_colla);
                    expandHolder.arrowView = (ImageView) view.findViewById(R.id.iv_expand);
                    view.setTag(expandHolder);
                }
            }

        } else {
            // A recycled view from the framework carries the holder of its own type, because view
            // types are reported per position.
            view = convertView;
            if (type == TYPE_DAY) {
                dayHolder = (DayHolder) view.getTag();
            } else if (type == TYPE_COLLA) {
                expandHolder = (ExpandHolder) view.getTag();
            }
        }

        // Which bind pair runs follows needDealData, since the mapping from position to list entry
        // differs between the two layouts.
        if (type == TYPE_DAY) {
            if (needDealData) {
                bindForecastDay(dayHolder, position);
                hideDetailIconNoDeal(dayHolder, position);
            } else {
                bindFutureDay(dayHolder, position);
                hideDetailIcon(dayHolder, position);
            }
        } else if (type == TYPE_COLLA) {
            // Collapsed shows the trend title with an expand arrow; expanded clears the title and
            // shows the collapse arrow.
            if (!listView.getExpand()) {
                expandHolder.titleView.setText("15天天气趋势");
                expandHolder.arrowView.setImageResource(R.drawable.icon_expand);
            } else {
                expandHolder.arrowView.setImageResource(R.drawable.icon_colla);
                expandHolder.titleView.setText("");
            }
            // A new click listener is attached on every bind, replacing the previous one on the
            // same view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list view's current flag rather than the field, so the toggle
                    // follows the list view, which owns the state; the listener is told only after
                    // the new state is stored.
                    expanded = !listView.getExpand();
                    listView.setExpand(expanded);
                    if (expandListener != null) {
                        expandListener.onExpandToggled();
                    }
                }
            });
        }
        // Collapsing only applies with at least seven entries; shorter lists are never hidden by
        // this block.
        if (futureList != null && futureList.size() >= 7) {
            if (needDealData) {
                if (!listView.getExpand()) {
                    // position - 7 > 0 hides every row after position 7. With 15 entries and
                    // needDealData true, positions 0 to 7 stay, 8 to 14 go, and footer 15 is made
                    // visible again just below.
                    if (position - 7 > 0) {
                        view.setVisibility(View.GONE);
                    }
                    if (position == futureList.size()) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (!listView.getExpand()) {
                    if (position - 7 > 0) {
                        view.setVisibility(View.GONE);
                    }
                    // size + 2 - 1 is the footer index in the layout with a yesterday row in
                    // front, for example 16 for 15 entries, so the footer stays visible while
                    // collapsed.
                    if (position == futureList.size() + 2 - 1) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Expanding makes every row visible again, undoing GONE left on the same view
                    // by earlier collapsed binds.
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    public static class DayViewHolder {
        public TextView date;
        public TextView week;
        public ImageView icon;
        public TextView weather;
        public TextView temp;
        public ImageView detail;
        public View itemView;
    }

    public static class CollaViewHolder {
        public TextView title;
        public ImageView arrow;
    }

    public interface ExpandListener {
        void onExpandChanged();
    }

    /**
     * INVISIBLE rather than GONE keeps the detail icon's space, so the row's columns stay in
     * place.
     */
    public void hideDetailIcon(DayHolder dayHolder, int position) {
        if (dayHolder != null) {
            dayHolder.detailIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Position 0 is the made-up yesterday row; positions 1 to size map to futureList entries 0 to
     * size-1.
     */
    public void bindFutureDay(DayHolder dayHolder, int position) {
        if (dayHolder != null) {
            if (position == 0) {
                bindYesterday(dayHolder);
            } else {
                dayHolder.itemView.setAlpha(1.0f);
                // size >= position keeps position - 1 inside the list; the footer position never
                // reaches here, because getItemViewType routes it elsewhere.
                if (futureList != null && futureList.size() >= position) {
                    FutureBean futureBean = futureList.get(position - 1);
                    if (futureBean != null) {
                        String date = futureBean.getDate();
                        // Drops the first two characters and appends 日, so a date of 0315 shows as
                        // 15日; shorter or empty dates leave the previous text.
                        if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                            String dateString = date.substring(2);
                            dayHolder.dateView.setText(dateString + "日");
                        }
                        // Colours are reset to white first, because the view may have been bound
                        // to another position before.
                        dayHolder.weekView.setTextColor(Color.WHITE);
                        dayHolder.dateView.setTextColor(Color.WHITE);
                        if ("周六".equals(futureBean.getWeek()) || "周日".equals(futureBean.getWeek())) {
                            dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                            dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                        }
                        // The next checks work out the weekday of the first two entries from the
                        // third. If entry 2 is Monday, entries 0 and 1 (positions 1 and 2) are the
                        // weekend. If Tuesday, entry 0 (position 1) is Sunday. If Sunday, entry 1
                        // (position 2) is Saturday.
                        if (futureList.size() >= 3) {
                            if ("周一".equals(futureList.get(2).getWeek())) {
                                if (position == 1 || position == 2) {
                                    dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                                    dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                                }
                            } else if ("周二".equals(futureList.get(2).getWeek())) {
                                if (position == 1) {
                                    dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                                    dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                                }
                            } else if ("周日".equals(futureList.get(2).getWeek())) {
                                if (position == 2) {
                                    dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                                    dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                                }
                            }
                            // Week label, icon and weather text are set only when the list has at
                            // least three entries; otherwise those views keep whatever they held.
                            dayHolder.weekView.setText(futureBean.getWeek());
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            // Hours 7 to 17 pick the day icon and all other hours the night icon,
                            // both chosen from the entry's day class.
                            if (hour > 6 && hour < 18) {
                                dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getDayBackgroundRes(futureBean.getDay_Class())));
                            } else {
                                dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getNightBackgroundRes(futureBean.getDay_Class())));
                            }

                            String dayWeather = futureBean.getWeather_day();
                            String nightWeather = futureBean.getWeather_night();
                            String weather = futureBean.getWeather();
                            // Text order: the combined weather field first; then day weather alone
                            // when night matches it or is empty; then day and night joined by 转;
                            // then night alone; and 多云 when all are empty.
                            if (!TextUtils.isEmpty(weather)) {
                                dayHolder.weatherView.setText(weather);
                            } else {
                                if (!TextUtils.isEmpty(dayWeather)) {
                                    if (dayWeather.equals(nightWeather) || TextUtils.isEmpty(nightWeather)) {
                                        dayHolder.weatherView.setText(dayWeather);
                                    } else {
                                        dayHolder.weatherView.setText(futureBean.getWeather_day() + "转" + futureBean.getWeather_night());
                                    }
                                } else {
                                    if (TextUtils.isEmpty(nightWeather)) {
                                        dayHolder.weatherView.setText("多云");

                                    } else {
                                        dayHolder.weatherView.setText(nightWeather);
                                    }
                                }
                            }
                        }
                        try {
                            String dayTemp = futureBean.getTemp_day();
                            String nightTemp = futureBean.getTemp_night();
                            // Puts the lower value first whichever field holds it, so day 25 and
                            // night 18 show 18~25℃. A null or non-numeric value throws
                            // NumberFormatException, which is caught, leaving the temperature text
                            // as it was.
                            if (Integer.parseInt(dayTemp) > Integer.parseInt(nightTemp)) {
                                dayHolder.tempView.setText(nightTemp + "~" + dayTemp + "℃");
                            } else {
                                dayHolder.tempView.setText(dayTemp + "~" + nightTemp + "℃");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Detail-icon step for the layout without an added yesterday row, called right after
     * bindForecastDay.
     */
    public void hideDetailIconNoDeal(DayHolder dayHolder, int position) {
        if (dayHolder != null) {
            dayHolder.detailIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Positions map straight onto futureList, and position 0 is dimmed to 0.6 alpha as the past
     * day.
     */
    public void bindForecastDay(DayHolder dayHolder, int position) {
        if (dayHolder != null) {
            if (position == 0) {
                dayHolder.itemView.setAlpha(0.6f);

            } else {
                dayHolder.itemView.setAlpha(1.0f);
            }
            // Stops for positions past the end of the list, leaving the view as it was.
            if (futureList == null || futureList.size() <= position) {
                return;
            }
            FutureBean futureBean = futureList.get(position);
            if (futureBean != null) {
                String date = futureBean.getDate();
                if (!TextUtils.isEmpty(date) && date.length() >= 3) {
                    String dateString = date.substring(2);
                    dayHolder.dateView.setText(dateString + "日");
                }
                dayHolder.weekView.setTextColor(Color.WHITE);
                dayHolder.dateView.setTextColor(Color.WHITE);
                if ("周六".equals(futureBean.getWeek()) || "周日".equals(futureBean.getWeek())) {
                    dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                    dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                }
                // Same weekday reasoning as bindFutureDay but without the one-row shift: entry 2
                // on Monday highlights positions 0 and 1, Tuesday highlights 0, and Sunday
                // highlights 1.
                if (futureList.size() >= 3) {
                    if ("周一".equals(futureList.get(2).getWeek())) {
                        if (position == 0 || position == 1) {
                            dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                            dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                        }
                    } else if ("周二".equals(futureList.get(2).getWeek())) {
                        if (position == 0) {
                            dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                            dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                        }
                    } else if ("周日".equals(futureList.get(2).getWeek())) {
                        if (position == 1) {
                            dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                            dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                        }
                    }
                    // Labels move back one day because this list starts at yesterday. A source
                    // label of 今天 shows 昨天, 明天 shows 今天, and position 2 is forced to 明天; other
                    // positions keep their weekday.
                    if ("今天".equals(futureBean.getWeek())) {
                        dayHolder.weekView.setText("昨天");
                    } else if ("明天".equals(futureBean.getWeek())) {
                        dayHolder.weekView.setText("今天");
                    } else {
                        if (position == 2) {
                            dayHolder.weekView.setText("明天");
                        } else {
                            dayHolder.weekView.setText(futureBean.getWeek());
                        }
                    }


                    // Same rule as the other rows: hours 7 to 17 pick the day icon and the rest
                    // the night icon.
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    if (hour > 6 && hour < 18) {
                        dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getDayBackgroundRes(futureBean.getDay_Class())));
                    } else {
                        dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getNightBackgroundRes(futureBean.getDay_Class())));
                    }

                    String dayWeather = futureBean.getWeather_day();
                    String nightWeather = futureBean.getWeather_night();
                    String weather = futureBean.getWeather();
                    if (!TextUtils.isEmpty(weather)) {
                        dayHolder.weatherView.setText(weather);
                    } else {
                        if (!TextUtils.isEmpty(dayWeather)) {
                            if (dayWeather.equals(nightWeather) || TextUtils.isEmpty(nightWeather)) {
                                dayHolder.weatherView.setText(dayWeather);
                            } else {
                                dayHolder.weatherView.setText(futureBean.getWeather_day() + "转" + futureBean.getWeather_night());
                            }
                        } else {
                            if (TextUtils.isEmpty(nightWeather)) {
                                dayHolder.weatherView.setText("多云");
                            } else {
                                dayHolder.weatherView.setText(nightWeather);
                            }
                        }
                    }
                }

                // Temperature is written even when the list has fewer than three entries, with the
                // same low-to-high order and swallowed parse errors.
                try {
                    String dayTemp = futureBean.getTemp_day();
                    String nightTemp = futureBean.getTemp_night();
                    if (Integer.parseInt(dayTemp) > Integer.parseInt(nightTemp)) {
                        dayHolder.tempView.setText(nightTemp + "~" + dayTemp + "℃");
                    } else {
                        dayHolder.tempView.setText(dayTemp + "~" + nightTemp + "℃");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    /**
     * Fills position 0 in the layout that adds yesterday: from the bean's yesterday data when
     * present, otherwise from a fixed cloudy placeholder with a date computed from the stored
     * calendar.
     */
    private void bindYesterday(DayHolder dayHolder) {
        if (dayHolder != null) {
            dayHolder.itemView.setAlpha(0.6f);
            dayHolder.weekView.setText("昨天");
            // Yesterday is two days before entry 2, so yesterday falls on a weekend exactly when
            // entry 2 is Tuesday or Wednesday.
            if (futureList != null && futureList.size() > 2 && futureList.get(2) != null
                    && ("周二".equals(futureList.get(2).getWeek())
                    || "周三".equals(futureList.get(2).getWeek()))) {
                dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
                dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
            } else {
                dayHolder.weekView.setTextColor(Color.WHITE);
                dayHolder.dateView.setTextColor(Color.WHITE);
            }


            // Read once here and shared by both the real-data and placeholder branches below.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (weatherBean != null) {
                Yesterday yesterday = weatherBean.getYesterday();
                if (yesterday != null) {
                    String date = yesterday.getDate();
                    if (!TextUtils.isEmpty(date)) {
                        String dateString = date.substring(2);
                        dayHolder.dateView.setText(dateString + "日");
                    }
                    if (hour > 6 && hour < 18) {
                        dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getDayBackgroundRes(yesterday.getDay_Class())));
                    } else {
                        dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getNightBackgroundRes(yesterday.getDay_Class())));
                    }

                    String dayWeather = yesterday.getWeather_day();
                    String nightWeather = yesterday.getWeather_night();

                    // Same text order as the future rows, except that this path has no combined
                    // weather field to prefer.
                    if (!TextUtils.isEmpty(dayWeather)) {
                        if (dayWeather.equals(nightWeather) || TextUtils.isEmpty(nightWeather)) {
                            dayHolder.weatherView.setText(dayWeather);
                        } else {
                            dayHolder.weatherView.setText(yesterday.getWeather_day() + "转" + yesterday.getWeather_night());
                        }
                    } else {
                        if (TextUtils.isEmpty(nightWeather)) {
                            dayHolder.weatherView.setText("多云");
                        } else {
                            dayHolder.weatherView.setText(nightWeather);
                        }
                    }

                    // Same low-to-high ordering as the future rows; a parse failure leaves the
                    // previous temperature text.
                    try {
                        String dayTemp = yesterday.getTemp_day();
                        String nightTemp = yesterday.getTemp_night();
                        if (Integer.parseInt(dayTemp) > Integer.parseInt(nightTemp)) {
                            dayHolder.tempView.setText(nightTemp + "~" + dayTemp + "℃");
                        } else {
                            dayHolder.tempView.setText(dayTemp + "~" + nightTemp + "℃");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // roll a copy so that rebinding the row does not keep moving the shared date back
                    Calendar yesterdayCalendar = (Calendar) calendar.clone();
                    // roll keeps the year, but only the day of month is printed, so rolling back
                    // from 1 January still gives 31日.
                    yesterdayCalendar.roll(Calendar.DAY_OF_YEAR, -1);
                    String date = dateFormat.format(yesterdayCalendar.getTime());
                    dayHolder.dateView.setText(date);
                    if (hour > 6 && hour < 18) {
                        dayHolder.iconView.setImageResource(R.drawable.bg_cloudy);
                    } else {
                        dayHolder.iconView.setImageResource(R.drawable.bg_cloudy_night);
                    }

                    // Fixed placeholder values shown when the bean carries no yesterday data.
                    dayHolder.weatherView.setText("多云");
                    dayHolder.tempView.setText("12~17℃");
                }
            } else {
                // With no bean at all, the date comes from a local formatter with the same dd日
                // pattern, and fixed placeholder text follows.
                Calendar yesterdayCalendar = (Calendar) calendar.clone();
                yesterdayCalendar.roll(Calendar.DAY_OF_YEAR, -1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd日");
                String date = dateFormat.format(yesterdayCalendar.getTime());
                dayHolder.dateView.setText(date);
                if (hour > 6 && hour < 18) {
                    dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(R.drawable.bg_cloudy));
                } else {
                    dayHolder.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(R.drawable.bg_cloudy_night));
                }

                dayHolder.weatherView.setText("多云");
                dayHolder.tempView.setText("12~18℃");
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since the footer click
     * checks for null.
     */
    public void setOnExpandListener(com.cyralin.weatherexpress.airquality.ForecastAdapter.ExpandListener listener) {
        expandListener = listener;
    }
}
