/*
 * Backs a RecyclerView list of saved districts with two modes: a normal mode that shows each
 * district's weather icon and temperature, and an edit mode that shows delete and set-default
 * buttons. Rows are bound from the adapter's own copy of the list. Drag moves go through
 * onItemMove, moveItem and swapItems, which reorder the fragment and district lists held by the
 * WeatherPageManager singleton and then notify the view. The default city is kept in
 * SharedPreferences under push.city.code; the set-default button writes it, and every bind reads
 * it back. Row clicks are forwarded to the hosting MainActivity, so the context passed in must be
 * one.
 */
package com.cyralin.weatherexpress.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.location.LocationHelper;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.weatherdetail.view.airquality.WeatherBackground;
import com.cyralin.weatherexpress.business.weatherdetail.view.fragment.WeatherDetailFragment;
import com.cyralin.weatherexpress.dialog.CityTipDialog;
import com.cyralin.weatherexpress.utils.PushTagUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.DistrictViewHolder> implements github.nisrulz.recyclerviewhelper.RVHAdapter {
    /**
     * The adapter's own list, refilled by the constructor and setDistricts through addAll, so
     * later changes to the caller's list object are not seen here.
     */
    private List<DistrictBO> districts = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Loaded from push.city.code in the constructor and overwritten by selectCity; bindItem
     * decides the default city from SharedPreferences, not from this field.
     */
    private String currentCode;

    /**
     * Rebinds every row, because bindItem picks each button's visibility from editMode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    private boolean editMode;

    @Override
    public DistrictViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DistrictViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Fills the list first, then reads the stored default city code (an empty string when none is
     * stored).
     */
    public DistrictAdapter(Context context, List<DistrictBO> districts) {
        this.districts.clear();
        this.districts.addAll(districts);
        this.context = context;
        inflater = LayoutInflater.from(context);
        calendar = Calendar.getInstance();
        currentCode = SharedPrefUtils.getString(context, "push.city.code", "");
    }

    /**
     * Also takes a fresh Calendar, so the day or night icons follow the time of the latest
     * refresh.
     */
    public void setDistricts(List<DistrictBO> districts) {
        this.districts.clear();
        this.districts.addAll(districts);
        calendar = Calendar.getInstance();
        notifyDataSetChanged();
    }

    /**
     * Reports true to the drag helper whether or not moveItem actually moved anything.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        moveItem(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipes leave the data and the list unchanged.
     */
    @Override
    public void onItemDismiss(int position, int direction) {
    }

    /**
     * Caches the row's views once per inflated row; bindItem only toggles and fills them.
     */
    public class DistrictViewHolder extends RecyclerView.ViewHolder implements github.nisrulz.recyclerviewhelper.RVHViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public TextView tempView;
        TextView setDefaultView;
        TextView deleteView;
        ImageView locationIcon;
        public View rootView;

        public DistrictViewHolder(View v){
            super(v);
            rootView = v;
            iconView = (ImageView) v.findViewById(R.id.img_item_edit);
            nameView = (TextView) v.findViewById(R.id.txt_item_edit);
            tempView = (TextView) v.findViewById(R.id.item_temp);
            locationIcon = (ImageView) v.findViewById(R.id.location_icon);
            setDefaultView = (TextView) v.findViewById(R.id.tv_set_default_city);
            deleteView = (TextView) v.findViewById(R.id.tv_delete_city);
        }

        /**
         * Drag selection and release add no visual feedback.
         */
        @Override
        public void onItemSelected(int actionState) {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * The row is inflated without a parent, so the RecyclerView's layout manager supplies its
     * layout params.
     */
    public DistrictViewHolder createHolder(ViewGroup parent, int viewType){
        View v = inflater.inflate(R.layout.item_custom_btn, null);
        return new DistrictViewHolder(v);
    }

    /**
     * Captured only in the constructor and setDistricts, not per bind, so every row uses the same
     * hour.
     */
    Calendar calendar;
    /**
     * Sets button visibility by mode, the name with a default suffix, a day or night icon, the
     * temperature and the location marker, then wires the three click handlers.
     */
    public void bindItem(final DistrictViewHolder holder, final int position){
        final DistrictBO bo = districts.get(position);
        if(editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            boolean isCurrentCity = isCurrentCity(bo, position);
            if(!isCurrentCity) {
                // A non-default district gets the set-default button only when its code starts
                // with neither a lowercase letter nor "jd" or "gj" and its level is not "4". For
                // example, a code starting with a digit at level "3" shows the button. INVISIBLE
                // keeps the row's spacing.
                if((bo.getCode().charAt(0) >= 'a' && bo.getCode().charAt(0) <= 'z') || "4".equals(bo.getLevel()) || bo.getCode().startsWith("jd") || bo.getCode().startsWith("gj")) {
                    holder.setDefaultView.setVisibility(View.INVISIBLE);
                } else {
                    holder.setDefaultView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.setDefaultView.setVisibility(View.INVISIBLE);
            }
            holder.iconView.setVisibility(View.GONE);
            holder.tempView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.setDefaultView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.tempView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(bo.getArea_name());
        // The default city's name gets the default_direction string appended in both modes.
        boolean isCurrentCity = isCurrentCity(bo, position);
        if (isCurrentCity) {
            holder.nameView.append(context.getString(R.string.default_direction));
        }
        // Day icons are used for hours 7 through 17. For example, 6:59 gives hour 6 and 18:00
        // gives hour 18, so both get the night icon.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if(hour > 6 && hour < 18) {
            holder.iconView.setImageResource(WeatherBackground.getDayBackgroundRes(bo.getIconType()));
        } else {
            holder.iconView.setImageResource(WeatherBackground.getNightBackgroundRes(bo.getIconType()));
        }

        holder.tempView.setText(bo.getTemp());
        holder.tempView.setTag(position);
        // Marks the district whose code matches the stored location_code.
        if(bo.getCode().equals(SharedPrefUtils.getString(context, "location_code", ""))) {
            holder.locationIcon.setVisibility(View.VISIBLE);
        } else {
            holder.locationIcon.setVisibility(View.INVISIBLE);
        }
        // These handlers read the holder's current adapter position and pass it to MainActivity.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A row that was removed or is waiting for layout has no position, so the click is
                // ignored.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ((MainActivity)context).onListItemClick(null, pos);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ((MainActivity)context).onItemDelete(pos);
            }
        });
        holder.setDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip dialog is shown only when LASTVERSION is -1 or above 23.
                if(BaseApplication.LASTVERSION == - 1 || BaseApplication.LASTVERSION > 23) {
                    // The counter starts at 3 and drops by one per tip, so the tip appears at most
                    // three times (3, 2, 1, then 0 stops it).
                    int i = SharedPrefUtils.getInt(context, "three.tip", 3);
                    if(i > 0) {
                        CityTipDialog cityTipDialog = new CityTipDialog(context);
                        cityTipDialog.setContent(String.format(context.getResources().getString(R.string.default_city), bo.getArea_name()));
                        cityTipDialog.show();
                        --i;
                        SharedPrefUtils.setInt(context, "three.tip", i);
                    }
                }
                // The preferences are written before selectCity so that its notifyDataSetChanged
                // rebinds rows against the new default code.
                SharedPrefUtils.setString(context, "push.city.code", bo.getCode());
                SharedPrefUtils.setString(context, "push.city", bo.getArea_name());
                SharedPrefUtils.setString(context, "dafault.index", bo.getCode());
                selectCity(bo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return districts.size();
    }

    private void moveItem(int from, int to) {
        // The bounds check uses the WeatherPageManager list size, not this adapter's list.
        int total = WeatherPageManager.getInstance().districts.size();

        // the first entry stays in place when its index is 1
        if(total > from && total > to && (from == 0 || to == 0)) {
            DistrictBO districtBO = WeatherPageManager.getInstance().districts.get(0);
            if(districtBO != null && districtBO.getIndex() == 1) {
                return;
            }
        }
        if (from != to) {
            swapItems(from, to);
            if(listener != null) {
                // The listener is always given -1, never the new position.
                listener.onPositionChanged(-1);
            }
        }
    }

    /**
     * Moves the fragment at from to position to by adjacent swaps, keeping the fragment and
     * district lists aligned. For example, from 1 to 3 swaps (1,2) then (2,3), and the old entries
     * at 2 and 3 shift down to 1 and 2. Exceptions from this are caught, so notifyItemMoved still
     * runs.
     */
    private void swapItems(int from, int to) {
        try {
            if(from >= 0 && WeatherPageManager.getInstance().fragments.size() > from) {
                WeatherDetailFragment fragment = WeatherPageManager.getInstance().fragments.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(WeatherPageManager.getInstance().fragments, i, i + 1);
                        Collections.swap(WeatherPageManager.getInstance().districts, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(WeatherPageManager.getInstance().fragments, i, i - 1);
                        Collections.swap(WeatherPageManager.getInstance().districts, i, i - 1);
                    }
                }
                // Writes the fragment taken from position from into slot to.
                WeatherPageManager.getInstance().fragments.set(to, fragment);
            }
        } catch(Exception e) {

        }
        notifyItemMoved(from, to);
    }

    /**
     * Receives -1 after each completed drag move.
     */
    public interface PositionListener {
        void onPositionChanged(int position);
    }

    /**
     * position is not used; only the code is compared with the stored push.city.code, and an empty
     * stored code matches no district.
     */
    public boolean isCurrentCity(DistrictBO bo, int position) {
        String string = SharedPrefUtils.getString(context, "push.city.code", "");
        return !TextUtils.isEmpty(string) && string.equals(bo.getCode());
    }

    /**
     * Tells MainActivity about the new code, updates notifications with four tags built from the
     * code, reports the city and refreshes every row. Push tags are cleared before the new city's
     * tags are applied.
     */
    public void selectCity(DistrictBO bo) {
        ((MainActivity)context).setCurrentCode(bo.getCode());
        BaseApplication.opreateNotification("tag_" + bo.getCode(), "tag_alert_" + bo.getCode(), "tag_airpollute_" + bo.getCode(), "tag_news_" + bo.getCode());
        LocationHelper.reportCity(context, bo.getCode());
        notifyDataSetChanged();
        PushTagUtils.clearCachedCityTags(context);
        PushTagUtils.applyPushTags(context, bo.getCode());
        currentCode = bo.getCode();
    }

    private PositionListener listener;

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }
}
