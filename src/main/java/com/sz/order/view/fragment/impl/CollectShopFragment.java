/*
 * Shows the signed-in user's saved products as a paged, pull-to-refresh list with two products per
 * row. Loading is deferred until the fragment is visible and its views are ready. After that,
 * presenter requests are answered by bus events that fill the adapter. No item click or long-press
 * handlers are set here. A product cancel-collect reply only produces a message when it fails.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.ProductListAdapter;
import com.sz.order.bean.ProductListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CollectShopListEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.view.fragment.ICollectShop;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_collect_shop)
public class CollectShopFragment extends BaseLazyLoadFragment implements ICollectShop {
    @ViewById(R.id.rv_collect_shop)
    RecyclerView mRecyclerView;
    @ViewById(R.id.ptr_collect)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.search_no_result)
    TextView mNoResult;
    @Bean
    CollectPresenter mPresenter;
    @Bean
    ProductListAdapter mAdapter;
    private ProductListBean mDeleteBean;
    boolean isPrepare = false;
    boolean isLoad = false;
    /**
     * pageno is the 1-based page last requested; allpage comes from the latest non-empty reply.
     */
    int pageno = 1;
    int allpage = 1;

    @Override
    protected void lazyLoad() {
        // Fetches only on the first call that finds the fragment visible with views ready; isLoad
        // then blocks repeats.
        if (!mIsVisible || !isPrepare || isLoad) {
            return;
        }
        getList();
        isLoad = true;
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting to 1 makes the next reply clear the adapter before new rows are added.
                pageno = 1;
                getList();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        // The adapter flags are set before the adapter is attached, so the first bind already uses
        // them.
        mAdapter.isShowSoldOut = false;
        mAdapter.setisCollect(true);
        mRecyclerView.setAdapter(mAdapter);

        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {
                // Advances only while pages remain; pageno 2 with allpage 2 requests nothing.
                if(pageno < allpage){
                    pageno ++;
                    getList();
                }
            }

            @Override
            public void onTopLoadMore() {
            }
        });
        isPrepare = true;
    }

    public void getList(){
        // When logged out no request is made, and the no-result text replaces the list.
        if(mApp.mUserPrefs.isLogin().get()){
            mPresenter.getShop(pageno);
        }else{
            mNoResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Only the visible fragment handles a shared network error, and it closes the refresh
        // header.
        if (event.type == UserConfig.EventType.REQUEST_ERROR && mIsVisible) {
            showMessage(getString(R.string.network_error));
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Subscribe
    public void onCancelCollect(CollectEvent event) {
        if(event.tag) {
            return;
        }
        // Tagged events are skipped; for product cancellations only a failed reply is surfaced.
        if(event.type == UserConfig.CollectType.PRODUCT.getValue()){
            if (event.mJsonBean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Subscribe
    public void onGetListEvent(CollectShopListEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // A first page replaces the rows, and an empty first page shows the no-result text
            // instead.
            if (pageno == 1) {
                mAdapter.clear();
            }
            if(DataUtils.listBeanIsEmpty(event.mJsonBean) && pageno == 1){
                mNoResult.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
            }
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mNoResult.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.VISIBLE);
                allpage = event.mJsonBean.getResult().getAllpage();
                disposeAddAll(event.mJsonBean.getResult().getList());
            }
        } else {
            // A failed page is rolled back; a failed page 4 returns pageno to 3, so the next
            // scroll retries it.
            if (pageno > 1) {
                pageno--;
            }
            showMessage(event.mJsonBean.getMessage());
        }
        mPtrFrame.refreshComplete();
    }

    // Groups the products into rows of two for the adapter.
    private void disposeAddAll(List<ProductListBean> list){
        // Five products give rows [p0, p1], [p2, p3], [p4], and an empty list adds no rows. Each
        // call starts fresh rows, so a page's odd last product is never joined with the next
        // page's first.
        List<List<ProductListBean>> lists = new ArrayList<>();
        List<ProductListBean> temList = null;
        for(int i=0; i<list.size(); i++){
            // Each even index opens a new row, so temList is always assigned before the add below
            // uses it.
            if(i%2 == 0){
                temList = new ArrayList<>();
                lists.add(temList);
            }
            temList.add(list.get(i));
        }
        mAdapter.addAll(lists);
    }

    @Override
    public void onDestroy() {
        // Unregistered so that list and error events stop reaching this fragment once it is
        // destroyed.
        unregisterBus(this);
        super.onDestroy();
    }
}
