/*
 * Common superclass for fragments; it adds nothing to Fragment.
 */
package com.zalmelix.wifimap.ui.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
