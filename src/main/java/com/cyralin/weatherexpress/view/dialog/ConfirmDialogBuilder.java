/*
 * Adapts ConfirmDialog.Builder to listener interfaces of its own: each setter wraps the given
 * listener in the base builder's matching callback, which only forwards the call, and create
 * returns what build returns. Setters return this so the calls can be chained before create.
 */
package com.cyralin.weatherexpress.view.dialog;

import android.content.Context;

import com.cyralin.weatherexpress.dialog.ConfirmDialog;

/**
 * ConfirmDialog.Builder（取消/确定两个按钮的居中对话框）以升级流程使用的名字提供。
 * Each button runs its listener and then closes the dialog.
 */
public class ConfirmDialogBuilder extends ConfirmDialog.Builder {

    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }

    public ConfirmDialogBuilder setOnNegativeListener(final OnNegativeListener listener) {
        setCancelCallback(new ConfirmDialog.Builder.OnNegativeListener() {
            @Override
            public void onCancel() {
                listener.onNegative();
            }
        });
        return this;
    }

    public ConfirmDialogBuilder setOnPositiveListener(final OnPositiveListener listener) {
        setOkCallback(new ConfirmDialog.Builder.OnPositiveListener() {
            @Override
            public void onOk() {
                listener.onPositive();
            }
        });
        return this;
    }

    /**
     * Returns the base builder's build result, with whichever callbacks the setters registered
     * before this call.
     */
    public ConfirmDialog create() {
        return build();
    }
}
