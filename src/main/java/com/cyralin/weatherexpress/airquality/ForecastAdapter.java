/*
 * Builds the rows of a daily forecast list from a WeatherBean's future entries, followed by one
 * footer row that expands or collapses the list. Rows are laid out in one of two ways. With
 * needDealData set, row n shows futureDays[n] through bindTodayItem and the footer sits at
 * futureDays.size(). Otherwise row 0 is a "yesterday" row built by bindYesterday, row n shows
 * futureDays[n-1] through bindFutureItem, and the footer sits at size()+1. getView reuses views
 * cached by the LinearLayoutListView when its length equals getCount, or inflates new ones, binds
 * them, and hides rows past position 7 while the list is collapsed. The expand flag lives in the
 * list view; the footer click flips it and then calls the ExpandListener.
 */
package com.cyralin.weatherexpress.airquality;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Yesterday;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.TodAndTomWeatherDetailActivity;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ForecastAdapter extends BaseAdapter {

    /**
     * Used to start the detail activity and to report analytics events; the inflater is also built
     * from it.
     */
    private Context context; 
    
    /**
     * Shared with getView as the source of cached row views, their count (getLength) and the
     * current expand flag.
     */
    LinearLayoutListView listView;

    /**
     * Captured once at construction and never refreshed, so the day or night icon choice uses the
     * hour the adapter was created, not the hour a row is drawn.
     */
    private Calendar calendar = Calendar.getInstance();

    private LayoutInflater inflater;

    /**
     * Stays null when the constructor gets a null bean, and getCount then returns 0 so no row is
     * requested.
     */
    private List<FutureBean> futureDays;

    /**
     * Row kinds returned by getItemViewType; getViewTypeCount returns 2 to match these two values.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EXPAND = 1;
    private WeatherBean weather;

	private DistrictBO district;

    /**
     * Holds the value last pushed to listView by the footer click; rendering reads
     * listView.getExpand() rather than this field.
     */
    private boolean expanded = false;
    public ExpandListener listener;
	/**
	 * Chooses the row layout described above; only the first constructor reads it from the bean,
	 * so the second always leaves it false.
	 */
	private boolean needDealData = false;
    /**
     * Used only for the fallback date when the bean has no yesterday data.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd日");

    public ForecastAdapter(Context context, WeatherBean weatherBean, DistrictBO district, LinearLayoutListView listView ) {
        super();
		
        this.context = context;

		if (null != weatherBean){
			futureDays = weatherBean.getFuture();
			needDealData = weatherBean.isNeedDealData();
		}
		this.weather = weatherBean;
		this.district = district;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
    }
    
    /**
     * Unlike the first constructor, this one does not read isNeedDealData, so adapters built here
     * always use the layout with a leading yesterday row.
     */
    public ForecastAdapter(Context context, WeatherBean weatherBean, DistrictBO district, LinearLayoutListView listView , boolean expanded) {
        super();

        this.context = context;

		if (null != weatherBean)    {
            futureDays = weatherBean.getFuture();
        }
		this.weather = weatherBean;
		this.district = district;
        this.inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        this.expanded = expanded;
    }

    /**
     * Item type:
     * 0 --- if normal
     * 1 --- if expand button
     *
     * @param position pos
     * @return TYPE_ITEM or TYPE_EXPAND
     */
    @Override
    public int getItemViewType(int position) {

		// The footer is the last row: with 15 entries it is position 15 when needDealData is set
		// and position 16 otherwise, matching getCount's size+1 and size+2.
		if(needDealData){
			if (position == futureDays.size()){
				return TYPE_EXPAND;
			}else{
				return TYPE_ITEM;
			}
		}else{
			if (position == futureDays.size() + 1){
				return TYPE_EXPAND;
			}else{
				return TYPE_ITEM;
			}
		}

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
		// An empty or missing list yields no rows at all, not even the footer.
		if(futureDays == null || futureDays.size() == 0){
			return 0;
		}else{
			// One extra row for the footer, plus one more for the yesterday row when needDealData
			// is false.
			if(needDealData){
				return futureDays.size() + 1;
			}else{
				return futureDays.size() + 2;
			}
		}
     }

    @Override
    public Object getItem(int position) {
        // Rows are bound straight from futureDays by position, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        DayHolder dayHolder = null;
        ExpandHolder expandHolder = null;
        //动态添加条目
        HashMap<Integer,View> views=listView.getViews();//传值：已动态加载的各位置的view
        if (convertView == null) {
			// Cached views are reused only when the list view's length matches this adapter's row
			// count; otherwise a fresh view is inflated.
			if (listView.getLength() == this.getCount()){
            convertView=views.get(position);
            if(convertView!=null) {//判断要不要重新加载
                if (type == TYPE_ITEM) {
                    dayHolder = (DayHolder) convertView.getTag();
                } else if (type == TYPE_EXPAND) {
                    expandHolder = (ExpandHolder) convertView.getTag();
                }
            }
		}else{
            if (type == TYPE_ITEM) {
                    convertView = inflater.inflate(R.layout.fif_layout, null, false);

                    dayHolder = new DayHolder();
                    dayHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                    dayHolder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
                    dayHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_weather);
                    dayHolder.weatherView = (TextView) convertView.findViewById(R.id.tv_weather);
                    dayHolder.tempView = (TextView) convertView.findViewById(R.id.tv_temp);
                    dayHolder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_detail);
                    dayHolder.itemView = convertView.findViewById(R.id.item_view);
                    dayHolder.weatherView.setSelected(true);
                    dayHolder.tempView.setSelected(true);
                    // The holder is stored as the tag so later reuse, through the cache or
                    // convertView, can skip the findViewById lookups.
                    convertView.setTag(dayHolder);
            } else if (type == TYPE_EXPAND) {
                expandHolder = new ExpandHolder();
                convertView = inflater.inflate(R.layout.colla_textview, null, false);
                expandHolder.titleView = (TextView) convertView.findViewById(R.id.tv_colla);
                expandHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_expand);
                convertView.setTag(expandHolder);
            }
		}
        } else {
			// Recycled views come back per view type, so the tag matches the holder kind chosen by
			// the current type.
			if (type == TYPE_ITEM) {
				dayHolder = (DayHolder) convertView.getTag();
			} else if (type == TYPE_EXPAND) {
				expandHolder = (ExpandHolder) convertView.getTag();
			}
		}

        if (type == TYPE_ITEM) {
			if (needDealData){//需要前后推一天处理
				//绑定item
				bindTodayItem(dayHolder, position);
				bindDayClick(dayHolder, position);
			}else{//不需要前后推一天处理
				//绑定item
				bindFutureItem(dayHolder, position);
				//绑定点击事件：只有位置1、2可点击跳转到详情界面
				bindDetailClick(dayHolder, position);
			}
        } else if (type == TYPE_EXPAND) {
            // The footer shows its title and expand arrow while collapsed, and an empty title with
            // the collapse arrow while expanded.
            if(!listView.getExpand()){
                expandHolder.titleView.setText("15天天气趋势");
                expandHolder.arrowView.setImageResource(R.drawable.icon_expand);
            }else{
                expandHolder.arrowView.setImageResource(R.drawable.icon_colla);
                expandHolder.titleView.setText("");
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is derived from listView's flag, not from the field, so
                    // repeated clicks always alternate; the listener runs after the flag is stored
                    // and therefore sees the new value.
                    expanded = !listView.getExpand();
                    listView.setExpand(expanded);
                    if(listener!=null){
                        listener.onExpandToggled();
                    }
                }
            });

        }
		// Lists with fewer than 7 entries are never trimmed.
		if(futureDays != null && futureDays.size() >= 7){
			if(needDealData){
				//展开的情况下，应该添加全部条目。收起的情况下，应该扔掉后面的条目，只保存7天内的条目
				if (!listView.getExpand()) {
					// position - 7 > 0 hides positions 8 and up, so rows 0 to 7 stay visible. For
					// example, with 15 entries and needDealData false, rows 8 to 15 are hidden and
					// the footer at 16 is forced visible by the next check.
					if (position - 7 > 0) {
						convertView.setVisibility(View.GONE);
					}
					if (position == futureDays.size()) {//最后一项是footer布局，始终显示
						convertView.setVisibility(View.VISIBLE);
					}
				} else {
					convertView.setVisibility(View.VISIBLE);
				}
			}else{
				//展开的情况下，应该添加全部条目。收起的情况下，应该扔掉后面的条目，只保存7天内的条目
				if (!listView.getExpand()) {
					if (position - 7 > 0) {
						convertView.setVisibility(View.GONE);
					}
					// size() + 2 - 1 is the footer position size()+1, the same value
					// getItemViewType tests.
					if (position == futureDays.size() + 2 - 1) {//最后一项是footer布局，始终显示
						convertView.setVisibility(View.VISIBLE);
					}
				} else {
					convertView.setVisibility(View.VISIBLE);
				}
			}
		}

        return convertView;
    }

    /*
    绑定点击事件：只有位置1、2可点击跳转到详情界面
     */
	public void bindDetailClick(DayHolder dayHolder, final int index) {
		if(null != dayHolder){
			if (district.getCode().startsWith("jd")
					|| district.getCode().startsWith("gj")){
				dayHolder.detailIcon.setVisibility(View.INVISIBLE);
			}else{
				if (index == 1 || index == 2){
					dayHolder.detailIcon.setVisibility(View.VISIBLE);
					dayHolder.itemView.setClickable(true);
					dayHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(index==1){
								MobclickAgent.onEvent(context, "A17");
								Utils.logEvent("A17");
							}else{
								MobclickAgent.onEvent(context, "A18");
								Utils.logEvent("A18");
							}
							Intent intent = new Intent(context,TodAndTomWeatherDetailActivity.class);
							// Converts the row to a zero-based day index: row 1 gives 0 and row 2
							// gives 1.
							intent.putExtra("dayindex",index-1);
							// putExtra accepts the bean and district objects here only because
							// their types are Serializable or Parcelable.
							intent.putExtra("weathernean",weather);
							intent.putExtra("distric", district);
							context.startActivity(intent);
						}
					});
				} else {
					dayHolder.itemView.setClickable(false);
					dayHolder.detailIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Row 0 is delegated to bindYesterday. Row n reads futureDays[n-1], and the size() >= position
	 * guard keeps that index in range, so with 3 entries rows 1 to 3 are bound.
	 */
	public void bindFutureItem(DayHolder dayHolder, int position) {
		if(dayHolder!=null){
			if (position == 0) {
				bindYesterday(dayHolder);
			} else {
				// Resets the alpha because a recycled view may still carry the 0.6 set for the
				// yesterday row.
				dayHolder.itemView.setAlpha(1f);
				if (futureDays != null && futureDays.size() >= position) {
					FutureBean futureDay = futureDays.get(position - 1);
					if (futureDay != null) {
						String dateString = futureDay.getDate();
						// Keeps everything after the first two characters and appends "日". Shorter
						// or empty strings leave the date text unchanged.
						if (!TextUtils.isEmpty(dateString) && dateString.length() >= 3) {
							String day = dateString.substring(2);
							dayHolder.dateView.setText(day + "日");
						}
						// Colours are reset to white first, so a reused view does not keep an
						// earlier highlight; weekend labels are then recoloured.
						dayHolder.weekView.setTextColor(Color.WHITE);
						dayHolder.dateView.setTextColor(Color.WHITE);
						if ("周六".equals(futureDay.getWeek()) || "周日".equals(futureDay.getWeek())) {
							dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
							dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
						}
						// The first two entries can carry relative labels instead of weekday
						// names, as bindTodayItem's checks show, so their weekend colour is
						// inferred from entry 2. Monday means entries 0 and 1 (rows 1 and 2) were
						// Saturday and Sunday; Tuesday means entry 0 (row 1) was Sunday; Sunday
						// means entry 1 (row 2) was Saturday.
						if (futureDays.size() >= 3) {
							if ("周一".equals(futureDays.get(2).getWeek())) {
								if (position == 1 || position == 2) {
									dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
									dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
								}
							} else if ("周二".equals(futureDays.get(2).getWeek())) {
								if (position == 1) {
									dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
									dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
								}
							} else if ("周日".equals(futureDays.get(2).getWeek())) {
								if (position == 2) {
									dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
									dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
								}
							}

							// The week label, icon and weather text are only set when at least
							// three entries exist.
							dayHolder.weekView.setText(futureDay.getWeek());

							int hour = calendar.get(Calendar.HOUR_OF_DAY);
							// Hours 7 to 17 use the day icon; hour 6 and hour 18 already count as
							// night.
							if (hour > 6 && hour < 18) {
								dayHolder.iconView.setImageDrawable((BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getDayBackgroundRes(futureDay.getDay_Class()))));
							} else {
								dayHolder.iconView.setImageDrawable((BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getNightBackgroundRes(futureDay.getDay_Class()))));
							}
							// For "jd" and "gj" codes, the weather text is chosen in this order:
							// the combined weather field; then day and night joined with "转" when
							// both are present and differ; then whichever one is present; and
							// finally the literal "多云".
							if(this.district!=null && (this.district.getCode().startsWith("jd") || this.district.getCode().startsWith("gj") ) ){
								String wDay=futureDay.getWeather_day();
								String wNight = futureDay.getWeather_night();
								String weather = futureDay.getWeather();
								if(!TextUtils.isEmpty(weather)){
									dayHolder.weatherView.setText(weather);
								}else if(!TextUtils.isEmpty(wDay)){
									if(!wDay.equals(wNight) && !TextUtils.isEmpty(wNight)){
										dayHolder.weatherView.setText(futureDay.getWeather_day() + "转" + futureDay.getWeather_night());
									}else{
										dayHolder.weatherView.setText(wDay);
									}
								}else if(!TextUtils.isEmpty(wNight)){
									dayHolder.weatherView.setText(wNight);
								}else{
									dayHolder.weatherView.setText("多云");
								}
							}else{
								// Other codes show the single weather field, or "未知" when it is
								// empty, with a single temperature.
								dayHolder.weatherView.setText(TextUtils.isEmpty(futureDay.getWeather())?"未知":futureDay.getWeather());
								dayHolder.tempView.setText(futureDay.getTemp() + "℃");
							}
						}

						// For "jd" and "gj" codes, the temperature is shown as low~high whichever
						// field is larger, e.g. day "25" and night "18" give "18~25℃". If either
						// value does not parse as an int, the exception is printed and the
						// previous temperature text stays.
						if(this.district !=null && (this.district.getCode().startsWith("jd") ||
								this.district.getCode().startsWith("gj") )){
							try {
								String day_temp=futureDay.getTemp_day();
								String night_temp=futureDay.getTemp_night();
								if(Integer.parseInt(day_temp)>Integer.parseInt(night_temp)){
									dayHolder.tempView.setText(night_temp + "~" + day_temp + "℃");
								}else{
									dayHolder.tempView.setText(day_temp + "~" + night_temp + "℃");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							dayHolder.tempView.setText(futureDay.getTemp() + "℃");
						}
					}
				}
			}
		}
	}

	/**
	 * 绑定点击事件：只有位置1可点击跳转到详情界面
	 */
	public void bindDayClick(DayHolder dayHolder, final int index) {
		if(null != dayHolder){
			if (district.getCode().startsWith("jd")
					|| district.getCode().startsWith("gj")){
				dayHolder.detailIcon.setVisibility(View.INVISIBLE);
			}else{
				if (index == 1){
					dayHolder.detailIcon.setVisibility(View.VISIBLE);
					dayHolder.itemView.setClickable(true);
					dayHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener is only attached when index is 1, so this branch always
							// reports A17.
							if(index==1){
								MobclickAgent.onEvent(context, "A17");
								Utils.logEvent("A17");
							}else{
								MobclickAgent.onEvent(context, "A18");
								Utils.logEvent("A18");
							}
							Intent intent = new Intent(context,TodAndTomWeatherDetailActivity.class);
							intent.putExtra("dayindex",index-1);
							intent.putExtra("weathernean",weather);
							intent.putExtra("distric", district);
							context.startActivity(intent);
						}
					});
				} else {
					dayHolder.itemView.setClickable(false);
					dayHolder.detailIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Rows map directly to futureDays[position], and position 0 is faded to 0.6 as the day already
	 * past. The size() > position guard skips rows with no matching entry.
	 */
	public void bindTodayItem(DayHolder dayHolder, int position) {
		if(dayHolder!=null){
			if (position == 0) {//后退一天的item项的处理
				dayHolder.itemView.setAlpha(0.6f);
			} else {
				dayHolder.itemView.setAlpha(1f);
			}
			if (futureDays != null && futureDays.size() > position) {//预防越界
				FutureBean futureDay = futureDays.get(position);
				if (futureDay != null) {
					String dateString = futureDay.getDate();
					if (!TextUtils.isEmpty(dateString) && dateString.length() >= 3) {
						String day = dateString.substring(2);
						dayHolder.dateView.setText(day + "日");
					}
					// Colours are reset before the weekend highlight so that recycled rows start
					// from white.
					dayHolder.weekView.setTextColor(Color.WHITE);
					dayHolder.dateView.setTextColor(Color.WHITE);
					if ("周六".equals(futureDay.getWeek()) || "周日".equals(futureDay.getWeek())) {//加载周末文字颜色
						dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
						dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
					}
					if (futureDays.size() >= 3) {
						if ("周一".equals(futureDays.get(2).getWeek())) {
							// Same inference from entry 2 as in bindFutureItem, shifted by one row
							// because there is no yesterday row here: entries 0 and 1 sit at
							// positions 0 and 1.
							if (position == 0 || position == 1) {//0和1位置的才加载颜色
								dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
								dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
							}
						} else if ("周二".equals(futureDays.get(2).getWeek())) {
							if (position == 0) {
								dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
								dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
							}
						} else if ("周日".equals(futureDays.get(2).getWeek())) {
							if (position == 1) {
								dayHolder.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
								dayHolder.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
							}
						}

						// Relative labels move back one day. The entry labelled "今天" is shown as
						// "昨天", "明天" is shown as "今天", and position 2 gets "明天" whatever its own
						// label, so the list reads yesterday, today, tomorrow.
						if ("今天".equals(futureDay.getWeek())){//数据整体后移一天显示
							dayHolder.weekView.setText("昨天");
						}else if ("明天".equals(futureDay.getWeek())){
							dayHolder.weekView.setText("今天");
						}else if (position == 2){
							dayHolder.weekView.setText("明天");
						}else{
							dayHolder.weekView.setText(futureDay.getWeek());
						}

						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						if (hour > 6 && hour < 18) {//白天夜晚图标不一样
							dayHolder.iconView.setImageDrawable((BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getDayBackgroundRes(futureDay.getDay_Class()))));
						} else {
							dayHolder.iconView.setImageDrawable((BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getNightBackgroundRes(futureDay.getDay_Class()))));
						}
						if(this.district!=null && (this.district.getCode().startsWith("jd") || this.district.getCode().startsWith("gj") ) ){
							String wDay=futureDay.getWeather_day();
							String wNight = futureDay.getWeather_night();
							String weather = futureDay.getWeather();
							if(!TextUtils.isEmpty(weather)){
								dayHolder.weatherView.setText(weather);
							}else if(!TextUtils.isEmpty(wDay)){
								if(!wDay.equals(wNight) && !TextUtils.isEmpty(wNight)){
									dayHolder.weatherView.setText(futureDay.getWeather_day() + "转" + futureDay.getWeather_night());
								}else{
									dayHolder.weatherView.setText(wDay);
								}
							}else if(!TextUtils.isEmpty(wNight)){
								dayHolder.weatherView.setText(wNight);
							}else{
								dayHolder.weatherView.setText("多云");
							}
						}else{
							dayHolder.weatherView.setText(TextUtils.isEmpty(futureDay.getWeather())?"未知":futureDay.getWeather());
							dayHolder.tempView.setText(futureDay.getTemp() + "℃");
						}
					}
					// Same low~high temperature formatting and parse-failure handling as in
					// bindFutureItem.
					if(this.district !=null && (this.district.getCode().startsWith("jd") ||
							this.district.getCode().startsWith("gj") )){
						try {
							String day_temp=futureDay.getTemp_day();
							String night_temp=futureDay.getTemp_night();
							if(Integer.parseInt(day_temp)>Integer.parseInt(night_temp)){
								dayHolder.tempView.setText(night_temp + "~" + day_temp + "℃");
							}else{
								dayHolder.tempView.setText(day_temp + "~" + night_temp + "℃");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						dayHolder.tempView.setText(futureDay.getTemp() + "℃");
					}

				}
			}
		}
	}
	
    /**
     * Binds row 0 in the layout without needDealData. It uses the bean's yesterday data when
     * present, and fixed cloudy defaults with yesterday's date when the bean or its yesterday data
     * is missing. The weekend colour is inferred from entry 2: Tuesday means yesterday was
     * Saturday, and Wednesday means it was Sunday.
     */
    private void bindYesterday(DayHolder convertView){
        if(convertView!=null){
            convertView.itemView.setAlpha(0.6f);
            convertView.weekView.setText("昨天");

            if (futureDays != null && futureDays.size() > 2 && futureDays.get(2) != null) {
				if ("周二".equals(futureDays.get(2).getWeek()) || "周三".equals(futureDays.get(2).getWeek())) {
					convertView.weekView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
					convertView.dateView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.fifday_selected));
				}else{
					convertView.weekView.setTextColor(Color.WHITE);
					convertView.dateView.setTextColor(Color.WHITE);
				}
			} else {
                convertView.weekView.setTextColor(Color.WHITE);
                convertView.dateView.setTextColor(Color.WHITE);
            }

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if(this.weather!=null){//没有昨天数据时显示默认值
                Yesterday yesterday = this.weather.getYesterday();
                if (yesterday != null) {
                    String dateString = yesterday.getDate();
                    if (!TextUtils.isEmpty(dateString)) {
                        // Drops the first two characters, as in the future rows, but without the
                        // length check used there.
                        String day = dateString.substring(2);
                        convertView.dateView.setText(day + "日");
                    }
                    if (hour > 6 && hour < 18) {
                        convertView.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getDayBackgroundRes(yesterday.getDay_Class())));
                    } else {
                        convertView.iconView.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(WeatherBackground.getNightBackgroundRes(yesterday.getDay_Class())));
                    }
                    // Same day and night weather selection as the future rows, except that no
                    // combined weather field is consulted.
                    String wDay=yesterday.getWeather_day();
                    String wNight = yesterday.getWeather_night();
                    if(!TextUtils.isEmpty(wDay)){
                        if(!wDay.equals(wNight) && !TextUtils.isEmpty(wNight)){
                            convertView.weatherView.setText(yesterday.getWeather_day() + "转" + yesterday.getWeather_night());
                        }else{
                            convertView.weatherView.setText(wDay);
                        }
                    }else if(!TextUtils.isEmpty(wNight)){
                        convertView.weatherView.setText(wNight);
                    }else{
                        convertView.weatherView.setText("多云");
                    }
                    // Temperature range ordered low~high; a non-numeric value leaves the text as
                    // it was.
                    try {
                        String day_temp=yesterday.getTemp_day();
                        String night_temp=yesterday.getTemp_night();
                        if(Integer.parseInt(day_temp)>Integer.parseInt(night_temp)){
                            convertView.tempView.setText(night_temp + "~" + day_temp + "℃");
                        }else{
                            convertView.tempView.setText(day_temp + "~" + night_temp + "℃");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // A clone is moved back, leaving the shared calendar untouched for the hour
                    // reads used to choose icons.
                    Calendar yesterdayCalendar = (Calendar) calendar.clone();
                    yesterdayCalendar.roll(Calendar.DAY_OF_YEAR, -1);

                    String dateString = dateFormat.format(yesterdayCalendar.getTime());
                    convertView.dateView.setText(dateString);
                    if (hour > 6 && hour < 18) {
                        convertView.iconView.setImageResource(R.drawable.bg_cloudy);
                    } else {
                        convertView.iconView.setImageResource(R.drawable.bg_cloudy_night);
                    }
                    convertView.weatherView.setText("多云");
                    // Fixed placeholder range shown when the bean has no yesterday data.
                    convertView.tempView.setText("12~17℃");

                }
            } else{
                Calendar yesterdayCalendar = (Calendar) calendar.clone();
                yesterdayCalendar.roll(Calendar.DAY_OF_YEAR, -1);

                // Formats with the same "dd日" pattern as the dateFormat field, through a separate
                // instance.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd日");
                String dateString = simpleDateFormat.format(yesterdayCalendar.getTime());
                convertView.dateView.setText(dateString);
                if (hour > 6 && hour < 18) {
                    convertView.iconView.setImageDrawable((BaseApplication.getContext().getResources().getDrawable(R.drawable.bg_cloudy)));
                } else {
                    convertView.iconView.setImageDrawable((BaseApplication.getContext().getResources().getDrawable(R.drawable.bg_cloudy_night)));
                }
                convertView.weatherView.setText("多云");
                convertView.tempView.setText("12~18℃");
            }
        }
    }
    /**
     * View references of one day row, stored as the row view's tag and filled only when the row is
     * inflated.
     */
    public static class DayHolder {
        public View itemView;
        public TextView dateView;
        public TextView weekView;
        public ImageView iconView;
        public TextView weatherView;
        public TextView tempView;
        public ImageView detailIcon;
    }

    /**
     * View references of the footer row: its title text and its expand or collapse arrow.
     */
    public static class ExpandHolder {
        public TextView titleView;
        public ImageView arrowView;
    }

    /**
     * Called from the footer click after the list view's expand flag has been flipped.
     */
    public interface ExpandListener {
        void onExpandToggled();
    }

    public void setExpandListener(ExpandListener listener) {
        this.listener = listener;
    }

}
