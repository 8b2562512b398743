/*
 * Shows a route that was planned earlier (transit, driving or walking) as an overlay on a Baidu
 * map and as a step-by-step list inside a sliding drawer, and marks the user's own position.
 * afterViewsInit takes the route lines from mApp.tempRLBeanl and the route type from the
 * NavigateBean extra, and only when both exist does it set the title and run init. init sets up
 * the drawer, the list and the map, then picks one overlay and one list adapter by routeType and
 * finally asks the presenter for a location fix. The fix comes back on the event bus as a
 * LocationMapEvent, which updates the location layer and moves the map to that point. Bus
 * registration is dropped in onPause and made again in onResume.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.NavigateBean;
import com.sz.order.bean.RouteLineBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.eventbus.event.LocationMapEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IRouteNavigate;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_route_navigate)
public class RouteNavigateActivity extends BaseActivity implements IRouteNavigate,
        BaiduMap.OnMyLocationClickListener {

    /**
     * Supplies routeType (0 transit, 1 driving, 2 walking). A null bean stops init from running at
     * all.
     */
    @Extra("NavigateBean")
    NavigateBean mNavigateBean;

    @Bean
    CommonPresenter mCommonPresenter;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.bmapsView)
    MapView mapView;

    @ViewById(R.id.slidingdrawer)
    SlidingDrawer slidingDrawer;

    @ViewById(R.id.iv_arrow)
    ImageView ivArrow;

    @ViewById(R.id.lv_lines)
    ListView listView;

    //标注图标
    private BitmapDescriptor markerBitmap;
    /**
     * Holds the most recent fix built in onLocationEvent. The same object is handed to baiduMap,
     * and onMyLocationClick later reads its coordinates back through getLocationData.
     */
    private MyLocationData locData;

    /**
     * Taken from the application object. It holds one line per route type, and only the getter
     * that matches routeType is read.
     */
    private RouteLineBean mRouteLineBean;
    /**
     * Only one of the three adapters is ever created, the one chosen by routeType. The other two
     * stay null.
     */
    private QuickAdapter<TransitRouteLine.TransitStep> tAdapter;
    private QuickAdapter<DrivingRouteLine.DrivingStep> dAdapter;
    private QuickAdapter<WalkingRouteLine.WalkingStep> wAdapter;

    /**
     * Assigned only inside init, so it stays null when afterViewsInit shows the error instead.
     * onDestroy checks for that null.
     */
    private BaiduMap baiduMap;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);

        //线路规划条目
        mRouteLineBean = mApp.tempRLBeanl;
        // When either the extra or the route lines are missing, only the error message is shown.
        // The map, the drawer and the list are left unconfigured and no location is requested.
        if (mNavigateBean != null && mRouteLineBean != null) {
            setNavigateTitle(mNavigateBean.routeType);
            init();
        } else {
            showMessage(getString(R.string.network_error));
        }

    }


    private void init() {

        // The arrow icon follows the drawer state: it points down while the drawer is open and up
        // once it closes.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ivArrow.setImageResource(R.mipmap.navibar_icon_arrow_down_ed);
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                ivArrow.setImageResource(R.mipmap.navibar_icon_arrow_up);
            }
        });

        // Each row draws its own connector image (iv_line), so the divider and the press highlight
        // are both removed.
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);

        markerBitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.biaozhu);

        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();
        // Zooms to two levels below the map's maximum. For example, a maximum of 21 gives 19.
        float zoom = baiduMap.getMaxZoomLevel() - 2;
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.animateMapStatus(u);
        // Turns on the location layer. NORMAL mode keeps the camera from following the user, true
        // shows the heading arrow, and null keeps the default location icon.
        baiduMap.setMyLocationEnabled(true);
        //定位图层初始化
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // A tap on the location dot goes to onMyLocationClick.
        baiduMap.setOnMyLocationClickListener(this);

        // A routeType other than 0, 1 or 2 matches no case. No overlay or list is built, but
        // location() still runs afterwards.
        switch (mNavigateBean.routeType) {
            case 0:
                //公交线路规划
                //创建公交路线规划
                TransitRouteOverlay tOverlay = new MyTransitRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(tOverlay);
                tOverlay.setData(mRouteLineBean.gettRouteLine());
                tOverlay.addToMap();
                //设置列表
                tAdapter = new QuickAdapter<TransitRouteLine.TransitStep>(this, R.layout.route_line_list_item) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, TransitRouteLine.TransitStep item) {

                        String title = item.getEntrace().getTitle();

                        if (item.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_bar_walk);
                        } else if (item.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_bar_subway);
                        } else if (item.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_bar_subway);
                        }


                        // The title comes from three rules: row 0 always shows the start label, a
                        // step with an empty entrance title shows the walking label, and every
                        // other step shows its entrance title. For example, with 4 steps, row 0
                        // reads start, rows 1 and 2 show their titles and row 3 is overwritten
                        // below.
                        if (helper.getPosition() == 0) {
                            helper.setText(R.id.tv_title, "起点(我的位置)");
                        } else if (TextUtils.isEmpty(title)) {
                            helper.setText(R.id.tv_title, "步行");
                        } else {
                            helper.setText(R.id.tv_title, title);
                        }
                        // The last row has its title replaced by the end label, its connector line
                        // hidden and its icon switched to a dot. When the list has a single step,
                        // row 0 is also the last row, so it ends up showing the end label.
                        if (helper.getPosition() + 1 == getCount()) {
                            helper.setText(R.id.tv_title, "终点");
                            helper.setVisible(R.id.iv_line, false);
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_line_dot);   //最后一个
                        } else {
                            helper.setVisible(R.id.iv_line, true);
                        }
                        helper.setText(R.id.tv_content, item.getInstructions());
                    }
                };
                listView.setAdapter(tAdapter);
                // The adapter is attached first and the steps are added afterwards. getCount
                // inside convert reads the adapter's current size, and that is how the last row is
                // detected.
                tAdapter.addAll(mRouteLineBean.gettRouteLine().getAllStep());
                break;

            case 1:
                //驾车线路规划
                //创建驾车路线规划
                DrivingRouteOverlay dOverlay = new MyDrivingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(dOverlay);
                dOverlay.setData(mRouteLineBean.getdRouteLine());
                dOverlay.addToMap();

                //设置列表
                dAdapter = new QuickAdapter<DrivingRouteLine.DrivingStep>(this, R.layout.route_line_list_item) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, DrivingRouteLine.DrivingStep item) {
                        //变换icon
                        String title = item.getExitInstructions();
                        if (title.contains("左转")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_left);
                        } else if (title.contains("左前方") || title.contains("左后方") || title.contains("靠左") || title.contains("调头")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_left_);
                        } else if (title.contains("右转")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_right);
                        } else if (title.contains("右前方") || title.contains("右后方") || title.contains("靠右")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_right_);
                        } else if (title.contains("直走") || title.contains("走") || title.contains("直行")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_up);
                        } else {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_up);
                        }

                        // Row 0 shows the start label, and every other row shows the exit
                        // instruction as its title. The full instruction text goes into
                        // tv_content.
                        if (helper.getPosition() == 0) {
                            helper.setText(R.id.tv_title, "起点(我的位置)");
                        } else {
                            helper.setText(R.id.tv_title, title);
                        }
                        if (helper.getPosition() + 1 == getCount()) {
                            helper.setText(R.id.tv_title, "终点");
                            helper.setVisible(R.id.iv_line, false);
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_line_dot);   //最后一个
                        } else {
                            helper.setVisible(R.id.iv_line, true);
                        }
                        helper.setText(R.id.tv_content, item.getInstructions());
                    }
                };
                listView.setAdapter(dAdapter);
                // Fills the list with every step of the driving line, in the order getAllStep
                // returns them.
                dAdapter.addAll(mRouteLineBean.getdRouteLine().getAllStep());
                break;

            case 2:
                //步行线路规划
                //创建步行路线规划
                WalkingRouteOverlay wOverlay = new MyWalkingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(wOverlay);
                wOverlay.setData(mRouteLineBean.getwRouteLine());
                wOverlay.addToMap();

                //设置列表
                wAdapter = new QuickAdapter<WalkingRouteLine.WalkingStep>(this, R.layout.route_line_list_item) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, WalkingRouteLine.WalkingStep item) {
                        //变换icon
                        String title = item.getExitInstructions();
                        if (title.contains("左转")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_left);
                        } else if (title.contains("左前方") || title.contains("左后方") || title.contains("靠左") || title.contains("调头")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_left_);
                        } else if (title.contains("右转")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_right);
                        } else if (title.contains("右前方") || title.contains("右后方") || title.contains("靠右")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_right_);
                        } else if (title.contains("直走") || title.contains("走") || title.contains("直行")) {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_up);
                        } else {
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_arrow_up);
                        }

                        // Titles work the same way as in the driving list: the start label on row
                        // 0, the exit instruction on the middle rows, and the end label with a dot
                        // and no connector on the last row.
                        if (helper.getPosition() == 0) {
                            helper.setText(R.id.tv_title, "起点(我的位置)");
                        } else {
                            helper.setText(R.id.tv_title, title);
                        }
                        if (helper.getPosition() + 1 == getCount()) {
                            helper.setText(R.id.tv_title, "终点");
                            helper.setVisible(R.id.iv_line, false);
                            helper.setImageResource(R.id.iv_left, R.mipmap.map_line_dot);   //最后一个
                        } else {
                            helper.setVisible(R.id.iv_line, true);
                        }
                        helper.setText(R.id.tv_content, item.getInstructions());
                    }
                };
                listView.setAdapter(wAdapter);
                wAdapter.addAll(mRouteLineBean.getwRouteLine().getAllStep());
                break;
        }
        // The location is requested only after the route overlay and the list are in place.
        location();
    }

    /**
     * Hands the request to the presenter. The result does not come back as a return value; it
     * arrives later in onLocationEvent as a bus event.
     */
    @Override
    public void location() {
        mCommonPresenter.locationForMap();
    }

    @Subscribe
    public void onLocationEvent(LocationMapEvent event) {
        if (event.bdLocation != null) {
            BDLocation location = event.bdLocation;
            //定位
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // When checkLocationWork rejects the coordinates, only a failure message is shown. The
            // map is still centred on them below.
            if (!mApp.checkLocationWork(location.getLatitude(), location.getLongitude())) {
                showMessage(getString(R.string.location_fail));
            }

            // Every fix that arrives moves the map centre to the user's position.
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            if (u != null) baiduMap.animateMapStatus(u);
        }
    }

    /**
     * A routeType outside 0 to 2 leaves the action bar title as it was.
     */
    private void setNavigateTitle(int routeType) {//0公交；1驾车；2步行
        switch (routeType) {
            case 0:
                setActionBarTitle("公交线路");
                break;
            case 1:
                setActionBarTitle("驾车线路");
                break;
            case 2:
                setActionBarTitle("步行线路");
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPause unregisters from the bus, so registering again here keeps location events
        // arriving each time the screen comes back.
        registerBus(this);
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBus(this);
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The location layer is turned off while the map still exists, and only then is the
        // MapView destroyed to release the map.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Builds an info window from the popview layout, with the "my location" label set and the
     * image hidden. It is anchored at the coordinates of the current location data with a vertical
     * offset of -10. Returning false reports that the click was not consumed.
     */
    @Override
    public boolean onMyLocationClick() {
        View view = LayoutInflater.from(this).inflate(R.layout.popview, null);
        ((TextView) view.findViewById(R.id.textViewName)).setText("我的位置");
        view.findViewById(R.id.imageView1).setVisibility(View.GONE);
        LatLng ll = new LatLng(baiduMap.getLocationData().latitude, baiduMap.getLocationData().longitude);

        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -10, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {

            }
        });
        baiduMap.showInfoWindow(mInfoWindow);
        return false;
    }


    /**
     * The three overlay subclasses differ only in their base class. Each replaces the start and
     * end marker icons and builds a new descriptor from the resource on every call.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_map_end);
        }
    }


    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_map_end);
        }
    }

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_map_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.map_map_end);
        }
    }

}
