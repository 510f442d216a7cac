/*
 * Shows a three-column grid of the cities (scenic areas) in the province named by the launching
 * intent's PROVINCE extra, with that province name in the header. onCreate registers the page with
 * the application and runs setUp, which builds the views, reads the province and fills the grid,
 * then binds the header. For the province equal to taiwanName, the grid holds a single entry built
 * in memory. For any other province, the cities are read from DistrictDatabase on TaskExecutor and
 * the adapter is attached back on the UI thread.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.adapter.CityTouristAdapter;
import com.cyralin.weatherexpress.business.search.adapter.ItemOffsetDecoration;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 城市(景点)选择页
 */
public class TouristCityActivity extends BaseStatusBarActivity {

    /**
     * Intent extra key; its string value is the province name that loadCities reads.
     */
    public static final String PROVINCE = "province";

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView provinceView;
    private RecyclerView recyclerView;

    private CityTouristAdapter adapter;
    private String title = "选择城市(景点)";
    private String province;
    private String taiwanName = "台湾";

    /**
     * Backing list for the adapter, filled once per page. It is filled either directly on the UI
     * thread or on the executor thread before the adapter is created.
     */
    private List<DistrictBO> districts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_city);
        BaseApplication.getInstance().addActivity(this);
        setUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        BaseApplication.getInstance().removeActivity(this);
    }

    /** 页面启动初始化操作 */
    private void setUp() {
        initViews();
        loadCities();
        bindHeader();
    }

    /** 初始化视图 */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        provinceView = (TextView) findViewById(R.id.tv_province);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        DensityUtil.init(this);
        configContentBellowStatusBarView(rootLayout, this);

        // Three columns, with both offsets of the decoration set to 10dp converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtil.dip2px(10.0), DensityUtil.dip2px(10.0)));
    }

    private void loadCities() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, province stays null. The equals check below then takes the
            // database branch, because calling equals on taiwanName with null yields false.
            province = intent.getStringExtra(PROVINCE);
        }

        // 台湾只显示其自身这一个条目
        if (taiwanName.equals(province)) {
            // The entry carries only the area name. The adapter is attached synchronously because
            // no lookup is needed.
            DistrictBO districtBO = new DistrictBO();
            districtBO.setArea_name(province);
            districts.add(districtBO);
            adapter = new CityTouristAdapter(this, districts);
            recyclerView.setAdapter(adapter);
        } else {
            final DistrictDatabase database = new DistrictDatabase();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread. Views are touched only inside the runOnUiThread
                    // block below, after the list is filled.
                    districts.addAll(database.getCitiesOfProvince(province));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new CityTouristAdapter(TouristCityActivity.this, districts);
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
            });
        }
    }

    /** 绑定标题栏数据 */
    private void bindHeader() {
        titleView.setText(title);
        provinceView.setText(province);
    }
}
