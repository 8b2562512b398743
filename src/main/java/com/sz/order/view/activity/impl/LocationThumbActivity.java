/*
 * Lets the user pick a nearby place on a map, snapshot the map and hand the result to another
 * screen. A location fix from the presenter centres the map and starts a reverse-geocode search.
 * The returned points of interest fill a list whose first entry becomes the selected LocationInfo;
 * that entry is marked on the map and enables the publish menu action. Tapping a list entry
 * replaces the selection, recentres the map and moves the single marker. Publishing snapshots the
 * map, saves it as a JPEG, sets it as the info's picture, posts a SnapshotLocationEvent and
 * closes.
 */
package com.sz.order.view.activity.impl;

import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MyLocationAdapter;
import com.sz.order.bean.LocationInfo;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.BitmapUtil;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.PathConfig;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.PoiSearchEvent;
import com.sz.order.eventbus.event.SnapshotLocationEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.ILocationThumb;
import com.sz.order.widget.DividerDecoration;

import java.io.FileNotFoundException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_location_thumb)
public class LocationThumbActivity extends BaseActivity implements ILocationThumb {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.mv_map)
    MapView mapView;

    @ViewById(R.id.rv_my_location)
    RecyclerView mRecyclerView;

    @Bean
    MyLocationAdapter mAdapter;

    @Bean
    CommonPresenter mCommonPresenter;

    /**
     * Map centre coordinates, overwritten by each location fix and by each finished camera move.
     */
    private double lat, lon;

    /**
     * False until the first non-empty POI result. onCreateOptionsMenu reads it to enable publish,
     * and refreshMenu rebuilds the menu once it turns true.
     */
    private boolean mIsPublish;


    private BaiduMap baiduMap;

    /**
     * Stays null until the first fix, so the locate button does nothing before then.
     */
    private MyLocationData locData;



    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        toolbarInit(mToolbar);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerDecoration(this));

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Builds a fresh LocationInfo from the tapped POI; setInfo makes it the selection
                // that the publish snapshot will carry.
                PoiInfo poi = mAdapter.getItem(position);
                LocationInfo info = new LocationInfo();
                info.setPoititle(poi.name);
                info.setPoiaddr(poi.address);
                info.setLatitude(poi.location.latitude);
                info.setLongitude(poi.location.longitude);
                mAdapter.setInfo(info);
                mAdapter.notifyDataSetChanged();

                LatLng ll = new LatLng(poi.location.latitude,
                        poi.location.longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                if (u != null) {
                    baiduMap.animateMapStatus(u);
                }
                // addOverlay clears the map first, so only the latest selection is marked.
                addOverlay(poi.location.latitude,
                        poi.location.longitude);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Three levels below the map's maximum zoom, e.g. level 18 if the maximum were 21.
        float zoom = baiduMap.getMaxZoomLevel() - 3;
        MapStatusUpdate zooms = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.animateMapStatus(zooms);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                // target is the map centre after a pan or zoom; the values are only logged and
                // stored, and the next fix overwrites them.
                LatLng ll = arg0.target;
                lat = ll.latitude;
                lon = ll.longitude;
                LogUtils.e("移动后位置: lat>" + lat + " lon>" + lon);
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {

            }
        });
        // The fix comes back as a LocationEvent, handled by onLocationEvent.
        location();
    }

    @Override
    public void location() {
        mCommonPresenter.location();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map view lifecycle is forwarded from the activity; onPause pauses the map before the
        // activity's own pause.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location layer is switched off before the map view it belongs to is destroyed.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location_thumb, menu);
        // Runs again after refreshMenu, so the enabled state follows mIsPublish; before the first
        // POI result, publish stays disabled.
        MenuItem item = menu.findItem(R.id.action_publish);
        item.setEnabled(mIsPublish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.action_publish) {
            // The snapshot is asynchronous, and all saving and closing happens later in the
            // callback.
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {


                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The screen closes only after a successful save. A failed save or a
                        // null bitmap leaves the screen open.
                        try {
                            // The millisecond timestamp gives each snapshot its own name, e.g.
                            // "location" + millis + ".jpg" under IMAGE_PATH.
                            String path = PathConfig.IMAGE_PATH + "location" + System.currentTimeMillis() + ".jpg";
                            boolean flag = BitmapUtil.saveBitmap2file(bitmap,
                                    path);
                            if (flag) {
                                LocationInfo info = mAdapter.getInfo();
                                info.setPoiimg("file:///" + path);
                                // The event carries the selected info, now with its picture, to
                                // any subscriber; finish only runs after it is posted.
                                mBus.post(new SnapshotLocationEvent(info));
                                finish();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Click({R.id.iv_my_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_ll:
                if (locData != null) {
                    baiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(locData.latitude,
                            locData.longitude);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(u);
                }
                break;
        }
    }
    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        if (event.mBDLocation != null) {
            BDLocation location = event.mBDLocation;
            lat = location.getLatitude();
            lon = location.getLongitude();
            // This is what the locate button reapplies to recentre on the user.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // An out-of-area fix only shows a message; centring and the POI search still go ahead.
            if (!mApp.checkLocationWork(lat, lon)) {
                showMessage(getString(R.string.location_fail ));
            }


            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            if (u != null) {
                baiduMap.animateMapStatus(u);
            }

            String city = event.mBDLocation.getCity();
            String keyword = event.mBDLocation.getAddrStr();
            // These locals shadow the lat field; they hold the same fix coordinates the fields
            // were just given.
            double lat = event.mBDLocation.getLatitude();
            double lng = event.mBDLocation.getLongitude();
            LatLng latLng = new LatLng(lat, lng);
            LogUtils.e("当前位置: lat>" + lat + " lon>" + lon);
            // The search runs only when the fix carries both a city and an address string, though
            // the query itself uses only the coordinates. Results arrive as a PoiSearchEvent.
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(keyword)) {
                mCommonPresenter.poiSearch(new ReverseGeoCodeOption().location(latLng));
            }
        }
    }
    private void addOverlay(double lat, double lon) {
        // Removes every earlier overlay so that at most one marker is on the map.
        baiduMap.clear();
        LatLng latLng = new LatLng(lat, lon);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.biaozhu);
        OverlayOptions ooB = new MarkerOptions().position(latLng).icon(markerIcon)
                .zIndex(0);
        baiduMap.addOverlay(ooB);
    }
    @Subscribe
    public void onPoiSearchEvent(PoiSearchEvent event) {
        // A null or empty result leaves the list, the selection and the menu unchanged.
        if (event.poiList != null && event.poiList.size() > 0) {
            mAdapter.clear();
            mAdapter.addAll(event.poiList);
            // The first result is selected automatically, so publish has an info even if the user
            // taps nothing.
            PoiInfo poi = mAdapter.getItem(0);
            LocationInfo info = new LocationInfo();
            info.setPoititle(poi.name);
            info.setPoiaddr(poi.address);
            info.setLatitude(poi.location.latitude);
            info.setLongitude(poi.location.longitude);
            mAdapter.setInfo(info);
            mAdapter.notifyDataSetChanged();

            mIsPublish = true;
            refreshMenu();

            addOverlay(poi.location.latitude,
                    poi.location.longitude);
        }
    }
}
