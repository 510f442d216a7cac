/*
 * A dialog fragment that shows the items as an AlertDialog list with a negative button titled
 * cancelTitle. The Builder fills the fields of one new sheet, then shows it under a fixed tag.
 * cancelled starts true and is cleared only by an item click, so onDismiss tells the listener
 * whether the sheet closed without a choice.
 */
package com.gx.dfttsdk.sdk.news.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A list of actions with a cancel button, shown as a dialog fragment. Built with
 * create(...).setItems(...).setListener(...).show().
 */
public class ActionSheet extends DialogFragment {
    private static final String TAG = "dftt_action_sheet";

    public interface OnActionListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancle);

        void onItemClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    /**
     * Empty by default, so a sheet shown without setItems has only the cancel button.
     */
    private String[] items = new String[0];
    private OnActionListener listener;
    private boolean cancelled = true;

    public static Builder create(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are read only here, when the dialog is built, so the builder must set them
        // before show.
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the callback, so the dismiss that follows an item click
                        // reports false.
                        cancelled = false;
                        if (listener != null) {
                            listener.onItemClick(ActionSheet.this, which);
                        }
                    }
                })
                .setNegativeButton(cancelTitle, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelTitle(String cancelTitle) {
            sheet.cancelTitle = cancelTitle;
            return this;
        }

        public Builder setItems(String[] items) {
            sheet.items = items;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            sheet.setCancelable(cancelable);
            return this;
        }

        public Builder setListener(OnActionListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // show commits a fragment transaction that runs later, and the returned sheet is the
            // same instance the builder filled.
            sheet.show(fragmentManager, TAG);
            return sheet;
        }
    }
}
