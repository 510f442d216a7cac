/*
 * Shows one frequently asked question and its answer, chosen by the "problem_index" intent extra.
 * Indices 0 to 5 select a hard-coded Chinese title and the matching problem1 to problem6 string
 * resource. The back and resolved buttons close the screen, while unresolved opens the feedback
 * screen on top of it.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemActivity extends BaseStatusBarActivity implements View.OnClickListener{

	private List<String> problems;
	private int problemIndex;
	private TextView problemText;
	private ImageView backButton;
	private TextView detailText;
	private ImageView resolvedButton;
	private ImageView unresolvedButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_problem);
		// The extra defaults to -1, so a missing extra matches no branch in bindViews and the
		// layout's own text stays. If there is no intent at all, the field keeps 0 and the first
		// question is shown.
		if(null != getIntent()){
			problemIndex = getIntent().getIntExtra("problem_index", -1);
		}
		// bindViews runs before bindClickListeners because the listeners are set on the fields it
		// fills.
		bindViews();
		bindClickListeners();
	}
	
	private void fillProblems(){
		problems = new ArrayList<String>();
		problems.add(getResources().getString(R.string.problem1));
		problems.add(getResources().getString(R.string.problem2));
		problems.add(getResources().getString(R.string.problem3));
		problems.add(getResources().getString(R.string.problem4));
		problems.add(getResources().getString(R.string.problem5));
		problems.add(getResources().getString(R.string.problem6));
	}
	
	private void bindClickListeners(){
		backButton.setOnClickListener(CommonProblemActivity.this);
		resolvedButton.setOnClickListener(CommonProblemActivity.this);
		unresolvedButton.setOnClickListener(CommonProblemActivity.this);
	}
	
	private void bindViews(){
		problemText = (TextView)findViewById(R.id.tv_problem);
		backButton = (ImageView)findViewById(R.id.iv_back);
		detailText = (TextView)findViewById(R.id.tv_detail);
		resolvedButton = (ImageView)findViewById(R.id.iv_resolved);
		unresolvedButton = (ImageView)findViewById(R.id.iv_unresolved);
		// Indices are one less than the resource numbers: for example, index 2 shows the
		// auto-update title with the text of problem3.
		if(problemIndex == 0){
			problemText.setText("天气预报与实际不符合");
			detailText.setText(getResources().getString(R.string.problem1));
		}else if(problemIndex == 1){
			problemText.setText("天气数据异常或未及时更新");
			detailText.setText(getResources().getString(R.string.problem2));
		}else if(problemIndex == 2){
			problemText.setText("自动更新时间说明");
			detailText.setText(getResources().getString(R.string.problem3));
		}else if(problemIndex == 3){
			problemText.setText("自动定位失败怎么办");
			detailText.setText(getResources().getString(R.string.problem4));
		}else if(problemIndex == 4){
			problemText.setText("如何设置推送");
			detailText.setText(getResources().getString(R.string.problem5));
		}else if(problemIndex == 5){
			problemText.setText("怎么添加、设置默认城市");
			detailText.setText(getResources().getString(R.string.problem6));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_resolved:
			this.finish();
			break;
		// The feedback screen opens without finishing this one, so going back from it returns to
		// this question.
		case R.id.iv_unresolved:
			startActivity(new Intent(CommonProblemActivity.this,FeedbackActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		default:
			break;
		}
	}
	

}
