/*
 * Card template whose render fills views through bindData, then attaches listeners through
 * bindEvents.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.airquality;

public abstract class BaseCard {

    public void render() {
        bindData();
        bindEvents();
    }

    public abstract void bindEvents();

    public abstract void bindData();

}
