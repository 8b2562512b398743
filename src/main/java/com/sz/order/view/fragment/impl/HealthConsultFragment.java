/*
 * Shows a symptom's info header followed by a paged, pull-to-refresh list of health news items.
 * afterViewsInit wires the list and requests both the symptom info, by the mId and mSubId
 * arguments, and the first news page. Replies arrive as bus events: SymptomCheckInfoEvent fills
 * the header, and HealthInfoListEvent fills or extends the list. pageno and allpage are shared by
 * refresh, load-more and the list handler. Taps on the header or on items open
 * SymptomDetailActivity_ with different extras.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.NewsListAdapter;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.HealthInfoListEvent;
import com.sz.order.eventbus.event.SymptomCheckInfoEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.presenter.HealthConsultPresenter;
import com.sz.order.view.activity.impl.SymptomDetailActivity_;
import com.sz.order.view.fragment.IHealthConsult;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment(R.layout.fragment_health_consult)
public class HealthConsultFragment extends BaseFragment implements IHealthConsult {

    /**
     * Argument key for the symptom id; the underscore subclass reads the same key.
     */
    public static final String ID = "id";
    public static final String SUB_ID = "sub_id";

    @Bean
    HealthConsultPresenter mPresenter;
    @Bean
    NewsListAdapter mAdapter;
    @Bean
    AskPresenter mAskPresenter;

    /**
     * Symptom id taken from the symptom info response; until that arrives, taps on the header do
     * nothing.
     */
    private String id;

    @ViewById(R.id.rv_health_consult)
    RecyclerView mRecyclerView;
    @ViewById(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.iv_back_top)
    ImageView mBackTop;
    @ViewById(R.id.search_no_result)
    TextView mEmptyResult;

    @IntegerRes(R.integer.visible_count_when_back_top)
    int mCount;
    @FragmentArg(ID)
    String mId;
    @FragmentArg(SUB_ID)
    int mSubId;

    boolean isPrepare = false;

    boolean isLoad = false;

    int pageno = 1;

    /**
     * Starts at 1, so load-more sends no request until a response reports the real page count.
     */
    int allpage = 1;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh restarts at page 1, and onGetListEvent clears the adapter when it
                // handles page 1.
                pageno = 1;
                mPresenter.loadHealthList(pageno, 0, null);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        // The adapter reserves position 0 for a header row, so item positions in the click handler
        // are shifted by one.
        mAdapter.haveHeader(true);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // mCount, read from an integer resource, is handed to the scroll listener along with the
        // layout manager.
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager, mCount) {
            @Override
            public void onTopLoadMore() {
            }

            @Override
            public void onLoadMore() {
                // The next page is requested only while pages remain. For example, with allpage 3,
                // pageno 2 requests page 3; after that, pageno 3 shows the no-more-data message.
                if (pageno < allpage) {
                    mPresenter.loadHealthList(++pageno, 0, null);
                } else {
                    showMessage(getString(R.string.no_more_data));
                }
            }

            @Override
            public void onShowBackTop() {
                mBackTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideBackTop() {
                mBackTop.setVisibility(View.GONE);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // position 0 is the header showing the symptom info
                if (pos == 0 && !TextUtils.isEmpty(id)) {
                    String url = mApp.mAppPrefs.sympurl().get() + id;
                    SymptomDetailActivity_.intent(mActivity).extra("url", url)
                            .extra("id", id)
                            .extra("type", "1")
                            .extra("iscollect", false)
                            .start();
                } else if (pos > 0) {
                    // The position is shifted by one for the header, so pos 1 maps to adapter item
                    // 0.
                    HealthConsultBean healthConsultBean = mAdapter.getItem(pos - 1);
                    String url = mApp.mAppPrefs.newsurl().get() + healthConsultBean.getId();
                    SymptomDetailActivity_.intent(mActivity).extra("url", url)
                            .extra("id", String.valueOf(healthConsultBean.getId()))
                            .extra("tp", healthConsultBean.getTp())
                            .extra("type", "2")
                            .extra("imgurl", healthConsultBean.getPic())
                            .start();
                }
            }
        });

        // The header info and the first news page are requested at the same time, and their
        // replies may arrive in either order.
        mAskPresenter.getSymptomCheckInfo(mId, mSubId, 1);
        mPresenter.loadHealthList(pageno, 0, null);//加载

    }


    @Subscribe
    public void onGetListEvent(HealthInfoListEvent event) {
        // Only tag 0 is handled, matching the second argument passed to every loadHealthList call
        // in this class.
        if (0 == event.tag) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                    // Page 1 replaces the old rows, which covers both the first load and
                    // pull-to-refresh; later pages are appended.
                    if (pageno == 1) {
                        mAdapter.clear();
                    }
                    allpage = event.mJsonBean.getResult().getAllpage();
                    mAdapter.addAll(event.mJsonBean.getResult().getList());
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    showNoResult();
                }
            } else if (pageno > 1) {
                pageno--;
            }
            // The refresh indicator is stopped for every tag-0 reply, whether it succeeded or
            // failed.
            mPtrFrame.refreshComplete();
        }
    }

    @Subscribe
    public void onEvent(SymptomCheckInfoEvent event) {
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Responses for other sub ids are ignored, so the header only shows info for this
            // fragment's own mSubId.
            if (event.subId == mSubId) {
                id = event.jsonBean.getResult().getId();// 诊断伤痛的ID
                List<ImageView> imgs = new ArrayList<>();
                String uri = event.jsonBean.getResult().getIcon();
                String content = event.jsonBean.getResult().getContent();
                mAdapter.setLogoAndContent(uri, content);
                LogUtils.e("接到数据");
            }
        }
    }

    private void showNoResult() {
        if (pageno == 1) {
            // The whole pull-to-refresh frame is hidden in favour of the empty message, and only
            // when page 1 is empty.
            mPtrFrame.setVisibility(View.GONE);
            mEmptyResult.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe
    public void onRequestError(CommonEvent event) {
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            showMessage(getString(R.string.network_error));
            // This error event can arrive while the view is destroyed and mPtrFrame is null, so it
            // is checked first.
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Click({R.id.iv_back_top})
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back_top:
                mBackTop.setVisibility(View.GONE);
                // The back-to-top button hides itself before the jump; the scroll listener shows
                // it again through onShowBackTop.
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    public void onResume() {
        // The bus is registered on resume and unregistered on pause, so list and symptom events
        // are only handled while the fragment is in the foreground.
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
