/*
 * Screen listing nearby places so the user can pick a location. afterViewsInit sets up the
 * RecyclerView and adapter, then asks CommonPresenter for the device position. A LocationEvent on
 * the bus triggers a reverse-geocode search through poiSearch, and the PoiSearchEvent that follows
 * fills the adapter. Tapping a row returns that place as a LocationInfo under POI_INFO with result
 * code 18 and closes the screen. Bus registration follows onResume and onPause.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MyLocationAdapter;
import com.sz.order.bean.LocationInfo;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.PoiSearchEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IMyLocation;
import com.sz.order.widget.DividerDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_location)
public class MyLocationActivity extends BaseActivity implements IMyLocation{
    /**
     * One key serves both for the incoming extra, the current selection handed to the adapter, and
     * for the place returned to the caller.
     */
    public static final String POI_INFO = "poiInfo";
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_my_location)
    RecyclerView mRecyclerView;


    @Bean
    CommonPresenter mCommonPresenter;

    @Bean
    MyLocationAdapter mAdapter;


    @Extra(POI_INFO)
    LocationInfo mPoiInfo;

    @Override
    @AfterViews
    public void afterViewsInit() {
        // Registering before location() is called lets this activity receive the LocationEvent
        // that the request leads to; onResume registers again when the activity comes to the
        // foreground.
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
                PoiInfo poi = mAdapter.getItem(position);
                Intent intent = new Intent();
                LocationInfo info = new LocationInfo();
                info.setPoititle(poi.name);
                info.setPoiaddr(poi.address);
                info.setLatitude(poi.location.latitude);
                info.setLongitude(poi.location.longitude);
                intent.putExtra(POI_INFO, info);
                // Callers receive result code 18 rather than RESULT_OK, together with the chosen
                // LocationInfo.
                setResult(18, intent);
                finish();
            }
        });
        // Passes the incoming selection to the adapter before it is attached; mPoiInfo is null
        // when the caller supplied no POI_INFO extra.
        mAdapter.setInfo(mPoiInfo);

        mRecyclerView.setAdapter(mAdapter);

        location();
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
    }

    @Override
    public void location() {
        mCommonPresenter.location();
    }

    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        // A location event without a BDLocation is ignored, so no search runs and the list stays
        // as it was.
        if (event.mBDLocation == null) {
            return;
        }

        String city = event.mBDLocation.getCity();
        String keyword = event.mBDLocation.getAddrStr();
        double lat = event.mBDLocation.getLatitude();
        double lng = event.mBDLocation.getLongitude();
        LatLng latLng = new LatLng(lat, lng);
        // The search is sent only when both the city and the address string are non-empty; the
        // search itself uses only the coordinates, so the strings act as a check that the fix
        // resolved to an address.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(keyword)) {
            mCommonPresenter.poiSearch(new ReverseGeoCodeOption().location(latLng));
        }
    }

    @Subscribe
    public void onPoiSearchEvent(PoiSearchEvent event) {
        // Null or empty results are skipped, leaving the adapter's rows unchanged.
        if (event.poiList!= null && event.poiList.size() > 0) {
            mAdapter.addAll(event.poiList);
        }
    }
}
