/*
 * Plans routes from a start point to a destination taken from the NavigateBean extra, using the
 * Baidu RoutePlanSearch for transit (routeType 0), driving (1) or walking (2). afterViewsInit
 * copies the route type and origin from the bean, and init wires the radio group, the list adapter
 * and the search listener. Each search() call is answered in one of the three onGet*RouteResult
 * callbacks, which turn every returned line into a RouteLineBean row and keep the raw lines so
 * onItemClick can hand the chosen one to RouteNavigateActivity. stNode, enNode, routeType and
 * changeLocFlag are shared state: choosing a new origin, swapping ends or switching type rebuilds
 * or reads them and then searches again.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sz.order.R;
import com.sz.order.bean.NavigateBean;
import com.sz.order.bean.RouteLineBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.view.activity.IMapRoute;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 路线规划页面
 */
@EActivity(R.layout.activity_map_navigate)
public class MapRouteActivity extends BaseActivity implements IMapRoute,
        OnGetRoutePlanResultListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {


    /**
     * Ties the PoiSearchActivity launch in onClick to the branch in onActivityResult.
     */
    private static final int REQUEST_CODE = 0X10;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_from)
    TextView tvFrom;
    @ViewById(R.id.tv_to)
    TextView tvTo;
    @ViewById(R.id.iv_change)
    ImageView ivChange;
    @ViewById(R.id.rb_transit)
    RadioButton rbTransit;
    @ViewById(R.id.rb_drive)
    RadioButton rbDrive;
    @ViewById(R.id.rb_walk)
    RadioButton rbWalk;
    @ViewById(R.id.rg_type)
    RadioGroup rgType;
    @ViewById(R.id.lv_type)
    ListView listView;
    @Extra("NavigateBean")
    NavigateBean mNavigateBean;
    private RoutePlanSearch routePlanSearch;
    private PlanNode stNode, enNode;
    /**
     * The bean's origin, kept so the "my location" result (code 0x2) can restore it.
     */
    private double myLat, myLon;
    private int routeType;
    /**
     * These three hold the raw lines in the same order as the adapter rows, so a clicked position
     * indexes straight into the list for the current routeType.
     */
    private List<DrivingRouteLine> drlList;
    private List<TransitRouteLine> trlList;
    private List<WalkingRouteLine> wrlList;
    private QuickAdapter<RouteLineBean> adapter;
    /**
     * True while start and end are swapped; then tvFrom's point is used as the route end and the
     * destination as its start.
     */
    private boolean changeLocFlag;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        // With no bean the layout is replaced by the empty view and init is skipped, so
        // routePlanSearch and the adapter are never created.
        if (mNavigateBean == null) {
            setContentView(R.layout.empty_view);
        } else {
            routeType = mNavigateBean.routeType;
            myLat = mNavigateBean.fromLat;
            myLon = mNavigateBean.fromLon;
            init();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both nodes are set in init before a radio button is checked, so this guard holds once
        // init has run; an unknown id keeps the old routeType but still searches.
        if (stNode != null && enNode != null) {
            switch (checkedId) {
                case R.id.rb_transit:
                    routeType = 0;
                    break;
                case R.id.rb_drive:
                    routeType = 1;
                    break;
                case R.id.rb_walk:
                    routeType = 2;
                    break;
            }
            search();
        }
    }

    @Click({R.id.tv_from, R.id.iv_change})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from:
                // The picked place comes back through onActivityResult under REQUEST_CODE.
                PoiSearchActivity_.intent(this).extra("city", mNavigateBean.fromCity).startForResult(REQUEST_CODE);
                break;
            case R.id.iv_change:
                toogleLoc();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            //取消
            return;
        }
        if (requestCode == REQUEST_CODE) {
            // A result code other than 0x1 or 0x2 leaves both at 0.
            double lat = 0, lon = 0;
            if (resultCode == 0x1) {
                //搜索地址
                tvFrom.setText(data.getStringExtra("fromName"));
                lat = data.getDoubleExtra("fromLat", 0);
                lon = data.getDoubleExtra("fromLon", 0);

            } else if (resultCode == 0x2) {
                //我的位置
                tvFrom.setText("我的位置");
                lat = myLat;
                lon = myLon;
            }
            // Keeps the picked point on whichever end tvFrom currently stands for after swaps.
            if (!changeLocFlag) {
                stNode = PlanNode.withLocation(new LatLng(lat, lon));
                enNode = PlanNode.withLocation(new LatLng(mNavigateBean.toLat, mNavigateBean.toLon));
            } else {
                enNode = PlanNode.withLocation(new LatLng(lat, lon));
                stNode = PlanNode.withLocation(new LatLng(mNavigateBean.toLat, mNavigateBean.toLon));
            }
            search();
        }
    }

    private void init() {

        tvTo.setText(mNavigateBean.hosName);

        routePlanSearch = RoutePlanSearch.newInstance();
        rgType.setOnCheckedChangeListener(this);

        listView.setFooterDividersEnabled(true);
        listView.setOnItemClickListener(this);
        adapter = new QuickAdapter<RouteLineBean>(this, R.layout.my_route_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, RouteLineBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_time, item.getTime());
                helper.setText(R.id.tv_km, item.getKm());

                helper.setTextDrwable(R.id.tv_km, getResources().getDrawable(R.mipmap.ic_map_item_km), null, null, null);
                if (routeType == 0) {
                    helper.setVisible(R.id.tv_walk, true);
                    helper.setText(R.id.tv_walk, item.getWalk());
                    helper.setTextDrwable(R.id.tv_time, getResources().getDrawable(R.mipmap.ic_map_item_gj), null, null, null);
                    helper.setTextDrwable(R.id.tv_walk, getResources().getDrawable(R.mipmap.ic_map_item_bx), null, null, null);
                } else {
                    helper.setVisible(R.id.tv_walk, false);
                }
                if (routeType == 1) {
                    helper.setTextDrwable(R.id.tv_time, getResources().getDrawable(R.mipmap.ic_map_item_jc), null, null, null);
                }
                if (routeType == 2) {
                    helper.setTextDrwable(R.id.tv_time, getResources().getDrawable(R.mipmap.ic_map_item_bx), null, null, null);
                }
            }
        };
        listView.setAdapter(adapter);
        // Runs while the adapter is still empty.
        setListViewHeightBasedOnChildren(listView);


        stNode = PlanNode.withLocation(new LatLng(mNavigateBean.fromLat, mNavigateBean.fromLon));
        enNode = PlanNode.withLocation(new LatLng(mNavigateBean.toLat, mNavigateBean.toLon));

        // When this changes the check state, the group listener set above runs onCheckedChanged,
        // which starts the first search; values outside 0 to 2 fall back to transit.
        switch (routeType) {
            case 0:
                rbTransit.setChecked(true);
                break;
            case 1:
                rbDrive.setChecked(true);
                break;
            case 2:
                rbWalk.setChecked(true);
                break;
            default:
                rbTransit.setChecked(true);
                break;
        }
        // Results are delivered asynchronously through the callbacks below.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * Swaps origin and destination, both in the search nodes and on screen, then searches again.
     */
    private void toogleLoc() {
        ObjectAnimator.ofFloat(ivChange, "rotation", 0, 180).start();

        int[] my = new int[2];
        tvFrom.getLocationOnScreen(my);
        int[] hos = new int[2];
        tvTo.getLocationOnScreen(hos);
        // Translations are absolute, so 0 puts both views back. Example: tvFrom at y=300 and tvTo
        // at y=420 give t1=120 and t2=-120, trading their places.
        int t1 = 0, t2 = 0;

        if (changeLocFlag) {
            changeLocFlag = false;
            stNode = PlanNode.withLocation(new LatLng(mNavigateBean.fromLat, mNavigateBean.fromLon));
            enNode = PlanNode.withLocation(new LatLng(mNavigateBean.toLat, mNavigateBean.toLon));
        } else {
            changeLocFlag = true;
            enNode = PlanNode.withLocation(new LatLng(mNavigateBean.fromLat, mNavigateBean.fromLon));
            stNode = PlanNode.withLocation(new LatLng(mNavigateBean.toLat, mNavigateBean.toLon));
            t1 = hos[1] - my[1];
            t2 = -(hos[1] - my[1]);
        }
        ObjectAnimator.ofFloat(tvFrom, "translationY", t1).start();
        ObjectAnimator.ofFloat(tvTo, "translationY", t2).start();

        search();
    }

    /**
     * Only routeType 0 to 2 start a search; transit also needs the city from fromCity.
     */
    private void search() {
        LogUtils.i("start search : routeType = " + routeType);
        switch (routeType) {
            case 0:
                routePlanSearch.transitSearch(new TransitRoutePlanOption()
                        .from(stNode)
                        .city(mNavigateBean.fromCity)
                        .to(enNode));
                break;
            case 1:
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
                break;
            case 2:
                routePlanSearch.walkingSearch(new WalkingRoutePlanOption()
                        .from(stNode)
                        .to(enNode));
                break;
        }
    }

    /**
     * Sizes the ListView to show every row at once by summing the row heights plus the dividers
     * between them.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        if (listView == null)
            return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED with size 0 for both dimensions, so each row takes its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100px and a 2px divider give 300 + 2*2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus registration is repeated on each resume because onPause unregisters it.
        registerBus(this);
        // Umeng page tracking; onPageStart here is paired with onPageEnd in onPause under the same
        // class name.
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
        // Releases the search client, which was created in init only when a bean was present.
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
            routePlanSearch = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // A null result or any error empties the list and shows a "sorry, no result" message.
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            adapter.clear();
            showMessage("抱歉，未找到结果");
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<WalkingRouteLine> lines = walkingRouteResult.getRouteLines();
            // wrlList is rebuilt with the rows, so a skipped line is left out of both and
            // positions stay aligned.
            wrlList = new ArrayList<>();
            List<RouteLineBean> list = new ArrayList<>();
            for (WalkingRouteLine walkingRouteLine : lines) {
                List<WalkingRouteLine.WalkingStep> all = walkingRouteLine.getAllStep();
                if (all == null || all.size() == 0)
                    continue;

                for (int i = 0; i < all.size(); i++) {
                    WalkingRouteLine.WalkingStep step = all.get(i);
                    if (step == null)
                        continue;
                    LogUtils.i(step.getExit().getTitle() + "");
                }
                RouteLineBean bean = new RouteLineBean();
                // The first step's instruction text serves as the row title.
                bean.setTitle(all.get(0).getInstructions());
                bean.setTime(DateUtils.secondsToHM(walkingRouteLine.getDuration()));
                // Converts metres to kilometres with one decimal, e.g. 2345 m: 2345/100 = 23.45,
                // rounded to 23, /10 = 2.3 km.
                bean.setKm(Math.round(walkingRouteLine.getDistance() / 100d) / 10d + "公里");
                list.add(bean);
                wrlList.add(walkingRouteLine);
            }
            adapter.replaceAll(list);
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            adapter.clear();
            showMessage("抱歉，未找到结果");
            return;
        }
        if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Stored as returned; one row is added per line, so positions match.
            trlList = transitRouteResult.getRouteLines();
            List<RouteLineBean> list = new ArrayList<>();
            for (TransitRouteLine transitRouteLine : trlList) {
                RouteLineBean bean = new RouteLineBean();
                int walk = 0;
                for (int i = 0; i < transitRouteLine.getAllStep().size(); i++) {
                    // Adds up the distance of every walking step, and the title becomes the first
                    // non-empty vehicle title in step order.
                    if (transitRouteLine.getAllStep().get(i).getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        walk = walk + transitRouteLine.getAllStep().get(i).getDistance();
                    }
                    if (transitRouteLine.getAllStep().get(i).getVehicleInfo() != null) {
                        String title = transitRouteLine.getAllStep().get(i).getVehicleInfo().getTitle();
                        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(bean.getTitle())) {
                            bean.setTitle(title);
                        }
                    }
                }
                // Shown only for transit rows, e.g. "步行450米".
                bean.setWalk("步行" + walk + "米");
                bean.setTime(DateUtils.secondsToHM(transitRouteLine.getDuration()));
                bean.setKm(Math.round(transitRouteLine.getDistance() / 100d) / 10d + "公里");
                list.add(bean);
            }
            adapter.replaceAll(list);
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            adapter.clear();
            showMessage("抱歉，未找到结果");
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            drlList = drivingRouteResult.getRouteLines();
            List<RouteLineBean> list = new ArrayList<>();
            for (DrivingRouteLine drivingRouteLine : drlList) {
                RouteLineBean bean = new RouteLineBean();
                // The first step's instruction text serves as the row title.
                bean.setTitle(drivingRouteLine.getAllStep().get(0).getInstructions());
                bean.setTime(DateUtils.secondsToHM(drivingRouteLine.getDuration()));
                bean.setKm(Math.round(drivingRouteLine.getDistance() / 100d) / 10d + "公里");
                list.add(bean);
            }
            adapter.replaceAll(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (routeType) {
            case 0:
                if (trlList != null && trlList.size() > 0) {
                    RouteLineBean bean = new RouteLineBean();
                    bean.settRouteLine(trlList.get(position));
                    // The chosen line travels to RouteNavigateActivity through the shared
                    // mApp.tempRLBeanl field, while the bean extra carries the route type so that
                    // screen knows which of the three lines is set.
                    mApp.tempRLBeanl = bean;
                    mNavigateBean.routeType = routeType;
                    RouteNavigateActivity_.intent(this).extra("NavigateBean", mNavigateBean).start();
                }
                break;
            case 1:
                if (drlList != null && drlList.size() > 0) {
                    RouteLineBean bean = new RouteLineBean();
                    bean.setdRouteLine(drlList.get(position));
                    mApp.tempRLBeanl = bean;
                    mNavigateBean.routeType = routeType;
                    RouteNavigateActivity_.intent(this).extra("NavigateBean", mNavigateBean).start();
                }
                break;
            case 2:
                if (wrlList != null && wrlList.size() > 0) {
                    RouteLineBean bean = new RouteLineBean();
                    bean.setwRouteLine(wrlList.get(position));
                    mApp.tempRLBeanl = bean;
                    mNavigateBean.routeType = routeType;
                    RouteNavigateActivity_.intent(this).extra("NavigateBean", mNavigateBean).start();
                }
                break;
        }
    }
}
