/*
 * Shows a product's overall score above a paged, pull-to-refresh list of its evaluations.
 * afterViewsInit wires a refresh handler and a scroll listener, and both call getEvaluationList
 * with the shared pageno. Replies arrive later as RequestEvent posts on the bus. onEvent applies
 * them, updates allpage and ends the refresh. Registering on the bus in afterViewsInit and
 * unregistering in onDestroy bound the time when replies are received.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.EvaluationListAdapter;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IProductEvaluationList;
import com.sz.order.widget.DividerDecoration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_evaluation_list)
public class ProductEvaluationListActivity extends BaseActivity implements IProductEvaluationList {
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_POINT = "point";

    @Bean
    EvaluationListAdapter mAdapter;
    @Bean
    MallPresenter mPresenter;

    /**
     * Product id sent with every page request, injected from the launching intent's extras.
     */
    @Extra(EXTRA_PID)
    String mPid; // 商品ID
    @Extra(EXTRA_POINT)
    float mPoint; // 综合评价

    //region ViewInteractor & layout
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.ptr_evaluation_list)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.rv_evaluation_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.search_no_result)
    TextView mNoResult;

    @ViewById(R.id.ratingBar)
    RatingBar mRBPoint; // 综合评分bar
    @ViewById(R.id.tvPoint)
    TextView mTVPoint; // 综合评分
    //endregion

    private int pageno = 1;
    /**
     * Total page count from the latest successful reply. It stays 0 until then, so onLoadMore does
     * nothing before the first page arrives.
     */
    private int allpage;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);

        mRBPoint.setRating(mPoint);
        mTVPoint.setText(DataUtils.oneDiget(mPoint) + "分");

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting to page 1 makes onEvent clear the adapter before adding the fresh
                // results.
                pageno = 1;
                getEvaluationList();
            }
        });

        mRecyclerView.setHasFixedSize(true);

        DividerDecoration divider = new DividerDecoration(this);
        mRecyclerView.addItemDecoration(divider);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(),
                true,
                true,
                manager) {
            @Override
            public void onLoadMore() {
                // Another page is requested only while one remains. With allpage 3, scrolling
                // moves pageno from 1 to 2 to 3 and then stops.
                if (pageno < allpage) {
                    pageno++;
                    getEvaluationList();
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });

        // Starts the first load through the refresh handler above, which sets page 1.
        mPtrFrame.autoRefresh();
    }

    private void getEvaluationList() {
        mPresenter.getEvaluationList(pageno, mPid);
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        // Replies for other APIs on the bus are ignored entirely, and refreshComplete is not
        // called for them.
        if (event.mApi == ServerAPIConfig.Api.MALL_COM_LIST) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<ListBean<EvaluationBean>> bean = event.mJsonBean;
                allpage = bean.getResult().getAllpage();

                // A first-page reply replaces the list, while later pages are appended to it.
                if (pageno == 1)
                    mAdapter.clear();

                if (DataUtils.listBeanIsNotEmpty(bean)) {
                    mAdapter.addAll(bean.getResult().getList());
                } else {
                    // An empty first page hides the list and shows the no-result text. An empty
                    // later page changes nothing.
                    if (pageno == 1) {
                        mPtrFrame.setVisibility(View.GONE);
                        mNoResult.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A failed later page is requested again on the next scroll.
                if (pageno > 1)
                    pageno--;
                showMessage(event.mJsonBean.getMessage());
            }

            // Ends the pull-to-refresh indicator after success and failure alike.
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that no further bus replies are delivered to this activity once it is
        // destroyed.
        unregisterBus(this);
        super.onDestroy();
    }
}
