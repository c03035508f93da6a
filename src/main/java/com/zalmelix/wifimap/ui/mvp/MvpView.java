/*
 * Empty marker interface that bounds the view type parameters of the MVP classes.
 */
package com.zalmelix.wifimap.ui.mvp;

public interface MvpView {
}
