/*
 * Builds a new full-size FrameLayout over the container for each page shown, with the page's
 * content centred in it and pushed down by topOffset as top padding. Only one layer exists at a
 * time, because showLayer removes the previous one first. progressShown marks a progress page and
 * shownExpansion an error page; hide clears both along with the layer. The flags and pictures set
 * beforehand decide whether a page is built at all and what it holds.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.expansion.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;

/**
 * Progress page and error page laid over a container. A tap on the error page hands the value it
 * was shown with to the listener, which retries whatever failed.
 */
public class ViewExpansion {
    private final ViewGroup container;
    private final Context context;
    private FrameLayout layer;
    private ExpansionDelegate.ExpansionListener listener;
    /**
     * The value the current error page was shown with; null when no error page is up, or when it
     * was shown with null.
     */
    private Object shownExpansion;
    private boolean progressShown = false;
    /**
     * Becomes the top padding of the next layer; both show methods overwrite it.
     */
    private float topOffset = 0f;

    private boolean showErrorPage = true;
    private boolean showProgressPage = true;
    private CharSequence errorPrompt;
    /**
     * 0 means no image, so the error page shows only the prompt, or nothing if the prompt is also
     * null.
     */
    private int errorPic = 0;
    private int progressPic = 0;

    public ViewExpansion(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();
    }

    public void setExpansionListener(ExpansionDelegate.ExpansionListener listener) {
        this.listener = listener;
    }

    public void setShowErrorPage(boolean showErrorPage) {
        this.showErrorPage = showErrorPage;
    }

    public void setShowProgressPage(boolean showProgressPage) {
        this.showProgressPage = showProgressPage;
    }

    public void setErrorPrompt(CharSequence errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    public void setErrorPic(int errorPic) {
        this.errorPic = errorPic;
    }

    public void setProgressPic(int progressPic) {
        this.progressPic = progressPic;
    }

    /**
     * Distance in pixels from the top of the container at which the pages start.
     */
    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public void showProgressPage(float topOffset) {
        this.topOffset = topOffset;
        // A disabled progress page leaves any page already shown in place.
        if (!showProgressPage) {
            return;
        }
        View content;
        // A progress image, when set, takes the place of the default ProgressBar.
        if (progressPic != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(progressPic);
            content = image;
        } else {
            content = new ProgressBar(context);
        }
        // Clearing shownExpansion makes hideErrorPage do nothing while the progress page is up.
        shownExpansion = null;
        progressShown = true;
        showLayer(content, false);
    }

    public void hideProgressPage() {
        // Only the progress page is removed here, so hiding progress after an error page has
        // replaced it keeps the error visible.
        if (progressShown) {
            hide();
        }
    }

    public void showErrorPage(final Object expansion, float topOffset) {
        this.topOffset = topOffset;
        if (!showErrorPage) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        if (errorPic != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(errorPic);
            content.addView(image);
        }
        if (errorPrompt != null) {
            TextView prompt = new TextView(context);
            prompt.setText(errorPrompt);
            prompt.setGravity(Gravity.CENTER);
            content.addView(prompt);
        }
        // Set before showLayer, which captures it for the tap. A null value means hideErrorPage
        // will ignore this page.
        shownExpansion = expansion;
        progressShown = false;
        showLayer(content, true);
    }

    public void hideErrorPage() {
        if (shownExpansion != null) {
            hide();
        }
    }

    public void show(float topOffset) {
        showProgressPage(topOffset);
    }

    public void show(Object expansion, float topOffset) {
        showErrorPage(expansion, topOffset);
    }

    /**
     * Removes whichever page is shown.
     */
    public void hide() {
        progressShown = false;
        shownExpansion = null;
        if (layer != null) {
            container.removeView(layer);
            layer = null;
        }
    }

    private void showLayer(View content, boolean clickable) {
        // Removing the old layer first keeps a progress page and an error page from stacking.
        if (layer != null) {
            container.removeView(layer);
        }
        layer = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layer.addView(content, contentParams);
        // Padding rather than a margin keeps the layer over the whole container, so touches in the
        // offset strip are blocked too.
        layer.setPadding(0, (int) topOffset, 0, 0);
        // Clickable even for the progress page, so taps never reach the views beneath.
        layer.setClickable(true);
        if (clickable) {
            // Captured now because hide, called in the click handler, clears the field before the
            // listener runs.
            final Object expansion = shownExpansion;
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layer is removed before the listener is called, so a listener that shows
                    // the progress page again starts from an empty container.
                    hide();
                    if (listener != null) {
                        listener.onExpansion(expansion);
                    }
                }
            });
        }
        // Added as the last child, so it lies above the container's existing children.
        container.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
