/*
 * Shows a grid view for one product id and prepares the share view for that product. onAttach must
 * run first, because it sets mPid and the share url that afterViewsInit and onEvent both read.
 * After the views are bound, the fragment registers on the event bus. A successful MALL_DETAIL
 * response for the same id makes onEvent build a ShareInputBean and pass it, with the poster, to
 * the share view. The change button flags the scroll view and reloads the grid, and the grid's
 * layout listener then scrolls back to the top.
 */
package com.sz.order.view.fragment.impl;

import android.app.Activity;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.view.IBaseView;
import com.sz.order.view.activity.IShopDetail;
import com.sz.order.widget.GoodsGrdiView;
import com.sz.order.widget.RLScrollView;
import com.sz.order.widget.WeixinShareView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_recommendation)
public class RecommendationFragment extends BaseFragment implements IBaseView {

    /**
     * Set only when the host activity implements IShopDetail; otherwise mPid and url stay unset.
     */
    IShopDetail mActivity;

    @ViewById(R.id.gv_mall_list)
    GoodsGrdiView mGridView;

    @ViewById(R.id.scrollview)
    RLScrollView mScrollView;

    @ViewById(R.id.weixin_share)
    WeixinShareView mWeixinShareView;
    /**
     * Rebuilt on every matching detail response from the integer product id, the title and a share
     * string resource.
     */
    ShareInputBean bean;

    String mPid;
    /**
     * Share link made from the product-url preference value with mPid appended; for example,
     * prefix P and pid 12 give P12.
     */
    String url;


    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        // Every relayout of the grid, such as the one after refreshData, checks the scroll view's
        // adjust flag and jumps to the top when it is set.
        mGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.i("OnLayoutChangeListener"+mScrollView.getScrollY());
                if (mScrollView.shouldAdjust()) {
                    mScrollView.scrollTo(0,0);
                }
            }
        });
        mGridView.setPid(mPid);
        mScrollView.setCanDown(false);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        // The bus is shared, so three checks are made: the API must be MALL_DETAIL, event.type
        // must equal this fragment's pid (responses for other products are ignored), and the
        // status must equal the success code.
        if (event.mApi == ServerAPIConfig.Api.MALL_DETAIL &&
                mPid.equals(event.type) && event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            JsonBean<ProductBean> jsonBean = event.mJsonBean;
            bean = new ShareInputBean(DataUtils.str2Integer(mPid),
                    jsonBean.getResult().getTitle(), getString(R.string.share_shangpin_win));
            bean.setUrl(url);
            mWeixinShareView.setShareInputBean(bean, jsonBean.getResult().getPoster());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IShopDetail) {
            mActivity = (IShopDetail) activity;
            mPid = mActivity.getProudctId();
            url = AiYaApplication.getInstance().mAppPrefs.product().get() + mPid;
        }
    }


    @Click(R.id.tv_change)
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_change:
                // Sets the adjust flag before reloading. The layout listener above checks
                // shouldAdjust when the reloaded grid lays out.
                mScrollView.setAdjust(true);
                mGridView.refreshData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // the view fields are already cleared in onDestroyView
        if (mScrollView != null) {
            // Detaches child views before the references are dropped; unregistering stops further
            // onEvent calls.
            mScrollView.removeAllViews();
        }
        mGridView = null;
        mScrollView = null;
        unregisterBus(this);
        super.onDestroy();
    }
}
