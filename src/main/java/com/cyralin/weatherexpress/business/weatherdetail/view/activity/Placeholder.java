package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

/**
 * 占位
 */

public class Placeholder {
}
