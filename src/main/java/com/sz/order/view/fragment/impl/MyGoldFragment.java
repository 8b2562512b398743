/*
 * Shows the signed-in user's coin totals, a short list of coin activity and a list of coin orders.
 * afterViewsInit configures both lists and marks the fragment prepared. lazyLoad, and onResume
 * while visible, then checks the login flag. A logged-out user sees only the unLogin prompt. For a
 * logged-in user, three presenter requests go out, and their results come back as bus events that
 * fill the text views and adapters. Activity and order events are accepted only when they carry
 * this class's simple name as their source tag.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GoldActAdapter;
import com.sz.order.adapter.GoldOrderAdapter;
import com.sz.order.bean.GoldActBean;
import com.sz.order.bean.GoldOrderBean;
import com.sz.order.bean.MyCoinBean;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GoldActEvent;
import com.sz.order.eventbus.event.GoldOrderEvent;
import com.sz.order.eventbus.event.MyCoinEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.activity.impl.GoldActListActivity_;
import com.sz.order.view.activity.impl.GoldOrderListActivity_;
import com.sz.order.view.activity.impl.OrderDetailActivity_;
import com.sz.order.view.fragment.IMyGold;
import com.sz.order.widget.DividerDecoration;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_gold)
public class MyGoldFragment extends BaseLazyLoadFragment implements IMyGold {

    @Bean
    GoldActAdapter mActAdapter;
    @Bean
    GoldOrderAdapter mOrderAdapter;

    @ViewById(R.id.tv_gold_total)
    TextView mTVGoldTotal;
    @ViewById(R.id.tv_today_gold)
    TextView mTVTodayGold;
    @ViewById(R.id.tv_more_gold)
    TextView mTVMoreGold;
    @ViewById(R.id.rv_act)
    RecyclerView mRVAct;
    @ViewById(R.id.rv_order)
    RecyclerView mRVOrder;
    @ViewById(R.id.unLogin)
    TextView mUnLogin;
    @ViewById(R.id.layout1)
    LinearLayout mLayout1;
    @ViewById(R.id.layout2)
    LinearLayout mLayout2;

    @Bean
    GoldPresenter mGoldPresenter;

    /**
     * There is no loaded flag here, so each lazyLoad while visible and prepared sends all three
     * requests again.
     */
    private boolean mIsPrepare = false;

    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        mRVAct.setHasFixedSize(true);
        mRVAct.setLayoutManager(new LinearLayoutManager(mActivity));
        mRVAct.addItemDecoration(new DividerDecoration(mActivity));
        mRVAct.setAdapter(mActAdapter);

        mRVOrder.setHasFixedSize(true);
        mRVOrder.setLayoutManager(new LinearLayoutManager(mActivity));
        mRVOrder.addItemDecoration(new DividerDecoration(mActivity));
        mOrderAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoldOrderBean bean = mOrderAdapter.getItem(position);
                // Opens the order detail screen, passing the tapped order's bookid.
                OrderDetailActivity_.intent(mActivity).extra("bookid", bean.getBookid()).start();
            }
        });
        mRVOrder.setAdapter(mOrderAdapter);

        mIsPrepare = true;
    }

    @Click({R.id.tv_act_more, R.id.tv_ord_more})
    void click(View v) {
        // Each "more" link opens the full list activity for its section.
        switch (v.getId()) {
            case R.id.tv_act_more:
                GoldActListActivity_.intent(this).start();
                break;
            case R.id.tv_ord_more:
                GoldOrderListActivity_.intent(this).start();
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        if (mIsVisible && mIsPrepare) {
            // The login flag is read on every load, so a login or logout made elsewhere shows up
            // the next time this runs.
            if (!mApp.mUserPrefs.isLogin().get()) {
                // Clearing the total while logged out stops an earlier user's figure from staying
                // on screen.
                setTotalGold("");
                mUnLogin.setVisibility(View.VISIBLE);
                mLayout1.setVisibility(View.GONE);
                mLayout2.setVisibility(View.GONE);
            } else {
                mycoin();
                coinhis();
                coinbook();
                mUnLogin.setVisibility(View.GONE);
                mLayout1.setVisibility(View.VISIBLE);
                mLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    void mycoin() {
        mGoldPresenter.mycoin();
    }

    void coinhis() {
        // Requests page 1 and tags the request with this class's simple name, so coinhisEvent can
        // recognise the response.
        mGoldPresenter.coinhis(1, MyGoldFragment.class.getSimpleName(), false);
    }

    void coinbook() {
        mGoldPresenter.coinbook(1, MyGoldFragment.class.getSimpleName(), false);
    }

    @Subscribe
    @UiThread
    public void mycoinEvent(MyCoinEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            MyCoinBean bean = event.mJsonBean.getResult();
            if (bean != null) {
                // The total is saved to user preferences before the labels are updated, so other
                // screens can read the latest value.
                mApp.mUserPrefs.edit().goldTotal().put(bean.getTotal()).apply();
                setTotalGold(bean.getTotal() + "");
                // Today's and the remaining amounts get the coin unit text appended, while the
                // total is shown as a bare number.
                setTodayGold(bean.getToday() + "爱牙币");
                setMoreGold(bean.getRemain() + "爱牙币");
            }
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
    }

    @Subscribe
    @UiThread
    public void coinhisEvent(GoldActEvent event) {
        // Responses tagged with a different source are skipped, so requests made by other screens
        // do not overwrite this list.
        if (MyGoldFragment.class.getSimpleName().equals(event.from)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                // A successful but empty result leaves the current rows in place, while a
                // non-empty one replaces them completely.
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                    List<GoldActBean> list = event.mJsonBean.getResult().getList();
                    mActAdapter.clear();
                    mActAdapter.addAll(list);
                }
            }
        }
    }

    @Subscribe
    @UiThread
    public void coinbookEvent(GoldOrderEvent event) {
        if (MyGoldFragment.class.getSimpleName().equals(event.from)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                    List<GoldOrderBean> list = event.mJsonBean.getResult().getList();
                    mOrderAdapter.clear();
                    mOrderAdapter.addAll(list);
                }
            }
        }
    }

    @Override
    public void setTotalGold(String value) {
        mTVGoldTotal.setText(value);
    }

    @Override
    public void setTodayGold(String value) {
        mTVTodayGold.setText(value);
    }

    @Override
    public void setMoreGold(String value) {
        mTVMoreGold.setText(value);
    }

    @Override
    public void onResume() {
        // Reloads when the fragment comes back to the foreground while already visible and
        // prepared, so data refreshes after returning from another screen.
        if (mIsVisible && mIsPrepare) {
            lazyLoad();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerBus call in afterViewsInit, so coin events are received until the
        // fragment is destroyed.
        unregisterBus(this);
        super.onDestroy();
    }
}
