/*
 * Shows hospitals on a Baidu map around a query point and lets the user open hospital and coupon
 * detail screens from marker popups. After the views are injected, init sets up the map and its
 * listeners, asks the common presenter for a location and builds the sort popup. Only the first
 * location fix sets the query point, loads the list and centres the map. After that, each finished
 * map move reloads the list around the new map centre. Each list result replaces hosList and
 * redraws the markers, whose zIndex is their position in hosList, so marker clicks can find their
 * hospital.
 */
package com.sz.order.view.activity.impl;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.HospitalListMapEvent;
import com.sz.order.eventbus.event.LocationMapEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.view.activity.IHospitalMapView;
import com.sz.order.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Listens for map marker and my-location clicks, and receives location and hospital-list results
 * through event-bus subscriber methods.
 */
@EActivity(R.layout.activity_hospital_nearby)
public class HospitalMapActivity extends BaseActivity implements IHospitalMapView<HospitalListBean>, BaiduMap.OnMarkerClickListener, BaiduMap.OnMyLocationClickListener {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.actionbarTv)
    TextView actionbarTv;
    @ViewById(R.id.bmapsView)
    MapView mapView;
    @ViewById(R.id.viewTranBg)
    View viewTranBg;
    @Bean
    CommonPresenter mCommonPresenter;
    @Bean
    HospitalPresenter mPresenter;
    private boolean isprepared;  //是否已初始化完成
    private MyLocationData locData;
    /**
     * Starts at -1 so that the first tap on any sort item counts as a change and triggers a
     * reload.
     */
    protected int currentSortPosition = -1;
    private ArrayList<CouponSortBean> sortBeans;
    private PopupWindow sortPpopupWindow;
    /**
     * Stays true until the first location fix has been handled, then becomes false for the rest of
     * the screen's life.
     */
    private boolean flag=true;
    private QuickAdapter<CouponSortBean> sortPopAdapter;
    private BaiduMap baiduMap;
    private BitmapDescriptor bz;
    /**
     * Holds the hospitals whose markers are on the map, in marker zIndex order; onMarkerClick
     * indexes into it.
     */
    private List<HospitalListBean> hosList;
    private NoScrollListView mListView;
    private QuickAdapter<HospitalListBean.CouponBean> mAdapter;
    private int flags;//当前地图的状态，0-移动或者滚动，1-停止
    /**
     * The query centre: set by the first location fix and afterwards by the map centre after each
     * finished move; 0.0 until then.
     */
    private double lat;
    private double lon;
    /**
     * Stays 0 when no located city is available.
     */
    private int cityId;
    /**
     * The sort id sent with every list request; a tapped sort item replaces it with that item's id
     * (0 or 2).
     */
    private int type=1;
    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        setActionBarTitle("");
        registerBus(this);
        // cityId is only filled when a located city exists; otherwise requests carry 0.
        if (mApp.locateCity!=null){
            cityId=mApp.locateCity.getId();
        }
        init();
    }

    private void init() {
        mapView = (MapView) findViewById(R.id.bmapsView);
        baiduMap = mapView.getMap();
        // Zooms to four levels below the map's maximum; for example, a maximum of 21 gives 17.
        float zoom = baiduMap.getMaxZoomLevel()-4;
        MapStatusUpdate zooms = MapStatusUpdateFactory.zoomTo(zoom);
        baiduMap.animateMapStatus(zooms);
        // The location layer must be on for setMyLocationData to draw the user's position; NORMAL
        // mode does not make the map follow it.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //定位初始化
        location();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMyLocationClickListener(this);
        // This animated zoom and any later animateMapStatus also fire these callbacks, so they
        // trigger a reload around the new centre as well.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                flags=0;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // A finish with no start since the last reload is ignored, so one move causes at
                // most one request.
                if (flags==0){
                    flags=1;
                    LatLng ll = mapStatus.target;
                    lat=ll.latitude;
                    lon=ll.longitude;
                    getListData();
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        //地图搜索排序
        initSortView();
        // onClick checks this before recentring on the user.
        isprepared=true;
    }
    /**
     * Set false when the title is pressed while the sort popup is open, and true on release or
     * cancel; showPopuwWindow closes an open popup only when it is true.
     */
    private boolean touchFlag;
    /**
     * 排序栏初始化
     */
    private void initSortView() {
        // The dim overlay stays visible but fully transparent; the popup fades it to 1 when shown
        // and back to 0 when dismissed.
        viewTranBg.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(viewTranBg, 0f);
        actionbarTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (sortPpopupWindow!=null && sortPpopupWindow.isShowing())
                        {
                            touchFlag=false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touchFlag=true;
                        break;
                }
                // Returning false leaves the touch unconsumed, so normal click handling of the
                // title still runs.
                return false;
            }
        });
        initSortPopupWindow();
    }

    /**
     * 初始化排序pop
     */
    private void initSortPopupWindow() {
        View sortPopupView = View.inflate(this, R.layout.pop_coupon_sort, null);
        final NoScrollListView lvSort = (NoScrollListView) sortPopupView.findViewById(R.id.lvSort);
        sortBeans = new ArrayList<>();
        sortBeans.add(new CouponSortBean(0, "全部", 1));
        sortBeans.add(new CouponSortBean(2, "爱牙推荐", 0));
        sortPopAdapter = new QuickAdapter<CouponSortBean>(this, R.layout.simple_list_item_tv1, sortBeans) {
            @Override
            protected void convert(BaseAdapterHelper helper, CouponSortBean item) {
                helper.setText(android.R.id.text1, item.title);
                TextView tvTitle = (TextView) helper.getView(android.R.id.text1);
                // Items with ischosen 0 use the title colour; any other value uses the money
                // colour, which marks the current choice.
                tvTitle.setTextColor(item.ischosen==0?getResources().getColor(R.color.my_gold_text_title_color):getResources().getColor(R.color.text_color_money));
            }
        };
        lvSort.setAdapter(sortPopAdapter);
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Items whose ischosen is 2 do nothing, and the popup stays open.
                if (sortBeans.get(position).ischosen!=2){
                    // Tapping the item that is already selected only closes the popup, with no new
                    // request.
                    if (position != currentSortPosition) {
                        // Clears every mark first so that only the tapped item is highlighted; for
                        // example, tapping the second entry sends type 2.
                        for (int i = 0; i < sortBeans.size(); i++){
                            sortBeans.get(i).ischosen=0;
                        }
                        sortBeans.get(position).ischosen=1;
                        type=sortBeans.get(position).id;
                        sortPopAdapter.notifyDataSetChanged();
                        actionbarTv.setText(sortBeans.get(position).title);
                        // Reloads with the new type at the current lat and lon.
                        getListData();
                    }
                    sortPpopupWindow.dismiss();
                    currentSortPosition = position;
                }

            }
        });
        // Measuring with 0, 0 (unspecified) gives the content's natural height, which sizes the
        // full-screen-width popup.
        sortPopupView.measure(0, 0);
        int measuredHeight = sortPopupView.getMeasuredHeight();
        sortPpopupWindow = new PopupWindow(sortPopupView, mApp.screenW, measuredHeight);
        sortPpopupWindow.setAnimationStyle(R.style.anim_popup_coupon);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // popup close it.
        sortPpopupWindow.setFocusable(true);
        sortPpopupWindow.setOutsideTouchable(true);
        sortPpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sortPpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every kind of dismiss, so the overlay always fades out.
                ObjectAnimator.ofFloat(viewTranBg, "alpha", 1f, 0f).setDuration(50).start();
            }
        });

    }
    @Override
    public void location() {
        mCommonPresenter.locationForMap();
    }

    @Subscribe
    public void onLocationEvent(LocationMapEvent event) {
        // Events without a location are ignored entirely.
        if (event.bdLocation != null) {
            BDLocation location = event.bdLocation;
            // Only the first fix moves the query point here; later fixes leave the list where the
            // user has panned.
            if (flag) {
           lat=location.getLatitude();
            lon=location.getLongitude();
            getListData();
            }
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Every fix refreshes the location dot, and the stored locData is reused by the
            // recentre button.
            baiduMap.setMyLocationData(locData);
            // Loading the list around the user, centering on the user and the location check run
            // only for the first fix; later fixes update the location dot only and leave the view
            // where the user moved it.
            if (flag) {
                flag=false;
                // A failed check only shows a message; the map is still centred on the fix.
                if (!mApp.checkLocationWork(lat,lon)){
                    showMessage(getString(R.string.location_fail));
                }
                LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                if (u!=null){
                    baiduMap.animateMapStatus(u);
                }
            }

        }
    }
    @Override
    public void getListData() {
        // Passes longitude before latitude, as strings from Double.toString; for example, lon
        // 114.05 and lat 22.54 give "114.05" and "22.54".
        mPresenter.getHospMapList(cityId,lon+"",lat+"",type);
    }

    @Subscribe
    @UiThread
    public void onListMapEvent(HospitalListMapEvent event) {
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            List<HospitalListBean> list = event.jsonBean.getResult().getList();
            // Removes the old markers before hosList is refilled, so marker indexes and list
            // positions stay matched.
            baiduMap.clear();
            // Reuses one list object and copies the new result into it, keeping the same order as
            // the markers added below.
            if (hosList!=null){
                hosList.clear();
            }else {
                hosList=new ArrayList<>();
            }
            if (list != null) {
                hosList.addAll(list);
            }
            // On an empty or null result the map is left without markers and a message is shown.
            if (list != null && list.size() > 0) {
                addOverlay(list);
                } else {
                    showMessage(getString(R.string.no_more_data));
                }
        } else {
            // On a failure code the old markers and hosList are already gone only if a success
            // came before; here nothing is cleared, so the previous results remain.
            showMessage(event.jsonBean.getMessage());
        }
    }

    @Override
    public void addOverlay(List<HospitalListBean> list) {
        // Each marker's zIndex is set to its loop index j, which equals its position in hosList
        // because both come from the same list.
        for (int j = 0; j < list.size(); j++) {
            HospitalListBean bean = list.get(j);
            bz = BitmapDescriptorFactory
                    .fromResource(R.mipmap.biaozhu);
            // Missing or unparsable coordinates become 0.0, so such a hospital is placed at
            // latitude 0, longitude 0.
            LatLng latLng = new LatLng(getLL(bean.getLatitude()), getLL(bean.getLongitude()));
            OverlayOptions ooB = new MarkerOptions().position(latLng).icon(bz).zIndex(j);
            baiduMap.addOverlay(ooB);

        }
    }

    /**
     * Returns 0.0 for null or empty text and for unparsable text (after printing the stack trace);
     * for example, "22.5" gives 22.5 and "abc" gives 0.0.
     */
    public double getLL(String ll){
        double d=0.0;
        if (!TextUtils.isEmpty(ll)){
            try {
                d=Double.valueOf(ll);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return d;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Recovers the hospital's position in hosList from the zIndex given in addOverlay.
        int index = marker.getZIndex();
        final HospitalListBean hbean = hosList.get(index);
        if (hbean != null) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.popview, null);
            TextView textView = (TextView) view
                    .findViewById(R.id.textViewName);
            LinearLayout mTitleContainer= (LinearLayout) view.findViewById(R.id.ll_title_container);
            // Tapping the header opens that hospital's detail screen.
            mTitleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.intent(HospitalMapActivity.this)
                            .extra("hospitalId",hbean.getId())
                            .start();
                }
            });
            mListView= (NoScrollListView) view.findViewById(R.id.lv_coupon_list);
            textView.setText(hosList.get(index).getHospital());
            // Created empty and filled from the hospital's coupon list just below.
            mAdapter=new QuickAdapter<HospitalListBean.CouponBean>(HospitalMapActivity.this,R.layout.layout_map_coupon_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, HospitalListBean.CouponBean item) {
                    helper.setText(R.id.tv_title,item.getTitle());
                    helper.setText(R.id.tv_price, DataUtils.oneDiget(item.getPrice()));
                }
            };
            mListView.setAdapter(mAdapter);
            // With no coupons the list is hidden and only the header remains.
            if (hbean.getCouponlist() !=null && hbean.getCouponlist().size()>0){
                mAdapter.addAll(hbean.getCouponlist());
            }else {
                mListView.setVisibility(View.GONE);
            }
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads from the adapter, so the position matches the shown coupon rows.
                    HospitalListBean.CouponBean cbean= mAdapter.getItem(i);
                    if (cbean!=null) {
                        CouponDetailActivity_.intent(HospitalMapActivity.this).extra("couponId", cbean.getCouponid()).start();
                    }
                }
            });
            LatLng ll = marker.getPosition();
            // A negative offset of 15 dp raises the window above the marker point; at density 2
            // that is -30 px.
            InfoWindow mInfoWindow = new InfoWindow(view, ll, -UiUtils.dip2px(this,15));
            baiduMap.showInfoWindow(mInfoWindow);
            mAdapter.notifyDataSetChanged();
        }
        // Returns false whenever a hospital was found and its window shown, and true only for a
        // null entry.
        return hbean == null;
    }

    @Override
    public boolean onMyLocationClick() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.popview, null);
        TextView textView = (TextView) view
                .findViewById(R.id.textViewName);
        textView.setText("我的位置");
        view.findViewById(R.id.imageView1).setVisibility(View.GONE);
        // Uses the map's current location data, which is the locData most recently set from a fix.
        LatLng ll = new LatLng(baiduMap.getLocationData().latitude,baiduMap.getLocationData().longitude);
        // Built from a bitmap of the view, so the window is one image; tapping it only hides it.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -10, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                baiduMap.hideInfoWindow();
            }
        });
        baiduMap.showInfoWindow(mInfoWindow);
        return false;
    }

    @Click({R.id.iv_my_ll,R.id.layoutSort})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_my_ll:
                // Does nothing until init has finished and at least one fix has arrived.
                if (isprepared && locData != null){
                    baiduMap.setMyLocationData(locData);
                    LatLng ll = new LatLng(locData.latitude,locData.longitude);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    // Moving the centre also triggers the map status listener, which reloads
                    // hospitals around the user.
                    baiduMap.animateMapStatus(u);
                }
                break;
            case R.id.layoutSort://选择查询

                // Anchors the sort popup below the toolbar.
                showPopuwWindow(sortPpopupWindow, mToolbar);
                break;

        }
    }
    /**
     * 显示popuWindow
     */
    private void showPopuwWindow(PopupWindow popupView, View dropDownView) {
        if (popupView != null) {
            // Acts as a toggle: an open popup is closed only when touchFlag allows it; in every
            // other case the popup is shown and the overlay fades in.
            if (popupView.isShowing() && touchFlag) {
                popupView.dismiss();
            } else {
                popupView.showAsDropDown(dropDownView);
                ObjectAnimator.ofFloat(viewTranBg, "alpha", 0f, 1f).setDuration(50).start();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView must get the activity's resume, pause and destroy calls; the Umeng
        // calls track this screen as a page.
        mapView.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        // Unregisters from the bus before the map is torn down, so no later location or list event
        // reaches a destroyed map.
        unregisterBus(this);
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
