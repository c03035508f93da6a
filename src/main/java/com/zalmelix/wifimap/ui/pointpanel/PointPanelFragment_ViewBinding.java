/*
 * Fills the fragment's listView and viewPager from the inflated layout and sets them back to null
 * on unbind, so the fragment can use them only between the two.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmelix.wifimap.R;

public class PointPanelFragment_ViewBinding<T extends PointPanelFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PointPanelFragment_ViewBinding(T target, View source) {
    this.target = target;

    // These are required lookups: a layout without R.id.list_view or R.id.view_pager fails here,
    // and the message names the field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of quietly clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.viewPager = null;

    // Dropping target as well lets the fragment be freed even while this binding object is still
    // referenced.
    this.target = null;
  }
}
