/*
 * Lists the countries of one continent, grouped under initial letters, through
 * ForeignCountryAdapter. initData reads the "continent", "forwhat" and "isLocating" extras and
 * loads getSubDistricts(continent) synchronously. buildIndex then fills the parallel letters and
 * groups lists that the adapter already holds. The adapter is attached only if indexing finishes
 * without BadHanyuPinyinOutputFormatCombination; otherwise the exception is printed and the
 * RecyclerView gets no adapter.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.PinyinUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.adapter.ForeignCountryAdapter;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 选择国家
 *
 */
public class SelectCountryActivity extends BaseStatusBarActivity {

	RecyclerView recyclerView;
	RelativeLayout layout;
	DistrictDatabase loader;
	private String continent;
	private ForeignCountryAdapter adapter;
	List<DistrictBO> districts = new ArrayList<DistrictBO>();
	/**
	 * groups.get(i) holds the districts listed under letters.get(i); both lists grow together and
	 * have equal length.
	 */
	List<List<DistrictBO>> groups = new ArrayList<List<DistrictBO>>();
	List<String> letters = new ArrayList<String>();
	private boolean forWhat = false;
	private boolean isLocating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_country_layout);
		DensityUtil.initStatusBar(this);
		initViews();
		initData();
		BaseApplication.getInstance().addActivity(this);
	}

	private void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			continent = intent.getStringExtra("continent");
			forWhat = intent.getBooleanExtra("forwhat", false);
			isLocating = getIntent().getBooleanExtra("isLocating", false);
		}
		// The adapter is constructed while letters and groups are still empty; buildIndex fills
		// those same list objects.
		adapter = new ForeignCountryAdapter(this, letters, groups, forWhat, isLocating);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		loader = new DistrictDatabase();
		districts.addAll(loader.getSubDistricts(continent));
		try {
			buildIndex();
			recyclerView.setAdapter(adapter);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

	}

	private void initViews() {

		layout = (RelativeLayout) findViewById(R.id.layout);
		recyclerView = (RecyclerView) findViewById(R.id.rcView);
		configContentBellowStatusBarView(layout, this);
	}

	/**
	 * 悬浮bar的index建立方法
	 * 
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	private void buildIndex() throws BadHanyuPinyinOutputFormatCombination {
		// Keys are pinyin strings, so two names with the same pinyin share one key. Each key holds
		// every district with that pinyin, and each is added once to its group.
		Map<String, List<DistrictBO>> maps = new HashMap<String, List<DistrictBO>>();
		// Gets one entry per district with a non-empty pinyin, so a repeated pinyin appears once
		// for each of its districts.
		List<String> pinyinList = new ArrayList<String>();
		String pinyinElement;
		for (DistrictBO bo : districts) {
			pinyinElement = PinyinUtils.toPinyin(bo.getArea_name());
			// Names whose pinyin is empty are left out of every group.
			if (!TextUtils.isEmpty(pinyinElement)) {
				List<DistrictBO> same = maps.get(pinyinElement);
				if (same == null) {
					same = new ArrayList<DistrictBO>();
					maps.put(pinyinElement, same);
				}
				same.add(bo);
				pinyinList.add(pinyinElement);
			}
		}
		// The sort ignores case, but first characters are then compared exactly, so a new group
		// starts whenever the first character differs from the previous one, even by case alone.
		Collections.sort(pinyinList, String.CASE_INSENSITIVE_ORDER);
		String first = "";
		List<DistrictBO> district = new ArrayList<DistrictBO>();
		// Example: pinyin "bc", "ab", "bd" sort to "ab", "bc", "bd", giving letters ["a", "b"] and
		// groups [[ab], [bc, bd]].
		for (String pinyin : pinyinList) {
			String current = pinyin.substring(0, 1);
			if (!(first.equals(current))) {
				first = current;
				letters.add(current);
				district = new ArrayList<DistrictBO>();
				groups.add(district);
			} else {
				first = current;
			}
			if (maps.get(pinyin) != null && !maps.get(pinyin).isEmpty()) {
				// Removing the head of the list means each repeated pinyin entry takes the next
				// district with that pinyin, so no district is added twice.
				district.add(maps.get(pinyin).remove(0));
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
