/*
 * Shows the home activity's dental chart screen: a tooth picture that switches between two tooth
 * sets, four quadrant buttons, a help overlay and a row of ask categories loaded from the server.
 * afterViewsInit runs once the views are bound. It registers on the event bus, draws the first
 * tooth set, hooks touch forwarding on the quadrant buttons and asks AskPresenter_ for the
 * categories. The category reply and the help toggles come back as bus events, handled by
 * onAskCategory and showHelpEvent. mFlag and the static TOOTH_TYPE change together in toggleTooth,
 * and they decide which list or tooth screen a tap opens.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.AskCategoryBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SymptomHelpEvent;
import com.sz.order.presenter.AskPresenter_;
import com.sz.order.view.activity.impl.AskListActivity;
import com.sz.order.view.activity.impl.AskListActivity_;
import com.sz.order.view.activity.impl.HomeActivity;
import com.sz.order.view.activity.impl.SymptomCheckListActivity;
import com.sz.order.view.activity.impl.SymptomCheckListActivity_;
import com.sz.order.view.activity.impl.ToothSymptomActivity;
import com.sz.order.view.activity.impl.ToothSymptomActivity_;
import com.sz.order.view.fragment.ISymptomCheck;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Description:口腔诊断部分
 */
@EFragment(R.layout.fragment_symptom_check)
public class SymptomCheckFragment extends BaseFragment implements ISymptomCheck, View.OnTouchListener {
    /**
     * True while the TOOTH_TYPE 1 set is shown. It starts false, so the first toggleTooth call
     * lands on type 1 and sets it true.
     */
    private boolean mFlag; // 切换乳牙/恒牙
    /**
     * Static, so one value is shared by every instance of this fragment. The tooth click listener
     * reads it at tap time instead of capturing it.
     */
    public static int TOOTH_TYPE = 1; // 切换乳牙/恒牙

    @ViewById(R.id.iv_tooth_bg)
    ImageView mIVTooth;
    @ViewById(R.id.iv_change)
    ImageView mIVType;

    @ViewById(R.id.iv_help)
    ImageView help;
    /**
     * Assigned by casting getActivity in onActivityCreated, so this fragment only works inside
     * HomeActivity. onTouch forwards raw touches to it.
     */
    private HomeActivity activity;

    @ViewById(R.id.mainBackground)
    RelativeLayout mainLayout;

    @ViewById(R.id.btn_rb)
    Button rb;
    @ViewById(R.id.btn_rt)
    Button rt;
    @ViewById(R.id.btn_lb)
    Button lb;
    @ViewById(R.id.btn_lt)
    Button lt;

