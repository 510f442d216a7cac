/*
 * Drives an air-quality card where a 15-day chart and a 24-hour chart share one horizontal scroll
 * view, and two labels act as tabs. bindEvents passes every scroll offset to whichever chart is
 * visible. It snaps to a column or point when the scroll state becomes 0, and it makes the labels
 * clickable. bindData picks the starting chart and queues a one-shot layout listener that sets the
 * first scroll position. onClick switches charts with the same steps: show the chart, restyle the
 * labels, then scroll after layout. The holder's views carry all visible state; the card's fields
 * only decide which chart and starting offset apply.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Air15dayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Aqi24hours;
import com.cyralin.weatherexpress.business.weatherdetail.view.activity.WeatherAirAdapter.ForecastHolder;
import com.cyralin.weatherexpress.widget.AirHorizontalScrollView;

import java.util.List;

/**
 * @Description 空气质量卡片
 */
public class AirQualityCard extends BaseCard implements View.OnClickListener {
    private ForecastHolder viewHolder;
    private List<Air15dayBean> fifteenDayList;
    /**
     * When true, the 24-hour chart and label are hidden and the 15-day chart is told to show
     * yesterday. The starting scroll is then one scaled column width instead of 0.
     */
    private boolean fifteenDayMode = false;
    private Context context;
    /**
     * Null or empty makes the card start on the 15-day chart; null also leaves the 24-hour label
     * without a click handler.
     */
    private List<Aqi24hours> aqi24hourList;

    public AirQualityCard(Context context, ForecastHolder holder, List<Air15dayBean> fifteenDayList, boolean fifteenDayMode, List<Aqi24hours> aqi24hourList) {
        this.viewHolder = holder;
        this.fifteenDayList = fifteenDayList;
        this.context = context;
        this.fifteenDayMode = fifteenDayMode;
        this.aqi24hourList = aqi24hourList;
    }

    @Override
    public void bindEvents() {
        if (viewHolder != null) {
            // Both charts are drawn inside the same scroll view, so the same horizontal offset l
            // goes to each visible one; a chart that is GONE is not updated.
            viewHolder.fifAirScrollView.setOnScrollListener(new AirHorizontalScrollView.HorizontalScrollListener() {
                @Override
                public void onScrolled(View mScrollView, int l, int t, int oldl, int oldt) {
                    if (viewHolder.fifAirView.getVisibility() == View.VISIBLE) {
                        viewHolder.fifAirView.setDistance(l);
                    }
                    if (viewHolder.hour24View.getVisibility() == View.VISIBLE) {
                        viewHolder.hour24View.setDistance(l);
                    }

                }

                @Override
                public void onScrollStateChanged(View mScrollView, int scrollState) {
                    switch (scrollState) {
                        // Only state 0 triggers snapping. If the visible chart reports that the
                        // offset falls between columns or points, the view smooth-scrolls to the x
                        // the chart returns. If both charts were visible, the 24-hour scroll would
                        // be issued last.
                        case 0:
                            if (viewHolder.fifAirView.getVisibility() == View.VISIBLE && viewHolder.fifAirView.isBetweenColumns()) {
                                viewHolder.fifAirScrollView.smoothScrollTo((int) viewHolder.fifAirView.getIndicatorX(), 0);
                            }
                            if (viewHolder.hour24View.getVisibility() == View.VISIBLE && viewHolder.hour24View.isBetweenPoints()) {
                                viewHolder.fifAirScrollView.smoothScrollTo((int) viewHolder.hour24View.getPositionX(), 0);
                            }

                            break;
                        default:
                            break;
                    }
                }
            });

            // The 24-hour label is clickable only when a list was supplied, while the 15-day label
            // always is.
            if (aqi24hourList != null) {
                viewHolder.hour24Label.setOnClickListener(this);
            }
            viewHolder.fifAirLabel.setOnClickListener(this);
        }
    }

