/*
 * Shows districts as a grid of four names per RecyclerView row, and handles what happens when one
 * is picked. Tapping a name first asks DistrictDatabase for that name's towns. If it has towns,
 * they open in a panel under the row, built by createGridLayout. If it has none, handleSelection
 * either moves to the page of an already saved city or registers the district with
 * WeatherPageManager and CityManageDao. In search mode, a pick opens SearchActivity instead. The
 * fields expandedPosition, lastExpandedPosition and expandedHolder are shared by all click
 * handlers so that only one row shows an open panel at a time.
 */
package com.cyralin.weatherexpress.business.search.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.PreferenceUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.MainActivity;
import com.cyralin.weatherexpress.airquality.WeatherPageManager;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.location.LocationHelper;
import com.cyralin.weatherexpress.business.search.bean.DistrictBO;
import com.cyralin.weatherexpress.business.search.view.activity.SearchActivity;
import com.cyralin.weatherexpress.database.CityManageDao;
import com.cyralin.weatherexpress.database.DistrictDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Each adapter item is a row of up to four districts, so item position p covers list indices 4p to
 * 4p+3. Clicks on the row's root view reach the empty onClick below; selection is handled by
 * per-cell listeners set in onBindViewHolder and by itemClickListener on town cells.
 */
public class DistrictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Flat list behind the grid; a row's cells read from it by multiplying the row position by
     * four, so its order decides where each name appears.
     */
    private List<DistrictBO> districts;
    private Context context;
    LayoutInflater inflater;
    /**
     * Looked up by area name on every cell tap; an empty town list means the district is selected
     * directly instead of expanding.
     */
    DistrictDatabase subAreaStore;
    /**
     * When true, a pick from the town grid also saves push settings and starts MainActivity,
     * instead of adding a page in place.
     */
    private boolean openMainOnSelect;
    /**
     * Decides both the highlight colour of each name and whether a pick jumps to an existing page
     * or adds a new one.
     */
    CityManageDao favoriteStore;
    /**
     * Set from the constructor's forMe argument; when true, every pick starts SearchActivity with
     * the district and adds or saves nothing.
     */
    private boolean searchMode = false;
    /**
     * Flat district index, not a row index, of the cell whose panel was last opened or closed;
     * dividing by four gives its row. It starts at 0, so before any tap row 0 counts as the
     * expanded row.
     */
    private int expandedPosition;
    /**
     * Row index of the last tapped row; collapseExpanded compares it with the row being tapped to
     * decide whether another row's panel must be closed.
     */
    private int lastExpandedPosition = 0;
    OnAreaClickListener listener;
    /**
     * Holder of the row that was tapped last; collapseExpanded uses it to close that row's panel
     * when a different row is tapped.
     */
    private AreaViewHolder expandedHolder;
    /**
     * Attached to every town cell in the expanded grid; the district to act on comes from the
     * cell's tag, which createGridLayout sets.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Outside search mode, a pick ends by calling finishActivity on either branch; in
            // search mode, the current screen is left open.
            if (!searchMode) {
                DistrictBO bo = (DistrictBO) v.getTag();
                // This branch adds the district to the page list and saves it without checking
                // whether it is already saved, then sets it up for push and starts MainActivity.
                if (openMainOnSelect) {
                    WeatherPageManager.getInstance().districts
                            .add(bo);
                    favoriteStore.saveCity(bo);
                    saveCityPush(bo.getCode(), bo.getArea_name());
                    Intent it = new Intent(context,
                            MainActivity.class);
                    context.startActivity(it);
                } else {
                    // An already saved district is not added again; a broadcast asks the receiver
                    // to move to its existing page.
                    if (favoriteStore.isCityExists(bo)) {
                        // Position of the district's code in WeatherPageManager's list, or -1 if
                        // no entry has that code; the value is sent as given.
                        int index = indexOfDistrict(bo);
                        Intent it = new Intent(
                                "moveToAreaPage");
                        it.putExtra("home.index", index);
                        context.sendBroadcast(it);
                    } else {
                        // Appending before reading the size makes "index" point at the new entry:
                        // a list of 3 grows to 4, so "size" is 4 and "index" is 3.
                        WeatherPageManager.getInstance().districts
                                .add(bo);
                        Bundle b = new Bundle();
                        b.putInt("size",
                                WeatherPageManager
                                        .getInstance().districts.size());
                        b.putInt("index",
                                WeatherPageManager
                                        .getInstance().districts.size() - 1);
                        b.putSerializable("DistrictBO", bo);
                        WeatherPageManager.getInstance().addPage(b);
                        context.sendBroadcast(new Intent(
                                "android.update.locate.name"));
                        favoriteStore.saveCity(bo);
                    }
                }
                // Reached after either outside-search branch, so the screen closes whether a page
                // was added or an existing one was shown.
                BaseApplication.getInstance().finishActivity();
            } else {
                // Search mode forwards the tapped district and the mode flag to SearchActivity
                // under the keys "forwhat" and "DistrictBo".
                DistrictBO bo = (DistrictBO) v.getTag();
                Intent i = new Intent(context, SearchActivity.class);
                i.putExtra("forwhat", searchMode);
                i.putExtra("DistrictBo", bo);
                context.startActivity(i);
            }
        }
    };
    /**
     * Like itemClickListener, but outside search mode it always appends and saves the district,
     * without checking whether it is already saved.
     */
    private View.OnClickListener districtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DistrictBO bo = (DistrictBO) v.getTag();
            if (!searchMode) {
                Bundle b = new Bundle();
                WeatherPageManager.getInstance().districts.add(bo);
                b.putInt("size", WeatherPageManager.getInstance().districts.size());
                b.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
                b.putSerializable("DistrictBO", bo);
                favoriteStore.saveCity(bo);
                WeatherPageManager.getInstance().addPage(b);
                context.sendBroadcast(new Intent("android.update.locate.name"));
                BaseApplication.getInstance().finishActivity();
            } else {
                Intent i = new Intent(context, SearchActivity.class);
                i.putExtra("forwhat", searchMode);
                i.putExtra("DistrictBo", bo);
                context.startActivity(i);
            }

        }
    };

    /**
     * forMe becomes searchMode. The given list is kept as it is, so later changes to it show on
     * the next bind.
     */
    public DistrictAdapter(Context ctx, List<DistrictBO> districts, boolean forMe, boolean openMainOnSelect) {
        this.context = ctx;
        this.districts = districts;
        this.inflater = LayoutInflater.from(ctx);
        subAreaStore = new DistrictDatabase();
        favoriteStore = CityManageDao.getInstance();
        searchMode = forMe;
        this.openMainOnSelect = openMainOnSelect;
    }

    public void setListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so it gets no layout parameters from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.area_item_layout, null);
        AreaViewHolder holder = new AreaViewHolder(view);
        // The adapter's own onClick is empty, so a click on the row background does nothing; only
        // the cell listeners act.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AreaViewHolder) {
            // Each of the four blocks shows its cell only if the list reaches that index. With 10
            // districts, row 2 shows indices 8 and 9, and cells 3 and 4 become INVISIBLE, so they
            // still take up space and the grid stays aligned.
            if (districts.size() > position * 4) {
                if (favoriteStore.isCityExists(districts.get(position * 4))) {
                    ((AreaViewHolder) holder).city1Text.setTextColor(Color.parseColor("#1c8af4"));
                } else {
                    ((AreaViewHolder) holder).city1Text.setTextColor(Color.parseColor("#999999"));
                }
                ((AreaViewHolder) holder).city1Text.setText(districts.get(position * 4).getArea_name());
                ((AreaViewHolder) holder).cell1.setVisibility(View.VISIBLE);
            } else {
                ((AreaViewHolder) holder).cell1.setVisibility(View.INVISIBLE);
            }


            if (districts.size() > position * 4 + 1) {
                if (favoriteStore.isCityExists(districts.get(position * 4 + 1))) {
                    ((AreaViewHolder) holder).city2Text.setTextColor(Color.parseColor("#1c8af4"));
                } else {
                    ((AreaViewHolder) holder).city2Text.setTextColor(Color.parseColor("#999999"));
                }
                ((AreaViewHolder) holder).city2Text.setText(districts.get(position * 4 + 1).getArea_name());
                ((AreaViewHolder) holder).cell2.setVisibility(View.VISIBLE);
            } else {
                ((AreaViewHolder) holder).cell2.setVisibility(View.INVISIBLE);
            }

            if (districts.size() > position * 4 + 2) {
                if (favoriteStore.isCityExists(districts.get(position * 4 + 2))) {
                    ((AreaViewHolder) holder).city3Text.setTextColor(Color.parseColor("#1c8af4"));
                } else {
                    ((AreaViewHolder) holder).city3Text.setTextColor(Color.parseColor("#999999"));
                }
                ((AreaViewHolder) holder).city3Text.setText(districts.get(position * 4 + 2).getArea_name());
                ((AreaViewHolder) holder).cell3.setVisibility(View.VISIBLE);
            } else {
                ((AreaViewHolder) holder).cell3.setVisibility(View.INVISIBLE);
            }

            if (districts.size() > position * 4 + 3) {
                if (favoriteStore.isCityExists(districts.get(position * 4 + 3))) {
                    ((AreaViewHolder) holder).city4Text.setTextColor(Color.parseColor("#1c8af4"));
                } else {
                    ((AreaViewHolder) holder).city4Text.setTextColor(Color.parseColor("#999999"));
                }
                ((AreaViewHolder) holder).city4Text.setText(districts.get(position * 4 + 3).getArea_name());
                ((AreaViewHolder) holder).cell4.setVisibility(View.VISIBLE);
            } else {
                ((AreaViewHolder) holder).cell4.setVisibility(View.INVISIBLE);
            }


            // Holders are recycled, so a row may arrive still showing another row's panel. The
            // panel is cleared unless this row holds expandedPosition: with expandedPosition 6,
            // only row 1 keeps its panel.
            if (expandedPosition / 4 != position) {
                ((AreaViewHolder) holder).expandContainer.removeAllViews();
                ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
            }
            ((AreaViewHolder) holder).root.setTag(position);
            ((AreaViewHolder) holder).cell1.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                    // A district with no towns is selected at once, and this row's panel is
                    // closed. Any other row's open panel is closed through collapseExpanded.
                    if (subAreaStore.getTownsOfCity((districts.get(position * 4)).getArea_name()).size() < 1) {
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        DistrictBO bo = districts.get(position * 4);
                        handleSelection(bo);
                        collapseExpanded(position);
                        expandedHolder = (AreaViewHolder) holder;
                    } else if (expandedPosition == position * 4 && (((AreaViewHolder) holder).expandPanel.getVisibility() == View.VISIBLE)) {
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        // Tapping the same cell while its panel is open closes the panel;
                        // expandedPosition keeps the value, so the next tap on it reopens it.
                        expandedPosition = position * 4;
                    } else {
                        // Opening: the panel is emptied and refilled with a fresh town grid, so
                        // repeated taps never stack grids.
                        expandedPosition = position * 4;
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.VISIBLE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        ((AreaViewHolder) holder).expandContainer
                                .addView(createGridLayout(((AreaViewHolder) holder).expandContainer,
                                        subAreaStore.getTownsOfCity(districts.get(position * 4).getArea_name())));
                        LinearLayout arrowLayout = ((AreaViewHolder) holder).arrowLayout;
                        // Centre of the tapped cell in the row's coordinates, less a fixed 24,
                        // becomes the arrow's offset, so the arrow sits under the tapped name.
                        // Before layout, getWidth is 0 and only the cell's left edge counts.
                        float x = ViewHelper.getX(((AreaViewHolder) holder).cell1) + (((AreaViewHolder) holder).cell1.getWidth() / 2);
                        ViewHelper.setTranslationX(arrowLayout, x - 24);
                        // Called before expandedHolder is replaced, so collapseExpanded still sees
                        // the previously opened row's holder and can close it.
                        collapseExpanded(position);
                        expandedHolder = (AreaViewHolder) holder;
                    }
                }
            });
            ((AreaViewHolder) holder).cell2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same three-way handling as the first cell, for index 4p+1. In this cell and
                    // the two below, collapseExpanded runs before handleSelection, while the first
                    // cell runs it after.
                    if (subAreaStore.getTownsOfCity(districts.get(position * 4 + 1).getArea_name()).size() < 1) {
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        collapseExpanded(position);
                        expandedHolder = (AreaViewHolder) holder;
                        DistrictBO bo = districts.get(position * 4 + 1);
                        handleSelection(bo);
                    } else {
                        // The inline comment reads: clicking again when expanded collapses it.
                        if (expandedPosition == position * 4 + 1 && ((AreaViewHolder) holder).expandPanel.getVisibility() == View.VISIBLE) {//展开再次点击收起
                            ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                            ((AreaViewHolder) holder).expandContainer.removeAllViews();
                            expandedPosition = position * 4 + 1;
                        } else {
                            expandedPosition = position * 4 + 1;
                            ((AreaViewHolder) holder).expandPanel.setVisibility(View.VISIBLE);
                            ((AreaViewHolder) holder).expandContainer.removeAllViews();
                            ((AreaViewHolder) holder).expandContainer
                                    .addView(createGridLayout(((AreaViewHolder) holder).expandContainer,
                                            subAreaStore.getTownsOfCity(districts.get(position * 4 + 1).getArea_name())));
                            LinearLayout arrowLayout = ((AreaViewHolder) holder).arrowLayout;
                            float x = ViewHelper.getX(((AreaViewHolder) holder).cell2) + (((AreaViewHolder) holder).cell2.getWidth() / 2);
                            ViewHelper.setTranslationX(arrowLayout, x - 24);
                            collapseExpanded(position);
                            expandedHolder = (AreaViewHolder) holder;
                        }
                    }
                }
            });
            ((AreaViewHolder) holder).cell3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same handling for index 4p+2; the district is read before the town lookup,
                    // but it is only used when there are no towns.
                    DistrictBO bo = districts.get(position * 4 + 2);
                    if (subAreaStore.getTownsOfCity(districts.get(position * 4 + 2).getArea_name()).size() < 1) {
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        collapseExpanded(position);
                        expandedHolder = (AreaViewHolder) holder;
                        handleSelection(bo);
                    } else {
                        if (expandedPosition == position * 4 + 2 && ((AreaViewHolder) holder).expandPanel.getVisibility() == View.VISIBLE) {
                            ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                            ((AreaViewHolder) holder).expandContainer.removeAllViews();
                            expandedPosition = position * 4 + 2;
                        } else {
                            expandedPosition = position * 4 + 2;
                            ((AreaViewHolder) holder).expandPanel.setVisibility(View.VISIBLE);
                            ((AreaViewHolder) holder).expandContainer.removeAllViews();
                            LinearLayout to = createGridLayout(((AreaViewHolder) holder).expandContainer,
                                    subAreaStore.getTownsOfCity(districts.get(position * 4 + 2).getArea_name()));

                            ((AreaViewHolder) holder).expandContainer
                                    .addView(to);
                            LinearLayout arrowLayout = ((AreaViewHolder) holder).arrowLayout;

                            float x = ViewHelper.getX(((AreaViewHolder) holder).cell3) + (((AreaViewHolder) holder).cell3.getWidth() / 2);
                            ViewHelper.setTranslationX(arrowLayout, x - 24);
                            collapseExpanded(position);
                            expandedHolder = (AreaViewHolder) holder;
                        }
                    }
                }
            });
            ((AreaViewHolder) holder).cell4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same handling for the fourth cell, index 4p+3, with the same
                    // close-on-second-tap branch as the first cell.
                    if (subAreaStore.getTownsOfCity(districts.get(position * 4 + 3).getArea_name()).size() < 1) {
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        collapseExpanded(position);
                        expandedHolder = (AreaViewHolder) holder;
                        DistrictBO bo = districts.get(position * 4 + 3);
                        handleSelection(bo);
                    } else if (expandedPosition == position * 4 + 3 && ((AreaViewHolder) holder).expandPanel.getVisibility() == View.VISIBLE) {
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.GONE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        expandedPosition = position * 4 + 3;
                    } else {
                        expandedPosition = position * 4 + 3;
                        ((AreaViewHolder) holder).expandPanel.setVisibility(View.VISIBLE);
                        ((AreaViewHolder) holder).expandContainer.removeAllViews();
                        ((AreaViewHolder) holder).expandContainer
                                .addView(createGridLayout(((AreaViewHolder) holder).expandContainer,
                                        subAreaStore.getTownsOfCity(districts.get(position * 4 + 3).getArea_name())));
                        LinearLayout arrowLayout = ((AreaViewHolder) holder).arrowLayout;
                        float x = ViewHelper.getX(((AreaViewHolder) holder).cell4) + (((AreaViewHolder) holder).cell4.getWidth() / 2);
                        ViewHelper.setTranslationX(arrowLayout, x - 24);
                        collapseExpanded(position);
                        expandedHolder = (AreaViewHolder) holder;
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole rows: 10 districts give 10 / 4 + 1 = 3 rows, 8 give exactly 2. An
        // empty list gives 0.
        return districts.size() % 4 != 0 ? districts.size() / 4 + 1 : districts.size() / 4;
    }

    /**
     * Row roots are given this listener in onCreateViewHolder, but all taps are handled by the
     * cell listeners.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Lays the towns out in rows of four with a fixed total height. For example, 6 towns give 2
     * rows, a last row of 2, and a height of 2 × 40dp + 1 × 5dp. The parent argument is not read.
     */
    public LinearLayout createGridLayout(LinearLayout parent, List<DistrictBO> districtBOList) {
        int lastRowClumns = 0;
        int rows = 0;
        // When the count divides evenly, the last row is treated as full (lastRowClumns 4) and
        // goes through the full-row branch. An empty list gives 0 rows, so no row is added.
        if (districtBOList.size() % 4 != 0) {
            rows = districtBOList.size() / 4 + 1;
            lastRowClumns = districtBOList.size() % 4;
        } else {
            rows = districtBOList.size() / 4;
            lastRowClumns = 4;
        }
        // Reserves 40dp for each row and 5dp for each gap between rows.
        int height = rows * DensityUtil.dpToPx(40d) + (rows - 1) * DensityUtil.dpToPx(5d);

        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        rootParams.gravity = Gravity.CENTER;
        root.setLayoutParams(rootParams);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < rows; i++) {

            LinearLayout itemRoot = (LinearLayout) inflater.inflate(R.layout.tv_item_layout, null);
            TextView tv1 = (TextView) itemRoot.findViewById(R.id.tv_city1);
            TextView tv2 = (TextView) itemRoot.findViewById(R.id.tv_city2);
            TextView tv3 = (TextView) itemRoot.findViewById(R.id.tv_city3);
            TextView tv4 = (TextView) itemRoot.findViewById(R.id.tv_city4);
            ImageView iv1 = (ImageView) itemRoot.findViewById(R.id.iv1);
            ImageView iv2 = (ImageView) itemRoot.findViewById(R.id.iv2);
            ImageView iv3 = (ImageView) itemRoot.findViewById(R.id.iv3);
            ImageView iv4 = (ImageView) itemRoot.findViewById(R.id.iv4);
            LinearLayout l1 = (LinearLayout) itemRoot.findViewById(R.id.la1);
            LinearLayout l2 = (LinearLayout) itemRoot.findViewById(R.id.la2);
            LinearLayout l3 = (LinearLayout) itemRoot.findViewById(R.id.la3);
            LinearLayout l4 = (LinearLayout) itemRoot.findViewById(R.id.la4);
            // Only a short last row takes this branch. It fills cells 1 to lastRowClumns and hides
            // the rest with INVISIBLE, so the visible cells keep their column positions.
            if ((rows - 1 == i) && lastRowClumns < 4) {
                if (lastRowClumns == 1) {
                    if (favoriteStore.isCityExists(districtBOList.get((rows - 1) * 4))) {
                        tv1.setTextColor(Color.parseColor("#1c8af4"));
                    } else {
                        tv1.setTextColor(Color.parseColor("#999999"));
                    }
                    tv1.setText(districtBOList.get((rows - 1) * 4).getArea_name());
                    l1.setOnClickListener(itemClickListener);
                    // Tags use i * 4, which equals (rows - 1) * 4 here because this is the last
                    // row, so the tag and the text name the same town.
                    l1.setTag(districtBOList.get(i * 4));
                    l2.setVisibility(View.INVISIBLE);
                    l3.setVisibility(View.INVISIBLE);
                    l4.setVisibility(View.INVISIBLE);
                } else if (lastRowClumns == 2) {
                    applyFavoriteColor(districtBOList.get((rows - 1) * 4), tv1);
                    applyFavoriteColor(districtBOList.get((rows - 1) * 4 + 1), tv2);
                    tv1.setText(districtBOList.get((rows - 1) * 4).getArea_name());
                    tv2.setText(districtBOList.get((rows - 1) * 4 + 1).getArea_name());
                    l3.setVisibility(View.INVISIBLE);
                    l4.setVisibility(View.INVISIBLE);
                    l1.setOnClickListener(itemClickListener);
                    l1.setTag(districtBOList.get(i * 4));
                    l2.setOnClickListener(itemClickListener);
                    l2.setTag(districtBOList.get(i * 4 + 1));
                } else if (lastRowClumns == 3) {
                    applyFavoriteColor(districtBOList.get((rows - 1) * 4), tv1);
                    applyFavoriteColor(districtBOList.get((rows - 1) * 4 + 1), tv2);
                    applyFavoriteColor(districtBOList.get((rows - 1) * 4 + 2), tv3);
                    tv1.setText(districtBOList.get((rows - 1) * 4).getArea_name());
                    tv2.setText(districtBOList.get((rows - 1) * 4 + 1).getArea_name());
                    tv3.setText(districtBOList.get((rows - 1) * 4 + 2).getArea_name());
                    l4.setVisibility(View.INVISIBLE);
                    l1.setOnClickListener(itemClickListener);
                    l1.setTag(districtBOList.get(i * 4));
                    l2.setOnClickListener(itemClickListener);
                    l2.setTag(districtBOList.get(i * 4 + 1));
                    l3.setOnClickListener(itemClickListener);
                    l3.setTag(districtBOList.get(i * 4 + 2));
                }
                // The row is inflated with no parent, so its layout parameters exist only after
                // addView supplies them; the top margin is therefore set after adding.
                root.addView(itemRoot);
                // The cast holds because root is a LinearLayout, which creates
                // LinearLayout.LayoutParams for a child added without them.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemRoot.getLayoutParams();
                layoutParams.topMargin = DensityUtil.dpToPx(5);
                itemRoot.setLayoutParams(layoutParams);
            } else {
                // A full row reads four consecutive towns starting at i * 4; the earlier row count
                // ensures all four exist.
                applyFavoriteColor(districtBOList.get(i * 4), tv1);
                applyFavoriteColor(districtBOList.get((i) * 4 + 1), tv2);
                applyFavoriteColor(districtBOList.get((i) * 4 + 2), tv3);
                applyFavoriteColor(districtBOList.get((i) * 4 + 3), tv4);
                tv1.setText(districtBOList.get((i) * 4).getArea_name());
                tv2.setText(districtBOList.get((i) * 4 + 1).getArea_name());
                tv3.setText(districtBOList.get((i) * 4 + 2).getArea_name());
                tv4.setText(districtBOList.get((i) * 4 + 3).getArea_name());
                l1.setOnClickListener(itemClickListener);
                l2.setOnClickListener(itemClickListener);
                l3.setOnClickListener(itemClickListener);
                l4.setOnClickListener(itemClickListener);
                l1.setTag(districtBOList.get(i * 4));
                l2.setTag(districtBOList.get(i * 4 + 1));
                l3.setTag(districtBOList.get(i * 4 + 2));
                l4.setTag(districtBOList.get(i * 4 + 3));
                root.addView(itemRoot);
                // Inside the loop rows is at least 1, so each full row gets the same 5dp top
                // margin as the last row.
                if (rows > 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemRoot.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dpToPx(5);
                    itemRoot.setLayoutParams(layoutParams);
                }
            }

        }

        return root;
    }

    /**
     * Closes the previously tapped row's panel only when the tap is on a different row.
     * notifyDataSetChanged then rebinds every row, and the expandedPosition check in
     * onBindViewHolder hides panels on all rows except the current one. The tapped row is recorded
     * in every case.
     */
    private void collapseExpanded(int position) {
        // expandedHolder is null until the first cell tap, so the very first tap closes nothing.
        if (lastExpandedPosition != position && expandedHolder != null) {
            expandedHolder.expandContainer.removeAllViews();
            expandedHolder.expandPanel.setVisibility(View.GONE);
            // Rebinding all rows also refreshes the highlight colours after a district has been
            // saved.
            notifyDataSetChanged();
        }
        // Stored as a row index, matching the position argument, not the flat district index held
        // in expandedPosition.
        lastExpandedPosition = position;
    }

    /**
     * Stores the picked city's code and name in preferences, passes four tags to
     * BaseApplication.opreateNotification, and reports the code through LocationHelper. For a code
     * X, the tags are "tag_X", "tag_alert_X", "tag_airpollute_X" and "tag_news_X".
     */
    private void saveCityPush(String cityCode, String city) {
        PreferenceUtil.putString(
                context, "push.city.code", cityCode);
        PreferenceUtil
                .putString(context, "push.city", city);
        BaseApplication.opreateNotification("tag_" + cityCode,
                "tag_alert_" + cityCode, "tag_airpollute_" + cityCode,
                "tag_news_" + cityCode);
        LocationHelper
                .reportCity(context, cityCode);
    }

    private void openSearch(DistrictBO bo) {
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra("forwhat", searchMode);
        i.putExtra("DistrictBo", bo);
        context.startActivity(i);
    }

    /**
     * Unlike itemClickListener, this appends to the shared list before deciding which way to go,
     * and saves and closes the screen on both branches. It does not call saveCityPush when
     * MainActivity is started.
     */
    private void selectDistrict(DistrictBO districtBO) {
        WeatherPageManager.getInstance().districts.add(districtBO);
        if (openMainOnSelect) {
            Intent it = new Intent(context, MainActivity.class);
            context.startActivity(it);
        } else {
            Bundle b = new Bundle();
            // The list was appended above, so "index" is the new entry's position, size - 1.
            b.putInt("size", WeatherPageManager.getInstance().districts.size());
            b.putInt("index", WeatherPageManager.getInstance().districts.size() - 1);
            b.putSerializable("DistrictBO", districtBO);
            WeatherPageManager.getInstance().addPage(b);
            context.sendBroadcast(new Intent("android.update.locate.name"));
        }

        // Saved after the page is set up, so highlight checks made later treat this district as
        // saved.
        favoriteStore.saveCity(districtBO);
        BaseApplication.getInstance().finishActivity();
    }

    /**
     * Shared outcome for a tapped district with no towns, chosen by searchMode and then by whether
     * the district is already saved.
     */
    private void handleSelection(DistrictBO bo) {
        if (!searchMode) {
            // An already saved district is never added a second time from a cell tap; the home
            // screen is asked to move to its existing page.
            if (favoriteStore.isCityExists(bo)) {
                int index = indexOfDistrict(bo);
                Intent it = new Intent(
                        "moveToAreaPage");
                it.putExtra("home.index", index);
                context.sendBroadcast(it);
                // The screen closes here as well as in selectDistrict, so the existing-page path
                // also leaves the picker.
                BaseApplication.getInstance().finishActivity();
            } else {
                selectDistrict(bo);
            }
        } else {
            openSearch(bo);
        }
    }

    /**
     * Linear search of WeatherPageManager's list by code, not by object identity, so an equal
     * district loaded separately still matches; returns the first match, or -1.
     */
    private int indexOfDistrict(DistrictBO bo) {
        int index = -1;
        int size = WeatherPageManager.getInstance().districts
                .size();
        // The shared list is fetched again on every step, so it is read as it stands at each
        // moment, not as a copy.
        for (int i = 0; i < size; i++) {
            if (WeatherPageManager.getInstance().districts.get(i)
                    .getCode().equals(bo.getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Wraps names into lines by their total character count and builds one horizontal row of
     * TextViews per line. Each TextView is tagged with its district, but no click listener is
     * attached here. The parent argument is not read.
     */
    public LinearLayout createTagLayout(LinearLayout parent, List<DistrictBO> list) {
        int count = 0;
        int itemsInLine = 0;
        int lineCount = 1;
        int maxSpacing = 7;
        List<Integer> counts = new ArrayList<>();
        // Splits the names into lines holding fewer than 14 characters each
        for (int i = 0; i < list.size(); i++) {
            // A name is measured only while the running count is under 14.
            if (count < (maxSpacing * 2)) {
                count += list.get(i).getArea_name().length();
                // A name that would push the line past 13 characters starts a new line. With three
                // 5-letter names, the counts are 5, 10 and then 15, so the third moves down and
                // counts becomes [2, 1].
                if (count > (maxSpacing * 2 - 1)) {
                    lineCount++;
                    count = list.get(i).getArea_name().length();
                    counts.add(itemsInLine);
                    itemsInLine = 1;
                } else {
                    itemsInLine++;
                }
                // The last line's item count is recorded only after the final name, and only if
                // that line is still under 14 characters.
                if (i == list.size() - 1) {
                    if (count < (maxSpacing * 2)) {
                        counts.add(itemsInLine);
                    }
                }
            }
        }

        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(rootParams);
        int index = 0;
        // Walks the recorded line sizes in order; index runs through the list across all lines, so
        // line sizes must add up to the list length.
        for (int i = 0; i < lineCount; i++) {
            LinearLayout line = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = DensityUtil.dpToPx(5);
            line.setOrientation(LinearLayout.HORIZONTAL);
            // Each TextView gets fresh WRAP_CONTENT parameters with a 5dp top margin; only items
            // after the first in a line get a 5dp left gap.
            for (int j = 0; j < counts.get(i); j++) {
                TextView tv = (TextView) View.inflate(context, R.layout.textview_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtil.dpToPx(5);
                // Leaves the first item in a line flush with the line's start.
                if (j > 0) {
                    layoutParams.leftMargin = DensityUtil.dpToPx(5);
                }
                tv.setLayoutParams(layoutParams);
                line.addView(tv);
                tv.setText(list.get(index).getArea_name());
                tv.setTag(list.get(index));
                index++;
            }
            root.addView(line);
        }
        return root;
    }

    /**
     * Highlights a saved district and greys out any other; the same rule as the inline checks in
     * onBindViewHolder and createGridLayout.
     */
    private void applyFavoriteColor(DistrictBO bo, TextView textView) {
        if (favoriteStore.isCityExists(bo)) {
            textView.setTextColor(Color.parseColor("#1c8af4"));
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Caches one row's views: four cells with their name texts and icons, and the expand panel
     * with its container and arrow.
     */
    public static class AreaViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView city1Text;
        TextView city2Text;
        TextView city3Text;
        TextView city4Text;
        ImageView selectedIcon1;
        ImageView selectedIcon2;
        ImageView selectedIcon3;
        ImageView selectedIcon4;
        /**
         * Holds the single town grid of the open panel; every path that opens or closes a panel
         * empties it first.
         */
        LinearLayout expandContainer;
        /**
         * Its visibility tells the cell handlers whether a second tap on the same cell should
         * close the panel.
         */
        RelativeLayout expandPanel;
        /**
         * Moved sideways in the cell handlers so that it points at the tapped cell.
         */
        LinearLayout arrowLayout;
        LinearLayout cell1;
        LinearLayout cell2;
        LinearLayout cell3;
        LinearLayout cell4;

        /**
         * Looks up every view once, so binding does not search the row again.
         */
        public AreaViewHolder(View view) {
            super(view);
            root = view;
            city1Text = (TextView) view.findViewById(R.id.tv_city1);
            city2Text = (TextView) view.findViewById(R.id.tv_city2);
            city3Text = (TextView) view.findViewById(R.id.tv_city3);
            city4Text = (TextView) view.findViewById(R.id.tv_city4);
            expandContainer = (LinearLayout) view.findViewById(R.id.container);
            expandPanel = (RelativeLayout) view.findViewById(R.id.rl_container);
            arrowLayout = (LinearLayout) view.findViewById(R.id.up_layout);
            selectedIcon1 = (ImageView) view.findViewById(R.id.iv_selected1);
            selectedIcon2 = (ImageView) view.findViewById(R.id.iv_selected2);
            selectedIcon3 = (ImageView) view.findViewById(R.id.iv_selected3);
            selectedIcon4 = (ImageView) view.findViewById(R.id.iv_selected4);
            cell1 = (LinearLayout) view.findViewById(R.id.l1);
            cell2 = (LinearLayout) view.findViewById(R.id.l2);
            cell3 = (LinearLayout) view.findViewById(R.id.l3);
            cell4 = (LinearLayout) view.findViewById(R.id.l4);

        }
    }

    /**
     * Callback type for area clicks; setListener stores an instance of it.
     */
    public interface OnAreaClickListener {
        void onAreaClick(View view, DistrictBO bo);
    }
}
