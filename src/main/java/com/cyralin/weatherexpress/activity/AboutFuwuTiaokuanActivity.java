/*
 * Shows the terms of service by turning the HTML markup in a string resource into styled text; the
 * status bar tint comes from the base class onCreate.
 */
package com.cyralin.weatherexpress.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 服务条款
 */
public class AboutFuwuTiaokuanActivity extends BaseStatusBarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwutiaokuan);
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(Html.fromHtml(getResources().getString(R.string.serve_tiaokuan)));
	}
}
