/*
 * Binds MainActivity's three view fields and the top layout's click handler from a source view,
 * and unbind reverses this. A missing view throws while binding, and unbind may run only once.
 */
package com.zalmelix.wifimap.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmelix.wifimap.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View topLayoutView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.mapFragmentContainer = Utils.findRequiredView(source, R.id.map_fragment_container, "field 'mapFragmentContainer'");
    target.pointPanelFragmentContainer = Utils.findRequiredView(source, R.id.point_panel_fragment_container, "field 'pointPanelFragmentContainer'");
    View view;
    // The listener is debounced, so a quick second tap is dropped.
    view = Utils.findRequiredView(source, R.id.topLayout, "method 'onTopLayoutClick'");
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopLayoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.slidingUpPanelLayout = null;
    target.mapFragmentContainer = null;
    target.pointPanelFragmentContainer = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;

    this.target = null;
  }
}
