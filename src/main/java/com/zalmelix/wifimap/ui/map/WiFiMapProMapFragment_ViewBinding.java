/*
 * Connects the optional my-location button to the fragment's onMyLocationClick through a
 * debouncing listener; unbind() removes that listener and drops the target.
 */
package com.zalmelix.wifimap.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelix.wifimap.R;

public class WiFiMapProMapFragment_ViewBinding<T extends WiFiMapProMapFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the button only if the layout contained it, so unbind knows whether there is a listener
   * to clear.
   */
  private View view2131558580;

  @UiThread
  public WiFiMapProMapFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.my_location_button);
    if (view != null) {
      view2131558580 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onMyLocationClick();
        }
      });
    }
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // Once bindings are cleared, target is null, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    if (view2131558580 != null) {
      view2131558580.setOnClickListener(null);
      view2131558580 = null;
    }

    this.target = null;
  }
}
