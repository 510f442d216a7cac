package com.gx.dfttsdk.sdk.news.common.api.callback;

import android.app.Activity;

import com.gx.dfttsdk.news.core_framework.request.typed.TypedRequest;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.common.base.enumparams.LoadingProgressTypeEnum;

/**
 * Request callback bound to the activity that made the request. A cancelable one drops its
 * results once that activity is finishing. With LOADING_NONE no loading progress is shown.
 */
public abstract class ResponseCallback<T> extends TypedRequest<T> {
    private final Activity activity;
    private boolean cancelable = false;

    public ResponseCallback(Activity activity) {
        this(activity, LoadingProgressTypeEnum.LOADING_NONE);
    }

    public ResponseCallback(Activity activity, LoadingProgressTypeEnum loadingType) {
        super(activity);
        this.activity = activity;
    }

    public ResponseCallback<T> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public boolean isDeliverable() {
        return !cancelable || CollectionUtils.isAvailable(activity);
    }
}
