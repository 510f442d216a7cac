/*
 * Lists provinces in a three-column grid for choosing a scenic destination. onCreate registers the
 * page with the application and runs setUp, which builds the views, starts the province query and
 * sets the fixed title. The query runs through DistrictDatabase on TaskExecutor. When it returns,
 * the rows are appended to provinces and a ProvinceTouristAdapter is attached on the UI thread, so
 * the grid stays empty until then.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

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
import com.cyralin.weatherexpress.business.search.adapter.ItemOffsetDecoration;
import com.cyralin.weatherexpress.business.search.adapter.ProvinceTouristAdapter;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 省市(景点)选择页
 */
public class TouristProvinceActivity extends BaseStatusBarActivity {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private RecyclerView recyclerView;

    private ProvinceTouristAdapter adapter;
    private String title = "省市(景点)";

    /**
     * Filled only by the background task in loadProvinces, and the adapter receives this same list
     * instance.
     */
    private List<DistrictBO> provinces = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_province);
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
        // initViews must run first because the task's UI callback sets the adapter on
        // recyclerView.
        initViews();
        loadProvinces();
        bindTitle();
    }

    /** 初始化视图 */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        // Initialized with this activity ahead of the dip2px calls that size the grid offsets.
        DensityUtil.init(this);
        configContentBellowStatusBarView(rootLayout, this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtil.dip2px(10.0), DensityUtil.dip2px(10.0)));
    }

    private void loadProvinces() {
        final DistrictDatabase database = new DistrictDatabase();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Executes off the UI thread, and the argument "0" is passed to getProvinces as
                // given.
                provinces.addAll(database.getProvinces("0"));
                // RecyclerView may only be changed on the main thread, so the adapter is created
                // and attached inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new ProvinceTouristAdapter(TouristProvinceActivity.this, provinces);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });
    }

    private void bindTitle() {
        titleView.setText(title);
    }
}