    @Override
    public void bindData() {
        if (viewHolder != null) {
            // Sets a baseline with both charts visible and the 24-hour label selected. Each branch
            // below then hides or restyles from that state, so this call must come first.
            highlightFifteenDay();
            viewHolder.fifAirView.setAir15dayBeanList(fifteenDayList);
            viewHolder.fifAirView.setShowYesterday(fifteenDayMode);
            if (fifteenDayMode) {  //显示15天 不显示24小时
                viewHolder.hour24Label.setVisibility(View.GONE);
                viewHolder.hour24View.setVisibility(View.GONE);
                viewHolder.fifAirView.setVisibility(View.VISIBLE);
                viewHolder.fifAirLabel.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.fifAirLabel.setBackgroundResource(R.drawable.shape_stain_selected);

            } else if (aqi24hourList != null && aqi24hourList.size() > 0) {
                // Taken when not in 15-day mode and at least one hourly entry exists. The 15-day
                // chart is hidden, and the 15-day label keeps the dimmed style from the baseline.
                viewHolder.hour24Label.setVisibility(View.VISIBLE);
                viewHolder.hour24View.setAir15dayBeanList(aqi24hourList);

                viewHolder.hour24Label.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.hour24Label.setBackgroundResource(R.drawable.shape_stain_selected);

                viewHolder.fifAirView.setVisibility(View.GONE);
            } else {
                // Fallback when there is no hourly data: the same layout as 15-day mode, but the
                // starting scroll below is 0.
                viewHolder.hour24Label.setVisibility(View.GONE);
                viewHolder.hour24View.setVisibility(View.GONE);
                viewHolder.fifAirView.setVisibility(View.VISIBLE);
                viewHolder.fifAirLabel.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.fifAirLabel.setBackgroundResource(R.drawable.shape_stain_selected);
            }

            // Scroll targets come from the charts' laid-out positions, so the offset is applied on
            // the next global layout, and the listener removes itself so it runs once. Example: in
            // 24-hour mode with data, the view scrolls to the x the chart reports for the current
            // hour.
            viewHolder.fifAirScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    if (fifteenDayMode) {
                        viewHolder.fifAirScrollView.scrollTo((int) viewHolder.fifAirView.getScaledColumnWidth(), 0);
                    } else if (aqi24hourList != null && aqi24hourList.size() > 0) {
                        viewHolder.fifAirScrollView.scrollTo((int) viewHolder.hour24View.getCurrentHourX(), 0);
                    } else {
                        viewHolder.fifAirScrollView.scrollTo(0, 0);
                    }


                    // removeOnGlobalLayoutListener exists from API 16; earlier releases only have
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.fifAirScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        viewHolder.fifAirScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }
            });
        }
    }

    /**
     * Makes both charts visible, selects the 24-hour label and dims the 15-day label; #33ffffff is
     * white at about 20% alpha.
     */
    private void highlightFifteenDay() {
        viewHolder.hour24View.setVisibility(View.VISIBLE);
        viewHolder.fifAirView.setVisibility(View.VISIBLE);
        viewHolder.fifAirLabel.setTextColor(Color.parseColor("#33ffffff"));
        viewHolder.fifAirLabel.setBackgroundResource(R.drawable.shape_stain_unselected);
        viewHolder.hour24Label.setTextColor(Color.parseColor("#ffffff"));
        viewHolder.hour24Label.setBackgroundResource(R.drawable.shape_stain_selected);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked label's id. Each case swaps chart visibility and label styles,
        // then defers the scroll until layout.
        switch (v.getId()) {

            case R.id.tv_24hour_air:
                if (viewHolder != null) {
                    viewHolder.hour24View.setVisibility(View.VISIBLE);
                    viewHolder.fifAirView.setVisibility(View.GONE);
                    viewHolder.fifAirLabel.setTextColor(Color.parseColor("#33ffffff"));
                    viewHolder.fifAirLabel.setBackgroundResource(R.drawable.shape_stain_unselected);
                    viewHolder.hour24Label.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.hour24Label.setBackgroundResource(R.drawable.shape_stain_selected);
                    viewHolder.fifAirScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {
                            // Runs once the newly visible 24-hour chart is laid out, so the
                            // current-hour x it returns reflects its measured size.
                            viewHolder.fifAirScrollView.scrollTo((int) viewHolder.hour24View.getCurrentHourX(), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewHolder.fifAirScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                viewHolder.fifAirScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                        }
                    });

                }

                break;
            case R.id.tv_fif_air:
                if (viewHolder != null) {
                    viewHolder.hour24View.setVisibility(View.GONE);
                    viewHolder.fifAirView.setVisibility(View.VISIBLE);
                    viewHolder.fifAirLabel.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.fifAirLabel.setBackgroundResource(R.drawable.shape_stain_selected);
                    viewHolder.hour24Label.setTextColor(Color.parseColor("#33ffffff"));
                    viewHolder.hour24Label.setBackgroundResource(R.drawable.shape_stain_unselected);
                    viewHolder.fifAirScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onGlobalLayout() {
                            // Matches bindData's starting offset: one scaled column width in
                            // 15-day mode, otherwise the left edge.
                            if (fifteenDayMode) {
                                viewHolder.fifAirScrollView.scrollTo((int) viewHolder.fifAirView.getScaledColumnWidth(), 0);
                            } else {
                                viewHolder.fifAirScrollView.scrollTo(0, 0);
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                viewHolder.fifAirScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                viewHolder.fifAirScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                        }
                    });
                }
                break;
        }
    }


}
