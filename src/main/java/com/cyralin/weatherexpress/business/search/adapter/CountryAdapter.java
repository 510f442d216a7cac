/*
 * Shows countries grouped under headers, each group as one RecyclerView row whose names are laid
 * out as wrapped rows of tappable text views. One shared click listener reads the DistrictBO from
 * the tapped view's tag and acts by mode. In search mode it opens SearchActivity with the
 * district. When locating, it saves the city and opens MainActivity. Otherwise it jumps to an
 * existing weather page or adds a new one, then finishes the activity. The WeatherPageManager page
 * list decides which names are highlighted.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.SearchActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<List<DistrictBO>> groups;
    List<String> headers;
    private LayoutInflater inflater;
    private com.cyralin.weatherexpress.database.DistrictDatabase helper;
    private com.cyralin.weatherexpress.database.CityManageDao favorites;
    private Context context;
    /**
     * Set as a field initialiser before searchMode and locating are assigned, but it reads those
     * fields only on a tap, after the constructor has run.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DistrictBO district = (DistrictBO)v.getTag();
            if (!searchMode) {
                if (locating) {
                    // When locating, the city is only saved to favorites; the page list and its
                    // broadcast are not touched here.
                    favorites.saveCity(district);
                    Intent intent = new Intent(context,MainActivity.class);  //首页
                    context.startActivity(intent);
                } else {
                    if (favorites.isCityExists(district)) {
                        // indexOfCity finds the city among the pages by code, and that position
                        // goes out as home.index.
                        int index = indexOfCity(district);
                        Intent intent = new Intent("moveToAreaPage");
                        intent.putExtra("home.index", index);
                        context.sendBroadcast(intent);
                    } else {
                        favorites.saveCity(district);
                        // Appending first makes size include the new city, so index = size - 1
                        // points at it; with four pages, size becomes 5 and index 4.
                        WeatherPageManager.getInstance().districts.add(district);
                        Bundle savedState = new Bundle();
                        savedState.putInt("size", WeatherPageManager.getInstance().districts.size());
                        savedState.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                        savedState.putSerializable("DistrictBO",district);
                        WeatherPageManager.getInstance().addPage(savedState);
                        context.sendBroadcast(new Intent("android.update.locate.name"));
                    }
                }
                // Not reached in search mode, where SearchActivity is started instead.
                BaseApplication.getInstance().finishActivity();

            } else {
                Intent newIntent = new Intent(context, SearchActivity.class);
                // searchMode is true in this branch, so forwhat is true here; the district itself
                // goes under the key DistrictBo.
                newIntent.putExtra("forwhat", searchMode);
                newIntent.putExtra("DistrictBo", district);

                context.startActivity(newIntent);
            }
        }
    };
    private boolean searchMode;
    private boolean locating;

    /**
     * headers and groups are parallel and must line up: getItemCount counts groups, and
     * onBindViewHolder reads headers at the same position.
     */
    public CountryAdapter(Context context, List<String> headers, List<List<DistrictBO>> groups, boolean searchMode, boolean locating) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.headers = headers;
        helper = new com.cyralin.weatherexpress.database.DistrictDatabase();
        favorites = com.cyralin.weatherexpress.database.CityManageDao.getInstance();
        this.searchMode = searchMode;
        this.locating = locating;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.country_layout_item, null);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CountryViewHolder) {
            ((CountryViewHolder)holder).nameView.setText(headers.get(position).toUpperCase());
            // The tag rows are rebuilt on every bind, and addCountryTags clears tagLayout first,
            // so a recycled row never keeps the previous group's tags.
            addCountryTags(groups.get(position), ((CountryViewHolder)holder).tagLayout);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Works in two passes. The first counts how many names go in each row. The second builds one
     * horizontal LinearLayout per row inside a vertical container that replaces whatever
     * linearLayout held.
     */
    public void addCountryTags(List<DistrictBO> strings, LinearLayout linearLayout) {
        int countEachRow=0;
        int countRow=1;
        int length = 0;
        List<Integer> countEach = new ArrayList<Integer>();

        // split the names into rows of at most 13 characters each
        for (int i = 0; i < strings.size(); i++) {
            // Same row split as the foreign list. Each row stays within 13 characters of names,
            // unless one name alone is longer, and a name that would pass that starts a new row.
            length = length+strings.get(i).getArea_name().length();
            // Worked example with names of 5, 6 and 4 characters: after the second name the
            // running length is 11, so both stay; the third makes 15, so a new row starts with
            // length 4, giving countEach [2, 1].
            if (length>13) {
                countRow++;
                length = strings.get(i).getArea_name().length();
                countEach.add(countEachRow);
                countEachRow=1;

            } else {
                countEachRow++;

            }
            // The last row's count is recorded when the final name is reached, since no later
            // overflow would add it.
            if(i==strings.size()-1) {
                countEach.add(countEachRow);

            }

        }
        // Read once; each tag's highlight check loops over this many pages.
        int size = WeatherPageManager.getInstance().districts.size();
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutp);
        // count walks strings across all rows in order, so the per-row counts must add up to
        // strings.size().
        int count = 0;


        for (int i = 0; i < countRow; i++) {

            LinearLayout linear = new LinearLayout(context);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.CENTER;
            para.topMargin = DensityUtil.dpToPx(5.0);
            linear.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < countEach.get(i); j++) {
                TextView tv = (TextView) View.inflate(context, R.layout.textview_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = (DensityUtil.dpToPx(5.0));

                // Only tags after the first in a row get a left margin, so each row starts flush.
                if(j>0) {
                    lp.leftMargin = (DensityUtil.dpToPx(5.0));
                }
                // The first page whose code matches sets the highlight colour and stops; earlier
                // non-matches set the other colour.
                for(int n = 0; n< size; n++) {
                    if(WeatherPageManager.getInstance().districts.get(n).getCode().equals(strings.get(count).getCode())) {
                        tv.setTextColor(Color.parseColor("#1c8af4"));
                        break;
                    } else {
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                }

                tv.setLayoutParams(lp);
                linear.addView(tv);
                tv.setText(strings.get(count).getArea_name());
                // The tag carries the DistrictBO that clickListener reads back on tap.
                tv.setTag(strings.get(count));
                tv.setOnClickListener(clickListener);
                count++;
            }
            layout.addView(linear);
        }
        linearLayout.removeAllViews();
        linearLayout.addView(layout);

    }

    /**
     * Returns the position of the page whose code equals the district's, or -1 when none does.
     */
    private int indexOfCity(DistrictBO district) {
        int size = WeatherPageManager.getInstance().districts.size();
        for (int i = 0; i < size; i++) {
            if (WeatherPageManager.getInstance().districts.get(i).getCode().equals(district.getCode())) {
                return i;
            }
        }
        return -1;
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout tagLayout;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_first);
            tagLayout = (LinearLayout)itemView.findViewById(R.id.layout);
        }
    }
}
