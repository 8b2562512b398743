/*
 * Shows one of four lists on a single screen, chosen by the "type" extra: a hospital's coupons,
 * its hospitals, its business hours or its doctor team. Coupon and doctor lists come page by page
 * from the server. The request goes out through a presenter and the reply comes back as a bus
 * event, whose handler stores pageno and allpage and passes the rows to updateUI. Hospital and
 * business-hour lists are read straight from beans passed in the intent and shown at once.
 * Pull-to-refresh resets to page 1 and scrolling to the bottom asks for the next page, but only
 * for the types in CAN_REFRESH.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AllHospitalListAdapter_;
import com.sz.order.adapter.BusiTimeListAdapter_;
import com.sz.order.adapter.CouponListAdapter_;
import com.sz.order.adapter.DoctorTeamListAdapter_;
import com.sz.order.bean.BusitimeBean;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponHospitalBean;
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.DoctorBean;
import com.sz.order.bean.HospitalDetailBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerItemClickListener;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CouponListEvent;
import com.sz.order.eventbus.event.DoctorListEvent;
import com.sz.order.presenter.CouponListPresenter;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.view.activity.IHospitalCouponList;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 优惠券列表页面
 */
@EActivity(R.layout.activity_hospital_coupon_list)
public class HospitalCouponListActivity extends BaseActivity implements IHospitalCouponList {
    /**
     * Type codes matched against the "type" extra to pick the adapter, toolbar title and data
     * source.
     */
    public static final int COUPON_LIST = 1;
    
    public static final int HOSPITAL_LIST = 2;
    
    public static final int BUSINESS_TIME = 3;
    
    public static final int DOCTOR_TEAM = 4;
    
    /**
     * Arrays.binarySearch is used on this array, so it must stay sorted ascending; only these
     * types page from the server and allow refresh and load-more.
     */
    public static final int[] CAN_REFRESH = { COUPON_LIST, DOCTOR_TEAM };
    
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    
    @ViewById(R.id.rv_coupon_list)
    RecyclerView mRecyclerView;
    // 加载失败或者数据空的view
    @ViewById(R.id.seach_no_result)
    View emptyView;
    
