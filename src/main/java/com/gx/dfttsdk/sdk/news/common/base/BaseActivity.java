package com.gx.dfttsdk.sdk.news.common.base;

import android.os.Bundle;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.BeamBaseActivity;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.view.ViewExpansion;

/**
 * Activity base of the SDK's screens: creates the bound presenter, sets the layout (a screen
 * whose getLayoutId is 0 builds its views in initViews), then calls initViews, initData and
 * initListeners in that order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends BeamBaseActivity {
    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BasePresenter.create(getClass());
        if (presenter != null) {
            presenter.onCreate(this, savedInstanceState);
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListeners();

    public P getPresenter() {
        return presenter;
    }

    /**
     * The progress and error pages over this activity.
     */
    public ViewExpansion getLoadingView() {
        return getExpansionDelegate().getViewExpansion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter.onViewDestroyed();
        }
        super.onDestroy();
    }
}
