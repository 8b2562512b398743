/*
 * Lists the symptoms of one check category, fetched the first time the fragment is both created
 * and visible. onCreateView marks the fragment prepared and calls lazyLoad, which asks
 * AskPresenter for the info of mId and mSubId. The answer comes back as a SymptomCheckInfoEvent.
 * onEvent builds a header row from the result's icon and content, adds the first group's sub items
 * after it and marks the fragment loaded. Tapping the header opens a detail page for the id that
 * the reply carried.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.SymptomCheckTypeListAdapter;
import com.sz.order.bean.SymptomCheckTypeBean;
import com.sz.order.bean.SymptomCheckTypeDetailBean;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.SymptomCheckInfoEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.view.activity.impl.SymptomDetailActivity_;
import com.sz.order.view.fragment.ISymptomCheckTypeList;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_symptom_check_type_list)
public class SymptomCheckTypeListFragment extends BaseLazyLoadFragment implements ISymptomCheckTypeList {

    @ViewById(R.id.rv_list)
    RecyclerView mRecyclerView;

    @Bean
    SymptomCheckTypeListAdapter mAdapter;

    @Bean
    AskPresenter mAskPresenter;

    @FragmentArg(ID)
    String mId;

    /**
     * Also used to pick this fragment's reply out of every SymptomCheckInfoEvent posted on the
     * bus.
     */
    @FragmentArg(SUB_ID)
    int mSubId;
    public static final String ID="id";
    public static final String SUB_ID="sub_id";

    /**
     * Taken from the server reply, unlike the mId argument. It stays empty until a reply arrives,
     * and the header tap does nothing until then.
     */
    private String id;
    private boolean mIsPrepared;
    private boolean mIsLoaded;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        // 设置固定大小
        mRecyclerView.setHasFixedSize(true);
        // 使用线性的布局
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        // 设置布局管理
        mRecyclerView.setLayoutManager(manager);
        // 设置动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Only position 0, the header row built in onEvent, opens a page; taps on the
                // other rows do nothing here.
                if (pos == 0 && !TextUtils.isEmpty(id) ) {
                    // The stored prefix and the id are joined with no separator between them.
                    String url = mApp.mAppPrefs.sympurl().get() + id;
                    SymptomDetailActivity_.intent(mActivity)
                            .extra("url",url)
                            .extra("id",id)
                            .start();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Marks the fragment ready before trying the load; this method builds no view itself.
        mIsPrepared = true;
        lazyLoad();
        return null;
    }

    @Override
    protected void lazyLoad() {
        // Both flags are needed: mIsVisible comes from BaseLazyLoadFragment and mIsPrepared is set
        // in onCreateView.
        if (!mIsPrepared || !mIsVisible) {
            return;
        }
        LogUtils.e("可见了");
        // mIsLoaded becomes true only when a matching reply arrives, so every visible call before
        // then sends another request.
        if (mIsLoaded) {
            return;
        }
        getSymptomList();
    }


    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void getSymptomList() {
        mAskPresenter.getSymptomCheckInfo(mId,mSubId,1);
    }

    @Subscribe
    public void onEvent(SymptomCheckInfoEvent event) {
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Replies for another sub id, or any that arrive after the list is filled, are dropped
            // so the rows are never added twice.
            if (event.subId != mSubId || mIsLoaded) {
                return;
            }
            id = event.jsonBean.getResult().getId();
            // 头部的model对象
            List<SymptomCheckTypeDetailBean> list = new ArrayList<>();
            String uri = event.jsonBean.getResult().getIcon();
            String content = event.jsonBean.getResult().getContent();
            SymptomCheckTypeDetailBean headBean = new SymptomCheckTypeDetailBean();
            // Icon and content are stored Base64-encoded with NO_WRAP, so there are no line
            // breaks, from bytes in the platform default charset.
            headBean.setLogo(new String(Base64.encode(uri.getBytes(), Base64.NO_WRAP)));
            headBean.setContent(new String(Base64.encode(content.getBytes(), Base64.NO_WRAP)));
            list.add(0, headBean);
            // Only the first group is used, so the result list must hold at least one group.
            SymptomCheckTypeBean bean = event.jsonBean.getResult().getList().get(0);
            list.addAll(bean.getSublist());
            // A group with 3 sub items gives the adapter 4 rows, with the header at 0.
            mAdapter.addAll(list);
            mIsLoaded = true;
            LogUtils.e("接到数据");
        }
    }
}
