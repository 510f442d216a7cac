/*
 * The constructor inflates the layout, keeps its three text views, and gives each button a fixed
 * click handler that looks up the matching listener field at click time, so listeners may be set
 * or replaced after construction. The window is then centred and sized to wrap its content.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * 确认对话框：一条提示和取消/确定两个按钮，使用与
 * com.cyralin.weatherexpress.dialog.ConfirmDialog相同的布局和样式。
 * The setters return the dialog so they can be chained. A button with no listener only closes
 * the dialog; with a listener, closing is left to the listener.
 */
public class ConfirmDialog extends com.cyralin.weatherexpress.dialog.ConfirmDialog {

    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.VersionUpDialogStyle);
        // Inflated without a parent, so the layout root's size attributes are not applied; the
        // window size is set below instead.
        View layout = LayoutInflater.from(context).inflate(R.layout.network_or_flow_dialog_view, null);
        // The layout must contain tv_content, tv_cancel and tv_ok; a missing one leaves null and
        // the listener setup below throws.
        messageView = (TextView) layout.findViewById(R.id.tv_content);
        negativeView = (TextView) layout.findViewById(R.id.tv_cancel);
        positiveView = (TextView) layout.findViewById(R.id.tv_ok);
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Changing these fields alone does not update the window; setAttributes below applies
        // them.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * The text setters write straight to the views, so they work before or after the dialog is
     * shown.
     */
    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ConfirmDialog setNegativeText(String text) {
        negativeView.setText(text);
        return this;
    }

    public ConfirmDialog setPositiveText(String text) {
        positiveView.setText(text);
        return this;
    }

    /**
     * Passing null restores the default of closing the dialog on that button.
     */
    public ConfirmDialog setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }
}
