/*
 * Builds in code the frame shared by the news detail screens. The result is a white vertical root
 * with a fixed-height title bar at the top, holding a back view that stretches and a font view
 * pinned at the right end. A screen constructs it in its initViews, reads the package-private
 * final fields, and adds its own content to root below the bar. addCommentFrames is called
 * separately on a FrameLayout content area to stack the hidden comment frames over that content.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;

/**
 * The white page the news detail screens build in code: a vertical root holding a title bar with
 * the back ("<") and font size ("Aa") views; each screen adds its content below.
 */
public class DetailsPage {
    /**
     * Read from a dimension resource once. It sets both the bar's height and, divided by three,
     * the side padding of the bar's views: for example 48 px gives 16 px.
     */
    final int titleHeight;
    final LinearLayout root;
    final TextView backView;
    final TextView fontView;

    DetailsPage(Activity activity) {
        titleHeight = (int) activity.getResources().getDimension(R.dimen.shdsn_titlebar_height);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(activity);
        backView.setText("<");
        backView.setPadding(titleHeight / 3, 0, titleHeight / 3, 0);
        // A width of 0 with weight 1 makes the back view take all the width the font view leaves,
        // which pushes the font view to the right edge.
        titleBar.addView(backView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        fontView = new TextView(activity);
        fontView.setText("Aa");
        fontView.setPadding(titleHeight / 3, 0, titleHeight / 3, 0);
        titleBar.addView(fontView);
        // The bar is the first child of root, so content that screens add later appears below it.
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
    }

    /**
     * Adds the two hidden frames the comment lists are shown in (fl_news_comment, white, and
     * fl_news_only_comment) over the content.
     */
    public static void addCommentFrames(FrameLayout content) {
        // Both frames are added after the content's existing children, so a FrameLayout draws them
        // on top. They stay GONE until shown by id. Only the first frame gets a white background;
        // the second stays transparent.
        FrameLayout comments = new FrameLayout(content.getContext());
        comments.setId(R.id.fl_news_comment);
        comments.setBackgroundColor(Color.WHITE);
        comments.setVisibility(View.GONE);
        content.addView(comments);
        FrameLayout onlyComments = new FrameLayout(content.getContext());
        onlyComments.setId(R.id.fl_news_only_comment);
        onlyComments.setVisibility(View.GONE);
        content.addView(onlyComments);
    }
}
