/*
 * Abstract base fragment that pairs a view type with its presenter; subclasses must build the
 * presenter in createPresenter.
 */
package com.zalmelix.wifimap.ui.mvp;

import com.zalmelix.wifimap.ui.base.BaseFragment;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseFragment
        implements MvpView{

    protected P presenter;

    public abstract P createPresenter();
}
