/*
 * A three-level picker for province, then city, then zone. It requests the full tree once through
 * CommonPresenter, and onGetAllZone lists the provinces. The level field records which list is
 * showing. A tap descends a level and refills the adapter from the stored beans, while back or
 * home climbs a level, rebuilding the list and title; at the top level, back closes the screen.
 * Choosing a zone, or a city that has no zones, finishes with RESULT_OK and a ZoneMsgBean under
 * "zoneMsgBean".
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.ChooseZoneAdapter;
import com.sz.order.bean.AreaBean;
import com.sz.order.bean.CitysBean;
import com.sz.order.bean.CommonDataBean;
import com.sz.order.bean.ProvinceBean;
import com.sz.order.bean.ZoneMsgBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerItemClickListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.AllZoneEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IChooseZone;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 切换城区
 */
@EActivity(R.layout.activity_choose_zone)
public class ChooseZoneActivity extends BaseActivity implements IChooseZone {

    public static final int SELECT_ZONE = 108;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.rv_zonelist)
    RecyclerView mRecyclerView;


    @Bean
    CommonPresenter mPresenter;

    @Bean
    ChooseZoneAdapter mAdapter;

    /**
     * Province rows built from the response; updateUI adds them to the adapter.
     */
    private List<CommonDataBean> mData;
    /**
     * The full province tree, kept for lookups when descending and when going back to the top.
     */
    private List<ProvinceBean> mProvinceList;

    /**
     * The choices made at each level. mAreaBean stays null unless a zone is tapped, and
     * setAddressResult turns that null into zoneid 0 and an empty zone.
     */
    private ProvinceBean mProvinceBean;
    private CitysBean mCityBean;
    private AreaBean mAreaBean;

    private ZoneMsgBean mZoneMsgBean;

    private static final int PROV_LV = 101;
    private static final int CITY_LV = 102;
    private static final int ZONE_LV = 103;

    /**
     * Which list is showing; the tap handler and back() switch on it.
     */
    private int level = PROV_LV;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both home and the back key go through back(), which climbs one level instead of always
        // closing.
        if (id == android.R.id.home) {
            return back();
        }

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);

        //获取全国省市区列表
        mData = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);


        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A -1 position is ignored because getItem could not index it.
                if (position == -1) {
                    return;
                }
                CommonDataBean item = mAdapter.getItem(position);
                int id = item.getId();
                item.getT();
                switch (level) {
                    // A province tap moves to the city level and replaces the rows with the cities
                    // of the province whose provid matches. The title becomes the province name.
                    case PROV_LV:
                        level = CITY_LV;
                        for (ProvinceBean prov : mProvinceList) {
                            if (prov.getProvid() == id) {
                                mProvinceBean = prov;
                                mAdapter.clear();
                                for (CitysBean city : mProvinceBean.getClist()) {
                                    mAdapter.add(new CommonDataBean(city.getCid(), city.getT()));
                                }
                            }
                        }
                        if(mProvinceBean != null){
                            ChooseZoneActivity.this.setTitle(mProvinceBean.getT());
                        }
                        break;
                    case CITY_LV:
                        level = ZONE_LV;
                        // A city tap moves to the zone level. A city whose zlist is empty finishes
                        // at once, with zoneid 0; otherwise its zones replace the rows and the
                        // title joins the province and city names.
                        for (CitysBean city : mProvinceBean.getClist()) {
                            if (city.getCid() == id) {
                                mCityBean = city;
                                // 没有下级城区时直接返回结果
                                if (mCityBean.getZlist().size() == 0) {
                                    setAddressResult();
                                } else {
                                    mAdapter.clear();
                                    for (AreaBean area :
                                            mCityBean.getZlist()) {
                                        mAdapter.add(new CommonDataBean(area.getZid(), area.getT()));
                                    }
                                }
                            }
                        }
                        if(mProvinceBean != null && mCityBean != null){
                            ChooseZoneActivity.this.setTitle(mProvinceBean.getT() + mCityBean.getT());
                        }
                        break;
                    case ZONE_LV:
                        // A zone tap records the matching zone, then returns the result after the
                        // loop.
                        for (AreaBean azone :
                                mCityBean.getZlist()) {
                            if(azone.getZid() == id){
                                mAreaBean = azone;
                            }
                        }
                        setAddressResult();
                        break;
                }
            }
        }));

        // The answer arrives in onGetAllZone.
        mPresenter.getAllZone();
    }

    @Subscribe
    public void onGetAllZone(AllZoneEvent event) {
        // Provinces are listed only for a successful, non-empty response. A failure shows the
        // server message, and an empty success leaves the list blank.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mProvinceList = event.mJsonBean.getResult().getList();
                for (ProvinceBean itm :
                        event.mJsonBean.getResult().getList()) {
                    CommonDataBean c = new CommonDataBean(itm.getProvid(), itm.getT());
                    mData.add(c);
                }
                updateUI();
            }
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    void updateUI() {
        // Appends without clearing, so it relies on the adapter being empty when the zone tree
        // arrives.
        mAdapter.addAll(mData);
    }

    /**
     * 设置返回值并且结束activity
     */
    private void setAddressResult() {
        // Needs mProvinceBean to be set. For example, a city with no zones yields prov, provid,
        // city and cityid, with zoneid 0 and zone "".
        mZoneMsgBean = new ZoneMsgBean();
        mZoneMsgBean.prov = mProvinceBean.getT();
        mZoneMsgBean.provid = mProvinceBean.getProvid();
        if (mCityBean != null) {
            mZoneMsgBean.city = mCityBean.getT();
            mZoneMsgBean.cityid = mCityBean.getCid();
        }
        if (mAreaBean != null) {
            mZoneMsgBean.zoneid = mAreaBean.getZid();
            mZoneMsgBean.zone = mAreaBean.getT();
        } else {
            mZoneMsgBean.zoneid = 0;
            mZoneMsgBean.zone = "";
        }
        Intent intent = new Intent();
        intent.putExtra("zoneMsgBean", mZoneMsgBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean back(){
        // Going back from the zone level restores the chosen province's cities and its title.
        // Going back from the city level restores every province and clears the title. At the
        // province level it finishes. It always returns true, so the menu event is consumed.
        switch (level){
               case PROV_LV:
                   finish();
                   break;
               case CITY_LV:
                   level = PROV_LV;
                   mAdapter.clear();
                   for (ProvinceBean province :
                           mProvinceList) {
                       mAdapter.add(new CommonDataBean(province.getProvid(), province.getT()));
                   }
                   this.setTitle("");
                   break;
               case ZONE_LV:
                   level = CITY_LV;
                   mAdapter.clear();
                   for(CitysBean city : mProvinceBean.getClist()){
                       mAdapter.add(new CommonDataBean(city.getCid(), city.getT()));
                   }
                   this.setTitle(mProvinceBean.getT());
                   break;
           }
           return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a late AllZoneEvent from reaching a destroyed
        // activity.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same page tracking as the other screens, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(ChooseZoneActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChooseZoneActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
