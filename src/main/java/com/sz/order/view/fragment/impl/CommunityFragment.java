/*
 * Builds the community home screen: a ListView of topics inside a pull-to-refresh layout, with a
 * loading footer and header views for an ad carousel and a category grid. A pull sends three
 * requests (topics page 1, categories, ads), and each answer arrives as its own bus event that
 * rebuilds the matching part of the screen. Paging state is held in mJsonBean, the last successful
 * topic answer; the scroll listener reads it to ask for the next page. isRefresh stops a second
 * topic request from going out while one is pending. onResume and DraftEvent show the drafts-box
 * entry only when saved drafts exist, and MainIntentEvent 36 opens either login or topic
 * publishing.
 */
package com.sz.order.view.fragment.impl;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CommunityAdapter;
import com.sz.order.adapter.GridCategoryAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.bean.RollViewBean;
import com.sz.order.bean.TopicCategoryBean;
import com.sz.order.bean.TopicDraft;
import com.sz.order.cache.TopicTaskManager;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.DraftEvent;
import com.sz.order.eventbus.event.GetTopicCategoryEvent;
import com.sz.order.eventbus.event.GetTopicEvent;
import com.sz.order.eventbus.event.MainIntentEvent;
import com.sz.order.eventbus.event.RollViewEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.view.activity.impl.DraftActivity_;
import com.sz.order.view.activity.impl.LoginActivity_;
import com.sz.order.view.activity.impl.PublishTopicActivity_;
import com.sz.order.view.activity.impl.TopicCategoryActivity_;
import com.sz.order.view.activity.impl.TopicDetailActivity_;
import com.sz.order.view.fragment.ICommunity;
import com.sz.order.widget.ContainerLayout;
import com.sz.order.widget.FooterLoading;
import com.sz.order.widget.NoScrollGridView;
import com.sz.order.widget.RatioLayout;
import com.sz.order.widget.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * 社区
 */
@EFragment(R.layout.fragment_community)
public class CommunityFragment extends BaseFragment implements ICommunity {

    /**
     * Dot container inside top_view; the carousel receives it through setIndicatorLayout.
     */
    private LinearLayout dots_ll;
    private View top_view;
    private RatioLayout ratioLayout;
    /**
     * Rebuilt on every non-empty ad answer and null until the first one arrives, which is why
     * onHiddenChanged checks it.
     */
    public RollViewPager mRollViewPager;

