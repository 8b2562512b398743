/*
 * Shows a sticky-header list of overseas countries and regions, with China added first, and hands
 * the tapped entry back over the event bus before closing. The list comes from
 * CountriesAndRegionsPresenter as a CountriesAndRegionsEvent, and only the province entry named
 * "海外" is used. The adapter feeds both the sticky header decoration and the rows.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CountriesAndRegionsAdapter;
import com.sz.order.bean.CountriesAndRegionsBean;
import com.sz.order.bean.CountriesAndRegionsListBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerItemClickListener;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CountriesAndRegionsEvent;
import com.sz.order.presenter.CountriesAndRegionsPresenter;
import com.sz.order.view.activity.ICountriesAndRegions;
import com.sz.order.widget.DividerDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 国家和地区列表
 */
@EActivity(R.layout.activity_countries_and_regions)
public class CountriesAndRegionsActivity extends BaseActivity implements ICountriesAndRegions{
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_countries_regions)
    RecyclerView mRecyclerView;
    @Bean
    CountriesAndRegionsPresenter mPresenter;

    private CountriesAndRegionsAdapter mAdapter;
    private List<CountriesAndRegionsBean> mList;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mApp.getApplicationContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CountriesAndRegionsAdapter();
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerDecoration(this));

        // The chosen CountriesAndRegionsBean is posted on the bus instead of being returned with
        // setResult, so the opener receives it only if it subscribes to that type.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                postBus(mAdapter.getItem(position));
                finish();
            }
        }));

        // Registered before the request is sent so the response event reaches onEvent.
        registerBus(this);
        getCountriesAndRegions();
    }


    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void getCountriesAndRegions() {
        mPresenter.getCountriesAndRegions(true);
    }

    @Subscribe
    public void onEvent(CountriesAndRegionsEvent event) {
        // A failed response leaves the list empty and shows no message.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            List<CountriesAndRegionsListBean> list = event.mJsonBean.getResult().getList();
            CountriesAndRegionsListBean bean = null;
            // The loop has no break, so if several entries are named "海外" the last one wins; with
            // none, nothing is shown.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getProv().equals("海外")) {
                    bean = list.get(i);
                }
            }

            if (bean == null) {
                return;
            }

            // China is not part of the overseas list, so it is built here with zone 86, group "Z"
            // and hotval 0, then inserted at position 0.
            CountriesAndRegionsBean china = new CountriesAndRegionsBean();
            china.setGroup("Z");
            china.setHotval(0);
            china.setName("中国");
            china.setZone(86);

            mList = bean.getCitylist();
            mList.add(0,china);
            mAdapter.addAll(mList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end, and session resume and pause, are reported to Umeng analytics under
        // the class name.
        MobclickAgent.onPageStart(CountriesAndRegionsActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CountriesAndRegionsActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
