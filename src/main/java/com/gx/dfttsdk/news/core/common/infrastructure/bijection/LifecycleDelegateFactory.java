/*
 * Called once per activity in BeamBaseActivity.onCreate; returning null turns forwarding off.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.bijection;

import android.app.Activity;

public interface LifecycleDelegateFactory {
    LifecycleDelegate create(Activity activity);
}
