/*
 * Shows a detail page with two tabs, a web page and a related-question list, which are built only
 * after the comment-list request for this item succeeds. afterViewsInit sends that request through
 * CommentPresenter, and the reply comes back on the event bus to onFetchComments. That handler
 * stores the reply in bean, hands one Bundle to both fragments and wires the pager and the tab
 * strip. The options menu and the collect handlers read bean's favo flag. The collect button does
 * nothing useful until bean is set, and collect replies update bean so the next tap toggles the
 * other way.
 */
package com.sz.order.view.activity.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.bean.CommentListBean;
import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CommentEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.presenter.CommentPresenter;
import com.sz.order.view.activity.IAskList;
import com.sz.order.view.fragment.impl.AskListFragment_;
import com.sz.order.view.fragment.impl.WebViewFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_symptom_detail)
public class SymptomDetailActivity extends BaseActivity implements
        IAskList {
    /**
     * When false, onCreateOptionsMenu hides the collect item for this item.
     */
    @Extra("iscollect")
    boolean mIsCollect = true;
    @Extra("url")
    String url;
    @Extra("title")
    String title;
    @Extra("id")
    String mId;
    @Extra("tp")
    String mTp;
    @Extra("type")
    String mType;
    @Extra("imgurl")
    String imgurl;
    @ViewById(R.id.st_title)
    PagerSlidingTabStrip mTabStrip;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    CollectPresenter mCollectPresenter;
    @Bean
    AskPresenter presenter;
    @ViewById(R.id.vp_pager)
    ViewPager mViewPager;
    @Bean
    CommentPresenter mCommentPresenter;
    private TabFragmentPagerAdapter mAdapter;
    private String[] mTitles;
    private List<Fragment> mFragments;
    /**
     * True only while page 0 (the web page) is selected; onCreateOptionsMenu inflates nothing when
     * it is false.
     */
    private boolean showMenu = true;
    private CommentListBean bean;
    private MenuItem mCollect;
    private String keyword = "";

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        if (!TextUtils.isEmpty(title)) {
            setActionBarTitle(title);
        }
        // Left empty until a successful comment reply replaces it with the two tab fragments.
        mFragments = new ArrayList<Fragment>();
        fetchComment();
    }

    private void fetchComment() {
        CommentListInfo list = new CommentListInfo();
        list.setToken(mApp.mUserPrefs.autoToken().get());
        list.setId(mId);
        // A non-empty type extra wins and must be numeric, or parseInt throws
        // NumberFormatException; otherwise ids "117" and "118" get type 1 and every other id gets
        // type 2. mId must be non-null here.
        if (!TextUtils.isEmpty(mType)) {
            list.setType(Integer.parseInt(mType));
        } else {
            list.setType(mId.equals("117") || mId.equals("118") ? 1 : 2);
        }
        // Only the first page of comments is requested.
        list.setPageno(1);
        mCommentPresenter.fetchCommentList(list);
    }

    @Subscribe
    public void onFetchComments(CommentEvent event) {
        // Replies that are not successful are ignored, so the pager stays without tabs.
        if (event.result.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                .getCode()) {

            int favo = event.result.getResult().getFavo();
            // favo 1 shows the collected icon and any other value the uncollected one. If the menu
            // is not built yet, mCollect is null and this does nothing; onCreateOptionsMenu
            // applies the style again from bean.
            setCollectBtnStyle((favo == 1) ? true : false);

            bean = event.result;
            String askid = "" + event.result.getResult().getFaqid();

            keyword = event.result.getResult().getKeyword();

            String type;

            // The order here differs from fetchComment: ids "117" and "118" come before the type
            // extra. For example, mId "117" with mType "3" requests type 3 but passes type "1" to
            // the fragments.
            if (mId.equals("117") || mId.equals("118")) {
                type = "1";
            } else if (!TextUtils.isEmpty(mType)) {
                type = mType;
            } else {
                type = "2";
            }


            LogUtils.e("symptom detail id : " + mId);

            mFragments = new ArrayList<Fragment>();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putString("id", mId);
            bundle.putString("askid", askid);
            bundle.putString("type", type);
            // The same Bundle instance is set as the arguments of both fragments, so they receive
            // identical keys.
            bundle.putSerializable("commentBean", bean);
            bundle.putString("keyword", keyword);
            bundle.putInt("tag", 2);
            WebViewFragment_ essenceFragment = new WebViewFragment_();
            essenceFragment.setArguments(bundle);
            AskListFragment_ relatedFragment = new AskListFragment_();
            relatedFragment.setArguments(bundle);
            mFragments.add(essenceFragment);
            mFragments.add(relatedFragment);
            // Title order matches fragment order: index 0 is the web page and index 1 is the
            // question list.
            mTitles = new String[]{
                    getResources().getString(
                            R.string.tab_title_activity_symptom_detail_1),
                    getResources().getString(
                            R.string.tab_title_activity_symptom_detail_2)};
            mAdapter = new TabFragmentPagerAdapter(mFragmentManager,
                    mFragments, mTitles);

            mViewPager.setAdapter(mAdapter);
            // Keeps both pages alive so switching tabs does not rebuild either fragment.
            mViewPager.setOffscreenPageLimit(mFragments.size());
            mTabStrip.setViewPager(mViewPager);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        showMenu = true;
                    } else {
                        showMenu = false;
                    }
                    // Called after showMenu changes so the menu can be rebuilt for the selected
                    // page.
                    refreshMenu();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Subscribe
    public void onCollectEvent(CollectEvent event) {
        // A successful reply updates bean's favo so the next tap on the collect item chooses the
        // opposite request. bean is non-null here because a request is only sent once bean is set.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                .getCode()) {
            if (event.tag) {
                bean.getResult().setFavo(1);
                setCollectBtnStyle(true);
                showMessage(this, "收藏成功");
            } else {
                bean.getResult().setFavo(0);
                setCollectBtnStyle(false);
                showMessage(this, "取消收藏成功");
            }
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    /**
     * Does nothing while mCollect is null, that is, before the menu has been inflated or while
     * page 1 is showing.
     */
    private void setCollectBtnStyle(boolean isCollect) {
        if (mCollect != null) {
            if (!isCollect) {
                Drawable topImg = getResources().getDrawable(
                        R.mipmap.collect_no1);
                // Bounds are set to the drawable's minimum size before it is used as the icon.
                topImg.setBounds(0, 0, topImg.getMinimumWidth(),
                        topImg.getMinimumHeight());
                mCollect.setIcon(topImg);
            } else {
                Drawable topImg = getResources().getDrawable(
                        R.mipmap.collect_yes1);
                topImg.setBounds(0, 0, topImg.getMinimumWidth(),
                        topImg.getMinimumHeight());
                mCollect.setIcon(topImg);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With showMenu false nothing is inflated, so the share and collect items are absent on
        // the second tab.
        if (showMenu) {
            getMenuInflater().inflate(R.menu.menu_collect_share, menu);
            mCollect = menu.findItem(R.id.action_collect);
            if (bean != null) {
                setCollectBtnStyle(bean.getResult().getFavo() == 1);
            }

            // Ids "117" and "118" always hide collect; any other id hides it only when the
            // iscollect extra is false.
            if (mId.equals("117") || mId.equals("118")) {
                mCollect.setVisible(false);
            } else {
                if (!mIsCollect) {
                    mCollect.setVisible(false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // mId is converted with DataUtils.str2Integer for the share payload.
            ShareInputBean input = new ShareInputBean(DataUtils
                    .str2Integer(mId), "【牙百科】牙齿不舒服，自己先查查",
                    getString(R.string.share_check_detail_win));
            String stp = "牙齿简介";
            // The tp extra, when given, replaces the default share title.
            if (!TextUtils.isEmpty(mTp)) {
                stp = mTp;
            }
            ShareActivity_.startActivity(stp, url, input, imgurl, 2);
            return true;
        } else if (item.getItemId() == R.id.action_collect) {
            // A logged-out user is sent to the login screen. A logged-in user with no comment
            // reply yet gets a network error message, because the current collect state is
            // unknown.
            if (mApp.mUserPrefs.isLogin().get()) {
                if (bean != null) {
                    // A favo value above 0 means the item is collected, so the tap sends a cancel
                    // request; otherwise it sends a collect request.
                    if (bean.getResult().getFavo() > 0) {
                        mCollectPresenter.cancelCollect(
                                UserConfig.CollectType.HEALTH.getValue(),
                                String.valueOf(mId));
                    } else {
                        mCollectPresenter.collect(
                                UserConfig.CollectType.HEALTH.getValue(),
                                String.valueOf(mId));
                    }
                } else {
                    showMessage(
                            this,
                            getResources().getString(R.string.network_error));
                }
            } else {
                LoginActivity_.intent(this).start();
                return true;
            }
        }
        // The share action and the logged-out branch return true above; a logged-in collect tap
        // falls through to here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Registering before super.onResume and unregistering after super.onPause means bus events
        // reach this activity only while it is in the foreground.
        registerBus(this);
        super.onResume();
        // 英文界面名称
        MobclickAgent.onPageStart(SymptomDetailActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBus(this);
        MobclickAgent.onPageEnd(SymptomDetailActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
