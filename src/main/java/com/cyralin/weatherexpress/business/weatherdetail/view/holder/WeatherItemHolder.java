/*
 * Caches a weather item's container layout, text label and icon as public fields for reuse.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeatherItemHolder {

    public LinearLayout container;

    public TextView label;

    public ImageView icon;

}