    /**
     * Attached as a list footer only while more topic pages remain; see the end of
     * onGetTopicEvent.
     */
    private FooterLoading mfooter;
    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.layout_container)
    ContainerLayout mContainerLayout;
    @ViewById(R.id.lv_hot)
    ListView mRecyclerView;
    private CommunityAdapter mAdapter;
    private List<MyTopicBean> list;
    /**
     * Set when a topic request is sent and cleared only when a matching topic event arrives; while
     * it is set, getTopic ignores further calls, so repeated idle stops at the bottom send just
     * one request.
     */
    private boolean isRefresh;//用来防止重复请求

    /**
     * 是否来自于CommunityFragment
     */
    public static final int FROM_CommunityFragment = 22;
    @ViewById(R.id.iv_back_top)
    ImageView mBackTop;

    /**
     * Threshold for the last visible row index; above it the back-to-top button is shown.
     */
    @IntegerRes(R.integer.visible_count_when_back_top)
    int mCount;


    /**
     * Category header, inflated on the first category answer and reused afterwards, so repeated
     * refreshes do not stack extra headers.
     */
    private View CategoryView;
    private NoScrollGridView mGridCategory;
    private GridCategoryAdapter mGridAdapter;
    /**
     * Last successful category list; it is read when publishing and stays null until categories
     * load.
     */
    List<TopicCategoryBean> mCategoryList;

    /**
     * 草稿箱
     */
    @ViewById(R.id.zone_draftsbox)
    View draftView;

    @ColorRes(R.color.sys_grey)
    int mBorderColor;

    @DimensionRes(R.dimen.image_border)
    float mBorderWidth;

    @Bean
    CommonPresenter mCommonPresenter;

    @Bean
    CommunityPresenter mPresenter;

    @SystemService
    LayoutInflater inflater;


    /**
     * Fetched again on every onResume.
     */
    private TopicTaskManager mTopicTaskManager;

    /**
     * json
     */
    private JsonBean<ListBean<MyTopicBean>> mJsonBean;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        // The adapter is built over this same list object, so later changes use clear and addAll
        // on it, followed by notifyDataSetChanged, and never replace the reference.
        list = new ArrayList<MyTopicBean>();
        initHeadAndFootView(inflater);

        // top_view is added only when the list has no headers yet.
        if (mRecyclerView.getHeaderViewsCount() == 0) {
            mRecyclerView.addHeaderView(top_view);
        }

        mAdapter = new CommunityAdapter(list, getActivity());
        mAdapter.showTitle(true);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing can be opened while the topic list is empty.
                if (list == null || (list != null && list.size() <= 0)) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    // ListView positions count header rows first. Example: with the ad and
                    // category headers present (2 headers), position 3 maps to topic index 1,
                    // while positions 0 and 1 and the footer fall outside the list and are
                    // ignored.
                    int index = position - mRecyclerView.getHeaderViewsCount();
                    // 点击头部或底部加载视图时没有对应的话题
                    if (index < 0 || index >= list.size()) {
                        return;
                    }
                    MyTopicBean bean = list.get(index);
                    if (bean != null) {
                        TopicDetailActivity_.intent(getActivity())
                                .extra("type", 0)
                                .extra("browser", bean.getRead())
                                .extra("jiehua", bean.getFbk())
                                .extra("topicBean", bean)
                                .start();
                    }
                }

            }
        });

        mRecyclerView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            // Checked only when scrolling stops and the last row (the footer or
                            // the last topic) is on screen; getCount includes headers and footers.
                            if (mRecyclerView.getLastVisiblePosition() == mRecyclerView.getCount() - 1) {//加载更多。。。
                                // Needs an earlier successful answer and asks for its pageno plus
                                // one, e.g. page 2 of 4 requests page 3; getTopic drops the call
                                // if a request is already pending.
                                if (mJsonBean != null && mJsonBean.getResult().getPageno() < mJsonBean.getResult().getAllpage()) {
                                    getTopic(mJsonBean.getResult().getPageno() + 1, 1);
                                }
                                // On the final page, a no-more-data toast appears on every idle
                                // stop at the bottom.
                                if (mJsonBean != null && mJsonBean.getResult().getPageno() == mJsonBean.getResult().getAllpage()) {
                                    ToastUtils.getInstance(AiYaApplication.getInstance()).showMessage(getString(R.string.no_more_data));
                                }
                            }
                            // Back-to-top visibility is recomputed on each idle stop by comparing
                            // the last visible position with mCount.
                            if (mRecyclerView.getLastVisiblePosition() > mCount) {
                                mBackTop.setVisibility(View.VISIBLE);
                            } else {
                                mBackTop.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                }
        );


        // Horizontal drags go to the carousel instead of starting a pull.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads all three parts; only the topic request passes through the
                // isRefresh guard.
                getTopic(1, 1);
                getTopicCategory();
                getTopicAd();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull is allowed only when the list is at its top, as decided by the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Starts the first load as soon as the views are set up, through onRefreshBegin.
        mPtrFrame.autoRefresh();
    }

    private void initHeadAndFootView(LayoutInflater inflater) {
        // Inflated without a parent because it becomes a ListView header; ratioLayout later holds
        // the carousel and dots_ll holds its indicator.
        top_view = inflater.inflate(R.layout.layout_roll_view, null);
        ratioLayout = (RatioLayout) top_view.findViewById(R.id.top_news_viewpager);
        dots_ll = (LinearLayout) top_view.findViewById(R.id.dots_ll);

        // Created with the application context; it is attached as a footer only from
        // onGetTopicEvent.
        mfooter = new FooterLoading(AiYaApplication.getInstance());

    }

    @Override
    public void getTopicAd() {
        // Ad position 2 is the value that onAdPicEvent filters on.
        mCommonPresenter.getAdPic(2);
    }

    @Override
    public void getTopic(int page, int type) {
        if (!isRefresh) {
            isRefresh = true;
            // Sends uid 0, the FROM_CommunityFragment marker and null keywords; onGetTopicEvent
            // accepts only answers with that marker and empty keywords.
            mPresenter.getTopic(page, 0, type, FROM_CommunityFragment, null);
        }
    }

    @Override
    public void getTopicCategory() {
        mPresenter.getTopicCategory(1);
    }

    @Subscribe
    public void onGetTopicCategory(GetTopicCategoryEvent event) {
        // A failed category answer leaves the existing grid unchanged.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            mCategoryList = event.mJsonBean.getResult().getList();
            refreshHeaderGrid(mCategoryList);
        }
    }

    private void refreshHeaderGrid(List<TopicCategoryBean> list) {
        // Added as a ListView header only once; later answers just set a new grid adapter on the
        // same view.
        if (CategoryView == null) {
            CategoryView = View.inflate(getActivity(), R.layout.item_simple_textview, null);
            mRecyclerView.addHeaderView(CategoryView);
        }
        mGridCategory = (NoScrollGridView) CategoryView.findViewById(R.id.grid_category);
        mGridAdapter = new GridCategoryAdapter(list, getActivity());
        mGridCategory.setAdapter(mGridAdapter);

        mGridCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped category is passed to the category screen as a Parcelable.
                TopicCategoryBean bean = mGridAdapter.getItem(position);
                TopicCategoryActivity_.intent(getActivity())
                        .extra("category", (Parcelable) bean).start();
            }
        });
    }

    @Override
    public void onResume() {
        // Registers here as well as in afterViewsInit, then updates the drafts entry from the task
        // manager's current list.
        registerBus(this);
        mTopicTaskManager = TopicTaskManager.getInstance(mActivity);

        setDraftView(mTopicTaskManager.getTaskList());
        super.onResume();
        // Page analytics: onPageStart here pairs with onPageEnd in onPause, both under the class
        // name.
        MobclickAgent.onPageStart(CommunityFragment.class.getName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CommunityFragment.class.getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The carousel stops while hidden and restarts only if it exists and reports isPrepered.
        if (hidden) {
            if (mRollViewPager != null) {
                mRollViewPager.stopRoll();
            }
        } else {
            if (mRollViewPager != null && mRollViewPager.isPrepered()) {
                mRollViewPager.startRoll();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe
    public void onGetTopicEvent(GetTopicEvent event) {
        // Events with keywords, a type other than 0, or another from value are skipped; only
        // matching events release the isRefresh guard.
        if (TextUtils.isEmpty(event.keywords) && event.type == 0 && event.from == FROM_CommunityFragment) {
            // Cleared on both success and failure, so the next request can go out.
            isRefresh = false;

            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mJsonBean = event.mJsonBean;
                List<MyTopicBean> list = mJsonBean.getResult().getList();
                // Page 1 replaces the rows and later pages append; an empty page only refreshes
                // the adapter.
                if (mJsonBean.getResult().getPageno() == 1) {
                    this.list.clear();
                }
                if (list != null && list.size() > 0) {
                    this.list.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
            mPtrFrame.refreshComplete();


            // The footer stays while there are rows and this page is not the last. Example: page 2
            // of 5 adds it once, while page 5 of 5 or an empty list removes it. After a failed
            // answer, mJsonBean still holds the previous success, so the decision uses that page.
            if (this.list != null && this.list.size() > 0 && mJsonBean != null && mJsonBean.getResult().getPageno() >= 1
                    && mJsonBean.getResult().getPageno() != mJsonBean.getResult().getAllpage()) {
                if (mRecyclerView.getFooterViewsCount() == 0) {
                    mRecyclerView.addFooterView(mfooter);
                }
            } else if (mRecyclerView.getFooterViewsCount() > 0) {
                mRecyclerView.removeFooterView(mfooter);
            }

        }
    }

    /**
     * 广告事件抓取
     *
     * @param event
     */
    @Subscribe
    public void onAdPicEvent(RollViewEvent event) {
        // type =2话题广告
        if (event.type == 2) {
            // 广告图片
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                final List<RollViewBean> list = event.mJsonBean.getResult().getList();
                // An empty ad list keeps whatever carousel is already shown.
                if (list.size() > 0) {
                    mRollViewPager = new RollViewPager(mActivity, new RollViewPager.MyOnPagerClickListener() {
                        @Override
                        public void OnPagerClickListener(int position) {
                            // A slide with a go-url jumps through UiUtils; otherwise its id opens
                            // the topic detail screen with type 2.
                            if (!TextUtils.isEmpty(list.get(position).getGourl())) {
                                UiUtils.jumpToActivity(list.get(position).getGourl());
                            } else {
                                Intent intent = new Intent(getActivity(), TopicDetailActivity_.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("tid", String.valueOf(list.get(position).getId()));
                                startActivity(intent);
                            }

                        }
                    }, new RollViewPager.MyOnPagerStateChangedListener() {
                        @Override
                        public void OnPagerStateChangedListener(int state) {

                        }
                    });
                    // Image URLs are added in the same order as list, so a clicked position
                    // indexes the matching bean.
                    List<String> imgs = new ArrayList<>();
                    for (RollViewBean bean : list) {
                        imgs.add(bean.getUrl());
                    }
                    mRollViewPager.setImageUrlLists(imgs);
                    mRollViewPager.setIndicatorLayout(dots_ll);
                    mRollViewPager.startRoll();
                    // The old carousel is removed before the new one is added, then the dots are
                    // raised above it.
                    ratioLayout.removeAllViews();
                    ratioLayout.addView(mRollViewPager);
                    dots_ll.bringToFront();
                }
            }
        }
    }

    @Subscribe
    public void onMainIntentEvent(MainIntentEvent event) {
        // Request code 36 opens topic publishing; users who are not logged in are sent to login
        // instead.
        if (event.requestCode == 36) {
            if (!mApp.mUserPrefs.isLogin().get()) {
                LoginActivity_.intent(this).start();
            } else {
                // Only categories with isEdit set are offered; an empty list is sent if categories
                // have not loaded yet.
                List<TopicCategoryBean> templist = new ArrayList<TopicCategoryBean>();
                // 分类列表可能尚未加载成功
                if (mCategoryList != null) {
                    for (TopicCategoryBean bean : mCategoryList) {
                        if (bean.isEdit()) {
                            templist.add(bean);
                        }
                    }
                }
                PublishTopicActivity_.intent(mActivity).parcelableArrayListExtra("categorybean", (ArrayList<? extends Parcelable>) templist)
                        .start();
            }
        }
    }

    @Subscribe
    public void onDraftEvent(DraftEvent event) {
        LogUtils.i("onDraftEvent -- " + event.taskList);
        // A null task list hides the drafts entry.
        if (event.taskList != null) {
            setDraftView(event.taskList.getTaskList());
        } else {
            setDraftView(null);
        }
    }

    private void setDraftView(Map<String, TopicDraft.TopicTaskBean> map) {
        // The entry is hidden for a null or empty map and shown when at least one draft is saved.
        if (map == null || map.size() == 0) {
            draftView.setVisibility(View.GONE);
        } else {
            draftView.setVisibility(View.VISIBLE);
        }
    }

    @Click({R.id.iv_back_top, R.id.zone_draftsbox})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_top:
                // Hides the button and jumps to position 0, which is the ad header.
                mBackTop.setVisibility(View.GONE);
                mRecyclerView.setSelection(0);
                break;
            case R.id.zone_draftsbox:
                DraftActivity_.intent(mActivity).start();
                break;
            default:
                break;
        }

    }
}
