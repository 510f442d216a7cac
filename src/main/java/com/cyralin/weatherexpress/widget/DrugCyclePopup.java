/*
 * Shows a full-width popup listing seven options. Each tap toggles a check mark on the tapped row
 * and reports the row's position to a CycleSelectListener. The constructor configures the
 * PopupWindow and installs the view from createContentView, which caches the seven TextViews and
 * routes their clicks to onClick. Callers set the listener, then call show and later dismiss.
 * Check state lives only in each TextView's right-hand compound drawable, and the listener
 * receives just the position and an empty string, not whether the row is now checked.
 */
package com.cyralin.weatherexpress.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 周期选择弹出
 */
public class DrugCyclePopup implements View.OnClickListener{

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
    /**
     * Public and also returned by getPopupWindow, so callers can adjust the window directly.
     */
    public PopupWindow popupWindow ;
    private Context context;
    /**
     * Must be set before any option is tapped, because onClick calls it without a null check.
     */
    private CycleSelectListener cycleListener;

    public void setCycleListener(CycleSelectListener listener){
        cycleListener = listener;
    }
    /**
     * position is zero-based: 0 for the first option through 6 for the seventh; onClick always
     * passes an empty drugCycle.
     */
    public interface CycleSelectListener{
        public void onCycleSelected(int position,String drugCycle);
    }

    public DrugCyclePopup(Context context){
        this.context = context;
        popupWindow = new PopupWindow(context);
        // A non-null background together with outside-touchable lets a touch outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        View view = createContentView();
        popupWindow.setContentView(view);
        // Reached only by touches that no option row handles; these clear the popup's focusable
        // flag and are consumed by returning true.
        popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.setFocusable(false);
                return true;
            }
        });
    }
    private TextView option1View;
    private TextView option2View;
    private TextView option3View;
    private TextView option4View;
    private TextView option5View;
    private TextView option6View;
    private TextView option7View;
    /**
     * Inflates with a null parent, so the PopupWindow's width and height settings govern the size.
     * Each call rebinds all seven option fields, so onClick then toggles the newly inflated views.
     */
    public View createContentView(){
        View view = LayoutInflater.from(context).inflate(R.layout.selectremindcycle_pop_window, null);
        option1View = (TextView) view.findViewById(R.id.tv_drugcycle_1);
        option2View = (TextView) view.findViewById(R.id.tv_drugcycle_2);
        option3View = (TextView) view.findViewById(R.id.tv_drugcycle_3);
        option4View = (TextView) view.findViewById(R.id.tv_drugcycle_4);
        option5View = (TextView) view.findViewById(R.id.tv_drugcycle_5);
        option6View = (TextView) view.findViewById(R.id.tv_drugcycle_6);
        option7View = (TextView) view.findViewById(R.id.tv_drugcycle_7);
        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);
        option5View.setOnClickListener(this);
        option6View.setOnClickListener(this);
        option7View.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        // A fresh check-mark drawable is loaded per click; setCompoundDrawables needs explicit
        // bounds, here the drawable's minimum size.
        Drawable ok = context.getResources().getDrawable(R.drawable.cycle_check);
        ok.setBounds(0, 0, ok.getMinimumWidth(), ok.getMinimumHeight());
        switch (v.getId()) {
            case R.id.tv_drugcycle_1:
                // Index 2 of getCompoundDrawables is the right-hand drawable: null means
                // unchecked, so the mark is added, otherwise all four are cleared. Other rows are
                // untouched, so several can be checked at once.
                if (option1View.getCompoundDrawables()[2] == null) {
                    option1View.setCompoundDrawables(null, null, ok, null);
                }else{
                    option1View.setCompoundDrawables(null, null, null, null);
                }
                // Called on both check and uncheck, so the arguments cannot tell the two apart.
                cycleListener.onCycleSelected(0,"");
                break;
            case R.id.tv_drugcycle_2:
                if(option2View.getCompoundDrawables()[2] == null){
                    option2View.setCompoundDrawables(null,null,ok,null);
                }else{
                    option2View.setCompoundDrawables(null,null,null,null);
                }
                cycleListener.onCycleSelected(1,"");
                break;
            case R.id.tv_drugcycle_3:
                if (option3View.getCompoundDrawables()[2] == null) {
                    option3View.setCompoundDrawables(null, null, ok, null);
                }else{
                    option3View.setCompoundDrawables(null, null, null, null);
                }
                cycleListener.onCycleSelected(2,"");
                break;
            case R.id.tv_drugcycle_4:
                if (option4View.getCompoundDrawables()[2] == null) {
                    option4View.setCompoundDrawables(null, null, ok, null);
                }else {
                    option4View.setCompoundDrawables(null, null, null, null);
                }
                cycleListener.onCycleSelected(3, "");
                break;
            case R.id.tv_drugcycle_5:
                if (option5View.getCompoundDrawables()[2] == null) {
                    option5View.setCompoundDrawables(null, null, ok, null);
                }else{
                    option5View.setCompoundDrawables(null, null, null, null);
                }
                cycleListener.onCycleSelected(4, "");
                break;
            case R.id.tv_drugcycle_6:
                if (option6View.getCompoundDrawables()[2] == null) {
                    option6View.setCompoundDrawables(null, null, ok, null);
                }else{
                    option6View.setCompoundDrawables(null, null, null, null);
                }
                cycleListener.onCycleSelected(5, "");
                break;
            case R.id.tv_drugcycle_7:
                if (option7View.getCompoundDrawables()[2] == null) {
                    option7View.setCompoundDrawables(null, null, ok, null);
                }else{
                    option7View.setCompoundDrawables(null, null, null, null);
                }
                cycleListener.onCycleSelected(6, "");
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the window is not showing, so it may be called repeatedly.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * offsetView only supplies the window to attach to; the popup is placed at the top with no
     * offset.
     */
    public void show(View offsetView) {
        popupWindow.showAtLocation(offsetView, Gravity.TOP, 0, 0);
    }

}
