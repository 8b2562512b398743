/*
 * Shows one shop item whose id arrives as an intent extra. It requests the item from the presenter
 * and fills the text views and an image carousel when the result event reports success. The loaded
 * bean mMallBean gates both the share menu and the submit button, and neither does anything before
 * it arrives. The carousel view tree is inflated once in afterViewsInit. The pager itself is built
 * only when images arrive, and it is started, stopped and released along with the activity
 * lifecycle.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.MallDetailBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.MallDetailEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.activity.IMallDetail;
import com.sz.order.widget.RatioLayout;
import com.sz.order.widget.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mall_detail)
public class MallDetailActivity extends BaseActivity implements IMallDetail {

    /**
     * Key under which the item id is passed in; it fills mId.
     */
    public static final String EXTRA_MALL_ID = "ID";
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.layoutTopView)
    RelativeLayout mRollContainer;

    @Bean
    GoldPresenter mGoldPresenter;

    @ViewById(R.id.textViewName)
    TextView mTVName;
    @ViewById(R.id.textViewCount)
    TextView mTVCount;
    @ViewById(R.id.textViewPrice)
    TextView mTVPrice;
    @ViewById(R.id.textViewInfo)
    TextView mTVInfo;
    @ViewById(R.id.textViewType)
    TextView mTVType;

    @Extra(EXTRA_MALL_ID)
    int mId;
    /**
     * Null until a successful detail event; share and submit return early while it is null.
     */
    private MallDetailBean mMallBean;

    private RollViewPager rollViewPager;
    private RatioLayout top_news_viewpager;
    private View top_view;
    private LinearLayout dots_ll;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mall_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == R.id.action_share) {
            if (mMallBean == null) {
                // Returns true even when nothing loaded, so the tap is consumed without opening
                // the share screen.
                return true;
            }
            ShareInputBean shareBean = new ShareInputBean(mId, mMallBean.getTitle(), getString(R.string.share_shangpin_win));
            // The link is a stored prefix followed by the id, so id 42 gives that prefix with "42"
            // appended.
            String url = mApp.mAppPrefs.prodd().get() + mId;
            String text = getString(R.string.share_shangpin_content) + mMallBean.getTitle() + " " + url;
            ShareActivity_.intent(this)
                    .extra("text", text)
                    .extra("url", url)
                    .extra("bean", shareBean)
                    .start();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        goldToolbarInit(mToolbar);
        registerBus(this);
        // Inflates the carousel container before the request is made, so rollViewInit always finds
        // its target views when the result arrives.
        rollViewInflate();
        mallDetail(mId);
    }

    void mallDetail(int prodId) {
        mGoldPresenter.proddetail(prodId, 2);
    }

    @Subscribe
    public void onMallDetail(MallDetailEvent event) {
        // Results with any other status code are ignored, leaving the screen blank.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            mMallBean = event.mJsonBean.getResult();
            updateUI();
        }
    }

    /**
     * The annotation makes the generated subclass run this on the main thread, because the bus
     * event may be delivered on another thread.
     */
    @UiThread
    void updateUI() {
        if (mMallBean != null) {
            setName(mMallBean.getTitle());
            setCount("还剩" + mMallBean.getRemain() + "件");
            setPrice(mMallBean.getPrice() + "");
            setInfo(mMallBean.getContent());
            // The carousel is built only when there is at least one image; otherwise the top
            // container keeps its layout contents.
            if (mMallBean.getImglist() != null && mMallBean.getImglist().size() > 0) {
                List<String> images = new ArrayList<String>(mMallBean.getImglist().size());
                for (ImageBean image : mMallBean.getImglist()) {
                    images.add(image.getImg());
                }
                rollViewInit(images);
            }
        }
    }

    @Click(R.id.buttonSubmit)
    void click(View view) {
        switch (view.getId()) {
            case R.id.buttonSubmit:
                if (mMallBean == null) {
                    break;
                }
                // Copies the requested id into the bean, so the bean handed to the exchange screen
                // carries it.
                mMallBean.setId(mId);
                // A logged-out user is sent to login instead, and the exchange screen is not
                // opened.
                if (mApp.mUserPrefs.isLogin().get()) {
                    MallExchangeActivity_.intent(MallDetailActivity.this).extra("MALL_DETAIL", mMallBean).start();
                } else {
                    LoginActivity_.intent(this).start();
                }
                break;
        }
    }

    private void rollViewInit(List<String> images) {
        rollViewPager = new RollViewPager(mApp, null);
        rollViewPager.setImageUrlLists(images, RollViewPager.STYLE_OVAL_RED);
        rollViewPager.setIndicatorLayout(dots_ll);  //将功能与底部导航绑定起来
        rollViewPager.startRoll();
        //前提是需要有一个布局，将滚动组件都放在布局当中
        // 轮播组件中只是相当于其中的一个组件，要将其显示到轮播图的组件中
        top_news_viewpager.removeAllViews();
        top_news_viewpager.addView(rollViewPager);
        mRollContainer.removeAllViews();
        mRollContainer.addView(top_view);
    }

    /**轮播图的布局填充
     *
     */

    private void rollViewInflate() {
        top_view = View.inflate(getApplicationContext(), R.layout.ad_layout_roll_view_hospdetai, null);
        top_news_viewpager = ((RatioLayout) top_view.findViewById(R.id.top_news_viewpager));
        // Sets the height ratio of the carousel area to 1.7.
        top_news_viewpager.setRatio(1.7f);  //展示出较小的轮播图
        dots_ll = ((LinearLayout) top_view.findViewById(R.id.dots_ll));
    }

    @Override
    protected void onResume() {
        // 实现PageStart 与PageEnd手动统计，这样可以灵活的调用Session开始与结束时机
        startRoll();
        super.onResume();
        MobclickAgent.onPageStart(MallDetailActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        stopRoll();
        super.onPause();
        MobclickAgent.onPageEnd(MallDetailActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        DestroyRoll();
        unregisterBus(this);
        super.onDestroy();
    }

    private void startRoll() {
        if (rollViewPager != null && rollViewPager.isPrepered()) {
            rollViewPager.startRoll();
        }
    }

    private void stopRoll() {
        if (rollViewPager != null) {
            rollViewPager.stopRoll();
        }
    }

    private void DestroyRoll() {
        if (rollViewPager != null) {
            rollViewPager.stopRoll();
            rollViewPager = null;
            // The pager reference is dropped so that a later onResume finds null and does not
            // restart it.
            System.gc();
        }
    }

    @Override
    public void setName(String name) {
        mTVName.setText(name);
    }

    @Override
    public void setCount(String count) {
        mTVCount.setText(count);
    }

    @Override
    public void setPrice(String price) {
        mTVPrice.setText(price);
    }

    @Override
    public void setInfo(String info) {
        if (!TextUtils.isEmpty(info))
            mTVInfo.setText(UiUtils.fromHtml(info));
    }

    @Override
    public void setType(String type) {
        mTVType.setText(type);
    }
}
