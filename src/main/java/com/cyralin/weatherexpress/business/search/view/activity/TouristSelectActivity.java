/*
 * Shows the scenic zones of one city, named by the CITY extra, in a three-column grid headed by
 * the city name. It reuses the city page layout and puts the city into the view with id
 * tv_province. onCreate registers the page with the application and runs setUp. The zones come
 * from DistrictDatabase.getScenicZones on TaskExecutor, and a CityAdapter over them is attached on
 * the UI thread once the query finishes.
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
import com.cyralin.weatherexpress.business.search.adapter.CityAdapter;
import com.cyralin.weatherexpress.business.search.adapter.ItemOffsetDecoration;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 景点选择页
 */
public class TouristSelectActivity extends BaseStatusBarActivity {
    /**
     * Intent extra key carrying the city name, which is passed to getScenicZones and shown in the
     * header.
     */
    public static final String CITY = "city";

    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView provinceView;
    private RecyclerView recyclerView;

    private CityAdapter adapter;
    private String title = "选择景点";
    private String city;

    /**
     * Shared between the executor task that fills it and the adapter created afterwards on the UI
     * thread.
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
        // loadDistricts reads city from the intent synchronously before starting the task, so
        // bindHeader, running after it, already has the value to show.
        initViews();
        loadDistricts();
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

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtil.dip2px(10.0), DensityUtil.dip2px(10.0)));
    }

    private void loadDistricts() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, city stays null and is passed to getScenicZones unchanged.
            city = intent.getStringExtra(CITY);
        }

        final DistrictDatabase database = new DistrictDatabase();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, and nothing here touches views.
                districts.addAll(database.getScenicZones(city));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new CityAdapter(TouristSelectActivity.this, districts);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });
    }

    /** 绑定标题栏数据 */
    private void bindHeader() {
        titleView.setText(title);
        // On this page the tv_province view holds the city name.
        provinceView.setText(city);
    }
}
