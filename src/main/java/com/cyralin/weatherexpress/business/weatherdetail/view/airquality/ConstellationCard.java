/*
 * Shows a daily horoscope card for one zodiac sign and lets the user switch the sign through an
 * in-card gallery. bindData fills the name, picture, two star ratings, lucky number, color and
 * summary from the bean's first list item, or only the name and picture from the app-wide saved
 * sign when there is no bean. Confirming a new sign saves its name globally and calls
 * loadConstellation, which uses a per-sign date stamp in shared preferences to choose between the
 * object cache and a network request. Loaded beans replace the current one, are handed to the
 * adapter and are redrawn through render; failed requests fall back to the cache and then to fixed
 * default text.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.common.utils.cache.ObjectCache;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.business.constellation.view.activity.ConstellationDetailActivity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.ConstellationBean;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter.WeatherDetailAdapter3;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.utils.Utils;
import com.cyralin.weatherexpress.widget.gallery.GalleryAdapter;
import com.cyralin.weatherexpress.widget.gallery.ScalePageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConstellationCard extends BaseCard implements View.OnClickListener {


    private WeatherDetailAdapter3.ConstellationHolder holder;
    private ConstellationBean constellation;
    private Context context;
    /**
     * May be null: fetchFromNetwork then skips the handoff, and loadFromCache does nothing at all.
     */
    private WeatherDetailAdapter3 adapter;

    /**
     * Twelve icons in the same order as dateTexts and names; showConstellation and the confirm
     * handler rely on index i meaning the same sign in all three arrays.
     */
    private int[] icons = new int[]{
            R.drawable.pic_aries,
            R.drawable.pic_taurus,
            R.drawable.pic_gemini,
            R.drawable.pic_cancer,
            R.drawable.pic_leo,
            R.drawable.pic_vigro,
            R.drawable.pic_libra,
            R.drawable.pic_scorpio,
            R.drawable.pic_sagittarius,
            R.drawable.pic_capricorn,
            R.drawable.pic_aquarius,
            R.drawable.pic_pisces
    };

    /**
     * Resolved from the application context when the card is constructed, so these texts follow
     * the locale at that moment.
     */
    private String[] dateTexts = {
            BaseApplication.getContext().getString(R.string.aries_date),
            BaseApplication.getContext().getString(R.string.taurus_date),
            BaseApplication.getContext().getString(R.string.gemini_date),
            BaseApplication.getContext().getString(R.string.cancer_date),
            BaseApplication.getContext().getString(R.string.leo_date),
            BaseApplication.getContext().getString(R.string.virgo_date),
            BaseApplication.getContext().getString(R.string.libra_date),
            BaseApplication.getContext().getString(R.string.scorpio_date),
            BaseApplication.getContext().getString(R.string.sagittarius_data),
            BaseApplication.getContext().getString(R.string.capricorn_date),
            BaseApplication.getContext().getString(R.string.aquarius_date),
            BaseApplication.getContext().getString(R.string.pisces_date)
    };

    private String[] names = {
            BaseApplication.getContext().getString(R.string.aries),
            BaseApplication.getContext().getString(R.string.taurus),
            BaseApplication.getContext().getString(R.string.gemini),
            BaseApplication.getContext().getString(R.string.cancer),
            BaseApplication.getContext().getString(R.string.leo),
            BaseApplication.getContext().getString(R.string.virgo),
            BaseApplication.getContext().getString(R.string.libra),
            BaseApplication.getContext().getString(R.string.scorpio),
            BaseApplication.getContext().getString(R.string.sagittarius),
            BaseApplication.getContext().getString(R.string.capricorn),
            BaseApplication.getContext().getString(R.string.aquarius),
            BaseApplication.getContext().getString(R.string.pisces)
    };
    /**
     * First item of the bean's list, set by bindData.
     */
    private ConstellationBean.ListBean selectedItem;
    /**
     * Set by showConstellation (0 until a known name is matched) and used by setupGallery as the
     * pager's starting page.
     */
    private int selectedIndex;
    private TextView titleView;

    public ConstellationCard(WeatherDetailAdapter3.ConstellationHolder holder,
                             ConstellationBean constellation, Context context,
                             WeatherDetailAdapter3 adapter) {
        this.holder = holder;
        this.constellation = constellation;
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * All four controls share this card's onClick, which dispatches on view id; render calls this
     * after bindData, so each render assigns the same listeners again.
     */
    @Override
    public void bindEvents() {
        holder.detailLayout.setOnClickListener(this);
        holder.changeIcon.setOnClickListener(this);
        holder.changeNo.setOnClickListener(this);
        holder.changeYes.setOnClickListener(this);
    }

    /**
     * Called through render, including after each load replaces the bean.
     */
    @Override
    public void bindData() {

        // With a bean, every field comes from the first list item; an empty list or a null item
        // leaves the views as they were.
        if (constellation != null) {
            List<ConstellationBean.ListBean> list = constellation.getList();
            if (list != null && list.size() > 0) {
                selectedItem = list.get(0);
                if (selectedItem != null) {

                    // showConstellation also updates selectedIndex, so the gallery opens on this
                    // sign.
                    holder.constellationName.setText(selectedItem.getName());
                    showConstellation(selectedItem.getName());

                    String shortSummary;
                    // Scores are parsed as integers and scaled to five stars; e.g. "80" gives 80 *
                    // 5 / 100.0 = 4.0 stars. A non-numeric value is caught and leaves the bar
                    // unchanged.
                    String all = selectedItem.getAll();
                    if (!TextUtils.isEmpty(all)) {
                        int pro = 0;
                        try {
                            pro = Integer.parseInt(all);
                            float rating = pro * 5 / 100.0F;
                            holder.allRatingBar.setRating(rating);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The money score drives the second bar with the same scaling.
                    String money = selectedItem.getMoney();

                    if (!TextUtils.isEmpty(money)) {
                        int pro = 0;
                        try {
                            pro = Integer.parseInt(money);
                            float rating = pro * 5 / 100.0F;
                            holder.weekRatingBar.setRating(rating);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Appending an empty string turns the value into text for setText.
                    holder.luckyNumber.setText(selectedItem.getNumber() + "");

                    // Appends the character 色 unless the color already ends with it; an empty
                    // color also gets the suffix, and a null color shows as "null色" through string
                    // concatenation.
                    if (TextUtils.isEmpty(selectedItem.getColor()) || !(selectedItem.getColor().endsWith("色"))) {
                        holder.luckyColor.setText(selectedItem.getColor() + "色");
                    } else {
                        holder.luckyColor.setText(selectedItem.getColor());
                    }
                    if (selectedItem.getSummary() != null) {
                        // Summaries longer than 50 characters are cut to their first 50 and end
                        // with an ellipsis; e.g. 60 characters show as 50 plus "…", and exactly 50
                        // show in full.
                        if (selectedItem.getSummary().length() <= 50) {
                            holder.todayLucky.setText(selectedItem.getSummary());
                        } else {
                            shortSummary = selectedItem.getSummary().subSequence(0, 50) + "…";
                            holder.todayLucky.setText(shortSummary);
                        }
                    }
                }
            }
        } else {
            // With no bean, only the name and picture update, using the sign that the confirm
            // handler saved app-wide.
            holder.constellationName.setText(BaseApplication.save_constellation_name);
            showConstellation(BaseApplication.save_constellation_name);
        }
    }


    @Override
    public void onClick(View view) {
        // Each case logs its event through both analytics calls before it acts.
        switch (view.getId()) {
            case R.id.ll_detail_constellation:
                // 星座详情
                MobclickAgent.onEvent(context, "P19");
                Utils.trackEvent("P19");
                Intent intentDetail = new Intent(context, ConstellationDetailActivity.class);
                context.startActivity(intentDetail);
                break;
            case R.id.iv_change_constellation:
                // 转变星座
                MobclickAgent.onEvent(context, "P1");
                Utils.trackEvent("P1");

                // Swaps the card's main view for the picker and sets the app-wide flag that a
                // selection is in progress; the cancel and confirm cases undo both.
                holder.rootView.setVisibility(View.GONE);
                holder.changeLayout.setVisibility(View.VISIBLE);

                BaseApplication.isSelectedConstellation = true;
                setupGallery();
                break;
            case R.id.tv_change_no:
                // 取消变化
                MobclickAgent.onEvent(context, "P3");
                Utils.trackEvent("P3");

                holder.rootView.setVisibility(View.VISIBLE);
                holder.changeLayout.setVisibility(View.GONE);
                // The pager's views are cleared on closing; setupGallery installs a fresh adapter
                // the next time the picker opens.
                holder.constellationPager.removeAllViews();

                BaseApplication.isSelectedConstellation = false;
                break;
            case R.id.tv_change_yes:
                // 确认变化
                MobclickAgent.onEvent(context, "P2");
                Utils.trackEvent("P2");

                // The pager's page index is used as an index into names; an out-of-range page
                // skips the update, but the picker still closes.
                int currentItem = holder.constellationPager.getCurrentItem();
                if (currentItem >= 0 && currentItem < names.length) {
                    // This saved name is what bindData shows when no bean is loaded.
                    BaseApplication.save_constellation_name = names[currentItem];
                    holder.constellationName.setText(names[currentItem]);
                    showConstellation(names[currentItem]);

                    // 加载星座数据
                    loadConstellation(names[currentItem]);
                }
                holder.rootView.setVisibility(View.VISIBLE);
                holder.changeLayout.setVisibility(View.GONE);
                holder.constellationPager.removeAllViews();

                BaseApplication.isSelectedConstellation = false;
                break;
        }
    }


    /**
     * 设置画廊
     */
    private void setupGallery() {
        // The offscreen limit equals the icon count (12), so every page stays created while the
        // user swipes.
        holder.constellationPager.setPageTransformer(true, new ScalePageTransformer());
        holder.constellationPager.setOffscreenPageLimit(icons.length);
        holder.pagerContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 将触摸事件转发给holder.constellationPager，否则只有其children能响应触摸
                return holder.constellationPager.dispatchTouchEvent(motionEvent);
            }
        });

        holder.constellationPager.setAdapter(new GalleryAdapter(context));
        // Starts on the sign that showConstellation last matched.
        holder.constellationPager.setCurrentItem(selectedIndex);

    }

    /**
     * 加载星座
     */
    private void loadConstellation(String constellationName) {
        // Builds a month-day stamp as month * 100 + day, e.g. March 7 gives 3 * 100 + 7 = 307;
        // Calendar months start at 0, hence the +1.
        Calendar instance = Calendar.getInstance();
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int today = month * 100 + day * 1;

        // The stored stamp is the date saveToCache last ran for this sign. The default -1 never
        // equals a real stamp (at least 101), so a sign never fetched goes to the network. The
        // stamp has no year, so the same month and day of another year also counts as today.
        int tempDay = SharedPrefUtils.getInt(DensityUtil.getContext(), constellationName, -1);

        if (today - tempDay == 0) {
            // 不需要重新从网络获得数据
            loadFromCache(constellationName, false);
        } else {
            // 需要重新从网络获得数据
            fetchFromNetwork(constellationName);
        }
    }

    /**
     * 从缓存加载星座
     */
    private void loadFromCache(final String constellationName, final boolean shouldProloaded) {
        // The cache read runs on the task executor, and UI updates are posted back with
        // runOnUiThread, which requires context to be an Activity.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ConstellationBean constellationinfo = (ConstellationBean) ObjectCache
                        .get(DensityUtil.getContext(), "constellationinfo", constellationName);
                // Nothing at all happens when adapter is null.
                if (adapter != null) {
                    // On a miss, shouldProloaded false (a same-day stamp with no cached object)
                    // tries the network. True means the network already failed, so defaults are
                    // shown instead, which keeps the two paths from calling each other in a loop.
                    if (constellationinfo != null) {
                        // 缓存中存在数据
                        if (context != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bean is assigned before render so that bindData draws
                                    // the cached data; the adapter then gets the same bean.
                                    constellation = constellationinfo;
                                    render();
                                    adapter.setConstellation(constellationinfo);
                                }
                            });
                        }

                    } else {
                        // 缓存中不存在数据
                        if (!shouldProloaded) {
                            // 访问网络获得数据
                            fetchFromNetwork(constellationName);
                        } else {
                            // 显示本地默认数据
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDefault();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 访问网络获得数据
     */
    private void fetchFromNetwork(final String constellationName) {
        // Requests the reading for the given name through the network-cached API, with "type"
        // fixed to "day".
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "day");
        params.put("name", constellationName);

        RetrofitFactory.createNetworkCachedApi(ApiService.class).getConstellations(params)
                .enqueue(new Callback<ConstellationBean>() {
                    @Override
                    public void onResponse(Call<ConstellationBean> call, Response<ConstellationBean> response) {
                        // On success the body replaces the bean, goes to the adapter, is drawn and
                        // is then cached under today's stamp.
                        if (response.isSuccessful()) {
                            constellation = response.body();
                            if (adapter != null) {
                                adapter.setConstellation(constellation);
                            }
                            render();
                            saveToCache(constellation, constellationName);
                        } else {
                            // A non-success HTTP status falls back to the cache, and to the
                            // default text if the cache is empty.
                            loadFromCache(constellationName, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ConstellationBean> call, Throwable t) {
                        // On a transport failure the cache is tried only when no network is
                        // available; otherwise the card keeps its current content.
                        if (!com.oa.eastfirst.util.Utils.isNetworkAvailable(DensityUtil.getContext())) {
                            loadFromCache(constellationName, true);
                        }
                    }
                });
    }

    /**
     * 保存到缓存
     */
    private void saveToCache(final ConstellationBean constellationinfo,
                             final String constellationName) {
        // Uses the same month * 100 + day stamp as loadConstellation, so a reload later the same
        // day reads the cache.
        Calendar instance = Calendar.getInstance();
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        final int today = month * 100 + day * 1;

        // The stamp is written at once, while the object is written on the executor. A same-day
        // load in between finds the stamp but no object and, through loadFromCache with false,
        // goes to the network.
        SharedPrefUtils.setInt(DensityUtil.getContext(), constellationName, today);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ObjectCache.put(DensityUtil.getContext(), "constellationinfo",
                        constellationName, constellationinfo);
            }
        });
    }

    /**
     * 显示默认数据
     */
    private void showDefault() {
        // Fixed fallback: full five-star ratings, lucky number 0, and a fixed color and message,
        // while the name and picture stay as they were.
        holder.allRatingBar.setRating(5.0f);
        holder.weekRatingBar.setRating(5.0f);
        holder.luckyNumber.setText("0");
        holder.luckyColor.setText("白色");

        holder.todayLucky.setText("不管你去往何方，不管将来迎接你的是什么天气，请你带着阳光般的心情启程");
    }

    /**
     * 根据星座更新数据
     */
    private void showConstellation(String constellationName) {

        // Matches the Chinese sign name to indices 0 to 11, in the order of the three arrays, and
        // records the index. A null or unmatched name changes nothing and leaves selectedIndex at
        // its previous value.
        if (constellationName != null) {
            switch (constellationName) {
                case "白羊座":
                    holder.constellationPic.setImageResource(icons[0]);
                    holder.consName.setText(names[0]);
                    holder.consDate.setText(dateTexts[0]);
                    selectedIndex = 0;
                    break;

                case "金牛座":
                    holder.constellationPic.setImageResource(icons[1]);
                    holder.consName.setText(names[1]);
                    holder.consDate.setText(dateTexts[1]);
                    selectedIndex = 1;
                    break;

                case "双子座":
                    holder.constellationPic.setImageResource(icons[2]);
                    holder.consName.setText(names[2]);
                    holder.consDate.setText(dateTexts[2]);
                    selectedIndex = 2;
                    break;

                case "巨蟹座":
                    holder.constellationPic.setImageResource(icons[3]);
                    holder.consName.setText(names[3]);
                    holder.consDate.setText(dateTexts[3]);
                    selectedIndex = 3;
                    break;

                case "狮子座":
                    holder.constellationPic.setImageResource(icons[4]);
                    holder.consName.setText(names[4]);
                    holder.consDate.setText(dateTexts[4]);
                    selectedIndex = 4;
                    break;

                case "处女座":
                    holder.constellationPic.setImageResource(icons[5]);
                    holder.consName.setText(names[5]);
                    holder.consDate.setText(dateTexts[5]);
                    selectedIndex = 5;
                    break;

                case "天秤座":
                    holder.constellationPic.setImageResource(icons[6]);
                    holder.consName.setText(names[6]);
                    holder.consDate.setText(dateTexts[6]);
                    selectedIndex = 6;
                    break;

                case "天蝎座":
                    holder.constellationPic.setImageResource(icons[7]);
                    holder.consName.setText(names[7]);
                    holder.consDate.setText(dateTexts[7]);
                    selectedIndex = 7;
                    break;

                case "射手座":
                    holder.constellationPic.setImageResource(icons[8]);
                    holder.consName.setText(names[8]);
                    holder.consDate.setText(dateTexts[8]);
                    selectedIndex = 8;
                    break;

                case "摩羯座":
                    holder.constellationPic.setImageResource(icons[9]);
                    holder.consName.setText(names[9]);
                    holder.consDate.setText(dateTexts[9]);
                    selectedIndex = 9;
                    break;

                case "水瓶座":
                    holder.constellationPic.setImageResource(icons[10]);
                    holder.consName.setText(names[10]);
                    holder.consDate.setText(dateTexts[10]);
                    selectedIndex = 10;
                    break;

                case "双鱼座":
                    holder.constellationPic.setImageResource(icons[11]);
                    holder.consName.setText(names[11]);
                    holder.consDate.setText(dateTexts[11]);
                    selectedIndex = 11;
                    break;

            }
        }
    }

}
