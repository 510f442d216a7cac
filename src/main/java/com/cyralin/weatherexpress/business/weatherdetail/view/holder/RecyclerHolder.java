/*
 * Keeps public references to a LinearLayout container and a RecyclerView for reuse.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.holder;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

public class RecyclerHolder {

    public LinearLayout container;

    public RecyclerView recyclerView;
}
