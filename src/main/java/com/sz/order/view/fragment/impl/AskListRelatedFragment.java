/*
 * Shows items related to one ask, loaded once the fragment is both laid out and visible.
 * afterViewsInit sets up the list and marks the fragment prepared, then lazyLoad asks the common
 * presenter for a location. onLocation turns that location into a related-items request built from
 * the ask id, city id and coordinates. onRequestEvent then either adds the result to the adapter
 * or shows the empty-result text. Bus registration is renewed in onResume and dropped in onPause.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AskRelateAdapter;
import com.sz.order.bean.AskRelatedBean;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.fragment.IAskListRelated;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ask_list_related)
public class AskListRelatedFragment extends BaseLazyLoadFragment implements IAskListRelated {

    /**
     * "askid" is the same key AskListFragment_ uses for its ask id; mName is handed to the adapter
     * as its keyword.
     */
    @FragmentArg(value = "askid")
    String mId;
    @FragmentArg("name")
    String mName;
    @ViewById(R.id.rv_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.search_no_result)
    TextView noResult;

    @Bean
    AskRelateAdapter mAdapter;
    @Bean
    AskPresenter mAskPresenter;
    @Bean
    CommonPresenter mCommonPresenter;

    /**
     * mIsPrepared turns true once the views are set up, and mIsLoaded turns true on the first
     * related-items response, which blocks repeat loads.
     */
    private boolean mIsPrepared;
    private boolean mIsLoaded;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // It registers before lazyLoad so the location and request events that lazyLoad triggers
        // can reach this fragment even before onResume.
        registerBus(this);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mAdapter.showTitle(true);
        mAdapter.setKeyword(mName);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // It is set just before lazyLoad so that any earlier lazyLoad call, for example from a
        // visibility change, returns without loading.
        mIsPrepared = true;
        lazyLoad();
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
    }

    @Override
    protected void lazyLoad() {
        // Loading needs all three: the views are ready, the fragment is visible and nothing has
        // loaded yet; otherwise the call does nothing and a later call can retry.
        if (!mIsPrepared || !mIsVisible || mIsLoaded) {
            return;
        }
        mCommonPresenter.location();
    }

    @Subscribe
    public void onLocation(LocationEvent event) {
        // The coordinates stay 0 when the event carries no location, so the request still goes
        // out.
        double
                lon = 0,
                lat = 0;

        if (event.mBDLocation != null) {
            lon = event.mBDLocation.getLongitude();
            lat = event.mBDLocation.getLatitude();
        }
        // mId must hold a decimal integer, or Integer.parseInt throws NumberFormatException; the
        // city id is sent as a string.
        mAskPresenter.getRelate(Integer.parseInt(mId), mApp.getCityId() + "", null, lon, lat);
    }

    @Subscribe
    public void onRequestEvent(RequestEvent event) {
        // Only GET_ASK_RELATE responses are handled; any other RequestEvent on the bus is ignored
        // here.
        if (event.mApi == ServerAPIConfig.Api.GET_ASK_RELATE) {
            mIsLoaded = true;
            AskRelatedBean bean = (AskRelatedBean) event.mJsonBean.getResult();
            // One non-empty list (hospitals, symptoms or users) is enough to show the bean; only
            // when all three are empty does the empty-result text replace the list.
            if (bean.getHosplist().size() > 0 || bean.getSymtomlist().size() > 0 || bean.getUserlist().size() > 0) {
                mAdapter.add(bean);
            } else {
                noResult.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }


}
