/*
 * Shows a weekly coin ranking: the first three entries go into a header view and the rest into an
 * animated list. afterViewsInit asks GoldPresenter for the data, and the result comes back as a
 * RequestEvent on the bus. The entry animation runs only after the fragment has become visible and
 * the data has arrived, in whichever order those happen. The header animates first, and its end
 * starts the list item animation.
 */
package com.sz.order.view.fragment.impl;

import android.view.animation.Animation;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CoinWeekBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.yabirank.AnimationListView;
import com.sz.order.widget.yabirank.TopThreeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_yabi_rank)
public class YabiRankFragment extends BaseFragment implements IBaseView{

    @Bean GoldPresenter mPresenter;
    @ViewById(R.id.listView)
    AnimationListView mListView;
    TopThreeView mTopThreeView;
    AnimationListView.Adapter mAdapter;

    /**
     * Set the first time the fragment is shown and never cleared.
     */
    boolean mFirstVisible = false;
    /**
     * Set when data arrives and cleared when the animation starts, so each loaded data set
     * animates once.
     */
    boolean mHasData = false;
    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        mPresenter.coinweek();
        mAdapter = new AnimationListView.Adapter(getActivity(), null);
        mTopThreeView = new TopThreeView(getActivity());
        // false makes the header row unselectable.
        mListView.addHeaderView(mTopThreeView, null, false);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before data arrives mHasData is false, so startAnimation returns without touching views
        // that may not exist yet.
        if (getUserVisibleHint()) {
            mFirstVisible = true;
            startAnimation();
        }
    }

    @Subscribe
    public void onCoinWeek(RequestEvent event) {
        // Events for other APIs, and failed requests, are ignored.
        if (event.equalsApi(ServerAPIConfig.Api.COIN_WEEK) && event.isSuccess()) {
            JsonBean<ListBean<CoinWeekBean>> jsonBean = event.mJsonBean;
            mHasData = true;
            updateUI(jsonBean.getResult().getList());
        }
    }

    private void updateUI(List<CoinWeekBean> list) {
        List<CoinWeekBean> topThree = new ArrayList<>();
        List<CoinWeekBean> other = new ArrayList<>();
        // Example: with 5 entries, indices 0 to 2 go to the header and 3 to 4 to the list; with 3
        // or fewer, everything goes to the header and the list is empty.
        for (int i=0; i<list.size(); i++) {
            if (i<3) {
                topThree.add(list.get(i));
            } else {
                other.add(list.get(i));
            }
        }
        mTopThreeView.bindData(topThree);
        mAdapter.setData(other);
        startAnimation();
    }

    private void startAnimation() {
        if (mFirstVisible && mHasData) {
            mHasData = false;
            mTopThreeView.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The list animation is chained to the end of the header animation, so the two
                    // never run at the same time.
                    mListView.startItemAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopThreeView.starChildAnimationDelay(500);
        }
    }

    @Override
    public void onDestroy() {
        // The bus stays registered for the fragment's whole lifetime, including while it is off
        // screen.
        unregisterBus(this);
        super.onDestroy();
    }
}
