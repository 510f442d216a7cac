package com.gx.dfttsdk.sdk.news.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.view.ViewExpansion;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;

/**
 * Fragment base of the SDK's screens: creates the bound presenter, builds the view through
 * onCreateView(parent, state), initViews, initData and setViewListener, and lays progress and
 * error pages over getFrameLayoutPromView (or the root view).
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    /**
     * Told which error page was tapped, to retry that load.
     */
    public interface ExpansionHandler {
        void handleViewExpansion(RequestViewExpansionEnum viewExpansion);
    }

    protected LayoutInflater baseLayoutInflater;
    protected FragmentActivity ctx;
    private P presenter;
    private View rootView;
    private ViewExpansion viewExpansion;
    private ExpansionHandler retryListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BasePresenter.create(getClass());
        if (presenter != null) {
            presenter.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseLayoutInflater = inflater;
        ctx = getActivity();
        rootView = onCreateView(container, savedInstanceState);
        initViews(rootView);
        initData(savedInstanceState);
        setViewListener();
        return rootView;
    }

    protected abstract View onCreateView(ViewGroup parent, Bundle savedState);

    protected abstract void initViews(View rootView);

    protected abstract void initData(Bundle savedState);

    protected abstract void setViewListener();

    /**
     * Container of the progress and error pages; null means the root view.
     */
    protected FrameLayout getFrameLayoutPromView() {
        return null;
    }

    protected final View $(View root, int id) {
        return root.findViewById(id);
    }

    public P getPresenter() {
        return presenter;
    }

    public void setOnErrorRetryListener(ExpansionHandler listener) {
        this.retryListener = listener;
    }

    public void showProgressPage(float topOffset) {
        ViewExpansion pages = getViewExpansion();
        if (pages != null) {
            pages.showProgressPage(topOffset);
        }
    }

    public void dismissProgressPage() {
        if (viewExpansion != null) {
            viewExpansion.hideProgressPage();
        }
    }

    public void showErrorPage(RequestViewExpansionEnum expansion, float topOffset) {
        ViewExpansion pages = getViewExpansion();
        if (pages != null) {
            pages.showErrorPage(expansion, topOffset);
        }
    }

    public void dismissErrorPage() {
        if (viewExpansion != null) {
            viewExpansion.hideErrorPage();
        }
    }

    private ViewExpansion getViewExpansion() {
        if (viewExpansion == null) {
            ViewGroup container = getFrameLayoutPromView();
            if (container == null && rootView instanceof ViewGroup) {
                container = (ViewGroup) rootView;
            }
            if (container == null) {
                return null;
            }
            viewExpansion = NewsExpansionDelegate.applySettings(new ViewExpansion(container));
            viewExpansion.setExpansionListener(new ExpansionDelegate.ExpansionListener() {
                @Override
                public void onExpansion(Object msg) {
                    if (retryListener != null) {
                        retryListener.handleViewExpansion((RequestViewExpansionEnum) msg);
                    }
                }
            });
        }
        return viewExpansion;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        viewExpansion = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter.onViewDestroyed();
        }
        super.onDestroy();
    }
}
