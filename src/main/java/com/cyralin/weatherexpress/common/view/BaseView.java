/*
 * Contract for a view that takes a presenter of type T and initializes itself.
 */
package com.cyralin.weatherexpress.common.view;

public interface BaseView<T> {

	void setPresenter(T presenter);

	void initView();
	
}
