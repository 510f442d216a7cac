package com.gx.dfttsdk.sdk.news.business.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;

/**
 * Bar under a detail page with the comment count; a tap on it opens or closes the comments.
 */
public class CommentBottomView extends LinearLayout {
    private final TextView countView;

    public CommentBottomView(Context context) {
        this(context, null);
    }

    public CommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int padding = DensityUtils.dp2px(context, 10);
        setPadding(padding, padding, padding, padding);
        countView = new TextView(context);
        countView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        addView(countView);
        setCommentCount("0");
    }

    public void setCommentCount(String count) {
        countView.setText("评论 " + count);
    }

    public void setOnCommentClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
