/*
 * Creating the object is what shows the dialog. The constructor checks the entry whose SIZES value
 * equals currentId, and a tap closes the dialog and passes SIZES at the tapped index. LABELS and
 * SIZES are read by the same index, so they must keep the same length and order.
 */
package com.gx.dfttsdk.sdk.news.common.widget.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Reading settings panel of a detail page: shows itself when created and offers the font sizes
 * (small 15 to extra large 21); the chosen size goes to the listener as text.
 */
public class ShareView {
    private static final String[] LABELS = {"小", "中", "大", "特大"};
    private static final String[] SIZES = {"15", "17", "19", "21"};

    public interface ShareListener {
        void onShare(String shareMedia);
    }

    private ShareListener shareListener;

    /**
     * @param currentId the font size in use, which the panel shows as checked
     */
    public ShareView(Context context, String currentId) {
        // Staying -1 checks no entry, as when currentId is null or not in SIZES.
        int checked = -1;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i].equals(currentId)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("字体大小")
                .setSingleChoiceItems(LABELS, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The field is read at tap time, so a listener set after construction,
                        // while the dialog is already showing, is still called; without one a tap
                        // only closes the dialog.
                        if (shareListener != null) {
                            shareListener.onShare(SIZES[which]);
                        }
                    }
                })
                .show();
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
