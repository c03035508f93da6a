/*
 * Marker view type for the splash screen; it declares no methods.
 */
package com.zalmelix.wifimap.ui.splash;

import com.zalmelix.wifimap.ui.mvp.MvpView;

interface SpashScreenView extends MvpView {

    SpashScreenView emptyView = new SpashScreenView() {
        // nothing
    };

}
