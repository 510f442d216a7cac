/*
 * Creates the ViewExpansion lazily and keeps the retry listener, handing it over whichever comes
 * first. handleExpansion updates a ViewExpansion that already exists, and a newly created one gets
 * the stored listener. Subclasses change the pages by overriding createViewExpansion.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate;

import android.view.ViewGroup;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.BeamBaseActivity;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.view.ViewExpansion;

/**
 * Gives an activity its progress and error pages, laid over the activity's content.
 */
public class ExpansionDelegate {

    /**
     * Told which error page was tapped, to retry that load.
     */
    public interface ExpansionListener {
        void onExpansion(Object msg);
    }

    protected final BeamBaseActivity activity;
    private ViewExpansion viewExpansion;
    private ExpansionListener listener;

    public ExpansionDelegate(BeamBaseActivity activity) {
        this.activity = activity;
    }

    public void handleExpansion(ExpansionListener listener) {
        this.listener = listener;
        if (viewExpansion != null) {
            viewExpansion.setExpansionListener(listener);
        }
    }

    /**
     * The pages, created on first use over android.R.id.content.
     */
    public ViewExpansion getViewExpansion() {
        if (viewExpansion == null) {
            // The pages go into the frame that holds the activity's own layout.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            viewExpansion = createViewExpansion(content);
            viewExpansion.setExpansionListener(listener);
        }
        return viewExpansion;
    }

    protected ViewExpansion createViewExpansion(ViewGroup container) {
        return new ViewExpansion(container);
    }
}
