/*
 * Shows the about screen: the app version from SettingActivity.getVersionName, prefixed with "V",
 * and a link that opens the terms-of-service screen with a right-to-left slide.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;

public class AboutActivity extends com.oa.eastfirst.BaseStatusBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		DensityUtil.init(this);
		TextView text =  (TextView) findViewById(R.id.tiaokuan);
		// setFlags replaces the paint's whole flag set, so any other flags the TextView's paint
		// had, such as anti-aliasing, are cleared.
		text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this,AboutFuwuTiaokuanActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.tv_font_size_2);
		tv.setText("V" + SettingActivity.getVersionName(this));
		
		// Both base-class helpers run after setContentView, because the views they receive exist
		// only once the layout is inflated.
		configRootView(findViewById(R.id.root_view));
		configContentBellowStatusBarView(findViewById(R.id.content_bellow_statusbar_view),AboutActivity.this);
	}
}
