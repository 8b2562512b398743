/*
 * A fragment with a two-page vertical pager and prev/next arrows. Each page change, by swipe or by
 * arrow, sets the static IS_BAIKE flag, shows one arrow and hides the other, and asks HomeActivity
 * to refresh its title and menu. The activity reference is captured in onActivityCreated, and
 * analytics page tracking and bus registration are tied to onResume and onPause.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sz.order.R;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.view.IBaseView;
import com.sz.order.view.activity.impl.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import pro.alexzaitsev.freepager.library.view.core.VerticalPager;

@EFragment(R.layout.fragment_ask_symptom)
public class AskSymptomFragment extends BaseFragment implements IBaseView {

    /**
     * This static flag is shared by all instances: it is true while page 1 shows and false on page
     * 0, so other code can read the current page without a reference to this fragment.
     */
    public static boolean IS_BAIKE;

    @ViewById(R.id.iv_prev)
    ImageView mPrev;
    @ViewById(R.id.vf_ask)
    VerticalPager mViewFlipper;
    @ViewById(R.id.iv_next)
    ImageView mNext;

    private HomeActivity activity;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Page 0 shows only the next arrow and page 1 only the prev arrow; any position other than
        // 0 takes the page-1 branch.
        mViewFlipper.addOnPageChangedListener(new VerticalPager.OnVerticalPageChangeListener() {
            @Override
            public void onVerticalPageChanged(int position) {
                if (position == 0) { // 咨询
                    IS_BAIKE = false;
                    mNext.setVisibility(View.VISIBLE);
                    mPrev.setVisibility(View.GONE);
                    activity.refreshTitleAndMenu(R.id.rb_zixun);
                } else { // 百科
                    IS_BAIKE = true;
                    mNext.setVisibility(View.GONE);
                    mPrev.setVisibility(View.VISIBLE);
                    activity.refreshTitleAndMenu(1);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host is a HomeActivity, and both the page
        // listener and the arrow handlers use this field.
        activity = (HomeActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
        // Page start and page end are paired across onResume and onPause, keyed by the class name.
        MobclickAgent.onPageStart(AskSymptomFragment.class.getName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
        MobclickAgent.onPageEnd(AskSymptomFragment.class.getName());
        MobclickAgent.onPause(getActivity());
    }


    @Click({R.id.iv_next, R.id.iv_prev})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                next();
                break;
            case R.id.iv_prev:
                prev();
                break;
        }
    }

    /**
     * This repeats the page-1 branch of the page-change listener, so keep the two in step when
     * either changes.
     */
    private void next() {

        IS_BAIKE = true;
        mViewFlipper.snapToPage(1);
        mNext.setVisibility(View.GONE);
        mPrev.setVisibility(View.VISIBLE);
        activity.refreshTitleAndMenu(1);
    }

    /**
     * This repeats the page-0 branch of the page-change listener, so keep the two in step when
     * either changes.
     */
    private void prev() {
        IS_BAIKE = false;
        mViewFlipper.snapToPage(0);
        mNext.setVisibility(View.VISIBLE);
        mPrev.setVisibility(View.GONE);
        activity.refreshTitleAndMenu(R.id.rb_zixun);
    }
}
