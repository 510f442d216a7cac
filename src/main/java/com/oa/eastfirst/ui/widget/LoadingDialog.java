/*
 * Keeps the text in a field and writes it to tv_content whenever both exist. setMessage stores the
 * text and applies it, while onCreate looks up the view after super.onCreate and then applies any
 * text stored earlier.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

/**
 * com.cyralin.weatherexpress.widget.LoadingDialog（带动画的加载框）加上一条提示文字。
 * The message may be set before the first show; it is applied once the content exists.
 */
public class LoadingDialog extends com.cyralin.weatherexpress.widget.LoadingDialog {

    private String message;
    private TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If tv_content is not in the content set up by super.onCreate, messageView stays null and
        // the text is kept but never shown.
        messageView = (TextView) findViewById(R.id.tv_content);
        applyMessage();
    }

    public void setMessage(String message) {
        this.message = message;
        applyMessage();
    }

    private void applyMessage() {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
