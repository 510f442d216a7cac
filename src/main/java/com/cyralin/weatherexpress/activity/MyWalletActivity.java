/*
 * Builds the wallet screen once in onCreate. It positions the title bar, wires back to finish,
 * attaches an IncomeAdapter to the list, and writes the signed-in user's points string into a
 * TextView. Nothing refreshes afterwards, so the points shown are those at creation time.
 */
package com.cyralin.weatherexpress.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;
import com.cyralin.weatherexpress.common.adapter.IncomeAdapter;

/**
 * 我的钱包：显示登录用户的积分和收支记录列表。
 * Without a signed-in user the points show 0.
 */
public class MyWalletActivity extends com.oa.eastfirst.BaseStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        configContentBellowStatusBarView(titleBar, this);
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView pointsText = (TextView) findViewById(R.id.tv_points);
        ListView incomeList = (ListView) findViewById(R.id.listview);
        incomeList.setAdapter(new IncomeAdapter());

        String points = null;
        // Either the session user or its nested user_info may be null; in both cases points stays
        // null.
        UserInfo user = BaseApplication.getInstance().getLoginBO();
        if (user != null && user.getUser_info() != null) {
            points = user.getUser_info().getPoints();
        }
        // The stored string is shown as is, with no number formatting; null becomes "0".
        pointsText.setText(points == null ? "0" : points);
    }
}
