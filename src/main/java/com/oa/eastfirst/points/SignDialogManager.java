/*
 * Builds a dialog config and hands it to PopupManager, which creates the popup over the current
 * Activity's decor view. Content strings are formatted from resources with fixed numbers, and the
 * two characters starting at the first "+" are colored red. The config also fixes centered
 * placement, the animation, priority 1, no cancelling and a 2000 ms auto-dismiss delay.
 */
package com.oa.eastfirst.points;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.cyralin.weatherexpress.R;

/**
 * Process-wide singleton. The context from the first getInstance call is kept and is replaced
 * whenever a later call passes an Activity.
 */
public class SignDialogManager {
    /**
     * showSignDialog casts this to Activity, so some getInstance call must have passed an Activity
     * before a dialog is shown.
     */
    private Context context;
    private static SignDialogManager instance;

    private SignDialogManager(Context context) {
        this.context = context;
    }

    public static SignDialogManager getInstance(Context context) {
        if (instance == null)
            instance = new SignDialogManager(context);
        else if (context instanceof Activity)
            instance.context = context;
        return instance;
    }

    public void showSignDialog() {
        PopupManager pm = PopupManager.getInstance((Activity) context);
        DialogConfig conf = new DialogConfig();
        int amount = 2;
        // The amount 2 is formatted into the resource string before the "+" is searched for.
        String content = String.format(context.getString(R.string.sign_success_dialog_content),amount);
        int beginIndex = content.indexOf("+");
        // The span covers "+" and the single character after it, so with amount 2 it covers "+2"
        // when the digit directly follows the sign; a two-digit amount would be only partly red.
        int endIndex = beginIndex+2;
        conf.contentText = highlightRange(content, beginIndex, endIndex);


        int amount2 = 2;
        int seriesCount = 3;
        String content2 = String.format(context.getString(R.string.continual_sign_success_dialog_content),amount2,seriesCount);
        int beginIndex2 = content2.indexOf("+");
        int endIndex2 = beginIndex2+2;
        // Each assignment replaces contentText, so only the last one, the share-success text,
        // reaches the dialog.
        conf.contentText = highlightRange(content2, beginIndex2, endIndex2);

        int amount3 = 2;
        String content3 = String.format(context.getString(R.string.share_success_str),amount3);
        int beginIndex3 = content3.indexOf("+");
        int endIndex3 = beginIndex3+2;
        conf.contentText = highlightRange(content3, beginIndex3, endIndex3);

        conf.leftText = toSpannable(context.getString(R.string.left_btn_text));
        conf.rightText = toSpannable(context.getString(R.string.right_btn_text));


        // gravity
        conf.gravity = Gravity.CENTER;
        conf.xOffset = 0;
        conf.yOffset = 0;

        // 动画 动画资源id
        conf.animationStyle = R.style.AnimBottom;

        // This replaces the AnimBottom style set just above, so PopupAnimation1 is the animation
        // used.
        conf.animationStyle = R.style.PopupAnimation1;

        // 优先级
        conf.priority = 1;

        // 可以按返回键或外部返回
        conf.cancelable = false;

        // 多久后自动消失
        conf.delayMillis = 1000 * 2;

        // All four callbacks do nothing; the dialog's button and dismiss events have no effect
        // beyond closing it.
        conf.listener = new CommonPopupDialog.PopupDialogListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss2() {
            }
        };

        // The decor view serves as the anchor, so gravity and offsets place the popup relative to
        // the whole Activity window.
        pm.createPopup(((Activity) context).getWindow().getDecorView(), context, conf);
        PopupManager.getInstance((Activity) context).delayCheck(0);
    }

    /**
     * Offsets are char positions with an exclusive end; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge out of the red span.
     */
    public static Spannable highlightRange(String content, int beginIndex, int endIndex){
        Spannable spannableRedContent = new SpannableString(content);
        spannableRedContent.setSpan(new ForegroundColorSpan(Color.RED), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableRedContent;
    }

    public static Spannable toSpannable(String content){
        return new SpannableString(content);
    }
}
