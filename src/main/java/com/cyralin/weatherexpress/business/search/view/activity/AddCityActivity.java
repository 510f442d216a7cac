/*
 * Screen for adding a followed city. It shows a hot-city grid, which the last located city can
 * lead, a fixed grid of Beijing scenic spots, and a search box whose results arrive later from
 * DistrictDatabase through the Observer callback. Picking a place either moves to its existing
 * weather page or saves it to CityManageDao, appends it to the shared WeatherPageManager district
 * list and adds a page; when forSearch is true it opens SearchActivity instead. Launched with the
 * "locating" extra, it first resolves the current location behind a dialog and then returns to
 * MainActivity.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.location.LocationHelper;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.adapter.DistrictInfoAdapter;
import com.cyralin.weatherexpress.business.search.adapter.DistrictListAdapter;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.database.DistrictDatabase;
import com.cyralin.weatherexpress.dialog.LocatingDialog;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AddCityActivity extends BaseStatusBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {

    private List<DistrictBO> touristSpots = new ArrayList<>();// 热门景点
    private List<DistrictBO> provinceList = new ArrayList<>();// 省份
    private List<DistrictBO> districtList = new ArrayList<>();
    private List<DistrictBO> cityList = new ArrayList<>();// 热门城市

    private boolean forSearch = false;//是否是为了搜索

    /**
     * Kept equal to searchResultAdapter.districts by update(), so a clicked position maps to the
     * item the user sees.
     */
    private List<DistrictBO> searchResults = new ArrayList<>();// 搜索结果（城市信息）
    /**
     * True while the result list replaces the scrolling content; onClick sets it and onBackPressed
     * clears it, so Back closes search before it leaves the screen.
     */
    private boolean searchActive = false;

    // Views
    private EditText searchInput;// 输入框
    private DistrictInfoAdapter searchResultAdapter;// 搜索结果列表
    private ListView searchResultList;// 搜索结果列表
    private ScrollView contentScroll;// 整个内容界面（可以滚动）
    private GridView hotCityGrid;
    private TextView moreCityText;
    private TextView titleText;
    private GridView hotTouristGrid;
    private TextView moreTouristText;
    private DistrictDatabase searchModel;// 搜索数据库
    private CityManageDao cityStorage;// 城市管理数据表
    private InputMethodManager inputMethodManager;
    /**
     * Copied from the launch intent; when true, a new pick from either grid subscribes to pushes
     * and starts MainActivity instead of adding a page.
     */
    private boolean locating;
    private DistrictListAdapter hotCityAdapter;
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_city_layout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        DensityUtil.init(this);
        // The order matters: bindListeners and initAdapters use views assigned in initViews, and
        // the text watcher set up there calls searchModel, which initAdapters creates before the
        // user can type.
        initViews();
        bindListeners();
        initAdapters();
        // Read after the listeners are set, but they read locating only at click time, so they see
        // this value.
        locating = getIntent().getBooleanExtra("locating", false);
        if (locating) {
            // The dialog must exist before the lookup starts, because its cancel listener stops
            // the location request when the user backs out.
            final LocatingDialog d = new LocatingDialog(AddCityActivity.this, R.style.CustomProgressDialog);
            d.display();
            final LocationHelper locationHelper = new LocationHelper(this, false);
            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    locationHelper.stopLocation();
                }
            });
            locationHelper.setDistrictListener(new LocationHelper.DistrictListener() {
                @Override
                public void onDistrictResolved(DistrictBO districtBO) {
                    d.showSuccess();
                    // The resolved place is appended to the shared page list and saved before the
                    // delayed move, so MainActivity can find it when it starts.
                    WeatherPageManager.getInstance().districts.add(districtBO);
                    Bundle args = new Bundle();
                    args.putInt("size", WeatherPageManager.getInstance().districts.size());
                    args.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                    args.putSerializable("DistrictBO", districtBO);
                    cityStorage.saveCity(districtBO);
                    // The 1500 ms delay keeps the dialog's success state on screen before it is
                    // dismissed; the Handler posts to the thread that runs onCreate.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.dismiss();
                            Intent intent = new Intent(AddCityActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            BaseApplication.getInstance().removeActivity(AddCityActivity.this);
                        }
                    }, 1500);
                }
            });
        }
        // Registers this screen in the application's activity list; onDestroy always removes it,
        // and several exit paths remove it earlier as they finish.
        BaseApplication.getInstance().addActivity(this);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        hotCityGrid = (GridView) findViewById(R.id.hot_gridView);
        moreCityText = (TextView) findViewById(R.id.tv_more_city);
        hotTouristGrid = (GridView) findViewById(R.id.gridView_hot_tourist);
        moreTouristText = (TextView) findViewById(R.id.tv_more_tourist);
        contentScroll = (ScrollView) findViewById(R.id.scrollView);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        configContentBellowStatusBarView(titleLayout, this);

        searchInput = (EditText) findViewById(R.id.edit_search_city);
        // A tap on the box, not typing, swaps the content scroll for the result list through
        // onClick.
        searchInput.setOnClickListener(this);

        searchResultList = (ListView) findViewById(R.id.listView_search);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text made only of whitespace counts as empty: only trimmed, non-empty text
                // starts a search, and anything else clears the visible results.
                if (editable != null && !editable.toString().equals("") && !editable.toString().trim().equals("")) {

                    final String text = editable.toString().trim();
                    // No result comes back here; DistrictDatabase notifies its observers, and
                    // update() fills the list.
                    searchModel.startSearch(text);
                } else if (searchResultAdapter != null && searchResultAdapter.districts != null) {
                    // Only the adapter's list is cleared, and the refresh is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            searchResultAdapter.districts.clear();
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void bindListeners() {
        moreCityText.setOnClickListener(this);
        moreTouristText.setOnClickListener(this);

        // A tourist-spot pick for a spot already followed broadcasts moveToAreaPage with its page
        // index. A new spot is saved and appended to the shared list, then either subscribed for
        // pushes with MainActivity started (locating) or added as a page with a name-update
        // broadcast. Every path logs the event and closes the screen.
        hotTouristGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                DistrictBO districtBO = touristSpots.get(position);
                if (cityStorage.isCityExists(districtBO)) {
                    int i = indexOfCity(districtBO);// 查询该城市是在第几个页面
                    Intent intent = new Intent("moveToAreaPage"); // 请求移动到相应的页面
                    intent.putExtra("home.index", i);
                    sendBroadcast(intent);
                } else {
                    Bundle args = new Bundle();
                    cityStorage.saveCity(districtBO);
                    WeatherPageManager.getInstance().districts.add(districtBO);

                    if (locating) {
                        saveCityAndSubscribe(districtBO.getCode(), districtBO.getArea_name());
                        Intent intent = new Intent(AddCityActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        // The index is the last position after the append: with 3 pages before,
                        // size becomes 4 and index 3, and addPage gets both with the place.
                        args.putInt("size", WeatherPageManager.getInstance().districts.size());
                        args.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                        args.putSerializable("DistrictBO", districtBO);
                        WeatherPageManager.getInstance().addPage(args);
                        sendBroadcast(new Intent("android.update.locate.name"));
                    }
                }
                MobclickAgent.onEvent(AddCityActivity.this, "add_hot_jd");
                Utils.reportEvent("add_hot_jd");
                finish();
                BaseApplication.getInstance().removeActivity(AddCityActivity.this);
            }
        });
    }

    private void initAdapters() {
        searchResultAdapter = new DistrictInfoAdapter();
        searchResultList.setAdapter(searchResultAdapter);

        // Must be set before loadHotCities, which looks up the located city in this store.
        cityStorage = CityManageDao.getInstance();

        loadHotCities();

        loadTouristSpots();

        // Both grids receive lists that were filled just above.
        hotCityAdapter = new DistrictListAdapter(AddCityActivity.this, cityList);
        hotCityGrid.setAdapter(hotCityAdapter);

        hotTouristGrid.setAdapter(new DistrictListAdapter(AddCityActivity.this, touristSpots));
        searchModel = new DistrictDatabase();

        // Observer registration is handed to TaskExecutor instead of running inline; update()
        // receives search results only after it has run.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                searchModel.addObserver(AddCityActivity.this);
            }
        });

        searchResultList.setOnItemClickListener(searchResultClickListener);
        hotCityGrid.setOnItemClickListener(hotCityClickListener);

    }

    /**
     * A hot-city pick follows the same flow as the tourist grid, logged as HOT_CITY. When
     * forSearch is true, it forwards the place to SearchActivity under the "DistrictBo" extra and
     * saves nothing.
     */
    AdapterView.OnItemClickListener hotCityClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DistrictBO districtBO = cityList.get(position);
            if (forSearch) {
                Intent intent = new Intent(AddCityActivity.this, SearchActivity.class);
                intent.putExtra("forwhat", forSearch);
                intent.putExtra("DistrictBo", districtBO);
                startActivity(intent);
            } else {
                if (cityStorage.isCityExists(districtBO)) {
                    int i = indexOfCity(districtBO);// 查询该城市是在第几个页面
                    Intent intent = new Intent("moveToAreaPage"); // 请求移动到相应的页面
                    intent.putExtra("home.index", i);
                    sendBroadcast(intent);
                } else {
                    Bundle args = new Bundle();
                    cityStorage.saveCity(districtBO);
                    WeatherPageManager.getInstance().districts.add(districtBO);
                    if (locating) {
                        saveCityAndSubscribe(districtBO.getCode(), districtBO.getArea_name());
                        Intent intent = new Intent(AddCityActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        args.putInt("size", WeatherPageManager.getInstance().districts.size());
                        args.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                        args.putSerializable("DistrictBO", districtBO);
                        WeatherPageManager.getInstance().addPage(args);
                        sendBroadcast(new Intent("android.update.locate.name"));
                    }
                }
            }
            MobclickAgent.onEvent(AddCityActivity.this, "HOT_CITY");
            Utils.reportEvent("HOT_CITY");
            finish();
            BaseApplication.getInstance().removeActivity(AddCityActivity.this);
        }
    };

    /**
     * A search-result pick reads searchResults, which update() keeps aligned with the list on
     * screen. A city already followed returns its page index to the caller through setResult
     * instead of a broadcast. A new city is appended, saved, added as a page and followed by
     * starting MainActivity. The keyboard is hidden before the screen finishes.
     */
    AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            DistrictBO districtBO = searchResults.get(position);
            if (forSearch) {
                Intent intent = new Intent(AddCityActivity.this, SearchActivity.class);
                intent.putExtra("forwhat", forSearch);
                intent.putExtra("DistrictBo", districtBO);
                startActivity(intent);
            }else {
                if (cityStorage.isCityExists(districtBO)) {
                    int i = indexOfCity(districtBO);// 查询该城市是在第几个页面
                    Intent intent = new Intent();// 告知调用方需要移动到第几个页面
                    intent.putExtra("home.index", i);
                    setResult(RESULT_OK, intent);
                } else {
                    Bundle args = new Bundle();
                    WeatherPageManager.getInstance().districts.add(districtBO);
                    // The append happens first, so size counts the new city and index is size - 1,
                    // its own position.
                    args.putInt("size", WeatherPageManager.getInstance().districts.size());
                    args.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                    args.putSerializable("DistrictBO", districtBO);
                    cityStorage.saveCity(districtBO);
                    WeatherPageManager.getInstance().addPage(args);
                    // 通知更新城市数据
                    sendBroadcast(new Intent("android.update.locate.name"));
                    // 跳转到主界面
                    Intent intent = new Intent(AddCityActivity.this, MainActivity.class);
                    startActivity(intent);
                }

            }
            hideKeyboard();
            finish();
        }
    };

    /**
     * Opens SelectCityActivity for the tapped province, passing on the forSearch and locating
     * flags.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(AddCityActivity.this, SelectCityActivity.class);
        intent.putExtra("province", provinceList.get(position).getArea_name());
        intent.putExtra("forwhat", forSearch);
        intent.putExtra("isLocating", locating);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While the store holds no city, Back does nothing except show the toast.
        if (cityStorage.getAllCities().size() == 0) {
            // 必须至少保留一个“我关注的城市”
            ToastUtils.showToast(this, getString(R.string.no_city_tip));
        } else {
            // With search open, Back only closes the search view; setText(null) fires the text
            // watcher with empty text, and that clears the shown results.
            if (searchActive) {
                // 关闭搜索界面，恢复正常主界面
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                searchInput.setText(null);
                contentScroll.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                searchActive = false;
            } else {
                finish();
                BaseApplication.getInstance().removeActivity(AddCityActivity.this);
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The search-box case enters search mode, which onBackPressed undoes; the two "more" links
        // log an event and open their next screen preset to Beijing.
        switch (v.getId()) {
            case R.id.edit_search_city:
                contentScroll.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                searchActive = true;
                break;
            case R.id.listView_search:
                if (searchResultList.getVisibility() == View.GONE) {
                    searchResultList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_more_city:
                MobclickAgent.onEvent(AddCityActivity.this, "more_city");
                Utils.reportEvent("more_city");
                Intent intent = new Intent(AddCityActivity.this, SelectAreaActivity.class);
                intent.putExtra("area", "北京");
                intent.putExtra("forwhat", forSearch);
                intent.putExtra("isLocating", locating);
                startActivity(intent);
                break;
            case R.id.tv_more_tourist:
                MobclickAgent.onEvent(mContext, "more_jd");
                Utils.reportEvent("more_jd");
                Intent touristIntent = new Intent(mContext, TouristSelectActivity.class);
                touristIntent.putExtra("city", "北京");
                mContext.startActivity(touristIntent);
        }
    }

    /**
     * Only non-null data with a city-level entry replaces the results; other keys in the map are
     * ignored. The adapter's list and searchResults are both replaced, so click positions stay
     * matched to the rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            HashMap<String, List<DistrictBO>> result = (HashMap<String, List<DistrictBO>>) data;
            if (result.containsKey(DistrictDatabase.LEVEL_CITY)) {
                List<DistrictBO> cities = result.get(DistrictDatabase.LEVEL_CITY);
                if (cities != null) {
                    searchResultAdapter.districts.clear();
                    searchResultAdapter.districts.addAll(cities);
                    searchResults.clear();
                    searchResults.addAll(cities);
                    // The refresh goes through updateHandler so that notifyDataSetChanged runs on
                    // the thread that created the handler. It is null once the screen is destroyed.
                    Handler handler = updateHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so messages
     * run on that thread's looper; update() only sends it empty messages.
     */
    Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            searchResultAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The city stored under the saved location code goes first, but only when the "get_location"
     * flag is set and the store finds that code; the fixed Beijing entry always follows.
     */
    private void loadHotCities() {
        if (SharedPrefUtils.getBoolean(AddCityActivity.this, "get_location", false)) {
            DistrictBO locatedCity = cityStorage.getCityByCode(SharedPrefUtils.getString(this, "location_code", ""));
            if (locatedCity != null)
                cityList.add(locatedCity);
        }

        cityList.add(new DistrictBO("北京", "54511", "北京", "北京"));
    }

    /**
     * The list is cleared first, so a repeat call does not duplicate entries; it holds twelve
     * fixed Beijing spots whose codes carry a jd_ prefix.
     */
    private void loadTouristSpots() {
        if (touristSpots.size() > 0)
            touristSpots.clear();
        touristSpots.add(new DistrictBO("故宫", "jd_755", "北京", "北京"));
        touristSpots.add(new DistrictBO("八达岭长城", "jd_699", "北京", "北京"));
        touristSpots.add(new DistrictBO("奥林匹克公园", "jd_697", "北京", "北京"));
        touristSpots.add(new DistrictBO("八大处公园", "jd_698", "北京", "北京"));
        touristSpots.add(new DistrictBO("八达岭熊乐园", "jd_700", "北京", "北京"));
        touristSpots.add(new DistrictBO("北宫国家森林公园", "jd_702", "北京", "北京"));
        touristSpots.add(new DistrictBO("北海", "jd_703", "北京", "北京"));
        touristSpots.add(new DistrictBO("百花山", "jd_704", "北京", "北京"));
        touristSpots.add(new DistrictBO("北京曹雪芹纪念馆", "jd_705", "北京", "北京"));
        touristSpots.add(new DistrictBO("北京大观园", "jd_706", "北京", "北京"));
        touristSpots.add(new DistrictBO("北京动物园", "jd_707", "北京", "北京"));
        touristSpots.add(new DistrictBO("北京大学", "jd_708", "北京", "北京"));
    }
    // 保存推送城市到sp并订阅推送
    private void saveCityAndSubscribe(String code, String name) {
        // Stores the code and name under the push keys, then subscribes to four tags built from
        // the code, e.g. code 101 gives tag_101, tag_alert_101, tag_airpollute_101 and
        // tag_news_101, and reports the city.
        SharedPrefUtils.setString(this, "push.city.code", code);
        SharedPrefUtils.setString(this, "push.city", name);
        // 订阅推送
        BaseApplication.opreateNotification("tag_" + code, "tag_alert_" + code, "tag_airpollute_" + code, "tag_news_" + code);
        LocationHelper.reportCity(this, code);
    }

    /**
     * Scans the shared page list in order and compares by code only; returns the first match, or
     * -1 when no page has that code.
     */
    private int indexOfCity(DistrictBO city) {
        int index = -1;
        for (int i = 0, len = WeatherPageManager.getInstance().districts.size(); i < len; ++i) {
            if (WeatherPageManager.getInstance().districts.get(i).getCode().equals(city.getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Any failure here is only printed, so the screen still finishes if the keyboard
            // cannot be hidden.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (updateHandler != null) {
            // removeCallbacksAndMessages(null) drops any refresh already queued; nulling the field
            // afterwards is the state that update() checks.
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler = null;
        }
        BaseApplication.getInstance().removeActivity(AddCityActivity.this);
    }

}
