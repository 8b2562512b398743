/*
 * Screen listing system head images in a vertical list; tapping one posts a SelectSystemHeadEvent
 * carrying that item on the bus and closes the screen. After its views are ready it registers on
 * the bus, sets up the adapter and asks the user presenter for covers with tag 1. The reply comes
 * back as a GetCoverEvent, handled only when its tag is 1 and then given to the adapter. The bus
 * registration made in afterViewsInit is removed in onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.FaceListAdapter;
import com.sz.order.bean.CoverCategoryBean;
import com.sz.order.bean.CoverItemBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GetCoverEvent;
import com.sz.order.eventbus.event.SelectSystemHeadEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.ISetFace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_set_cover)
public class SystemHeadActivity extends BaseActivity implements ISetFace {


    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.rv_cover_list)
    RecyclerView mRVFace;

    @Bean
    UserPresenter mUserPresenter;

    List<CoverCategoryBean> mData;
    FaceListAdapter mAdapter;


    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        toolbarInit(mToolbar);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRVFace.setLayoutManager(mLayoutManager);
        mRVFace.setHasFixedSize(true);

        // mData starts empty and is later replaced, not appended to, by the loaded list.
        mData = new ArrayList<>();
        mAdapter = new FaceListAdapter(this, new FaceListAdapter.OnClickListener() {
            @Override
            public void onClick(View v, CoverItemBean item) {
                // The selection is posted before finish(), so subscribers that are still
                // registered receive the chosen item.
                mBus.post(new SelectSystemHeadEvent(item));
                finish();
            }
        });
        mRVFace.setAdapter(mAdapter);

        // Tag 1 marks this request, and onGetFaceEvent ignores GetCoverEvents carrying any other
        // tag.
        mUserPresenter.getCover(1);
    }

    @Subscribe
    public void onGetFaceEvent(GetCoverEvent event){
        if (event.tag == 1){
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
                // A successful reply with an empty list adds nothing and shows no message.
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)){
                    mData = event.mJsonBean.getResult().getList();
                    mAdapter.addAll(mData);
                }
            }else {
                // Any status other than success shows the server's message text instead.
                showMessage(this, event.mJsonBean.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the finishing activity.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(SystemHeadActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(SystemHeadActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