    @ViewById(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    
    @Bean
    HospitalPresenter mHosPresenter;
    
    @Bean
    CouponListPresenter mPresenter;
    
    /**
     * A primitive int, so it is 0 when the extra is absent; any value other than 1 to 4 only shows
     * the empty view.
     */
    @Extra("type")
    int type;
    
    /**
     * For COUPON_LIST this is parsed with Integer.valueOf, so it must be a numeric string; for
     * DOCTOR_TEAM it is passed on unchanged.
     */
    @Extra("hospitalId")
    String hospitalId;
    
    /**
     * Supplies the business-hour rows and the hospital that is stamped on each doctor row.
     */
    @Extra("HospitalDetailBean")
    HospitalDetailBean hospBean;
    
    /**
     * Supplies the hospital rows for HOSPITAL_LIST.
     */
    @Extra("CouponDetailBean")
    CouponDetailBean detailBean;
    
    /**
     * The current page, counted from 1. It is reset to 1 on refresh and raised before load-more. A
     * server reply overwrites it, and a failed reply lowers it again. When it is 1, updateUI
     * replaces the rows instead of appending.
     */
    private int pageno = 1;
    
    /**
     * The total number of pages from the last reply. Before any reply it is 0, so load-more shows
     * the no-more-data message.
     */
    private int allpage;
    
    /**
     * Chosen once in afterViewsInit; the click handling below branches on its concrete class.
     */
    RecyclerAdapter mAdapter;
    
    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        if (type == COUPON_LIST) {
            mAdapter = CouponListAdapter_.getInstance_(this);
            setActionBarTitle(getString(R.string.title_activity_hospital_coupon_list));
        } else if (type == HOSPITAL_LIST) {
            mAdapter = AllHospitalListAdapter_.getInstance_(this);
            setActionBarTitle(getString(R.string.title_activity_all_hospital));
        } else if (type == BUSINESS_TIME) {
            mAdapter = BusiTimeListAdapter_.getInstance_(this);
            setActionBarTitle(getString(R.string.title_activity_business_time));
        } else if (type == DOCTOR_TEAM) {
            mAdapter = DoctorTeamListAdapter_.getInstance_(this);
            setActionBarTitle(getString(R.string.title_activity_doctor_team));
        } else {
            // Unknown type: no listeners, adapter or load are set up and mAdapter stays null.
            emptyView.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
            return;
        }
        LogUtils.i("HospitalCouponListActivity receive hospitalId" + hospitalId);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true,
                manager) {
            @Override
            public void onLoadMore() {
                // Example: pageno 2 and allpage 3 loads page 3, while pageno 3 and allpage 3 shows
                // the no-more-data message.
                if (Arrays.binarySearch(CAN_REFRESH, type) >= 0) {
                    if (pageno < allpage) {
                        pageno++;
                        getCouponList(type);
                    } else {
                        showMessage(getString(R.string.no_more_data));
                    }
                }
            }
            
            @Override
            public void onTopLoadMore() {
            }
        });
        // Doctor rows use the adapter's own click listener. Every other type uses a touch listener
        // on the RecyclerView, which does nothing for business-hour rows because neither branch
        // matches them.
        if (mAdapter instanceof DoctorTeamListAdapter_) {
            final DoctorTeamListAdapter_ adapter = (DoctorTeamListAdapter_)mAdapter;
            adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    DoctorBean bean = adapter.getItem(position);
                    if (bean != null) {
                        DoctorInfoActivity_.intent(HospitalCouponListActivity.this).extra("id", bean.getId()).start();
                    }
                }
            });
        } else {
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (mAdapter instanceof CouponListAdapter_) {
                                CouponListAdapter_ adapter = (CouponListAdapter_)mAdapter;
                                CouponListBean bean = adapter.getItem(position);
                                if (bean != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("CouponListBean", bean);
                                    intent.putExtra("isFromHospital", true);
                                    CouponDetailActivity_.intent(HospitalCouponListActivity.this).extras(intent).start();
                                }
                            } else if (mAdapter instanceof AllHospitalListAdapter_) {
                                AllHospitalListAdapter_ adapter = (AllHospitalListAdapter_)mAdapter;
                                CouponHospitalBean bean = adapter.getItem(position);
                                if (bean != null) {
                                    HospitalDetailActivity_.intent(HospitalCouponListActivity.this)
                                            .extra("hospitalId", bean.hospid).start();
                                }
                            }
                        }
                    }));
        }
        mRecyclerView.setAdapter(mAdapter);
        
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resetting pageno to 1 makes updateUI replace the current rows with the reply.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageno = 1;
                getCouponList(type);
            }
            
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Non-paging types refuse the pull gesture, so their list never reloads.
                if (Arrays.binarySearch(CAN_REFRESH, type) < 0) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // First load uses pageno 1.
        getCouponList(type);
    }
    
    /**
     * Coupon requests pass the application's longitude and latitude with the hospital id and page.
     * Hospital and business-hour rows are shown at once, and nothing is shown when their bean is
     * null. Doctor requests pass the hospital id and page. The server types answer later through
     * the bus events below.
     */
    @Override
    public void getCouponList(int type) {
        if (type == COUPON_LIST) {
            String lon = mApp.getLongitude();
            String lat = mApp.getLatitude();
            mPresenter.getList(0, pageno, "", lon, lat, 0, Integer.valueOf(hospitalId), 0);
        } else if (type == HOSPITAL_LIST) {
            if (detailBean != null) {
                List<CouponHospitalBean> hoslist = detailBean.hoslist;
                updateUI(hoslist);
            }
        } else if (type == BUSINESS_TIME) {
            if (hospBean != null) {
                List<BusitimeBean> blist = hospBean.getBusitime();
                updateUI(blist);
            }
        } else if (type == DOCTOR_TEAM) {
            mHosPresenter.getDoctorTeam(hospitalId, pageno);
        }
    }
    
    @Subscribe
    public void onDoctorListEvent(DoctorListEvent event) {
        // The refresh indicator is stopped before the result check, so it stops on failure too.
        mPtrFrame.refreshComplete();
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // The page number from the server replaces the local one.
            this.pageno = event.jsonBean.getResult().getPageno();
            this.allpage = event.jsonBean.getResult().getAllpage();
            List<DoctorBean> list = event.jsonBean.getResult().getList();
            // 给每个医生设置当前医院
            if (list != null && list.size() > 0 && hospBean != null) {
                for (DoctorBean db : list) {
                    db.setHospital(hospBean.getHospital());
                }
            }
            updateUI(list);
        } else {
            // Undoes the load-more increment so the next scroll retries the same page; page 1
            // never goes below 1.
            if (pageno > 1) {
                pageno--;
            }
            showMessage(event.jsonBean.getMessage());
        }
    }
    
    @Subscribe
    public void onCouponListEvent(CouponListEvent event) {
        // Same flow as onDoctorListEvent, without stamping a hospital.
        mPtrFrame.refreshComplete();
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            this.pageno = event.jsonBean.getResult().getPageno();
            this.allpage = event.jsonBean.getResult().getAllpage();
            ArrayList<CouponListBean> list = event.jsonBean.getResult().getList();
            updateUI(list);
        } else {
            if (pageno > 1) {
                pageno--;
            }
            showMessage(event.jsonBean.getMessage());
        }
    }
    
    /**
     * Takes a raw List whose elements must match the adapter chosen for the current type.
     */
    @SuppressWarnings("unchecked")
    public void updateUI(List list) {
        // 第一页时先清空原有数据
        if (pageno == 1) {
            mAdapter.clear();
            mAdapter.addAll(list);
            // The empty view is toggled only on page 1; an empty later page leaves the visibility
            // as it is.
            if (list == null || list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.addAll(list);
        }
    }
    
    @Override
    public void onResume() {
        // Registered only between onResume and onPause, so list events are delivered only while
        // the screen is resumed.
        registerBus(this);
        super.onResume();
        // Page and duration analytics, paired with the calls in onPause.
        MobclickAgent.onPageStart(HospitalCouponListActivity.class.getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    public void onPause() {
        // Unregistering here pairs with registerBus in onResume.
        unregisterBus(this);
        super.onPause();
        MobclickAgent.onPageEnd(HospitalCouponListActivity.class.getName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
