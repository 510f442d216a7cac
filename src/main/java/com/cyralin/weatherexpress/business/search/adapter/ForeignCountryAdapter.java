/*
 * Shows foreign countries grouped under headers, each group as one RecyclerView row whose country
 * names are laid out as wrapped rows of tappable text views. Tapping a name opens
 * SelectForigenCity. It passes the country name, the continent taken from getCity_name, and the
 * searchMode and locating flags given to the constructor. headers and groups are parallel lists
 * indexed by position, and addCountryTags rebuilds a row's tags on each bind.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.SelectForigenCity;

import java.util.ArrayList;
import java.util.List;

public class ForeignCountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<List<DistrictBO>> groups;
    List<String> headers;
    private LayoutInflater inflater;
    private com.cyralin.weatherexpress.database.DistrictDatabase helper;
    private Context context;
    /**
     * Set before searchMode and locating are assigned, but it reads them only on a tap, after
     * construction.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DistrictBO district = (DistrictBO)v.getTag();
            Intent countryIntent = new Intent(context, SelectForigenCity.class);
            countryIntent.putExtra("country", district.getArea_name());
            countryIntent.putExtra("continent", district.getCity_name());
            countryIntent.putExtra("isSearch", searchMode);
            countryIntent.putExtra("isLocating", locating);
            context.startActivity(countryIntent);
        }
    };
    private boolean searchMode;
    private boolean locating;

    /**
     * headers must hold at least groups.size() entries, since getItemCount counts groups and
     * binding reads headers at the same position.
     */
    public ForeignCountryAdapter(Context context, List<String> headers, List<List<DistrictBO>> groups, boolean searchMode, boolean locating) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.headers = headers;
        helper = new com.cyralin.weatherexpress.database.DistrictDatabase();
        this.searchMode = searchMode;
        this.locating = locating;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.country_layout_item, null);
        return new ForeignCountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ForeignCountryViewHolder) {
            ((ForeignCountryViewHolder)holder).nameView.setText(headers.get(position).toUpperCase());
            addCountryTags(groups.get(position), ((ForeignCountryViewHolder)holder).tagLayout);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * The first pass counts names per row under the 13-character budget. The second builds one
     * horizontal LinearLayout per row and replaces linearLayout's content with the vertical
     * container.
     */
    public void addCountryTags(List<DistrictBO> strings, LinearLayout linearLayout) {
        int countEachRow = 0;
        int countRow = 1;
        int length = 0;
        List<Integer> countEach = new ArrayList<Integer>();

        // split the names into rows of at most 13 characters each
        for (int i = 0; i < strings.size(); i++) {

            length = length + strings.get(i).getArea_name().length();
            // The countEachRow > 0 check keeps a name from being pushed off an empty row, so a
            // first name of 16 characters stays on row one and no zero-count row is recorded.
            // Example with names of 5, 6 and 4 characters: lengths run 5, 11, then 15, so the
            // third name starts row two and countEach becomes [2, 1].
            if (length > 13 && countEachRow > 0) {

                countRow++;
                length = strings.get(i).getArea_name().length();
                countEach.add(countEachRow);
                countEachRow = 1;
            } else {
                countEachRow++;
            }
            // The last row's count is added after the final name, since no later overflow records
            // it.
            if (i == strings.size() - 1) {
                countEach.add(countEachRow);

            }

        }
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutp);
        // count indexes strings across all rows, so it reaches strings.size() exactly when the row
        // counts are used up.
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

                // Left margin only between tags in a row, keeping each row's first tag flush.
                if (j > 0) {
                    lp.leftMargin = (DensityUtil.dpToPx(5.0));
                }


                tv.setLayoutParams(lp);
                linear.addView(tv);
                tv.setText(strings.get(count).getArea_name());
                // The tag holds the DistrictBO that clickListener reads back.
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
     * Holds the header text view tv_first and the layout container that addCountryTags fills.
     */
    public static class ForeignCountryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout tagLayout;

        public ForeignCountryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_first);
            tagLayout = (LinearLayout)itemView.findViewById(R.id.layout);
        }
    }
}
