/*
 * Presenter contract: attach a real view together with a fallback view, then detach it.
 */
package com.zalmelix.wifimap.ui.mvp;

public interface MvpPresenter<V extends MvpView> {
    void attachViews(V view, V emptyView);
    void detachView();
}
