/*
 * Shows coupons on a Baidu map, grouped into one marker per hospital around the user's location or
 * the current map centre. init() sets up the map and asks for a location. onLocationEvent stores
 * the fix and centres the map the first time. Each finished map move calls getCouponList() with
 * the centre coordinates. onCouponListEvent passes the results to addOverlay, which groups them
 * into hashmap and redraws the markers. Tapping a marker opens a dialog listing that hospital's
 * coupons, and choosing one opens CouponDetailActivity. The shared state is lat/lon, locData and
 * hashmap, and lat/lon are written both by location events and by map moves.
 */
package com.sz.order.view.activity.impl;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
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
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponMapPopBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CouponListEvent;
import com.sz.order.eventbus.event.LocationMapEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CouponListPresenter;
import com.sz.order.presenter.MapPresenter;
import com.sz.order.view.activity.IMapView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon_nearby)
public class CouponMapActivity extends BaseActivity implements IMapView, BaiduMap.OnMarkerClickListener, BaiduMap.OnMyLocationClickListener {
    @Bean
    MapPresenter mPresenter;
    @Bean
    CommonPresenter mCommonPresenter;
    @Bean
    CouponListPresenter mCouponPresenter;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.bmapsView)
    MapView mapView;
    private BaiduMap baiduMap;
    /**
     * bz is the normal marker icon; bzChecked is drawn as an info window over the tapped marker.
     */
    private BitmapDescriptor bz, bzChecked;
    private MyLocationData locData;
    /**
     * Query centre for getCouponList(), holding whichever was written last: the latest location
     * fix or the centre after a map move.
     */
    private double lat, lon;
    /**
     * Set to 0 when a map move starts and to 1 after its finish triggers a fetch, so each
     * start/finish pair fetches at most once.
     */
    private int flags;
    /**
     * Coupons grouped by hospital id, rebuilt on every successful list result; onMarkerClick looks
     * groups up here by the marker's z-index.
     */
    private Map<Integer, ArrayList<CouponMapPopBean>> hashmap = new HashMap<>();

    /**
     * Stays true until the first non-null location event arrives, so only that first fix recentres
     * the map.
     */
    private boolean flag = true;

    /**
     * These filters keep 0 when the launching intent does not carry them, and are sent unchanged
     * with every list request.
     */
    @Extra("categoryId")int categoryId=0;
    @Extra("cityId")int cityId=0;
    @Extra("priId")int priId=0;
    @Extra("obyId")int obyId=0;



    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Registering before init() puts the subscriber on the bus before location() asks for a
        // position.
        registerBus(this);
        init();
    }

    private void init() {
        //确定坐标点的图片
        bz = BitmapDescriptorFactory.fromResource(R.mipmap.biaozhu);
        bzChecked = BitmapDescriptorFactory.fromResource(R.mipmap.biaozhu_checked);
        //地图
        mapView = (MapView) findViewById(R.id.bmapsView);
        baiduMap = mapView.getMap();
        // Zooms to three levels below the map's maximum; for example, a maximum of 21 gives 18.
        float zoom = baiduMap.getMaxZoomLevel() - 3;
        MapStatusUpdate zooms = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.animateMapStatus(zooms);
        baiduMap.setMyLocationEnabled(true);//开启设置为可以显示当前位置
        // NORMAL mode with direction shown and no custom icon, so the SDK draws its default
        // location dot.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //开始定位
        location();

        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMyLocationClickListener(this);

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
                // Marks a new move as not yet handled.
                flags = 0;
            }

            public void onMapStatusChange(MapStatus status) {
            }

            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the first finish after a start fetches, so repeated finish callbacks
                // without a new start do not send duplicate requests.
                if (flags == 0) {
                    flags = 1;
                    LatLng ll = status.target;
                    lat = ll.latitude;
                    lon = ll.longitude;
                    // Both the initial zoom and the first-fix recentre are map status changes, so
                    // they can also trigger a fetch here.
                    getCouponList();
                }
            }
        });


    }

    /**
     * 开始定位
     */
    @Override
    public void location() {
        mCommonPresenter.locationForMap();
    }

    @Subscribe
    public void onLocationEvent(LocationMapEvent event) {
        // A null fix is ignored, so lat/lon and the location dot keep their previous values.
        if (event.bdLocation != null) {
            BDLocation location = event.bdLocation;
            lat = location.getLatitude();
            lon = location.getLongitude();
            // Kept in locData so the my-location button can recentre later without a new fix.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // 如果第一次定位成功
            if (flag) {
                flag = false;
                // A failed check only shows a message; the map is still recentred on the fix.
                if (!mApp.checkLocationWork(lat, lon)) {
                    showMessage(getString(R.string.location_fail));
                }
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                if (u != null)
                    baiduMap.animateMapStatus(u);
            }
        }
    }

    @Override
    public void getCouponList() {
        // Coordinates are sent as decimal strings built by concatenation, longitude before
        // latitude.
        mCouponPresenter.getList(categoryId, 1, "", lon+"", lat+"", cityId, 0,obyId);

    }

    @Subscribe
    public void onCouponListEvent(CouponListEvent event) {
        // A successful but empty or null list changes nothing, so the previous markers stay on the
        // map.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
            ArrayList<CouponListBean> list = event.jsonBean.getResult().getList();
            if (list != null && list.size() > 0) {
                addOverlay(list);
            }

        }else {
            showMessage(event.jsonBean.getMessage());
        }


    }

    @Override
    public void addOverlay(ArrayList<CouponListBean> list) {
        // Regrouping from scratch drops hospitals that are absent from the new result.
        hashmap.clear();
        for (int j = 0; j < list.size(); j++) {
            CouponListBean bean = list.get(j);
            int hospid = bean.hospid;

            // Example: coupons with hospids 7, 7, 9 give {7: [first, second], 9: [third]}, which
            // becomes two markers.
            if (!hashmap.containsKey(hospid)) {//把医院id相同的优惠券列表放在一个ArrayList<CouponMapPopBean>中，然后再放到hashmap中。
                ArrayList<CouponMapPopBean> popBeans = new ArrayList<CouponMapPopBean>();
                CouponMapPopBean couponMapPopBean = new CouponMapPopBean(bean.hospid, bean.hosp, bean.latitude, bean.longitude,
                        bean.id, bean.getTitle(), bean.price, bean.imgurl);
                popBeans.add(couponMapPopBean);
                hashmap.put(hospid, popBeans);
            } else {
                ArrayList<CouponMapPopBean> popBeans = hashmap.get(hospid);
                CouponMapPopBean couponMapPopBean = new CouponMapPopBean(bean.hospid, bean.hosp, bean.latitude, bean.longitude,
                        bean.id, bean.getTitle(), bean.price, bean.imgurl);
                popBeans.add(couponMapPopBean);
                // The list is the same object already stored, so this put only rewrites the
                // existing entry.
                hashmap.put(hospid, popBeans);
            }
        }
        refreshOverlay(hashmap);
    }

    @Override
    public void refreshOverlay(Map<Integer, ArrayList<CouponMapPopBean>> hashmap) {
        //清楚地图上的标注
        baiduMap.clear();

        Set<Integer> keySet = hashmap.keySet();
        Iterator<Integer> it = keySet.iterator();
        while (it.hasNext()) {//遍历hashmap,画标注
            Integer key = it.next();
            // Each group is placed at its first coupon's coordinates.
            CouponMapPopBean bean = hashmap.get(key).get(0);
            // The coordinates are strings; Double.parseDouble throws NumberFormatException if one
            // is not numeric.
            LatLng latLng = new LatLng(Double.parseDouble(bean.lat), Double.parseDouble(bean.lon));
            // The z-index carries the hospital id, and onMarkerClick uses it as the key into
            // hashmap.
            OverlayOptions ooB = new MarkerOptions().position(latLng).icon(bz).zIndex(bean.hospid);
            baiduMap.addOverlay(ooB);
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Recovers the hospital id stored as the z-index in refreshOverlay.
        final int index = marker.getZIndex();
        LayoutInflater inflater =  LayoutInflater.from(CouponMapActivity.this);
        final View view = inflater.inflate(R.layout.popview_coupon_map, null);
        final Dialog headDialog = new Dialog(CouponMapActivity.this, R.style.DialogStyleMapPop);
        headDialog.setContentView(view);
        ListView lvCouponMap= (ListView) view.findViewById(R.id.lvCouponMap);
        // The same list backs the adapter and the item click, so a list position maps directly to
        // a coupon.
        ArrayList<CouponMapPopBean> arrayList = hashmap.get(index);

        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        // Every coupon in a group shares the hospital, so the first one's name titles the dialog.
        String hospTitle = arrayList.get(0).hosp;
        textView.setText(hospTitle);

        final QuickAdapter<CouponMapPopBean> adapter = new QuickAdapter<CouponMapPopBean>(this, R.layout.list_coupon_pop_map, arrayList) {
            @Override
            protected void convert(BaseAdapterHelper helper, CouponMapPopBean item) {
                helper.setText(R.id.tvTitle,item.title);
                // The price is concatenated to an empty string to get text for the TextView.
                helper.setText(R.id.tvPrice,""+item.price);
            }
        };
        lvCouponMap.setAdapter(adapter);
        lvCouponMap.setFocusable(true); // 设置item可聚焦
        lvCouponMap.setClickable(true); // 设置item可点击

        lvCouponMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog before starting the detail screen.
                headDialog.dismiss();
                CouponMapPopBean bean = arrayList.get(position);
                if (bean != null) {
                    CouponDetailActivity_.intent(CouponMapActivity.this).extra("CouponMapPopBean", bean).start();

                }
            }
        });

        Window window=headDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // Places the dialog 80dp down from where the DialogStyleMapPop style puts it.
        lp.y = UiUtils.dip2px(this, 80);
        headDialog.onWindowAttributesChanged(lp);
        window.setWindowAnimations(android.R.style.Animation_Dialog);  //设置窗口弹出动画
        headDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        headDialog.show();
        final LatLng ll = marker.getPosition();
        // Puts the checked icon over the tapped marker, lifted 5dp, as an info window with no
        // click listener.
        InfoWindow mInfoWindow = new InfoWindow(bzChecked, ll, -UiUtils.dip2px(this,5), null);
        baiduMap.showInfoWindow(mInfoWindow);
        // Returning false leaves the event unconsumed, so the SDK's default marker-click handling
        // still runs.
        return false;
    }

    @Override
    public boolean onMyLocationClick() {
        return false;
    }

    @Click(R.id.iv_my_ll)
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_my_ll:
                // 尚未定位成功时没有位置数据
                if (locData == null) {
                    break;
                }
                // Reapplies the stored fix before recentring, so the dot matches the position the
                // map moves to.
                baiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(locData.latitude, locData.longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(u);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the map is destroyed keeps bus events from reaching a destroyed
        // map.
        unregisterBus(this);
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
