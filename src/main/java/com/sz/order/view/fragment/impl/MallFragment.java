/*
 * Shows a paged list of mall items for a category chosen from a spinner, with pull-to-refresh and
 * scroll-to-load-more. afterViewsInit wires the list, spinner and refresh handlers, then calls
 * lazyLoad. When the fragment is visible, lazyLoad requests the categories once. ccateEvent picks
 * the first category, shows its cached page through firstLoad and fills the spinner. Every page
 * request goes through csubcate, and csubcateEvent either replaces or appends items. pageno,
 * allpage and type are shared by the scroll, spinner and refresh handlers and the event callbacks.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MallItemAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MallCategoryBean;
import com.sz.order.bean.MallItemBean;
import com.sz.order.cache.Cache;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.MallCategoryEvent;
import com.sz.order.eventbus.event.MallListEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.activity.impl.MallDetailActivity_;
import com.sz.order.view.fragment.IMall;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mall)
public class MallFragment extends BaseLazyLoadFragment implements IMall {

    @Bean
    GoldPresenter mGoldPresenter;

    @ViewById(R.id.rv_mall_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.ptr_mall_list)
    PtrClassicFrameLayout mPtrFrame;
    @Bean
    MallItemAdapter mAdapter;
    @ViewById(R.id.spinnerMenu)
    Spinner mSpinner;
    @ViewById(R.id.search_no_result)
    TextView mNoResult;

    private List<MallCategoryBean> mCategoryList;
    private String[] mCategorys;
    private ArrayAdapter mArrAdapter;

    /**
     * Set only at the end of afterViewsInit. Together with mIsLoaded it ensures categories are
     * requested once, and only after the views exist.
     */
    private boolean mIsPrepare = false;
    private boolean mIsLoaded = false;

    /**
     * pageno is the page most recently requested, and allpage is the page count from the last
     * successful response. Both restart at 1 whenever a fresh list is loaded.
     */
    private int pageno = 1;
    private int allpage = 1;
    /**
     * Id of the category being shown. It stays 0 until the first category event sets it.
     */
    private int type;

    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        mRecyclerView.setHasFixedSize(true);//固定宽高
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MallItemBean bean = mAdapter.getItem(position);
                MallDetailActivity_.intent(mActivity).extra("ID", bean.getPid()).start();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {
                // The check comes before the increment. For example, with pageno 1 and allpage 3,
                // pageno becomes 2 and page 2 of the current type is requested.
                if (pageno <= allpage) {
                    pageno++;
                    csubcate(type);
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MallCategoryBean bean = mCategoryList.get(position);
                // Setting the spinner adapter selects position 0, whose id ccateEvent has already
                // stored in type. This early return keeps that automatic selection from sending a
                // duplicate request.
                if (bean.getId() == type) {
                    return;
                } else {
                    // A new category restarts at page 1, so csubcateEvent clears the old items
                    // before adding the new ones.
                    pageno = 1;
                    allpage = 1;
                    type = bean.getId();
                    csubcate(type);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull-to-refresh reloads from page 1, so its result replaces the current list.
                pageno = 1;
                allpage = 1;
                csubcate(type);
            }
        });

        mIsPrepare = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (mIsVisible && mIsPrepare && !mIsLoaded) {
            ccate();
            mIsLoaded = true;
        }
    }

    void firstLoad() {
        // The cache key is the sub-category API name followed by the id. With nothing cached, the
        // refresh header starts as soon as the frame processes the posted task. Otherwise the
        // cached page is rendered through the same MallListEvent path, and a refresh for fresh
        // data follows 1000 ms later.
        JsonBean<ListBean<MallItemBean>> jsonBean = csubcateWithCache(type);
        if (DataUtils.listBeanIsEmpty(jsonBean)) {
            mPtrFrame.post(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();//自动刷新，出现刷新box
                }
            });
        } else {
            mBus.post(new MallListEvent(jsonBean));
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.autoRefresh();//自动刷新，出现刷新box
                }
            }, 1000);
        }
    }

    void ccate() {
        mGoldPresenter.ccate();
    }

    void csubcate(int id) {
        // Always requests the page held in pageno, so callers set pageno first.
        mGoldPresenter.csubcate(pageno, id, 2);
    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            // Errors are ignored while the fragment is hidden, so only the visible page shows the
            // message and ends its refresh header.
            if (mIsVisible) {//只有可显示时，才处理
                showMessage(getString(R.string.network_error));
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        }
    }

    @Subscribe
    public void ccateEvent(MallCategoryEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                // type must be set before firstLoad, because the cache lookup and the later
                // refresh both use it.
                type = event.mJsonBean.getResult().getList().get(0).getId();
                firstLoad();
                mCategorys = new String[event.mJsonBean.getResult().getList().size()];
                mCategoryList = event.mJsonBean.getResult().getList();
                for (int i = 0; i < mCategorys.length; i++) {
                    mCategorys[i] = mCategoryList.get(i).getTitle();
                }
                // The first successful category event creates the spinner adapter, and later
                // events only notify the existing one.
                if(mArrAdapter==null){
                    mArrAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_mall_item, mCategorys);
                    mArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinner.setAdapter(mArrAdapter);
                }else{
                    mArrAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    @UiThread
    public void csubcateEvent(MallListEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Updated on every successful response, even an empty one, so onLoadMore stops once
            // pageno passes the server's page count.
            allpage = event.mJsonBean.getResult().getAllpage();

            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                // Page 1 means a first load, refresh or category switch, so old items are cleared
                // and the list is shown in place of the no-result text.
                if (pageno == 1) {//切换的时候
                    mAdapter.clear();
                    mNoResult.setVisibility(View.GONE);
                    mPtrFrame.setVisibility(View.VISIBLE);
                }
                mAdapter.addAll(event.mJsonBean.getResult().getList());
            } else {
                showNoResult();
            }
        } else if (pageno > 1) {
            // A failed later page rolls the counter back. For example, if page 3 fails, pageno
            // returns to 2 and the next onLoadMore asks for page 3 again.
            pageno--;
        }

        // Runs after success and failure alike, so the refresh header never stays open after a
        // response.
        mPtrFrame.refreshComplete();
    }

    JsonBean<ListBean<MallItemBean>> csubcateWithCache(int id) {
        return (JsonBean<ListBean<MallItemBean>>) Cache.get(ServerAPIConfig.Api.C_SUB_CATE.getName() + id);
    }

    //显示无数据
    private void showNoResult(){
        // An empty later page leaves the loaded items on screen, and only an empty first page
        // switches to the no-result text.
        if(pageno == 1) {
            mNoResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("MallFragment onDestroy...");
        // Pairs with the registerBus call in afterViewsInit, so events reach this fragment for its
        // whole lifetime.
        unregisterBus(this);
        super.onDestroy();
    }

}
