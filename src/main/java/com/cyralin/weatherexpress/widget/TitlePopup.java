/*
 * Drop-down menu with three rows (add city, search city, share) that passes each tapped row to an
 * ActionListener. show places the menu below the anchor, against the right screen edge, using the
 * screen width cached in BaseApplication. A listener must be set before any row is tapped, and the
 * menu does not close itself when a row is chosen.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;

/**
 * Desc:
 */
public class TitlePopup extends PopupWindow implements View.OnClickListener{

    private Context context;
    protected final int offset = 10;
    private Rect anchorRect = new Rect();
    private final int[] location = new int[2];
    private int screenWidth;
    private int screenHeight;
    private boolean pendingDismiss;
    private int gravity = 0;
    private View contentView;

    private LinearLayout addCityLayout;
    private LinearLayout shareLayout;
    private LinearLayout searchCityLayout;

    ActionListener listener;

    public interface ActionListener {
        void onAddCity();

        void onSearchCity();

        void onShare();
    }

    public TitlePopup(Context context, int w, int h) {
        super();
        this.context = context;
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.screenWidth = BaseApplication.screenWidth;
        this.screenHeight = BaseApplication.screenHeight;
        // Width is always 120 dp, whatever w is passed, and the right-edge placement in show
        // depends on that width. h sets the height.
        this.setWidth(DensityUtil.dp2px(120.0));
        this.setHeight(h);
        // The background drawable lets taps outside the menu close it, together with
        // setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
        contentView = LayoutInflater.from(this.context).inflate(R.layout.title_pop_layout, null);
        setContentView(contentView);

        initViews();

    }

    public TitlePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setShowAnimation(boolean animationEnable) {
    }

    private void initViews() {
        addCityLayout = (LinearLayout) contentView.findViewById(R.id.la_add_city);
        searchCityLayout = (LinearLayout) contentView.findViewById(R.id.la_search_city);
        shareLayout = (LinearLayout) contentView.findViewById(R.id.la_share);

        addCityLayout.setOnClickListener(this);
        searchCityLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

    }

    /**
     * Show City Tab Popup
     */
    public void show(View anchor) {
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        if (pendingDismiss) {
            resetPending();
        }
        // x puts the menu's right edge 5 dp from the screen's right edge, and y puts its top 5 dp
        // below the anchor. For example, a 1080 px screen, a 360 px menu and a 15 px margin give x
        // = 705.
        int xoffset = screenWidth-this.getWidth()- DensityUtil.dp2px(5.0);// 到右边5dip
        int yoffset = anchorRect.bottom+DensityUtil.dp2px(5.0);//5dip
        showAtLocation(anchor, gravity, xoffset, yoffset);
    }

    private void resetPending() {
        pendingDismiss = false;
    }


    @Override
    public void onClick(View v) {
        // Ids other than the three rows are ignored. The listener is called without a null check,
        // so setListener must come first.
        switch (v.getId()) {
            case R.id.la_add_city:
                listener.onAddCity();
                break;
            case R.id.la_search_city:
                listener.onSearchCity();
                break;
            case R.id.la_share:
                listener.onShare();
                break;
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Closes the menu, then takes the given view out of the layout with GONE.
     */
    public void dismissAndHide(View tvFeedback) {
        dismiss();
        tvFeedback.setVisibility(View.GONE);
    }
}
