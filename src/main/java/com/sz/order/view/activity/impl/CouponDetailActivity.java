/*
 * Shows the details of one coupon. It takes a coupon id from whichever intent extras are present,
 * asks the presenter for the detail, and binds the views when a bus event carrying the matching
 * type id arrives. The scroll view stays invisible until binding ends, and a handler message then
 * reveals it. The share menu item stays hidden until the isLoaded flag is set. Bus registration
 * and banner rolling are tied to onResume and onPause.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponHospitalBean;
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponMapPopBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.DistanceUtil;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CouponDetailEvent;
import com.sz.order.presenter.CouponDetailPresenter;
import com.sz.order.view.activity.ICouponDetail;
import com.sz.order.widget.GpsIconView;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.RatioLayout;
import com.sz.order.widget.RollViewPager;
import com.sz.order.widget.StickyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon_detail)
public class CouponDetailActivity extends BaseActivity implements ICouponDetail {

    /**
     * Type id sent with the detail request and checked on each incoming event, so events answering
     * other requests are ignored.
     */
    private static final int DETAIL_EVENT = 18;
    /**
     * Message code the handler reacts to by resetting and revealing the scroll view.
     */
    private static final int SET_PARENT_VISIBLE = 17;
    /**
     * Built from the intent extras; later appended to the share URL and parsed as an int for the
     * share bean.
     */
    private String couponId;

    /**
     * Created only when the detail has ad images, and null otherwise, hence the null checks in
     * onResume and onPause.
     */
    private RollViewPager rollViewPager;
    private LinearLayout dots_ll;
    private RatioLayout top_news_viewpager;
    /**
     * Null until the first successful detail event; sharing, order submission, ratings and the
     * hospital list all read it.
     */
    private CouponDetailBean detailBean;
    /**
     * First entry of the detail's hospital list, or null when that list is empty; the hospital and
     * contact clicks check it before use.
     */
    private CouponHospitalBean hospBean;

    /**
     * Created on the first non-empty recommendation list and reused through replaceAll afterwards.
     */
    private QuickAdapter<CouponListBean> couponAdapter;

    @ViewById
    LinearLayout layoutHospitalFlag;
    @ViewById
    RelativeLayout layoutAllHospital;
    @ViewById
    RelativeLayout layoutCouponHospital;
    @ViewById
    LinearLayout layoutRecommend;

    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvSuiShi;
    @ViewById
    TextView tvGuoQi;
    @ViewById
    TextView tvContent;
    @ViewById
    TextView tvPrice;
    @ViewById
    TextView tvOprice;
    @ViewById
    TextView tvSale;
    @ViewById
    TextView tvTips;
    @ViewById
    TextView tvCouponInfo;
    /**
     * These fields are bound to ids whose names differ from the field names.
     */
    @ViewById(R.id.tvRankCount)
    TextView tvRankCountPJ;
    @ViewById(R.id.ratingbar)
    RatingBar ratingbarPJ;
    @ViewById(R.id.tvPoint)
    TextView tvPointPJ;
    @ViewById(R.id.layoutGps)
    GpsIconView layoutGps;
    @ViewById
    NoScrollListView lvCoupon;
    @ViewById
    StickyScrollView scrollView;
    @Bean
    CouponDetailPresenter mPresenter;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.layoutTopView)
    RelativeLayout layout_top_view;
    /**
     * Banner container inflated in initTopView; it is attached to layout_top_view only when the
     * detail has ad images.
     */
    private View top_view;

    /**
     * Written by the list or map bean extras, then replaced by the detail's first ad image when
     * one exists.
     */
    private String shareImage;
    /**
     * Set once the detail is bound; controls the visibility of the share menu item.
     */
    private boolean isLoaded;

    /**
     * Extras are read in a fixed order and the last non-null one wins: plain couponId, then
     * CouponListBean, then CouponOrderListBean, then CouponMapPopBean. For example, if both a list
     * bean and a map bean are passed, the map bean's id is used. With no usable id only a message
     * is shown: views are not set up and no request is sent.
     */
    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        setActionBarTitle(getResources().getString(
                R.string.title_coupon_detail_activity));
        registerBus(this);
        Intent intent = getIntent();
        couponId = intent.getStringExtra("couponId");
        CouponListBean bean = (CouponListBean) intent.getSerializableExtra("CouponListBean");
        if (bean != null) {
            couponId = bean.id;
            shareImage = bean.imgurl;
        }

        CouponOrderListBean orderBean = (CouponOrderListBean)
                intent.getSerializableExtra("CouponOrderListBean");
        if (orderBean != null) {
            couponId = orderBean.getCouponid();
        }

        CouponMapPopBean cmb = (CouponMapPopBean) intent.getSerializableExtra("CouponMapPopBean");
        if (cmb != null) {
            shareImage = cmb.imgurl;
            couponId = cmb.id;
        }
        if (TextUtils.isEmpty(couponId)) {
            showMessage(getString(R.string.order_had_deleted));
        } else {
            initView();
            getDetailData(couponId, mApp.getLatitude(), mApp.getLongitude());
        }
    }

    /**
     * Hides the scroll view so partly bound content is never shown; the handler makes it visible
     * after setDetailData finishes.
     */
    private void initView() {
        scrollView = (StickyScrollView) findViewById(R.id.scrollView);
        scrollView.setVisibility(View.INVISIBLE);
        initTopView();
        layoutHospitalFlag.setVisibility(View.VISIBLE);
        layoutAllHospital.setVisibility(View.VISIBLE);
        layoutRecommend.setVisibility(View.VISIBLE);
        layoutCouponHospital.setFocusable(true);
        layoutCouponHospital.setClickable(true);
        // Tapping a recommended coupon opens another instance of this activity, passing that
        // coupon's bean as the CouponListBean extra.
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (null != couponAdapter) {
                    CouponListBean bean = couponAdapter.getItem(position);
                    if (null != bean) {
                        CouponDetailActivity_.intent(CouponDetailActivity.this)
                                .extra("CouponListBean", bean).start();
                    }
                }
            }
        });
    }

    /**
     * Inflated once per load; the pager and dot indicator are put into these views later by
     * initRollViewPager.
     */
    private void initTopView() {
        top_view = View.inflate(getApplicationContext(), R.layout.ad_layout_roll_view_hospdetai, null);
        top_news_viewpager = (RatioLayout) top_view.findViewById(R.id.top_news_viewpager);
        top_news_viewpager.setRatio(1.7f);
        dots_ll = (LinearLayout) top_view.findViewById(R.id.dots_ll);
    }

    /**
     * The share item follows isLoaded, so it appears only after a successful detail load and a
     * refreshMenu call.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_coupon_detail, menu);
        MenuItem menuItem = menu.findItem(R.id.action_share);
        menuItem.setVisible(isLoaded);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOption = true;
        // Sharing does nothing until detailBean is set, because getShareTitle and getShareBean
        // both dereference it.
        if (item.getItemId() == R.id.action_share) {
            if (null != detailBean) {
                String shareTitle = getShareTitle();
                ShareInputBean shareInputBean = getShareBean();
                shareInputBean.setTitle("【代金券】优惠看牙等你来喔！");
                showSharePanel(shareTitle, getShareUrl(), shareInputBean, shareImage, 4);
            }
        } else {
            isOption = super.onOptionsItemSelected(item);
        }
        return isOption;
    }

    /**
     * couponId must be a decimal integer string here, since Integer.valueOf throws on anything
     * else; detailBean must be non-null.
     */
    @Override
    public ShareInputBean getShareBean() {
        return new ShareInputBean(Integer.valueOf(couponId), detailBean.getTitle(), getString(R.string.share_hospital_sale_win));
    }

    @Override
    public String getShareTitle() {
        // Produces "title(content)", for example title "A" and content "B" give "A(B)".
        return detailBean.getTitle() + "(" + detailBean.getContent() + ")";
    }

    /**
     * Appends the coupon id to the share URL prefix stored in the app preferences.
     */
    private String getShareUrl() {
        return mApp.mAppPrefs.onsaleurl().get() + couponId;
    }

    /**
     * Registers on the bus before super so detail events that arrive while resumed reach
     * onDetailDataEvent, and resumes the banner if one exists.
     */
    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
        MobclickAgent.onPageStart(CouponDetailActivity.class.getName());
        MobclickAgent.onResume(this);
        if (rollViewPager != null) {
            rollViewPager.startRoll();
        }

    }

    /**
     * Unregisters so events are not delivered while paused, and stops the banner rolling.
     */
    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
        MobclickAgent.onPageEnd(CouponDetailActivity.class.getName());
        MobclickAgent.onPause(this);
        if (null != rollViewPager) {
            rollViewPager.stopRoll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the request through the presenter with DETAIL_EVENT so the reply can be matched in
     * onDetailDataEvent.
     */
    @Override
    public void getDetailData(String couponid, String latitude,
                              String longitude) {
        mPresenter.getDetailData(couponid, latitude, longitude, DETAIL_EVENT, false);
    }

    /**
     * A success with a null result changes nothing. A failure only shows the server message, so
     * the scroll view stays invisible and sharing stays hidden.
     */
    @Subscribe
    public void onDetailDataEvent(CouponDetailEvent event) {
        if (event.typeId == DETAIL_EVENT) {
            if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                    .getCode()) {
                CouponDetailBean bean = event.jsonBean.getResult();
                if (null != bean) {
                    detailBean = bean;
                    if (null != bean.adlist && bean.adlist.size() > 0) {
                        // The first ad image replaces any share image taken from the extras.
                        shareImage = bean.adlist.get(0).imgurl;
                    }
                    setDetailData(bean);
                }
            } else {
                showMessage(this, event.jsonBean.getMessage());
            }
        }
    }

    /**
     * Fills the banner (or a fallback logo), the coupon texts and ratings, the hospital block and
     * the recommendation list, then reveals the content and enables sharing.
     */
    protected void setDetailData(CouponDetailBean bean) {
        List<CouponDetailBean.ImageUrlBean> l = bean.adlist;
        if (null != l && l.size() > 0) {
            List<String> adimgs = new ArrayList<String>();
            for (CouponDetailBean.ImageUrlBean b : l) {
                adimgs.add(b.imgurl);
            }
            initRollViewPager(adimgs);
        } else {
            // Without ad images a centre-cropped logo replaces the banner area.
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(R.mipmap.dentistry_logo);
            layout_top_view.removeAllViews();
            layout_top_view.addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
        tvTitle.setText(bean.getTitle());
        tvContent.setText(bean.getContent());
        tvPrice.setText(bean.price + "");
        // setFlags replaces all paint flags with just anti-aliasing and strike-through, marking
        // the original price as crossed out.
        tvOprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        tvOprice.setText(bean.oprice + "元");
        // Each badge shows only when its flag equals 1; any other value hides it.
        tvSuiShi.setVisibility(bean.isbanytime == 1 ? View.VISIBLE : View.GONE);
        tvGuoQi.setVisibility(bean.isbtimeout == 1 ? View.VISIBLE : View.GONE);
        tvSale.setText(bean.sale + "");
        // Only the exact "<br />" form becomes a line break; other markup stays as literal text.
        tvCouponInfo.setText(bean.getIntro().replaceAll("<br />", "\n"));
        tvTips.setText(bean.getTips().replaceAll("<br />", "\n"));
        ratingbarPJ.setRating(FormatUtils.floatFormat(bean.point));
        // Shows the raw point value with a suffix, for example 4.5 becomes "4.5分", while the
        // rating bar gets the formatted float.
        tvPointPJ.setText(bean.point + "分");
        tvRankCountPJ.setText(bean.rankcnt + "人评价");

        // This local shadows the injected field of the same name and refers to the same view id.
        View layoutAllHospital = findViewById(R.id.layoutAllHospital);
        List<CouponHospitalBean> hoslist = bean.hoslist;
        // Only the first hospital is shown in detail. The "all hospitals" row stays visible only
        // for two or more entries, so three hospitals give "查看全部3家连锁牙科" and one hides the row.
        if (null != hoslist && hoslist.size() > 0) {
            hospBean = hoslist.get(0);
            TextView tvHospital = (TextView) findViewById(R.id.tvHospital);
            ImageView imageViewTop = (ImageView) findViewById(R.id.imageViewTop);
            RatingBar ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
            TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
            TextView textViewBusiness = (TextView) findViewById(R.id.textViewBusiness);
            TextView tvHospitalCount = (TextView) findViewById(R.id.tvHospitalCount);

            tvHospital.setText(hospBean.hosp);
            imageViewTop.setVisibility(hospBean.top == 1 ? View.VISIBLE : View.GONE);
            ratingBar1.setRating(FormatUtils.floatFormat(hospBean.level));
            tvAddress.setText(hospBean.address);
            // Leading spaces indent the business text; an empty value falls back to a fixed
            // placeholder.
            textViewBusiness.setText("        " + (TextUtils.isEmpty(hospBean.business) ? "暂无资料" : hospBean.business));
            if (hoslist.size() > 1) {
                tvHospitalCount.setText("查看全部" + hoslist.size() + "家连锁牙科");
            } else {
                layoutAllHospital.setVisibility(View.GONE);
            }
            layoutGps.setDistanceAndType(hospBean.dist, mApp.isLocationWork());
            layoutGps.setBusinessText(TextUtils.isEmpty(hospBean.business) ? "暂无资料" : hospBean.business);
        } else {
            findViewById(R.id.layoutCouponHospital).setVisibility(View.GONE);
            layoutAllHospital.setVisibility(View.GONE);
            findViewById(R.id.layoutContact).setVisibility(View.GONE);
        }

        // Copies bean.list into a fresh list so the adapter never gets a null list; an empty
        // result hides the recommendation section.
        ArrayList<CouponListBean> couponBeans = new ArrayList<CouponListBean>();
        if (null != bean.list) {
            couponBeans.addAll(bean.list);
        }
        if (null != couponBeans && couponBeans.size() > 0) {
            setDetailAdapter(couponBeans);
        } else {
            findViewById(R.id.layoutRecommend).setVisibility(View.GONE);
        }
        setParentViewVisible();
        // Set before refreshMenu so the rebuilt menu can show the share item.
        isLoaded = true;
        refreshMenu();
    }

    /**
     * Created on the thread that constructs the activity, so its messages run there after the
     * current binding pass returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_PARENT_VISIBLE:
                    // Scrolls back to the top before revealing, so the first thing seen is the top
                    // of the freshly bound content.
                    scrollView.scrollTo(0, 0);
                    scrollView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the reveal instead of doing it directly, which defers it until the views set during
     * binding have been handled.
     */
    private void setParentViewVisible() {
        handler.sendEmptyMessage(SET_PARENT_VISIBLE);
    }

    /**
     * The first call creates and attaches the adapter; later detail events only swap its data
     * through replaceAll.
     */
    private void setDetailAdapter(List<CouponListBean> beans) {
        if (null == couponAdapter) {
            couponAdapter = new QuickAdapter<CouponListBean>(this,
                    R.layout.coupon_list_item, beans) {
                @Override
                protected void convert(BaseAdapterHelper helper,
                                        CouponListBean item) {
                    helper.setText(R.id.tvTitle, item.getTitle());
                    helper.setText(R.id.tvContent, item.getContent());
                    helper.setText(R.id.tvPrice, item.price + "");
                    // Only the first element returned by DistanceUtil for the distance is
                    // displayed.
                    helper.setText(R.id.tvDistance, DistanceUtil.getDistanceAndType(item.dist)[0] + "");
                    helper.setText(R.id.tvSales, item.sale + "");
                    helper.setImageUrl(R.id.ivPic, item.imgurl, 5);
                    // The featured marker shows only for items whose top equals 1.
                    helper.setVisible(R.id.ivJingxuan, item.top == 1);
                }
            };
            lvCoupon.setAdapter(couponAdapter);
        } else {
            couponAdapter.replaceAll(beans);
        }
    }

    /**
     * Builds a new pager on each call and clears both containers before adding children, so
     * repeated detail events do not stack banners.
     */
    private void initRollViewPager(List<String> imageLists) {
        rollViewPager = new RollViewPager(this, null);
        rollViewPager.setImageUrlLists(imageLists, RollViewPager.STYLE_OVAL_RED);
        rollViewPager.setIndicatorLayout(dots_ll);
        rollViewPager.startRoll();
        top_news_viewpager.removeAllViews();
        top_news_viewpager.addView(rollViewPager);
        layout_top_view.removeAllViews();
        layout_top_view.addView(top_view);
    }

    /**
     * Order submission and contact require login and otherwise open the login screen. The ratings
     * list opens only if at least one rating exists, and the hospital and contact screens open
     * only when a hospital exists.
     */
    @Click({R.id.tvSubmit, R.id.layoutRefundInfo, R.id.layoutPingjia, R.id.layoutCouponHospital, R.id.layoutAllHospital, R.id.tvContact, R.id.tvContact2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                if (!mApp.mUserPrefs.isLogin().get()) {
                    LoginActivity_.intent(this).start();
                } else {
                    CouponOrderSubmitActivity_.intent(this).extra("CouponDetailBean", detailBean).start();
                }
                break;
            case R.id.layoutRefundInfo:
                Intent intent = new Intent();
                String url = mApp.mAppPrefs.courl().get();
                WebViewParameter paramter = new WebViewParameter(url, getString(R.string.consumer_protection_agreement));
                intent.putExtra("params", paramter);
                WebViewActivity_.intent(this).extras(intent).start();
                break;
            case R.id.layoutPingjia:
                // The evaluation list receives the coupon id and the overall score.
                if (detailBean.rankcnt > 0) {
                    CouponEvaluationListActivity_.intent(this).extra("couponid", couponId).extra("total_score", detailBean.point).start();
                }
                break;
            case R.id.layoutCouponHospital:
                if (null != hospBean) {
                    HospitalDetailActivity_.intent(this).extra("hospitalId", hospBean.hospid).start();
                }
                break;
            case R.id.layoutAllHospital:
                // The full hospital list is read from the detail bean passed along with the
                // HOSPITAL_LIST type.
                HospitalCouponListActivity_.intent(this)
                        .extra("type", HospitalCouponListActivity.HOSPITAL_LIST)
                        .extra("CouponDetailBean", detailBean)
                        .start();
                break;
            case R.id.tvContact:
            // Both contact views lead to the same feedback screen, typed as a coupon contact for
            // the first hospital.
            case R.id.tvContact2:
                if (!mApp.mUserPrefs.isLogin().get()) {
                    LoginActivity_.intent(this).start();
                } else {
                    if (null != hospBean) {
                        FeedbackActivity_.intent(this)
                                .extra("type", UserConfig.ChatType.COUPON_CONTACT_TYPE.value())
                                .extra("hospitalId", hospBean.hospid)
                                .extra("CouponDetailBean", detailBean)
                                .start();
                    }
                }
                break;
            default:
                break;
        }
    }
}
