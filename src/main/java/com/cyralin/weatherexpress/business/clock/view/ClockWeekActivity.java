/*
 * Lets the user tick the weekdays for the alarm and hands the choice back to ClockActivity. It
 * loads "clock.week" and shows a check drawable on the right of each ticked day's TextView.
 * onClick flips both that drawable and the matching weekDays entry, so the drawable is the state
 * each tap reads. On back it joins weekDays into a comma string and, only if that differs from
 * what was loaded, sets RESULT_OK with the "week" array and "weekStr". It never writes preferences
 * itself.
 */
package com.cyralin.weatherexpress.business.clock.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.BaseStatusBarActivity;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.clock.contract.ClockContract;
import com.cyralin.weatherexpress.business.weatherdetail.presentation.contract.WeatherDetailContract;
import com.cyralin.weatherexpress.widget.DrugCyclePopup;

import java.util.HashMap;

public class ClockWeekActivity extends BaseStatusBarActivity implements View.OnClickListener,ClockContract.View2 {
    DrugCyclePopup weekPicker;
    RelativeLayout rootLayout;

    private RelativeLayout contentLayout;
    private TextView dayText1;
    private TextView dayText2;
    private TextView dayText3;
    private TextView dayText4;
    private TextView dayText5;
    private TextView dayText6;
    private TextView dayText7;
    private HashMap<String, Boolean> map = new HashMap<>();
    private Drawable checkDrawable;
    /**
     * The string loaded in initData, compared with the edited flags in onBackPressed.
     */
    private String savedWeek;
    /**
     * Index i holds the flag for dayText(i+1) and is edited in place by onClick.
     */
    private String[] weekDays = new String[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_week_layout);
        initView();
        initData();
    }

    @Override
    public void initView() {

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.layout);
        configContentBellowStatusBarView(contentLayout, this);

        DensityUtil.init(this);

        dayText1 = (TextView) findViewById(R.id.tv_drugcycle_1);
        dayText2 = (TextView) findViewById(R.id.tv_drugcycle_2);
        dayText3 = (TextView) findViewById(R.id.tv_drugcycle_3);
        dayText4 = (TextView) findViewById(R.id.tv_drugcycle_4);
        dayText5 = (TextView) findViewById(R.id.tv_drugcycle_5);
        dayText6 = (TextView) findViewById(R.id.tv_drugcycle_6);
        dayText7 = (TextView) findViewById(R.id.tv_drugcycle_7);

        dayText1.setOnClickListener(this);
        dayText2.setOnClickListener(this);
        dayText3.setOnClickListener(this);
        dayText4.setOnClickListener(this);
        dayText5.setOnClickListener(this);
        dayText6.setOnClickListener(this);
        dayText7.setOnClickListener(this);
    }

    @Override
    public void setPresenter(WeatherDetailContract.Presenter presenter) {

    }

    @Override
    public void initData() {
        // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
        // check icon would have no size.
        checkDrawable = getResources().getDrawable(R.drawable.icon_select);
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        // Same default as ClockActivity, so both screens agree when nothing is stored yet.
        savedWeek = SharedPrefUtils.getString(this, "clock.week", "1,1,1,1,1,0,0");
        weekDays = savedWeek.split(",");

        // Only days flagged "1" get the check. The others keep whatever the layout gives them, and
        // onClick treats that as unchecked when the right drawable is null.
        if (weekDays[0].equals("1")) {
            dayText1.setCompoundDrawables(null, null, checkDrawable, null);
        }
        if (weekDays[1].equals("1")) {
            dayText2.setCompoundDrawables(null, null, checkDrawable, null);
        }
        if (weekDays[2].equals("1")) {
            dayText3.setCompoundDrawables(null, null, checkDrawable, null);
        }
        if (weekDays[3].equals("1")) {
            dayText4.setCompoundDrawables(null, null, checkDrawable, null);
        }
        if (weekDays[4].equals("1")) {
            dayText5.setCompoundDrawables(null, null, checkDrawable, null);
        }
        if (weekDays[5].equals("1")) {
            dayText6.setCompoundDrawables(null, null, checkDrawable, null);
        }
        if (weekDays[6].equals("1")) {
            dayText7.setCompoundDrawables(null, null, checkDrawable, null);
        }
    }

    @Override
    public void onClick(View v) {
         // Each case reads index 2 of getCompoundDrawables (left, top, right, bottom) to see
         // whether the day is checked. It then flips the flag and the drawable together, reusing
         // the one shared checkDrawable.
         switch (v.getId()){
             case R.id.tv_drugcycle_1:
                 if(dayText1.getCompoundDrawables()[2] == null){
                     dayText1.setCompoundDrawables(null, null, checkDrawable, null);
                     weekDays[0] = "1";
                 }else{
                     weekDays[0] = "0";
                     dayText1.setCompoundDrawables(null, null, null, null);
                 }
                 break;
             case R.id.tv_drugcycle_2:
                 if(dayText2.getCompoundDrawables()[2] == null){
                     weekDays[1] = "1";
                     dayText2.setCompoundDrawables(null, null, checkDrawable, null);
                 }else{
                     weekDays[1] = "0";
                     dayText2.setCompoundDrawables(null, null, null, null);
                 }
                 break;
             case R.id.tv_drugcycle_3:
                 if(dayText3.getCompoundDrawables()[2] == null){
                     weekDays[2] = "1";
                     dayText3.setCompoundDrawables(null, null, checkDrawable, null);
                 }else{
                     weekDays[2] = "0";
                     dayText3.setCompoundDrawables(null, null, null, null);
                 }
                 break;
             case R.id.tv_drugcycle_4:
                 if(dayText4.getCompoundDrawables()[2] == null){
                     weekDays[3] = "1";
                     dayText4.setCompoundDrawables(null, null, checkDrawable, null);
                 }else{
                     weekDays[3] = "0";
                     dayText4.setCompoundDrawables(null, null, null, null);
                 }
                 break;
             case R.id.tv_drugcycle_5:
                 if(dayText5.getCompoundDrawables()[2] == null){
                     weekDays[4] = "1";
                     dayText5.setCompoundDrawables(null, null, checkDrawable, null);
                 }else{
                     weekDays[4] = "0";
                     dayText5.setCompoundDrawables(null, null, null, null);
                 }
                 break;
             case R.id.tv_drugcycle_6:
                 if(dayText6.getCompoundDrawables()[2] == null){
                     weekDays[5] = "1";
                     dayText6.setCompoundDrawables(null, null, checkDrawable, null);
                 }else{
                     weekDays[5] = "0";
                     dayText6.setCompoundDrawables(null, null, null, null);
                 }
                 break;
             case R.id.tv_drugcycle_7:
                 if(dayText7.getCompoundDrawables()[2] == null){
                     weekDays[6] = "1";
                     dayText7.setCompoundDrawables(null, null, checkDrawable, null);
                 }else{
                     weekDays[6] = "0";
                     dayText7.setCompoundDrawables(null, null, null, null);
                 }
                 break;
         }
    }

    @Override
    public void onBackPressed() {
        // For example, flags {"1","1","0","0","0","0","0"} build "1,1,0,0,0,0,0," and the trailing
        // comma is trimmed before comparing.
        Intent intent = new Intent();
        StringBuffer buffer = new StringBuffer();
        for (String s : weekDays) {
            buffer.append(s);
            buffer.append(",");
        }
        // If the string is unchanged, no result is set, the caller gets RESULT_CANCELED, and
        // ClockActivity ignores it.
        if(!buffer.substring(0,buffer.length() -1 ).equals(savedWeek)){
            intent.putExtra("week", weekDays);
            intent.putExtra("weekStr",buffer.substring(0,buffer.length() -1 ));
            this.setResult(RESULT_OK,intent);
        }
        // Called after setResult so the result is already in place when the activity finishes.
        super.onBackPressed();
    }
}
