/*
 * Fragment that hosts the home weather view built by HomeViewManager. The view is created once and
 * reused across onCreateView calls. The fragment's resume, pause and destroy callbacks drive the
 * manager and report page start and end to MobclickAgent. Each onCreateView also builds district
 * request parameters (code, level, type) from the saved default district, or else the first known
 * district, and passes them to Utils.setDistrictParams.
 */
package com.cyralin.weatherexpress.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.view.HomeViewManager;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *
 * 天气
 */
public class WeatherFragment extends Fragment {

    public HomeViewManager homeViewManager;
    /**
     * Becomes true on the first resume after the view exists and is never reset here.
     */
    public boolean resumed = false;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The first call builds the manager, which needs the host activity to be a MainActivity.
        // Later calls detach the cached view from its old parent, because a view that already has
        // a parent cannot be added to another one.
        if (rootView == null) {
            homeViewManager = new HomeViewManager((MainActivity) getActivity(), this);
            rootView = homeViewManager.getContentView();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，若有则需要从parent删除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        buildDistrictParams();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (homeViewManager != null) {
            // The manager is paused before it is destroyed.
            homeViewManager.pause();
            homeViewManager.destroy();
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WeatherFragment");
        if (rootView != null) {
            resumed = true;
        }
        if (homeViewManager != null) {
            homeViewManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WeatherFragment");
        if (homeViewManager != null) {
            homeViewManager.pause();
        }
    }

    public RuleViewPager getViewPager() {
        return homeViewManager != null ? homeViewManager.getViewPager() : null;
    }

    /**
     * @Description: 构建区县参数
     */
    private void buildDistrictParams() {
        Map<String, String> params = new HashMap<String, String>();
        // def stays "null" when no activity is attached or no default was saved, and that selects
        // the first-district branch.
        String def = "null";
        if (getActivity() != null) {
            def = SharedPrefUtils.getString(getActivity(), "dafault.index", "null");
        }
        List<DistrictBO> districtBOList = WeatherPageManager.getInstance().districts;
        // With no known districts, nothing is passed to Utils.
        if (districtBOList != null && districtBOList.size() > 0) {
            if (def == null || "null".equals(def)) {
                // The first district gets type "2" when its index is 1 and "3" otherwise, and
                // level "3" when it has no level.
                DistrictBO distric = districtBOList.get(0);
                if (distric != null) {
                    params.put("code", distric.getCode());
                    if (distric.getLevel() == null) {
                        params.put("level", "3");
                    } else {
                        params.put("level", distric.getLevel());
                    }
                    if (distric.getIndex() == 1) {
                        params.put("type", "2");
                    } else {
                        params.put("type", "3");
                    }
                }
            } else {
                // A saved code that matches a district gives type "1"; if several districts share
                // the code, the last one's level is kept.
                for (DistrictBO districtBO : districtBOList) {
                    if (districtBO != null) {
                        if (def.equals(districtBO.getCode())) {
                            params.put("code", def);
                            params.put("type", "1");
                            if (districtBO.getLevel() == null) {
                                params.put("level", "3");
                            } else {
                                params.put("level", districtBO.getLevel());
                            }
                        }
                    }
                }
                // A saved code that matches nothing falls back to the first district, the same as
                // having no default.
                if (params.size() == 0) {
                    DistrictBO distric = districtBOList.get(0);
                    if (distric != null) {
                        params.put("code", distric.getCode());
                        if (distric.getLevel() == null) {
                            params.put("level", "3");
                        } else {
                            params.put("level", distric.getLevel());
                        }
                        if (distric.getIndex() == 1) {
                            params.put("type", "2");
                        } else {
                            params.put("type", "3");
                        }
                    }
                }
            }
            // Gets an empty map when the district that was chosen is null.
            Utils.setDistrictParams(params);
        }
    }

}
