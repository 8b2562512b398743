/*
 * Runs a keyword search over one of six content kinds chosen by the type extra: news, hospitals,
 * coupons, ask questions, community topics or products. After views bind, initAdapter picks the
 * list adapter, initViews wires pull-to-refresh, load-more, item clicks and the search box, and
 * getHotSearch requests suggestion terms. Each search goes through search(), which calls the
 * presenter for the type with the shared pageno. The @Subscribe handlers take list replies from
 * the event bus, record allpage, clear the list on page 1 and append rows, while showNoResult and
 * showResult swap the list and the empty text.
 */
package com.sz.order.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AskListAdapter;
import com.sz.order.adapter.AskListAdapter_;
import com.sz.order.adapter.CommunityTopicAdapter;
import com.sz.order.adapter.CommunityTopicAdapter_;
import com.sz.order.adapter.CouponListAdapter_;
import com.sz.order.adapter.HospitalListAdapter;
import com.sz.order.adapter.HospitalListAdapter_;
import com.sz.order.adapter.NewsListAdapter;
import com.sz.order.adapter.NewsListAdapter_;
import com.sz.order.adapter.ProductListAdapter_;
import com.sz.order.bean.AskBean;
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.HotSearchBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.CouponListEvent;
import com.sz.order.eventbus.event.GetTopicEvent;
import com.sz.order.eventbus.event.HealthInfoListEvent;
import com.sz.order.eventbus.event.HospitalListEvent;
import com.sz.order.eventbus.event.HotSearchEvent;
import com.sz.order.eventbus.event.ProductSearchEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.presenter.CouponListPresenter;
import com.sz.order.presenter.HealthConsultPresenter;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.IHealthSearch;
import com.sz.order.view.activity.impl.AskDetailActivity_;
import com.sz.order.view.activity.impl.CouponDetailActivity_;
import com.sz.order.view.activity.impl.HospitalDetailActivity_;
import com.sz.order.view.activity.impl.TopicDetailActivity_;
import com.sz.order.view.activity.impl.WebViewActivity_;
import com.sz.order.widget.searchview.DefaultSuggestion;
import com.sz.order.widget.searchview.SearchView;
import com.sz.order.widget.searchview.SearchViewListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_health_search)
public class HealthSearchActivity extends BaseActivity implements IHealthSearch {
    @ViewById(R.id.rv_health_consult)
    RecyclerView mRecyclerView;

    @ViewById(R.id.ptr_health_consult)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(R.id.sv_view)
    SearchView mSearchView;

    @ViewById(R.id.search_no_result)
    TextView mNoResult;

    /**
     * Must equal one of the SEARCH_TYPE constants, because initAdapter leaves mAdapter null for
     * any other value and initViews uses mAdapter without a check.
     */
    @Extra("type")
    int type;

    /**
     * Values for the type extra; initAdapter, search, getHotSearch and the hot-item click switch
     * all key on them.
     */
    public static final int SEARCH_TYPE_HEALTHINFO = 0X21;     //搜索资讯
    public static final int SEARCH_TYPE_HOSPITAL = 0X22;       //搜索医院
    public static final int SEARCH_TYPE_COUPON = 0X23;         //搜索代金券
    public static final int SEARCH_TYPE_ASK = 0X24;            //搜索问医
    public static final int SEARCH_TYPE_TOPIC = 0X25;          //搜索社区话题
    public static final int SEARCH_TYPE_PRODUCT = 0X26;          //搜索商品

    /**
     * One presenter per search kind plus CommonPresenter for hot terms; search and getHotSearch
     * pick which one to call from type.
     */
    @Bean
    HealthConsultPresenter mPresenter;
    @Bean
    HospitalPresenter mHosPresenter;
    @Bean
    CouponListPresenter mCouponPresenter;
    @Bean
    AskPresenter mAskPresenter;
    @Bean
    MallPresenter mMallPresenter;
    @Bean
    CommunityPresenter mTopicPresenter;
    @Bean
    CommonPresenter mCommonPresenter;

    /**
     * Set once by initAdapter from type and then shared by the click listener, the search listener
     * and every reply handler.
     */
    RecyclerAdapter mAdapter;

