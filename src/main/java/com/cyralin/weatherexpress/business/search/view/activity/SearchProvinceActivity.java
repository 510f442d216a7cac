/*
 * Shows the province list in a three-column grid titled "省市", with an extra "国际城市" entry in first
 * position. After the views are bound, loadProvinces adds that entry at once, queries
 * getProvinces("0") on TaskExecutor and appends the database rows after it. The RegionAdapter is
 * created on the UI thread once those rows are in. The activity registers with BaseApplication in
 * onCreate and deregisters on back and in onDestroy.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.adapter.ItemOffsetDecoration;
import com.cyralin.weatherexpress.business.search.adapter.RegionAdapter;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchProvinceActivity extends BaseStatusBarActivity {
	private RelativeLayout layout;
	private RecyclerView recyclerView;
	private ImageView backButton;
	private TextView titleView;
	private RegionAdapter adapter;
	private String titleText="省市";
	private List<DistrictBO> districts=new ArrayList<DistrictBO>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_province);
		BaseApplication.getInstance().addActivity(this);
		initViews();
		loadProvinces();
		showTitle();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Back finishes without calling super and then deregisters; onDestroy deregisters once
		// more.
		finish();
		BaseApplication.getInstance().removeActivity(this);
	}

	private void initViews() {
		layout=(RelativeLayout)findViewById(R.id.layout);
		backButton=(ImageView)findViewById(R.id.iv_back);
		titleView=(TextView)findViewById(R.id.tv_title);
		recyclerView=(RecyclerView)findViewById(R.id.recycle_view);
		DensityUtil.initStatusBar(this);
		configContentBellowStatusBarView(layout, this);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtil
				.dip2px(10.0), DensityUtil.dip2px(10.0)));

	}
	
	private void loadProvinces(){
		final DistrictDatabase districtDb=new DistrictDatabase();
		// Built by hand rather than read from the database; its level "1" is the same value
		// SearchInternationalActivity passes to getProvinces.
		DistrictBO districtBO = new DistrictBO();
		districtBO.setArea_name("国际城市");
		districtBO.setLevel("1");
		// Added before the background query starts, so it stays at position 0 of the grid.
		districts.add(districtBO);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Rows of level "0" follow the hand-built entry.
				districts.addAll(districtDb.getProvinces("0"));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Created on the UI thread after the query, so the adapter gets the
						// complete list.
						adapter=new RegionAdapter(SearchProvinceActivity.this, districts);
						recyclerView.setAdapter(adapter);
					}
				});
			}
		});
	}
	
	private void showTitle(){
		titleView.setText(titleText);
	}
}
