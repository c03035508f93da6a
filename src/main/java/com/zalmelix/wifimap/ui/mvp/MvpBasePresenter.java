/*
 * Presenter base that keeps its view behind a weak reference and hands out a fallback view once
 * that reference is empty or detached. getView returns the fallback only after attachViews has
 * supplied one.
 */
package com.zalmelix.wifimap.ui.mvp;

import android.support.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private Reference<V> viewReference;
    private V emptyView;

    @NonNull
    public V getView() {
        V realView = viewReference != null ? viewReference.get() : null;
        return realView != null ? realView : emptyView;
    }

    @Override
    public void attachViews(V view, V emptyView) {
        // A weak reference lets the view be garbage-collected while the presenter lives on.
        viewReference = new WeakReference<>(view);
        this.emptyView = emptyView;
    }

    @Override
    public void detachView() {
        if(viewReference != null) {
            viewReference.clear();
            viewReference = null;
        }
    }
}
