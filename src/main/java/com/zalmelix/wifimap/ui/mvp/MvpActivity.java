/*
 * Abstract base activity that pairs a view type with a presenter typed to drive that view, held in
 * a protected field.
 */
package com.zalmelix.wifimap.ui.mvp;

import com.zalmelix.wifimap.ui.base.BaseActivity;

public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseActivity
        implements MvpView{

    protected P presenter;
}
