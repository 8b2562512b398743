/*
 * Shows one target place from a LocationBean extra on a map, with a red pin and an info window
 * holding its address, and can offer bus, car and walk route buttons. After setting up the views
 * it asks the presenter for a location fix, which comes back as a LocationMapEvent. Each fix
 * updates the user's location layer, and when navigation is on it rebuilds a NavigateBean from the
 * fix to the target. Only the first fix checks whether the user is inside the service area and
 * recentres the map on the target. The button handler acts only after that first fix and only if
 * the area check passed; it then starts the route screen with the bean and a route type.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.LocationBean;
import com.sz.order.bean.NavigateBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.UiUtils;
import com.sz.order.eventbus.event.LocationMapEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.ILocation;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_location)
public class LocationActivity extends BaseActivity implements ILocation {

    /**
     * Route type codes written to NavigateBean.routeType by the route buttons in onClick before
     * the route screen opens.
     */
    public static final int NAVIGATE_CAR = 1;
    public static final int NAVIGATE_WALK = 2;
    public static final int NAVIGATE_BUS = 0;

    /**
     * Result of the one-time service-area check in onLocationEvent; onClick does nothing while
     * this is false.
     */
    private boolean isLocationWork;
    /**
     * MapView 是地图主控件
     */
    @ViewById(R.id.bmapsView)
    MapView mapView;

    @ViewById(R.id.ll_bt)
    LinearLayout layoutNag;

    @ViewById(R.id.iv_my_ll)
    ImageView myView;

    private BaiduMap baiduMap;
    private BitmapDescriptor pinIcon;
    private BitmapDescriptor bzChecked;

    /**
     * True until the first location fix is handled. Turning false both stops any repeat of the
     * area check and the recentring, and lets onClick act.
     */
    private boolean flag = true;
    /**
     * Last user position built from a fix, reused by the locate button to recentre on the user.
     */
    private MyLocationData locData;

    @Bean
    CommonPresenter mCommonPresenter;

    @Extra("LocationBean")
    LocationBean mLocationBean;

    @Extra("isNavigation")
    boolean isNavigation;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;


    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        // Without a target place, the whole layout is replaced by an empty view and no map or
        // location request is set up.
        if (mLocationBean ==null) {
            setContentView(R.layout.empty_view);
        } else {
            setActionBarTitle(mLocationBean.getTitle());
            // Route buttons show only when the caller asked for navigation; INVISIBLE instead of
            // GONE keeps the space they take in the layout.
            layoutNag.setVisibility(isNavigation ? View.VISIBLE : View.INVISIBLE);
            pinIcon = BitmapDescriptorFactory.fromResource(R.mipmap.pin_red);
            mapView.showZoomControls(false);
            baiduMap = mapView.getMap();

            // 设置地图缩放
            float zoom = baiduMap.getMaxZoomLevel() - 3;
            // 更新地图视图
            MapStatusUpdate u = MapStatusUpdateFactory
                    .zoomTo(zoom);
            // Zoom is three levels below the map's maximum, so a maximum of 21 would animate to
            // level 18.
            baiduMap.animateMapStatus(u);
            // 开启定位图层并展示
            baiduMap.setMyLocationEnabled(true);
            // NORMAL mode does not move the map when location data changes, true enables the
            // direction arrow, and null keeps the default location icon.
            baiduMap.setMyLocationConfigeration(
                    new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null)
            );
            // 添加图层
            LatLng latLng = new LatLng(mLocationBean.getLatitude(), mLocationBean.getLongitude());
            OverlayOptions ooB = new MarkerOptions().position(latLng).icon(pinIcon)
                    .zIndex(1);
            baiduMap.addOverlay(ooB);
            // 添加弹窗
            View view = LayoutInflater.from(this).inflate(R.layout.popview, null);
            view.findViewById(R.id.imageView1).setVisibility(View.GONE);
            TextView textView =  (TextView) view.findViewById(R.id.textViewName);
            // 添加要弹的标题
            textView.setText(mLocationBean.getAddress());
            // Kept in a field so the marker click listener can show this same window again after
            // the my-location window has replaced it. The y offset is 30dp converted to pixels and
            // negated.
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                    latLng, -UiUtils.dip2px(this, 30), null);
            baiduMap.showInfoWindow(mInfoWindow);
            // 弹窗
            baiduMap
                    .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            baiduMap.showInfoWindow(mInfoWindow);
                            return false;
                        }
                    });
            baiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

                @Override
                public boolean onMyLocationClick() {
                    View view = LayoutInflater.from(LocationActivity.this).inflate(R.layout.popview, null);
                    TextView textView = (TextView) view.findViewById(R.id.textViewName);
                    textView.setText("我的位置");
                    view.findViewById(R.id.imageView1).setVisibility(View.GONE);
                    // The position comes from the location data last set on the map by
                    // onLocationEvent or onClick.
                    LatLng ll = new LatLng(baiduMap.getLocationData().latitude,
                            baiduMap.getLocationData().longitude);

                    // 仅临时显示，不替换目标地点的弹窗
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                            ll, -UiUtils.dip2px(LocationActivity.this, 5),
                            new InfoWindow.OnInfoWindowClickListener() {

                                @Override
                                public void onInfoWindowClick() {

                                }
                            });
                    baiduMap.showInfoWindow(mInfoWindow);
                    return false;
                }
            });
            // The fix arrives later as a LocationMapEvent, handled by onLocationEvent.
            location();
        }
    }

    private InfoWindow mInfoWindow;

    @Override
    public void location() {
        // Delivery is asynchronous through the bus, so the subscriber must be registered, as
        // afterViewsInit and onResume do.
        mCommonPresenter.locationForMap();
    }

    @Subscribe
    public void onLocationEvent(LocationMapEvent event) {
        if (event.bdLocation != null) {
            BDLocation location = event.bdLocation;
            if (isNavigation) {
                // Rebuilt on every fix, so the route start follows the user's latest position.
                createNavigateBean(location);
            }
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Runs for every fix, not only the first, so the location layer keeps tracking the
                // user.
                baiduMap.setMyLocationData(locData);
            if (flag) {
                flag = false;
                // 对于判断用户所在位置是否服务区
                if (!mApp.checkLocationWork(location.getLatitude(), location.getLongitude())) {
                    showMessage(getString(R.string.location_fail));
                    isLocationWork = false;
                } else {
                    isLocationWork = true;
                }
                // Centres on the target rather than on the user, so the screen opens on the
                // destination.
                LatLng ll = new LatLng(mLocationBean.getLatitude(), mLocationBean.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                if (u != null) {
                    baiduMap.animateMapStatus(u);
                }
            }
        }
    }

    private void createNavigateBean(BDLocation location) {
        // Uses the current fix as the route start and the target place as the end. The destination
        // city is a fixed string rather than a value from the bean, and hosName takes the place
        // title.
        navigateBean = new NavigateBean();
        navigateBean.fromLat = location.getLatitude();
        navigateBean.fromLon = location.getLongitude();
        navigateBean.toLat = mLocationBean.getLatitude();
        navigateBean.toLon = mLocationBean.getLongitude();
        navigateBean.fromAddr = location.getAddrStr();
        navigateBean.fromCity = location.getCity();
        navigateBean.toAddr = mLocationBean.getAddress();
        navigateBean.toCity = "深圳";
        navigateBean.hosName = mLocationBean.getTitle();
    }

    private NavigateBean navigateBean;



    @Click({R.id.iv_my_ll, R.id.tv_gj, R.id.tv_jc, R.id.tv_bx})
    public void onClick(View v) {
        // Clicks are ignored until a fix has been handled and the user was found inside the
        // service area.
        if (!flag && isLocationWork) {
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
                case R.id.tv_gj:
                    // The three route buttons differ only in routeType; the same bean instance is
                    // passed as the extra each time.
                    navigateBean.routeType = NAVIGATE_BUS;
                    MapRouteActivity_.intent(LocationActivity.this).extra("NavigateBean", navigateBean).start();
                    break;
                case R.id.tv_jc:
                    navigateBean.routeType = NAVIGATE_CAR;
                    MapRouteActivity_.intent(LocationActivity.this).extra("NavigateBean", navigateBean).start();
                    break;
                case R.id.tv_bx:
                    navigateBean.routeType = NAVIGATE_WALK;
                    MapRouteActivity_.intent(LocationActivity.this).extra("NavigateBean", navigateBean).start();
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 重新注册一遍
        registerBus(this);
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBus(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the map view and the pin bitmap before the activity is torn down.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // pinIcon is still null when the empty-view path was taken, hence the check.
        if (pinIcon != null) {
            pinIcon.recycle();
        }
        super.onDestroy();
    }
}