    /**
     * 初始化控件和数据.
     */
    @Override
    @AfterViews
    public void afterViewsInit() {
        // Registration happens here and again in onResume; the only unregister is in onDestroy.
        registerBus(this);
        // mFlag is still false here, so this call shows the type 1 images and sets mFlag to true.
        toggleTooth();
        // Each quadrant button passes its raw touches to HomeActivity through onTouch, while the
        // tap itself is handled by viewClick.
        rb.setOnTouchListener(this);
        rt.setOnTouchListener(this);
        lb.setOnTouchListener(this);
        lt.setOnTouchListener(this);
        // The teeth on show open their symptoms by kind: TOOTH_TYPE 1 permanent, 2 milk teeth.
        mIVTooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TOOTH_TYPE is read when the picture is tapped, so after one toggle the extra
                // sent is "2".
                ToothSymptomActivity_.intent(SymptomCheckFragment.this).extra(ToothSymptomActivity.TOOTH_TYPE, String.valueOf(TOOTH_TYPE)).start();
            }
        });
        // The reply arrives later as a RequestEvent, which onAskCategory turns into the category
        // row.
        AskPresenter_.getInstance_(getActivity()).getAskCategory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assigned before super so the reference exists for any later onTouch call.
        activity = (HomeActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so after HomeActivity sees it the button
        // still gets its press and its click.
        activity.onTouchEvent(event);
        return false;
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    /**
     * 切换乳牙/恒牙.
     */
    @Override
    public void toggleTooth() {
        String toothBg;
        String toothType;
        // Flips between the two states. When mFlag is true it shows the type 2 images and clears
        // mFlag; otherwise it shows type 1 and sets mFlag. Starting from false, the states run
        // 1/true, then 2/false, then 1/true.
        if (mFlag) {
            TOOTH_TYPE = 2;
            mFlag = false;
            toothBg = "drawable://2130903346";
            toothType = "drawable://2130903384";
        } else {
            TOOTH_TYPE = 1;
            mFlag = true;
            toothBg = "drawable://2130903345";
            toothType = "drawable://2130903383";
        }
        // Both images are reloaded on every toggle: the chart background and the switch button
        // itself.
        ImageLoad.noneDisplayImage(toothBg, mIVTooth);
        ImageLoad.noneDisplayImage(toothType, mIVType);
    }

    /**
     * SymptomCheckFragment_ attaches the click listeners for these ids and sends every tap here,
     * where the view id picks the action.
     */
    @Click({R.id.iv_change, R.id.btn_lt, R.id.btn_rt, R.id.btn_lb, R.id.btn_rb, R.id.iv_help})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_change:
                toggleTooth();
                break;
            case R.id.iv_help:
                // A tap on the overlay only hides it; showHelpEvent is the only code here that
                // shows it again.
                help.setVisibility(View.GONE);
                break;
            case R.id.btn_lt:
                // Every quadrant opens the same list screen with a "pos" extra. It sends the *_A
                // value while mFlag is true (type 1 shown) and the *_C value while type 2 is
                // shown, and the three cases below follow the same rule.
                SymptomCheckListActivity_.intent(SymptomCheckFragment.this)
                        .extra("pos",
                                mFlag ? SymptomCheckListActivity.CheckListShowType.LT_A : SymptomCheckListActivity.CheckListShowType.LT_C)
                        .start();
                break;
            case R.id.btn_rt:
                SymptomCheckListActivity_.intent(SymptomCheckFragment.this)
                        .extra("pos",
                                mFlag ? SymptomCheckListActivity.CheckListShowType.RT_A : SymptomCheckListActivity.CheckListShowType.RT_C)
                        .start();
                break;
            case R.id.btn_lb:
                SymptomCheckListActivity_.intent(SymptomCheckFragment.this)
                        .extra("pos",
                                mFlag ? SymptomCheckListActivity.CheckListShowType.LB_A : SymptomCheckListActivity.CheckListShowType.LB_C)
                        .start();
                break;
            case R.id.btn_rb:
                SymptomCheckListActivity_.intent(SymptomCheckFragment.this)
                        .extra("pos",
                                mFlag ? SymptomCheckListActivity.CheckListShowType.RB_A : SymptomCheckListActivity.CheckListShowType.RB_C)
                        .start();
                break;
        }
    }

    /** The ask categories above the teeth; a tap lists that category's questions. */
    @Subscribe
    public void onAskCategory(RequestEvent<ListBean<AskCategoryBean>> event) {
        // Every RequestEvent of this type reaches this subscriber, so replies for other APIs and
        // failed replies are dropped.
        if (event.mApi != ServerAPIConfig.Api.ASK_CATEGORY || !event.isSuccess()) {
            return;
        }
        LinearLayout categories = (LinearLayout) mainLayout.findViewById(R.id.ll_ask_category);
        // Cleared first so a repeated reply replaces the row instead of appending a second copy.
        categories.removeAllViews();
        for (final AskCategoryBean bean : event.mJsonBean.getResult().getList()) {
            TextView tv = new TextView(getActivity());
            // setPadding takes pixels, so the visual spacing changes with screen density.
            tv.setPadding(20, 20, 20, 20);
            tv.setText(bean.getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is final, so each listener keeps its own category and passes the whole
                    // bean as the extra.
                    AskListActivity_.intent(SymptomCheckFragment.this).extra(AskListActivity.CATEGORY_KEY, bean).start();
                }
            });
            categories.addView(tv);
        }
    }

    @Subscribe
    public void showHelpEvent(SymptomHelpEvent event) {
        // Each SymptomHelpEvent flips the overlay: GONE becomes VISIBLE, and any other state
        // becomes GONE.
        if (help.getVisibility() == View.GONE) {
            help.setVisibility(View.VISIBLE);
        } else {
            help.setVisibility(View.GONE);
        }
    }


}
