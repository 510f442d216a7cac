/*
 * Shows the cities of one province, named by the "province" extra, in a GridView and opens
 * SelectAreaActivity for the tapped city. Cities are read from
 * DistrictDatabase.getCitiesOfProvince while onCreate runs, before the DistrictListAdapter is
 * attached. A tap forwards the city name as "area" together with this screen's "forwhat" and
 * "isLocating" extras, so those flags pass down the chain unchanged.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.adapter.DistrictListAdapter;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市，国内的地级市或者直辖市的区县
 */
public class SelectCityActivity extends BaseStatusBarActivity implements
        AdapterView.OnItemClickListener {

    private RelativeLayout layout;
    private TextView provinceView;
    private GridView gridView;
    private DistrictListAdapter cityAdapter;
    String province;
    List<DistrictBO> cities = new ArrayList<DistrictBO>();
    private DistrictDatabase loader;
    private boolean forWhat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_area_layout);
        DensityUtil.initStatusBar(this);
        initViews();
        initData();
        BaseApplication.getInstance().addActivity(this);
    }

    private void initViews() {

        layout = (RelativeLayout) findViewById(R.id.layout);
        configContentBellowStatusBarView(layout, this);
        gridView = (GridView) findViewById(R.id.gridView_city);
        provinceView = (TextView) findViewById(R.id.tv_province);
        gridView.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();

        // The province name is both the database lookup key and the header text.
        province = intent.getStringExtra("province");
        forWhat = intent.getBooleanExtra("forwhat", false);
        loader = new DistrictDatabase();
        cities.addAll(loader.getCitiesOfProvince(province));
        cityAdapter = new DistrictListAdapter(this, cities, true);
        gridView.setAdapter(cityAdapter);
        provinceView.setText(province);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, SelectAreaActivity.class);
        // position indexes the same cities list the adapter shows, so the tapped row's name is
        // sent.
        intent.putExtra("area", cities.get(position).getArea_name());
        intent.putExtra("forwhat", forWhat);
        // isLocating is read from this activity's own intent at tap time, defaulting to false,
        // instead of being kept in a field.
        intent.putExtra("isLocating", getIntent().getBooleanExtra("isLocating", false));


        // This activity is not finished, so it stays beneath SelectAreaActivity.
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Back finishes without calling super and then deregisters from BaseApplication; onDestroy
        // deregisters once more.
        finish();
        BaseApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }


}
