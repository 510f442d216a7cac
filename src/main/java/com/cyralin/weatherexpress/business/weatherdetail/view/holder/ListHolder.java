/*
 * Keeps one public LinearLayoutListView reference so a row can reuse it.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.holder;

import com.cyralin.weatherexpress.business.news.view.LinearLayoutListView;

public class ListHolder {

    public LinearLayoutListView list;

}
