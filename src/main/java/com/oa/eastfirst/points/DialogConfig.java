/*
 * Mutable record with public fields and no logic. Unset fields stay 0, null or false, while style,
 * gravity and cancelable start as two-button, centred and true.
 */
package com.oa.eastfirst.points;

import android.view.Gravity;

/**
 * 积分弹窗的配置，由PopupManager按type选择弹窗（2签到、3雾霾、其余为CommonPopupDialog）。
 * The popup is shown at gravity with xOffset/yOffset in its anchor's window. With autoDismiss the
 * queue closes it delayMillis after it is shown.
 */
public class DialogConfig {

    /**
     * CommonPopupDialog.STYLE_TWO_BUTTON (default) or STYLE_ONLY_CONTENT
     */
    public int style = CommonPopupDialog.STYLE_TWO_BUTTON;
    public int type;

    /**
     * CharSequence, so styled text can be passed as well as plain strings.
     */
    public CharSequence contentText;
    public CharSequence leftText;
    public CharSequence rightText;

    public int gravity = Gravity.CENTER;
    public int xOffset;
    public int yOffset;
    public int animationStyle;

    public boolean autoDismiss;
    public long delayMillis;

    /**
     * 优先级、是否可取消：SignDialogManager sets them; the popups do not read them.
     */
    public int priority;
    public boolean cancelable = true;

    public CommonPopupDialog.PopupDialogListener listener;
}
