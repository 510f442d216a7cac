/*
 * Screen built entirely in onCreate. The title bar is placed below the status bar, a plain
 * ArrayAdapter shows the fixed questions, and a single OnClickListener routes the back icon and
 * the feedback row by view id. Question taps and the feedback row both open their screen with the
 * same slide-in-from-right transition.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyralin.weatherexpress.R;

/**
 * 帮助与反馈：常见问题列表（点击进入CommonProblemActivity查看解答）和意见反馈入口。
 * The list order is the "problem_index" CommonProblemActivity reads.
 */
public class HelpAndFeedbackActivity extends com.oa.eastfirst.BaseStatusBarActivity implements View.OnClickListener {

    /**
     * Reordering, inserting or removing an entry shifts every later position, so the index the
     * answer screen receives would point at a different answer.
     */
    private static final String[] PROBLEMS = {
            "天气预报与实际不符合",
            "天气数据异常或未及时更新",
            "自动更新时间说明",
            "自动定位失败怎么办",
            "如何设置推送",
            "怎么添加、设置默认城市"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        configContentBellowStatusBarView(titleBar, this);
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        feedbackLayout.setOnClickListener(this);

        ListView problemList = (ListView) findViewById(R.id.listview);
        // simple_list_item_1 shows each string in one TextView, giving one row per array entry:
        // six rows.
        problemList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PROBLEMS));
        problemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpAndFeedbackActivity.this, CommonProblemActivity.class);
                // position is zero-based, so tapping the third row sends 2.
                intent.putExtra("problem_index", position);
                startActivity(intent);
                // Called right after startActivity so that this transition uses these animations
                // instead of the default ones.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_feedback:
                // Feedback gets the same enter animation as a question, and no extras are passed.
                startActivity(new Intent(this, FeedbackActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }
}
