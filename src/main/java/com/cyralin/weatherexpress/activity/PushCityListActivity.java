/*
 * Lists the districts held by WeatherPageManager and lets the user pick one as the push city. A
 * tap on a selectable row stores its code and name under push.city.code and push.city, logs an
 * analytics event and redraws the list, so the check icon moves to the row whose code matches the
 * stored one. The code stored when the screen opened is kept, and on back RESULT_OK is returned
 * only when a different, non-empty code was saved; PushSettingActivity waits for that result
 * before registering push tags for the city.
 */
package com.cyralin.weatherexpress.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class PushCityListActivity extends BaseStatusBarActivity {

    private ListView mCityListView;
    /**
     * Stored push city code as it was when the screen opened; onBackPressed compares the current
     * stored code against it to decide whether to report a change.
     */
    String selectedCityCode = "";
    private LayoutInflater mInflater;

    private CityAdapter mCityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_city_layout);
        startBelowStatusBar(findViewById(R.id.root_view));
        mCityAdapter = new CityAdapter();
        selectedCityCode = SharedPrefUtils.getString(this,"push.city.code","");
        mCityListView = (ListView) findViewById(R.id.listView_city);
        mInflater = LayoutInflater.from(this);
        mCityListView.setAdapter(mCityAdapter);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes the same shared district list the adapter draws from,
                // so a row's position is its district's index.
                DistrictBO district = WeatherPageManager.getInstance().districts.get(i);
                // Codes starting with a lowercase letter and level-4 districts cannot be chosen for push
                if (WeatherPageManager.getInstance().districts.size() <= i
                        || (district.getCode().charAt(0) >= 'a' && district.getCode().charAt(0) <= 'z')
                        || "4".equals(district.getLevel())) {

                }else {
                    // Both values are stored: the code drives the check icon and the change test
                    // on back, and the name is what PushSettingActivity shows as the city label.
                    SharedPrefUtils.setString(PushCityListActivity.this, "push.city.code",
                            district.getCode());
                    SharedPrefUtils.setString(PushCityListActivity.this,"push.city",
                            district.getArea_name());
                    MobclickAgent.onEvent(PushCityListActivity.this,"E10");
                    Utils.logEvent("E10");
                    // Redraws the visible rows so getView re-reads the stored code and moves the
                    // check icon to the newly chosen row.
                    mCityAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void resetState() {

    }

    @Override
    public void onBackPressed() {
        // Example: opened with code X, user taps Y, then presses back; stored Y differs from X and
        // is non-empty, so RESULT_OK is set. Tapping nothing, or only rows that are filtered out,
        // leaves the code unchanged and no result is set.
        if (!selectedCityCode.equals(SharedPrefUtils.getString(this,"push.city.code","")) && !TextUtils.isEmpty(SharedPrefUtils.getString(this,"push.city.code",""))){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Holds no data of its own: every call reads WeatherPageManager's district list afresh, so
     * count, items and rows follow that list as it is at draw time.
     */
    private class CityAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return WeatherPageManager.getInstance().districts.size();
        }

        @Override
        public Object getItem(int i) {
            return WeatherPageManager.getInstance().districts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated and its child views cached in a ViewHolder tag once; recycled
            // rows take the holder from the tag instead of looking the views up again.
            if (view == null) {
                view = mInflater.inflate(R.layout.remind_city_list_item, null);
                holder = new ViewHolder();
                holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select_city);
                holder.nameView = (TextView) view.findViewById(R.id.tv_remind_city_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DistrictBO districtBO = WeatherPageManager.getInstance().districts.get(i);
            // Visibility is set in both branches on every bind, so a recycled row does not keep
            // the check icon of the district it showed before.
            if (SharedPrefUtils.getString(PushCityListActivity.this,"push.city.code","").equals(districtBO.getCode())){
                holder.selectIcon.setVisibility(View.VISIBLE);
            }else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            // A district whose index is 0 has its name drawn without compound drawables.
            if (districtBO.getIndex()==0){
                holder.nameView.setCompoundDrawables(null,null,null,null);
            }
            holder.nameView.setText(districtBO.getArea_name());
            return view;
        }
    }

    public static class ViewHolder {
        ImageView selectIcon;
        TextView nameView;
    }
}
