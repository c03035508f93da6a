/*
 * Shows a panel of points either as a swipeable pager with one card per point or as a scrolling
 * list. The PointPanelView methods build the pager and list adapters and switch which widget is
 * visible for the collapsed, anchored and expanded states. Calls through the interaction-view
 * methods go unchanged to the injected presenter. The list mixes a pro version row at row 1 and a
 * rate row after blur_count points in with the point rows. For that reason, expanded and
 * PointsAdapter.getView convert between point index and row in opposite directions, and the two
 * conversions must stay in step.
 */
package com.zalmelix.wifimap.ui.pointpanel;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.domain.Point;
import com.zalmelix.wifimap.ui.base.BaseMapFragment;
import com.zalmelix.wifimap.utils.AppUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Serves as PointPanelView for the presenter and as PointPanelInteractionView for outside callers;
 * PointPanelListeners declares nothing.
 */
public class PointPanelFragment
        extends BaseMapFragment
        implements PointPanelView,
        PointPanelListeners,
        PointPanelInteractionView {

    /**
     * Set only when injectDependencies runs the Dagger component; onCreate already dereferences
     * it, so injection has to happen before then.
     */
    @Inject
    PointPanelPresenter presenter;

    @Deprecated
    @BindView(R.id.list_view)
    ListView listView;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void onDetach() {
        // Swaps in the no-op listener, so the presenter no longer holds the departing activity as
        // its listener.
        presenter.setInteractionListener(PointPanelInteractionListener.emptyListener);
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches this fragment with the inherited emptyView as the fallback view; the matching
        // detachView call is in onDestroy.
        presenter.attachViews(thisInstance(), emptyView);
        // The hosting activity must implement PointPanelInteractionListener, or this cast throws
        // ClassCastException during onCreate.
        presenter.setInteractionListener((PointPanelInteractionListener)getContext());
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_point_panel;
    }

    @Override
    public void injectDependencies() {
        // Builds a new component on every call. PointPanelModule reads getActivity while inject
        // creates the presenter, so this must run while the fragment is attached to an activity.
        PointPanelComponent component = DaggerPointPanelComponent
                .builder()
                .applicationComponent(getApplicationComponent())
                .pointPanelModule(new PointPanelModule(thisInstance()))
                .build();
        component.inject(thisInstance());
    }

    private PointPanelFragment thisInstance() {
        return this;
    }

    /**
     * Each interaction-view method below only forwards its call to the presenter; the fragment
     * keeps no selection state of its own.
     */
    @Override
    public void updatePanelPoints() {
        presenter.updatePanelPoints();
    }

    @Override
    public void setPanelPointsSelectedPoint(int id) {
        presenter.setPanelPointsSelectedPoint(id);
    }

    @Override
    public void setPanelPointsSelectedPoint() {
        presenter.setPanelPointsSelectedPoint();
    }

    @Override
    public void setPanelPointExpanded(int id) {
        presenter.setPanelPointExpanded(id);
    }

    @Override
    public void setPanelPointAnchored(int id) {
        presenter.setPanelPointAnchored(id);
    }

    @Override
    public void setPanelPointCollapsed() {
        presenter.setPanelPointCollapsed();
    }

    @Override
    public void setupViewPager(List<Point> points) {
        // Each call builds a new adapter that replaces the old one; the adapter keeps the caller's
        // list reference, not a new list.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), points);
        viewPager.setAdapter(pagerAdapter);
        // setOnPageChangeListener holds a single listener, so repeated setup calls replace it
        // rather than adding more.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page index equals the point's index in the list, unlike list rows, so it goes
                // to the presenter unconverted.
                PointPanelFragment.this.presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page from the new list.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setupListView(List<Point> points) {
        // Rebuilt on every call like the pager; the row layout with its extra rows is defined in
        // PointsAdapter.
        PointsAdapter adapter = new PointsAdapter(getContext(), points);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void collapsed() {
        // Both widgets go back to the first item and are hidden, so a later anchored or expanded
        // call starts from a known position.
        listView.setSelection(0);
        viewPager.setCurrentItem(0, false);
        listView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void anchored(int position) {
        // Anchored shows only the pager, on the given point; the list's selection moves too, but
        // the list stays hidden.
        listView.setSelection(position);
        viewPager.setCurrentItem(position, false);
        listView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void expanded(int position) {
        int realPosition;
        // map the point index to its row in the list, which also holds extra rows
        if (position > getResources().getInteger(R.integer.blur_count) - 1) {
            // Example with blur_count 3: point 0 stays row 0, points 1 and 2 move past the pro row
            // to rows 2 and 3, and point 3 lands on row 5, past the rate row at 4.
            realPosition = position + 2;
        } else if (position > 0) {
            realPosition = position + 1;
        } else {
            realPosition = position;
        }
        listView.setSelection(realPosition);

        // The pager takes the plain point index and is kept in step even though it is hidden here.
        viewPager.setCurrentItem(position, false);
        listView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Builds page fragments on demand from the point list; FragmentStatePagerAdapter saves and
     * removes the fragments of pages out of view.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Point> points;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Point> points) {
            super(fm);
            this.points = points;
        }

        @Override
        public Fragment getItem(int position) {
            // Create a new Fragment to be displayed by the ViewPager
            return PageFragment.newInstance(points.get(position));
        }

        @Override
        public int getCount() {
            return points.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that no existing page is still valid, so every
            // notifyDataSetChanged recreates all pages.
            return POSITION_NONE;
        }
    }

    /**
     * One card page. The Point travels in the fragment arguments, so it comes back with them when
     * the framework recreates the page.
     */
    public static class PageFragment extends DialogFragment {
        static final String ARGUMENT_POINT = "arg_page_number";

        private Point point;

        public static PageFragment newInstance(Point point) {
            PageFragment pageFragment = new PageFragment();
            Bundle arguments = new Bundle();
            // putSerializable requires Point to implement Serializable.
            arguments.putSerializable(ARGUMENT_POINT, point);
            pageFragment.setArguments(arguments);
            return pageFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read in onCreate, so point is set before onCreateView uses it; missing arguments
            // would throw NullPointerException here.
            point = (Point) getArguments().getSerializable(ARGUMENT_POINT);
        }

        @SuppressLint("InflateParams")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflating with a null parent, which the lint suppression allows, means the layout
            // root's XML layout parameters are not applied.
            View view = inflater.inflate(R.layout.fragment_point_pager_item, null);

            TextView title = (TextView)view.findViewById(R.id.pointTitle);
            title.setText(point.getTitle());

            TextView address = (TextView)view.findViewById(R.id.pointAddress);
            address.setText(point.getAddress());

            TextView comments = (TextView)view.findViewById(R.id.pointComments);
            comments.setText(point.getComments());

            TextView distance = (TextView)view.findViewById(R.id.pointDistance);
            // The point's time value is shown with a minutes suffix in the distance field.
            distance.setText(point.getTime() + " min");

            ImageButton share = (ImageButton) view.findViewById(R.id.pointShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the point's toString text through AppUtils, with the hosting activity
                    // as context.
                    AppUtils.shareText(getActivity(), point.toString());
                }
            });
            return view;
        }
    }

    /**
     * Backs the expanded list, which mixes point rows with one pro version row and, once there are
     * more than blur_count points, one rate row.
     */
    public static class PointsAdapter extends BaseAdapter {

        /**
         * Used for resource lookups such as blur_count, the store package name and support emails,
         * and as the context for sharing.
         */
        Context context;
        private final LayoutInflater mLayoutInflater;
        List<Point> points;

        public PointsAdapter(Context context, List<Point> points) {
            this.context = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.points = points;
        }

        /**
         * Example with blur_count 3: 1 point gives 2 rows, 3 points give 4 rows with no rate row,
         * and 4 points give 6 rows.
         */
        @Override
        public int getCount() {
            // The pro version row, and the rate row once more than blur_count points come before it.
            // With no points there is no row at all, as row 0 is always a point.
            return points.isEmpty() ? 0
                    : points.size() + (points.size() > context.getResources().getInteger(R.integer.blur_count) ? 2 : 1);
        }

        /**
         * Rows are known only by position; getItem returns the row index boxed as an Integer, not
         * a Point.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public int getItemViewType(int position) {
            // 2: pro version row, 1: rate row after the blurred rows, 0: point row
            if (position == 1) {
                return 2;
            } else if (position == context.getResources().getInteger(R.integer.blur_count) + 1) {
                return 1;
            }else
                return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three values getItemViewType returns (0, 1 and 2) so ListView keeps a
            // separate recycling pool for each type.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is made for each call and captured by the click listeners below.
            final ViewHolder holder = new ViewHolder();
            if (getItemViewType(position) == 0) {
                convertView = mLayoutInflater.inflate(R.layout.view_point_list_item, parent, false);

                holder.distance = (TextView) convertView.findViewById(R.id.pointDistance);
                holder.title = (TextView) convertView.findViewById(R.id.pointTitle);
                holder.comments = (TextView) convertView.findViewById(R.id.pointComments);
                holder.address = (TextView) convertView.findViewById(R.id.pointAddress);
                holder.share = (ImageButton) convertView.findViewById(R.id.pointShare);
                holder.blur_view = convertView.findViewById(R.id.blur_view);
            } else if (getItemViewType(position) == 2) {
                convertView = mLayoutInflater.inflate(R.layout.view_point_list_pro_version_item, parent, false);

                holder.container = convertView.findViewById(R.id.pro_version_container);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toast and the store page use the clicked view's context rather than
                        // the adapter's stored one.
                        Toast.makeText(holder.container.getContext(), "You will be redirected to Pro version of app", Toast.LENGTH_LONG).show();
                        openAppOnPlayStore(holder.container.getContext(), context.getResources().getString(R.string.pro_version_package_name));
                    }
                });
            } else if (getItemViewType(position) == 1) {
                convertView = mLayoutInflater.inflate(R.layout.view_point_list_rate_item, parent, false);

                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // A rating of 3 or below opens an email draft to the support addresses. A
                        // higher rating goes to the store page for the pro version package.
                        if (rating <= 3) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                            intent.putExtra(Intent.EXTRA_EMAIL, context.getResources().getStringArray(R.array.support_emails));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            // startActivity throws ActivityNotFoundException when no app handles
                            // mailto, and catching it keeps the rating change from crashing.
                            try {
                                holder.ratingBar.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No e-mail app on the device: nothing to open.
                            }
                        } else {
                            openAppOnPlayStore(holder.ratingBar.getContext(), context.getResources().getString(R.string.pro_version_package_name));
                        }
                    }
                });
            }

            if (getItemViewType(position) == 0) {
                int realPosition;
                // map the list row to the point index, skipping the extra rows
                if (position > context.getResources().getInteger(R.integer.blur_count) + 1) {
                    // Reverse of expanded's mapping, with blur_count 3: row 5 gives point 3, rows
                    // 2 and 3 give points 1 and 2, and row 0 gives point 0. Rows 1 and 4 never get
                    // here, as they are not type 0.
                    realPosition = position - 2;
                } else if (position > 1) {
                    realPosition = position - 1;
                } else {
                    realPosition = position;
                }
                // Final so the share listener can capture it; sharing uses the adapter's stored
                // context.
                final Point point = points.get(realPosition);
                holder.address.setText(point.getAddress());
                holder.comments.setText(point.getComments());
                holder.distance.setText(point.getTime() + " min");
                holder.title.setText(point.getTitle());
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.shareText(context, point.toString());
                    }
                });

                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Row blur_count+1 is the rate row, so this shows the overlay on every point row
                // after it, that is, on points from index blur_count onward. Earlier rows hide the
                // overlay but keep its space.
                if (position >= context.getResources().getInteger(R.integer.blur_count) + 1) {
                    holder.blur_view.setVisibility(View.VISIBLE);
                } else {
                    holder.blur_view.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        private void openAppOnPlayStoreOld(Context context, String packageName) {
            // A null or empty package name falls back to this app's own package.
            String name = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + name)));
        }

        private void openAppOnPlayStoreNew(Context context, String packageName) {
            String name = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + name)));
        }

        /**
         * Tries the market scheme first and retries with the web store URL only when no activity
         * handles it.
         */
        public void openAppOnPlayStore(Context context, String packageName) {
            try {
                openAppOnPlayStoreOld(context, packageName);
            } catch (ActivityNotFoundException e) {
                openAppOnPlayStoreNew(context, packageName);
            }
        }

        /**
         * Per-row view references: point rows set the first six fields, the rate row sets only
         * ratingBar and the pro row sets only container.
         */
        private static class ViewHolder {
            protected TextView title;
            protected TextView comments;
            protected TextView address;
            protected TextView distance;
            protected ImageButton share;
            protected View blur_view;
            protected RatingBar ratingBar;
            protected View container;
        }
    }
}
