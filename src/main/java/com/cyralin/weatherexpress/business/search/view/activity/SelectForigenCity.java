/*
 * Lists the cities of one foreign country, grouped under initial letters, through CountryAdapter.
 * initData reads the "country", "continent", "isSearch" and "isLocating" extras, shows the country
 * name and loads getDistrictsInProvince(country, continent) synchronously. It then builds the
 * letters and groups index before attaching the adapter. Unlike SelectCountryActivity, each pinyin
 * is listed once and all of its districts are added in one step. The adapter is attached even if
 * buildIndex throws, with whatever letters and groups were built by then.
 */
package com.cyralin.weatherexpress.business.search.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.PinyinUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.adapter.CountryAdapter;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 选择国外城市
 *
 */
public class SelectForigenCity extends BaseStatusBarActivity {

    private RecyclerView recyclerView;
    private RelativeLayout layout;
    private TextView nameView;
    private TextView titleView;
    private DistrictDatabase loader;
    private boolean isSearch;
    private List<DistrictBO> districts = new ArrayList<>();
    private boolean isLocating;
    List<List<DistrictBO>> groups = new ArrayList<>();
    List<String> letters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country_layout);
        initViews();
        initData();
        BaseApplication.getInstance().addActivity(this);
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_name);
        // The shared select_country_layout's tv_name is made visible here; initData fills it with
        // the country name.
        nameView.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_title);
        DensityUtil.initStatusBar(this);
        layout = (RelativeLayout) findViewById(R.id.layout);
        recyclerView = (RecyclerView) findViewById(R.id.rcView);
        configContentBellowStatusBarView(layout, this);

    }

    private void initData() {
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        String country = getIntent().getStringExtra("country");
        String continent = getIntent().getStringExtra("continent");
        isLocating = getIntent().getBooleanExtra("isLocating", false);
        nameView.setText(country);
        titleView.setText(getString(R.string.choose_city));
        loader = new DistrictDatabase();
        districts.addAll(loader.getDistrictsInProvince(country, continent));
        try {
            buildIndex();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Set after buildIndex so the adapter starts with the finished index; if buildIndex threw,
        // letters and groups may be empty or partial.
        recyclerView.setAdapter(new CountryAdapter(this, letters, groups, isSearch, isLocating));

    }

    /**
     * 悬浮bar的index建立方法
     *
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    private void buildIndex() throws BadHanyuPinyinOutputFormatCombination {
        // Keys are pinyin strings; districts whose names share a pinyin are kept together under
        // one key, and that pinyin is listed once.
        Map<String, List<DistrictBO>> maps = new HashMap<String, List<DistrictBO>>();
        // A pinyin is added only when its map entry is first created, so this list holds no
        // duplicates.
        List<String> pinyinList = new ArrayList<String>();
        String pinyinElement;
        for (DistrictBO bo : districts) {
            pinyinElement = PinyinUtils.toPinyin(bo.getArea_name());
            if (!TextUtils.isEmpty(pinyinElement)) {
                if (!maps.containsKey(pinyinElement)) {
                    maps.put(pinyinElement, new ArrayList<DistrictBO>());
                    pinyinList.add(pinyinElement);
                }
                // Districts sharing a pinyin keep their load order within that entry.
                maps.get(pinyinElement).add(bo);
            }
        }
        // The sort ignores case, but first characters are compared exactly below, so "Ab" and "ac"
        // end up in two groups, "A" and "a".
        Collections.sort(pinyinList, String.CASE_INSENSITIVE_ORDER);
        String first = "";
        List<DistrictBO> district = new ArrayList<DistrictBO>();
        // Example: districts with pinyin "bd", "ab", "bd", "bc" give pinyinList ["ab", "bc",
        // "bd"], letters ["a", "b"] and groups [[ab], [bc, bd, bd]], with both "bd" districts
        // taken from the one key.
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
            if (maps.get(pinyin) != null) {
                // The map entry is left intact; each key is visited once because pinyinList has no
                // duplicates.
                district.addAll(maps.get(pinyin));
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
