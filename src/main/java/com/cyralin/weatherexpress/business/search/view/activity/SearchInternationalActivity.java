/*
 * Lists the international entries in a three-column grid titled "国际". onCreate registers the
 * activity with BaseApplication, binds the views, starts loading and sets the title. The rows are
 * read from DistrictDatabase.getProvinces with level "1" on TaskExecutor, and the ContinentAdapter
 * is created on the UI thread only after the whole list is loaded. The activity is removed from
 * BaseApplication both when back is pressed and in onDestroy.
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
import com.cyralin.weatherexpress.business.search.adapter.ContinentAdapter;
import com.cyralin.weatherexpress.business.search.adapter.ItemOffsetDecoration;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国际城市
 *
 */
public class SearchInternationalActivity extends BaseStatusBarActivity{
	private RelativeLayout layout;
	private RecyclerView recyclerView;
	private TextView titleView;
	private ContinentAdapter adapter;
	private String titleText="国际";
	/**
	 * Filled once on the worker thread and then handed to the adapter.
	 */
	private List<DistrictBO> districts=new ArrayList<DistrictBO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_province);
		BaseApplication.getInstance().addActivity(this);
		init();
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

	private void init(){
		initViews();
		loadDistricts();
		showTitle();
	}

	private void initViews() {
		layout=(RelativeLayout)findViewById(R.id.layout);
		titleView=(TextView)findViewById(R.id.tv_title);
		recyclerView=(RecyclerView)findViewById(R.id.recycle_view);
		DensityUtil.initStatusBar(this);
		configContentBellowStatusBarView(layout, this);
		// Three columns, with a 10 dp offset in both directions for each item through
		// ItemOffsetDecoration.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		recyclerView.addItemDecoration(new ItemOffsetDecoration(DensityUtil
				.dip2px(10.0), DensityUtil.dip2px(10.0)));

	}
	
	private void loadDistricts(){
		final DistrictDatabase districtDb=new DistrictDatabase();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the adapter is built only afterwards, so it sees the
				// complete list.
				districts.addAll(districtDb.getProvinces("1"));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Views may only be touched on the UI thread, hence runOnUiThread.
						adapter=new ContinentAdapter(SearchInternationalActivity.this, districts);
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
