/*
 * BeamBaseActivity.onCreate calls create once per activity to get that activity's expansion
 * delegate.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.BeamBaseActivity;

public interface ExpansionDelegateFactory {
    ExpansionDelegate create(BeamBaseActivity base);
}
