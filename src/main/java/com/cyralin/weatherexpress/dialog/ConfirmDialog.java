/*
 * Confirmation dialog built through its Builder. build inflates the layout with cancel and OK
 * buttons, attaches one shared click listener to both and sizes the window to its content in the
 * center of the screen. A click runs the matching callback, if one is set, and then dismisses the
 * dialog that build created last.
 */
package com.cyralin.weatherexpress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener clickListener;
        private TextView cancelView;
        private TextView okView;
        private OnNegativeListener cancelCallback;
        private OnPositiveListener okCallback;
        private ConfirmDialog dialog;

        public Builder(Context context) {
            // One listener serves both buttons by switching on the view id; each branch runs the
            // optional callback first and then dismisses.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            if(cancelCallback != null)
                                cancelCallback.onCancel();
                            if(dialog != null)
                                dialog.dismiss();
                            break;
                        case R.id.tv_ok:
                            if(okCallback != null)
                                okCallback.onOk();
                            if(dialog != null)
                                dialog.dismiss();
                            break;
                    }
                }
            };
            this.context = context;
        }

        /**
         * The listener reads the callback fields at click time, so callbacks set after build still
         * apply.
         */
        public Builder setCancelCallback(OnNegativeListener callback) {
            this.cancelCallback = callback;
            return this;
        }

        public Builder setOkCallback(OnPositiveListener callback) {
            this.okCallback = callback;
            return this;
        }

        /**
         * Call this on the Builder to get the dialog; it stores the dialog in the field that the
         * click listener dismisses.
         */
        public ConfirmDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.network_or_flow_dialog_view, null);
            cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
            okView = (TextView) layout.findViewById(R.id.tv_ok);
            okView.setOnClickListener(clickListener);
            cancelView.setOnClickListener(clickListener);

            // Applies the VersionUpDialogStyle theme, then centers the window and sets its width
            // and height to WRAP_CONTENT.
            dialog = new ConfirmDialog(context, R.style.VersionUpDialogStyle);
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
            return dialog;
        }

        /**
         * Callbacks run when the cancel or OK button is tapped, before the dialog is dismissed.
         */
        public interface OnNegativeListener {
            void onCancel();
        }

        public interface OnPositiveListener {
            void onOk();
        }
    }
}
