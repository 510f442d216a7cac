/*
 * Delegate that builds progress and error pages for an activity. It configures each new
 * ViewExpansion from the SDK singleton's settings before returning it. applySettings is static, so
 * a ViewExpansion can be styled the same way without a delegate instance.
 */
package com.gx.dfttsdk.sdk.news.common.base;

import android.view.ViewGroup;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.BeamBaseActivity;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.view.ViewExpansion;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import org.apache.commons.lang3.StringUtils;

/**
 * Progress and error pages styled by the news SDK's settings: whether each is shown, their
 * pictures and the error prompt.
 */
public class NewsExpansionDelegate extends ExpansionDelegate {

    public NewsExpansionDelegate(BeamBaseActivity activity) {
        super(activity);
    }

    @Override
    protected ViewExpansion createViewExpansion(ViewGroup container) {
        return applySettings(new ViewExpansion(container));
    }

    /**
     * Applies the SDK's page settings to the pages; the prompt defaults to the no-network text.
     */
    static ViewExpansion applySettings(ViewExpansion viewExpansion) {
        DFTTSdkNews sdk = DFTTSdkNews.getInstance();
        viewExpansion.setShowErrorPage(sdk.isShowErrorPage());
        viewExpansion.setShowProgressPage(sdk.isShowProgressPage());
        viewExpansion.setErrorPic(sdk.getErrorPagePic());
        viewExpansion.setProgressPic(sdk.getProgressPagePic());
        String prompt = sdk.getErrorPageProm();
        // A null or empty prompt falls back to the no_internet string. Without an SDK context
        // there is no fallback, and the prompt is passed on as it came, possibly null or empty.
        if (StringUtils.isEmpty(prompt) && sdk.getContext() != null) {
            prompt = sdk.getContext().getString(R.string.no_internet);
        }
        viewExpansion.setErrorPrompt(prompt);
        return viewExpansion;
    }
}