    /**
     * One-based page of the current keyword: reset to 1 by a new search or a pull, raised by
     * load-more, and lowered again by onRequestError.
     */
    private int pageno = 1;
    /**
     * Total page count from the last successful reply; it stays 0 until one arrives, so a
     * load-more before that only shows the no-more-data message.
     */
    private int allpage = 0;
    /**
     * Forwarded unchanged into presenter requests: categoryId and cityId go to the coupon list,
     * couponType to the hospital list, and obyId to both.
     */
    @Extra("categoryId")
    int categoryId = 0;
    @Extra("couponType")
    int couponType;
    @Extra("cityId")
    int cityId = 0;
    @Extra("obyId")
    int obyId = 0;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // initViews comes first so the adapter and listeners exist before bus registration lets
        // reply events reach the handlers; getHotSearch runs last because its reply arrives
        // through that registration.
        initViews();
        registerBus(this);
        getHotSearch();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later bus events from reaching handlers that
        // touch this activity's views.
        unregisterBus(this);
        super.onDestroy();
    }

    /**
     * Each branch obtains its adapter through the class's getInstance_ factory; a type matching no
     * case leaves mAdapter as it was.
     */
    private  void initAdapter(int type){
        switch (type){
            case  SEARCH_TYPE_HEALTHINFO:
                mAdapter= NewsListAdapter_.getInstance_(this);
                break;
            case  SEARCH_TYPE_HOSPITAL:
                mAdapter= HospitalListAdapter_.getInstance_(this);
                break;
            case  SEARCH_TYPE_COUPON:
                mAdapter= CouponListAdapter_.getInstance_(this);
                break;
            case  SEARCH_TYPE_ASK:
                mAdapter= AskListAdapter_.getInstance_(this);
                break;
            case SEARCH_TYPE_TOPIC:
                mAdapter= CommunityTopicAdapter_.getInstance_(this);
                break;
            case SEARCH_TYPE_PRODUCT:
                mAdapter= ProductListAdapter_.getInstance_(this);
                break;
        }
    }

    private void initViews() {
        initAdapter(type);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts at page 1 with whatever keyword the box holds, and the page-1
                // reply then clears and refills the list.
                pageno = 1;
                search(mSearchView.getKeyWords());
            }

        });
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager;
        if(type== SEARCH_TYPE_PRODUCT){
             manager=   new LinearLayoutManager(this);
        }else{
            manager=   new LinearLayoutManager(this);
        }
        mRecyclerView.setLayoutManager(manager);
        // Pages forward on load-more, and the wrapped listener closes the suggestion popup on
        // every scroll state change.
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true
                ,manager,new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mSearchView.hideSuggestion();
                super.onScrollStateChanged(recyclerView, newState);
            }
        }) {
            @Override
            public void onLoadMore() {
                // Example: with allpage 3 and pageno 1, two load-mores request pages 2 and 3, and
                // a third only shows the no-more-data message.
                if (pageno < allpage) {
                    pageno++;
                    search(mSearchView.getKeyWords());
                } else {
                    showMessage(getString(R.string.no_more_data));
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });
        // Dispatches on the adapter's runtime class, since mAdapter is held as a plain
        // RecyclerAdapter; an adapter matching no branch only logs.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (mAdapter instanceof NewsListAdapter) {
                    NewsListAdapter hcAdapter = (NewsListAdapter) mAdapter;
                    HealthConsultBean bean = hcAdapter.getItem(position);
                    // The detail URL is the stored newsurl preference with the item id appended
                    // directly; no separator is added here.
                    String url = mApp.mAppPrefs.newsurl().get() + bean.getId();
                    WebViewParameter parameter = new WebViewParameter(bean.getId(), url, bean.getTp(), true, true);
                    parameter.setWin(getResources().getString(R.string.share_info_detail_win));
                    WebViewActivity_.intent(HealthSearchActivity.this).extra("params", parameter).start();
                } else if (mAdapter instanceof CouponListAdapter_) {
                    CouponListAdapter_ cAdapter = (CouponListAdapter_) mAdapter;
                    CouponListBean bean = cAdapter.getItem(position);
                    // Null items are skipped here and in the branches below, so such a click opens
                    // nothing.
                    if (bean != null) {
                        Intent intent = new Intent();
                        intent.putExtra("CouponListBean", bean);
                        CouponDetailActivity_.intent(HealthSearchActivity.this).extras(intent).start();
                    }
                } else if (mAdapter instanceof HospitalListAdapter) {
                    HospitalListAdapter hpAdapter = (HospitalListAdapter) mAdapter;
                    HospitalListBean bean = hpAdapter.getItem(position);
                    if (bean != null) {
                        HospitalDetailActivity_.intent(HealthSearchActivity.this).extra("hospitalId", bean.getId()).start();
                    }
                } else if (mAdapter instanceof AskListAdapter) {
                    AskBean bean = ((AskListAdapter) mAdapter).getItem(position);
                    if (bean != null) {
                        AskDetailActivity_.intent(HealthSearchActivity.this).extra("name", bean.getFromdoctor()).extra("user_id", bean.getUserid())
                                .extra("ask_id", bean.getId()).start();
                    }
                }else if (mAdapter instanceof CommunityTopicAdapter) {
                    MyTopicBean bean = ((CommunityTopicAdapter) mAdapter).getItem(position);
                    if (bean != null) {
                        TopicDetailActivity_.intent(HealthSearchActivity.this).extra("type", 0).extra("topicBean", bean).start();
                    }
                } else {
                    LogUtils.i("bean = null");
                }
            }

        });
        mRecyclerView.setAdapter(mAdapter);
        mSearchView.setSuggestion(new DefaultSuggestion(this));
        mSearchView.setOnSearchListener(new SearchViewListener() {
            @Override
            public void onSearch(String keyword) {
                // A new keyword starts over: page 1, an empty list, and the list restored in case
                // the previous search showed the no-result text.
                pageno = 1;
                mAdapter.clear();
                showResult();
                search(keyword);
            }

            @Override
            public void onHotItemClick(HotSearchBean item) {
                // Hospital and coupon hot items open their detail screen at once, turning the
                // numeric id into a string by concatenation; ask and topic items copy the title
                // into the box and run a normal search; other types ignore the click.
                switch (type) {
                    case  SEARCH_TYPE_HOSPITAL:
                        HospitalDetailActivity_.intent(HealthSearchActivity.this).extra("hospitalId", "" + item.getHospid()).start();
                        break;
                    case  SEARCH_TYPE_COUPON:
                        CouponDetailActivity_.intent(HealthSearchActivity.this).extra("couponId", "" + item.getCouponid()).start();
                        break;
                    case  SEARCH_TYPE_ASK:
                        mSearchView.setKeyWords(item.getTitle());
                        mSearchView.search();
                        break;
                    case  SEARCH_TYPE_TOPIC:
                        mSearchView.setKeyWords(item.getTitle());
                        mSearchView.search();
                        break;
                }
            }

        });

    }

    public void getHotSearch() {
        // Only hospital, coupon, ask and product types request hot terms, each with the app's
        // city, coordinates and its own HotSearchType; any other type requests nothing, so its
        // search view gets no hot data.
        if(type == SEARCH_TYPE_HEALTHINFO) {
            //资讯搜索没有热搜
        }else  if(type == SEARCH_TYPE_HOSPITAL){
            mCommonPresenter.hotSearch(mApp.getCityId(),mApp.getLatitude(),
                    mApp.getLongitude(), UserConfig.HotSearchType.HOSPITAL);
        }else  if(type == SEARCH_TYPE_COUPON){
            mCommonPresenter.hotSearch(mApp.getCityId(),mApp.getLatitude(),
                    mApp.getLongitude(), UserConfig.HotSearchType.COUPON);
        }else if(type == SEARCH_TYPE_ASK){
            mCommonPresenter.hotSearch(mApp.getCityId(),mApp.getLatitude(),
                    mApp.getLongitude(), UserConfig.HotSearchType.ASK);
        }else if(type == SEARCH_TYPE_PRODUCT){
            mCommonPresenter.hotSearch(mApp.getCityId(),mApp.getLatitude(),
                    mApp.getLongitude(), UserConfig.HotSearchType.PRODUCT);
        }

    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Every REQUEST_ERROR on the bus lands here. Lowering pageno undoes the load-more
        // increment, so a failed page 3 is asked for again by the next load-more; page 1 is never
        // lowered.
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            showMessage(getString(R.string.network_error));
            if (pageno > 1) {
                pageno--;
            }
            if(mPtrFrame!=null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Subscribe
    public void hotSearchList(HotSearchEvent event) {
        // Hot terms reach the search view only on a success code with a non-empty list; failures
        // and empty lists leave the earlier hot data in place.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mSearchView.setHotData(event.mJsonBean.getResult().getList());
            }
        }

    }

    /**
     * Reads the shared pageno, so callers set or change it before calling; the keyword can be
     * empty when a pull happens before any search.
     */
    void search(String keyword) {
        if (type == SEARCH_TYPE_HEALTHINFO) {
            mPresenter.loadHealthList(pageno, 0, keyword);
        } else if (type == SEARCH_TYPE_HOSPITAL) {
            mHosPresenter.getHospList(mApp.getCityId(), keyword,
                    mApp.getLongitude(), mApp.getLatitude(), obyId, couponType, pageno);
        } else if (type == SEARCH_TYPE_COUPON) {
            mCouponPresenter.getList(categoryId, pageno, keyword, mApp.getLongitude(), mApp.getLatitude(), cityId, 0, obyId);
        } else if (type == SEARCH_TYPE_ASK) {
            //查询精华中的问题 传0
            mAskPresenter.getEssence("0", pageno, keyword, 10);
        }else  if(type == SEARCH_TYPE_TOPIC){
            mTopicPresenter.getTopic(pageno,0,0,0,keyword);
        }else if(type == SEARCH_TYPE_PRODUCT){
            mMallPresenter.getList(0,null,mApp.imageType,pageno,keyword,true);
        }

    }

    @UiThread
    @Subscribe
    public void SearchEvent(HealthInfoListEvent event) {
        if (event.tag == 0) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                    allpage = event.mJsonBean.getResult().getAllpage();
                    List<HealthConsultBean> list = event.mJsonBean.getResult().getList();
                    if (pageno == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(list);
                } else {
                    showNoResult();
                }
            }
            // Runs for both success and failure codes of a tag-0 reply, so the pull spinner stops
            // either way.
            mPtrFrame.refreshComplete();
        }

    }

    @Subscribe
    public void onListDataEvent(HospitalListEvent event) {
        // Replies without a keyword are ignored entirely, so list loads carrying no search term
        // never touch this list or the refresh frame.
        if (TextUtils.isEmpty(event.kwords)) {
            return;
        }
        // On success the page count is stored first, then updateList replaces or extends the rows.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ListBean<HospitalListBean> pagebean = event.jsonBean.getResult();
            allpage = pagebean.getAllpage();
            List<HospitalListBean> list = pagebean.getList();
            updateList(list);
        }
        mPtrFrame.refreshComplete();

    }

    @Subscribe
    public void onCouponListEvent(CouponListEvent event) {
        // Same keyword filter and flow as the hospital handler above.
        if (TextUtils.isEmpty(event.kwords)) {
            return;
        }
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            allpage = event.jsonBean.getResult().getAllpage();
            ArrayList<CouponListBean> list = event.jsonBean.getResult().getList();
            updateList(list);
        }
        mPtrFrame.refreshComplete();

    }

    @Subscribe
    public void onAskListEvent(RequestEvent event){
        // RequestEvent carries many APIs; only ASK_ESSENCE replies with tag 0 belong to this
        // search.
        if (event.mApi == ServerAPIConfig.Api.ASK_ESSENCE && event.tag == 0) {
            JsonBean<ListBean<AskBean>> listbean = event.mJsonBean;
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                    allpage = listbean.getResult().getAllpage();
                    List<AskBean> list = listbean.getResult().getList();
                    if (pageno == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(list);
                } else {
                    showNoResult();
                }
            }
            mPtrFrame.refreshComplete();
        }
    }

    @Subscribe
    public void onTopicListEvent(GetTopicEvent event) {
        // Replies without keywords are dropped, as in the hospital and coupon handlers.
        if (TextUtils.isEmpty(event.keywords)) {
            return;
        }
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                this.allpage = event.mJsonBean.getResult().getAllpage();
                List<MyTopicBean> tlist = event.mJsonBean.getResult().getList();
                if (pageno == 1) {
                    mAdapter.clear();
                }
                mAdapter.addAll(tlist);

            } else {
                showNoResult();
            }
        }
        mPtrFrame.refreshComplete();

    }

    // 每两个商品分为一组，作为一行添加
    private void disposeAddAll(List list){
        // Example: products a, b, c, d, e become rows [a, b], [c, d] and [e], so an odd count
        // leaves a one-item last row. Index 0 is even, so list_child always exists before its
        // first add.
        List list_temp=new ArrayList();
        List list_child=null;
        for(int i=0;i<list.size();i++){
            if(i%2==0){
                list_child=new ArrayList();
                list_temp.add(list_child);
            }
            list_child.add(list.get(i));

        }
        mAdapter.addAll(list_temp);
    }

    @Subscribe
    public void onProductSearch(ProductSearchEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Rows are appended as pairs through disposeAddAll, yet allpage and pageno still count
            // result pages, not rows.
            if(event.mJsonBean.getResult().getList()!=null&&event.mJsonBean.getResult().getList().size()>0) {
                allpage = event.mJsonBean.getResult().getAllpage();
                List<ProductListBean> tlist = event.mJsonBean.getResult().getList();
                if (pageno == 1) {
                    mAdapter.clear();
                }
                disposeAddAll(tlist);
            }else{
                showNoResult();
            }

        }
        mPtrFrame.refreshComplete();

    }

    /**
     * Shared by the hospital and coupon handlers: page 1 replaces the list, later pages append,
     * and a null or empty list goes to showNoResult.
     */
    private void updateList(List list) {
        if (list != null && list.size() > 0) {
            if (pageno == 1) {
                mAdapter.clear();
            }
            mAdapter.addAll(list);
        } else {
            showNoResult();
        }
    }

    private void showNoResult() {
        // An empty reply on a later page keeps the rows already shown; only an empty first page
        // hides the list behind the no-result text.
        if (pageno == 1) {
            mPtrFrame.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }
    }

    private void showResult() {

        // Undoes showNoResult before a new search; each check makes that step do nothing when the
        // view is already in the wanted state.
        if (mPtrFrame.getVisibility() == View.GONE) {
            mPtrFrame.setVisibility(View.VISIBLE);
        }
        if (mNoResult.getVisibility() == View.VISIBLE) {
            mNoResult.setVisibility(View.GONE);
        }

    }

}
