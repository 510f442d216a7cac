/*
 * Keeps one public FrameLayout container reference so it can be looked up again.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.holder;

import android.widget.FrameLayout;

public class FrameContainerHolder {

    public FrameLayout container;

}
