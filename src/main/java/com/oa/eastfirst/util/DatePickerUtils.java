/*
 * Opens a date picker dialog preset to a yyyy-MM-dd string, then widens its spinner columns by
 * searching the dialog's view tree. showDatePicker parses the date with parseDate and shows the
 * dialog. It then uses findDatePicker and findNumberPickerParent to locate the row that holds the
 * NumberPickers, and gives each child of that row an equal layout weight.
 */
package com.oa.eastfirst.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerUtils {
    /**
     * 显示日期选择器
     */
    public static void showDatePicker(Context mContext, String birthday, DatePickerDialog.OnDateSetListener listener) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // parseDate returns null for text that does not parse, which leaves the calendar at the
        // current date. For example, "1990-05-17" presets year 1990, month 4 (Calendar months are
        // zero-based, as DatePickerDialog expects) and day 17.
        Date date = parseDate(birthday, sdf);
        if (date != null)
            cal.setTime(date);
        // Changes the default locale of the whole process, not just this dialog, before the dialog
        // is built.
        Locale.setDefault(mContext.getResources().getConfiguration().locale);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // The search runs only after show(), once the dialog's views exist. If no DatePicker or
        // picker row is found, the nulls pass through and the check below skips the resizing.
        ViewGroup mSpinners= (ViewGroup) DatePickerUtils.findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
        ViewGroup datePickerSpinner=(ViewGroup)DatePickerUtils.findNumberPickerParent(mSpinners);
        if(null!=datePickerSpinner&&datePickerSpinner instanceof LinearLayout&&datePickerSpinner.getChildCount()>=3){
            for (int i = 0; i <datePickerSpinner.getChildCount(); i++) {
                // Giving every child weight 1.0 splits the row's spare width equally among its
                // columns.
                LinearLayout.LayoutParams pm=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
                datePickerSpinner.getChildAt(i).setLayoutParams(pm);
            }
        }
    }

    /**
     * 把日期字符串转换为日期型
     */
    public static Date parseDate(String date, SimpleDateFormat sdf) {
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    private static DatePicker findDatePicker(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }
    /**
     * 遍历找NumberPicker
     */
    public static View findNumberPickerParent(View v) {
        if (v == null) {
            return null;
        }
        if (!(v instanceof ViewGroup)) {
            return null;
        }

        ViewGroup vg = (ViewGroup) v;
        // Searches depth-first, but it descends only into the first ViewGroup child met before any
        // NumberPicker and returns that branch's result, so later siblings are never searched.
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof NumberPicker) {
                return v;
            } else {
                if (vg.getChildAt(i) instanceof ViewGroup) {
                    return findNumberPickerParent(vg.getChildAt(i));
                }
            }
        }

        return null;
    }
}
