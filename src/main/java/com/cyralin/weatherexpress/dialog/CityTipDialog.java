/*
 * Dialog showing a message of the caller's choice, with an OK button that closes it.
 */
package com.cyralin.weatherexpress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class CityTipDialog extends Dialog {
    private TextView contentText;
    private TextView okButton;

    /**
     * Only this constructor sets the layout and calls initViews.
     */
    public CityTipDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.default_city_dialog);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.dialog_content);
        okButton = (TextView) findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public CityTipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CityTipDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * contentText is assigned only by initViews, so call this on dialogs built with the
     * one-argument constructor.
     */
    public void setContent(String content) {
        contentText.setText(content);
    }
}
