/*
 * Main map screen that hosts a map fragment and a sliding point-panel fragment and routes
 * everything through MainPresenter. Presenter commands arrive through the view methods and are
 * passed on to the two fragments, each skipped when its fragment was not found. Fragment events
 * arrive through the listener methods and go straight back to the presenter. Lifecycle callbacks
 * drive the presenter's Google API client: init in onStart, a connection attempt in onResume and a
 * reset in onStop. Panel state changes are filtered, so the presenter hears each stable state only
 * once.
 */
package com.zalmelix.wifimap.ui.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalmelix.wifimap.R;
import com.zalmelix.wifimap.ui.base.BaseActivity;
import com.zalmelix.wifimap.ui.map.WiFiMapProMapInteractionView;
import com.zalmelix.wifimap.ui.pointpanel.PointPanelInteractionView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements MainView, MainInteractionListeners, SlidingUpPanelLayout.PanelSlideListener{

    @Inject
    Resources resources;
    @Inject
    MainPresenter presenter;
    @BindView(R.id.sliding_up_panel_layout)
    SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.map_fragment_container)
    View mapFragmentContainer;
    @BindView(R.id.point_panel_fragment_container)
    View pointPanelFragmentContainer;
    /**
     * Looked up by fragment id in onCreate and may be null, which every forwarding method checks.
     */
    private WiFiMapProMapInteractionView wiFiMapProMapInteractionView;
    private PointPanelInteractionView pointPanelInteractionView;
    /**
     * Last EXPANDED, ANCHORED or COLLAPSED state seen; other states leave it unchanged.
     */
    private PanelState previousStableState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before initialize below, so the presenter can already call back into this view.
        presenter.attachViews(this, emptyView);
        initializeSlidingUpPanel();
        wiFiMapProMapInteractionView = (WiFiMapProMapInteractionView)getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        pointPanelInteractionView = (PointPanelInteractionView)getSupportFragmentManager().findFragmentById(R.id.point_panel_fragment);
        // Called last, after both fragment references are looked up, so its callbacks can reach
        // the fragments.
        presenter.initialize();

    }

    private void initializeSlidingUpPanel() {
        slidingUpPanelLayout.addPanelSlideListener(this);
        // Posted so it runs after layout, when the container's height has been measured; before
        // layout getHeight would return zero.
        slidingUpPanelLayout.post(new Runnable() {
            @Override
            public void run() {
                // The anchor point is a fraction of the container height. For example, a 300 px
                // panel dimension over a 1200 px container gives 0.25.
                slidingUpPanelLayout.setAnchorPoint((float)resources.getDimensionPixelSize(R.dimen.sliding_panel_height) /
                        pointPanelFragmentContainer.getHeight());
            }
        });
    }

    @OnClick(R.id.topLayout)
    void onTopLayoutClick(){
        presenter.onSearchBoxClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.initGoogleApiClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.tryToConnectToGeolocationServices();
    }

    @Override
    protected void onStop() {
        // Reset before super.onStop, pairing with initGoogleApiClient in onStart.
        presenter.resetGoogleApiClient();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachViews in onCreate and runs before the superclass tears down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The presenter handles the result before the superclass does.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void injectDependencies() {
        // Builds a new component for each activity instance. MainModule receives this activity,
        // which serves both as the Context and as the activity handed to the presenter.
        MainComponent component = DaggerMainComponent.builder()
                .mainModule(new MainModule(this))
                .applicationComponent(getApplicationComponent())
                .build();
        component.inject(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_maps;
    }

    @Override
    public void setLocation(double lat, double lng, double accuracy) {
        // A missing map fragment silently drops the update; the same guard appears in each
        // forwarding method.
        if(wiFiMapProMapInteractionView != null){
            wiFiMapProMapInteractionView.setLocation(lat, lng, accuracy);
        }
    }

    @Override
    public void updateMapPoints(boolean withMoveCamera) {
        if(wiFiMapProMapInteractionView != null){
            wiFiMapProMapInteractionView.updateMapPoints(withMoveCamera);
        }
    }

    @Override
    public void setMapSelectedPoint(int id) {
        if(wiFiMapProMapInteractionView != null){
            wiFiMapProMapInteractionView.setMapSelectedPoint(id);
        }
    }

    @Override
    public void setMapSelectedPoint() {
        if(wiFiMapProMapInteractionView != null){
            wiFiMapProMapInteractionView.setMapSelectedPoint();
        }
    }

    @Override
    public void onPointMarkerClick(int id) {
        presenter.onPointMarkerClick(id);
    }

    @Override
    public void onMapClick() {
        presenter.onMapClick();
    }

    @Override
    public void onCameraMoved(double lat, double lng, double radius) {
        presenter.onCameraMoved(lat, lng, radius);
    }

    @Override
    public void updatePanelPoints() {
        if(pointPanelInteractionView != null){
            pointPanelInteractionView.updatePanelPoints();
        }
    }

    @Override
    public void setPanelPointsSelectedPoint(int id) {
        if(pointPanelInteractionView != null){
            pointPanelInteractionView.setPanelPointsSelectedPoint(id);
        }
    }

    @Override
    public void setPanelPointsSelectedPoint() {
        if(pointPanelInteractionView != null){
            pointPanelInteractionView.setPanelPointsSelectedPoint();
        }
    }

    @Override
    public void setPanelPointExpanded(int id) {
        if(pointPanelInteractionView != null){
            pointPanelInteractionView.setPanelPointExpanded(id);
        }
    }

    @Override
    public void setPanelPointAnchored(int id) {
        if(pointPanelInteractionView != null){
            pointPanelInteractionView.setPanelPointAnchored(id);
        }
    }

    @Override
    public void setPanelPointCollapsed() {
        if(pointPanelInteractionView != null){
            pointPanelInteractionView.setPanelPointCollapsed();
        }
    }

    /**
     * Slide progress is not used; only state changes reach the presenter.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        // COLLAPSED, then DRAGGING, then COLLAPSED notifies only once, because DRAGGING matches no
        // branch and previousStableState stays COLLAPSED. COLLAPSED, then DRAGGING, then ANCHORED
        // notifies for ANCHORED. The first stable state always notifies, since previousStableState
        // starts null.
        boolean notifyPresenter = false;
        if(newState == PanelState.EXPANDED) {
            if (previousStableState == null || previousStableState != newState) {
                notifyPresenter = true;
            }
            previousStableState = newState;
            if (notifyPresenter) presenter.onPanelStateChangedToExpanded();
        }else if(newState == PanelState.ANCHORED) {
            if (previousStableState == null || previousStableState != newState) {
                notifyPresenter = true;
            }
            previousStableState = newState;
            if (notifyPresenter) presenter.onPanelStateChangedToAnchored();
        }else if(newState == PanelState.COLLAPSED) {
            if (previousStableState == null || previousStableState != newState) {
                notifyPresenter = true;
            }
            previousStableState = newState;
            if (notifyPresenter) presenter.onPanelStateChangedToCollapsed();
        }
    }


    @Override
    public void anchor() {
        slidingUpPanelLayout.setPanelState(PanelState.ANCHORED);
    }

    @Override
    public void collapsed() {
        slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
    }

    @Override
    public void onPointSelected(int id) {
        // A selection in the panel fragment goes back to the presenter, the same way a map marker
        // click does.
        presenter.onPointSelected(id);
    }
}
