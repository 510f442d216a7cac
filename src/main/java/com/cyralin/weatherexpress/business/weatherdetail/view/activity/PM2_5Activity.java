/*
 * Displays the activity_pm2_5 layout over a BlurBehind backdrop set to alpha 50 with a dark color
 * filter, and closes when the tv_know view is tapped.
 */
package com.cyralin.weatherexpress.business.weatherdetail.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.utils.BlurBehind;

public class PM2_5Activity extends Activity implements View.OnClickListener {

    private TextView knowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm2_5);

        // Applied after setContentView and before the views are looked up; the values match
        // PM10Activity, so both screens share one backdrop style.
        BlurBehind.getInstance()
                .setAlpha(50)
                .setColorFilter(Color.parseColor("#f9000000"))
                .applyTo(this);

        initViews();
    }

    private void initViews() {
        knowButton = (TextView) findViewById(R.id.tv_know);
        knowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know:
                // Closing is the only action; nothing is returned to the caller.
                finish();
                break;
        }
    }
}
