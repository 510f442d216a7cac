/*
 * Lists the districts of one city, named by the "area" extra, in a vertical RecyclerView. The
 * adapter is attached with an empty list first; a new background thread then fills that same list
 * from DistrictDatabase.getDistrictsOfCity and notifies the adapter on the UI thread. The
 * "forwhat" and "isLocating" extras are passed unchanged to DistrictAdapter, and
 * LinearSpacingDecoration spaces the rows.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.adapter.DistrictAdapter;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区县，即县级市
 */
public class SelectAreaActivity extends BaseStatusBarActivity {

	private RelativeLayout layout;
	private RecyclerView recyclerView;
	private TextView cityView;
	String area;
	/**
	 * Shared with the adapter by reference, so filling it and then calling notifyDataSetChanged
	 * makes the rows appear.
	 */
	List<DistrictBO> areas = new ArrayList<>();
	private DistrictAdapter adapter;
	private DistrictDatabase loader;
	private boolean isLocating;
	private boolean forWhat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_town_layout);
		DensityUtil.initStatusBar(this);
		initViews();
		initData();
		BaseApplication.getInstance().addActivity(this);
	}

	private void initViews() {

		layout = (RelativeLayout) findViewById(R.id.layout);
		configContentBellowStatusBarView(layout, this);
		cityView = (TextView) findViewById(R.id.tv_city);
		recyclerView = (RecyclerView) findViewById(R.id.rc_area);
	}

	private void initData() {
		Intent intent = getIntent();
		// Without an intent, area stays null and both flags stay false.
		if (intent != null) {
			isLocating = intent.getBooleanExtra("isLocating", false);
			area = intent.getStringExtra("area");
			forWhat = intent.getBooleanExtra("forwhat", false);
		}

		cityView.setText(area);
		// Created before any data is loaded; it is given the still empty areas list.
		adapter = new DistrictAdapter(this, areas, forWhat, isLocating);
		// 5 dp converted to pixels for the current screen density.
		int space = DensityUtil.dip2px(5.0);
		recyclerView.addItemDecoration(new LinearSpacingDecoration(space));
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Runs on its own thread, started below.
				loader = new DistrictDatabase();
				areas.addAll(loader.getDistrictsOfCity(area));
				SelectAreaActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Called only after every row has been added, and on the UI thread.
						adapter.notifyDataSetChanged();
					}
				});

			}
		}).start();
	}


	/**
	 * Gives every row left, right and bottom spacing, and top spacing to all rows but the first.
	 * With a spacing of s, two neighbouring rows end up 2s apart (the bottom of one plus the top
	 * of the next), while the first row has no top offset.
	 */
	public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {

		private int spacing = 0;

		public LinearSpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;

			// every item except the first also gets a top margin
			if (parent.getChildAdapterPosition(view) != 0) {
				outRect.top = spacing;
			}
		}


	}


	@Override
	public void onBackPressed() {
		// Back finishes without calling super and then deregisters; onDestroy deregisters once
		// more.
		finish();
		BaseApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().removeActivity(this);
	}
}
