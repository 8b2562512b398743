/*
 * Shows a product's detail page: title, prices, sales, stock, rating, tips, promotion lines, an
 * image carousel, up to three evaluation rows and an entry to mall evaluations. onAttach reads the
 * product id from an IShopDetail host, and afterViewsInit registers on the bus, builds the
 * carousel holder and the share url. A successful MALL_DETAIL RequestEvent for the same id stores
 * the ProductBean and calls updateUI, which fills the views. Click handlers do nothing until that
 * bean exists. Favourite clicks go through CollectPresenter, and its CollectEvent reply updates
 * the icon and shows a message.
 */
package com.sz.order.view.fragment.impl;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.bean.ProductSpecBean;
import com.sz.order.bean.SaleInfoBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.util.CheckApp;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.view.activity.IShopDetail;
import com.sz.order.view.activity.impl.EvalDetailActivity_;
import com.sz.order.view.activity.impl.EvalListActivity_;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;
import com.sz.order.view.activity.impl.ProductEvaluationListActivity_;
import com.sz.order.view.activity.impl.ShareActivity;
import com.sz.order.widget.RLScrollView;
import com.sz.order.widget.RatioLayout;
import com.sz.order.widget.RollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shop_detail)
public class ShopDetialFragment extends BaseFragment implements IBaseView {

    @ViewById(R.id.scrollView)
    RLScrollView mScrollView;

    IShopDetail mActivity;
    String mPid;
    @ViewById(R.id.tv_title)
    TextView mTVTitle;
    @ViewById(R.id.tv_price)
    TextView mTVPrice;
    @ViewById(R.id.tv_old_price)
    TextView mTVOldPrice;
    @ViewById(R.id.tv_sale)
    TextView mTVSale;
    @ViewById(R.id.tv_stock)
    TextView mTVStock;
    @ViewById(R.id.ratingbar)
    RatingBar mRBScore;
    @ViewById(R.id.tv_see)
    TextView mTVSee;
    @ViewById(R.id.tv_score)
    TextView mTVScore;
    @ViewById(R.id.tv_tips)
    TextView mTVTips;
    @ViewById(R.id.ll_sale_info)
    LinearLayout mLLSaleinfo;

    @ViewById(R.id.tv_fav)
    TextView mTVCollect;

    /**
     * Null until the first matching detail response arrives; click() returns early while it is
     * null, and the evaluation rows read its point.
     */
    ProductBean mProductBean;
    /**
     * Mirrors the favourite icon shown; setCollectStyle is its only writer, and the tv_fav click
     * chooses between cancel and collect from it.
     */
    private boolean mIsCollected = false;
    /**
     * Replaced each time rollViewInit runs and kept so that onDestroy can drop it.
     */
    RollViewPager rollViewPager;
    @ViewById(R.id.rl_roll_container)
    RelativeLayout mRollContainer;

    @ViewById(R.id.rl_malleval)
    View mEvalLayout;
    /**
     * Filled from the response in updateUI; its size decides whether the eval row is shown and
     * which screen rl_malleval opens.
     */
    List<ProductBean.MallEval> mMallEvals;

    /**
     * Inflated once in rollViewInflate; top_news_viewpager holds either the carousel or a
     * placeholder image, and top_view is re-added to mRollContainer on each update.
     */
    View top_view;
    RatioLayout top_news_viewpager;
    LinearLayout dots_ll;
    /**
     * Built in afterViewsInit from the product-url preference plus mPid, so onAttach must already
     * have set mPid.
     */
    String url;

    @ViewById(R.id.ll_alist)
    LinearLayout mLLAList;

    @Bean
    CollectPresenter mCollectPresenter;


    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        rollViewInflate();
        // Stays hidden until updateUI finds at least one mall evaluation.
        mEvalLayout.setVisibility(View.GONE);
        mScrollView.setCanUp(false);
        url = mApp.mAppPrefs.product().get()+mPid;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IShopDetail) {
            mActivity = (IShopDetail) activity;
            mPid = mActivity.getProudctId();
        }
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        if (event.mApi == ServerAPIConfig.Api.MALL_DETAIL &&
                mPid.equals(event.type) && event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            JsonBean<ProductBean> data = event.mJsonBean;
            mProductBean = data.getResult();
            // Stamps the requested id onto the bean before it is displayed or used for sharing.
            mProductBean.setId(mPid);
            updateUI(mProductBean);
        }
    }

    private void updateUI(ProductBean b) {
        if (b != null) {
            // An isfav value of 1 shows the favourite icon; any other value shows the
            // not-favourite icon.
            setCollectStyle(b.getIsfav()==1?true:false);
            mTVTitle.setText(b.getTitle());
            mTVPrice.setText("￥" + b.getPrice());
            mTVOldPrice.setText("原价：￥" + b.getOprice());
            // ORs in the strike-through flag, so the paint's other flags are kept.
            mTVOldPrice.getPaint().setFlags(mTVOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTVSale.setText("销量" + b.getSale() + "笔");
            // When there is a non-empty spec list, stock is the sum of the spec remains; for
            // example, specs with 3, 5 and a null entry give 8. Otherwise the product's own remain
            // is shown, without the unit suffix.
            if(b.getSpelist()!=null&&b.getSpelist().size()!=0){
                mTVStock.setText("库存" + countRemain(b.getSpelist()) + "件");
            }else {
                mTVStock.setText("库存" + b.getRemain());
            }
            mTVSee.setText(b.getRankcnt() + "条评价");
            mRBScore.setRating(b.getPoint());

            mTVScore.setText(DataUtils.oneDiget(b.getPoint()));
            // A null or empty tips value both clears and hides the view.
            if (TextUtils.isEmpty(b.getTips())) {
                mTVTips.setText("");
                mTVTips.setVisibility(View.GONE);
            } else {
                mTVTips.setText(b.getTips());
                mTVTips.setVisibility(View.VISIBLE);
            }
            addSaleInfoView(b.getSaleinfo());

            // Image URLs feed the carousel; with no images a placeholder image goes into the same
            // holder, which is then put into the container.
            if (b.getImglist() != null && b.getImglist().size() > 0) {
                List<ImageBean> temp = b.getImglist();
                List<String> lst =new ArrayList<>(temp.size());
                for(ImageBean t:temp){
                    lst.add(t.getImg());
                }
                rollViewInit(lst);
            } else {
                ImageView imageView = new ImageView(getActivity());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.mipmap.hospital_photo_default);
                top_news_viewpager.removeAllViews();
                top_news_viewpager.addView(imageView);
                mRollContainer.removeAllViews();
                mRollContainer.addView(top_view);
            }

            // Rows from any earlier update are removed before the new ones are added.
            addProEvalListView(b.getAlist());
            mMallEvals = b.getEvallist();
            if(mMallEvals.size()>0){
                mEvalLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addProEvalListView(List<EvaluationBean> lst){
        mLLAList.removeAllViews();
        // Shows at most the first three evaluations; for example, 5 evaluations give 3 rows and 2
        // give 2.
        for(int i=0;i<lst.size()&&i<3;i++){
                EvaluationBean bean = lst.get(i);
                View v = View.inflate(getActivity(),R.layout.item_proeval,null);

                // An ispub value of 0 shows the anonymous label in place of the nickname.
                if(bean.getIspub() == 0){
                    ((TextView)v.findViewById(R.id.tv_nick)).setText("匿名");
                }else{
                    ((TextView)v.findViewById(R.id.tv_nick)).setText(bean.getNick());
                }
                ((TextView)v.findViewById(R.id.time)).setText(DateUtils.getPeriodStr(bean.getCt(), false));
                ((TextView)v.findViewById(R.id.content)).setText(bean.getTp());
                ((RatingBar)v.findViewById(R.id.eval_ratingbar)).setRating(bean.getStar());
                // The image marker is visible only when the evaluation has at least one image.
                v.findViewById(R.id.has_img).setVisibility(
                        (bean.getImglist()!=null&&bean.getImglist().size()>0)?View.VISIBLE:View.GONE);

                // Every row opens the same full evaluation list for this product, passing its pid
                // and point.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductEvaluationListActivity_
                                .intent(getActivity())
                                .extra("pid",mPid)
                                .extra("point",mProductBean.getPoint())
                                .start();
                    }
                });
                mLLAList.addView(v);
        }
    }

    /**
     * A null list, an empty list and null entries add nothing, so those cases give 0.
     */
    private int countRemain(List<ProductSpecBean> l) {
        int ret = 0;
        if (l != null && l.size() > 0) {
            for (ProductSpecBean e : l) {
                if (e != null) {
                    ret += e.getRemain();
                }
            }
        }
        return ret;
    }

    /**
     * Must run before rollViewInit or the placeholder branch, because both use top_news_viewpager
     * and top_view; afterViewsInit calls it first.
     */
    private void rollViewInflate() {
        top_view = View.inflate(getActivity(), R.layout.ad_layout_roll_view_hospdetai, null);
        top_news_viewpager = (RatioLayout) top_view.findViewById(R.id.top_news_viewpager);
        top_news_viewpager.setRatio(1f);
        dots_ll = (LinearLayout) top_view.findViewById(R.id.dots_ll);
    }

    /**
     * Each URL is wrapped as an ImageBean for the preview screen; tapping a page opens the preview
     * at that position with the full list.
     */
    private void rollViewInit(List<String> p) {
        final ArrayList<ImageBean> lst = new ArrayList<>();
        for(String s:p){
            lst.add(new ImageBean(s,s));
        }

        rollViewPager = new RollViewPager(mApp, new RollViewPager.MyOnPagerClickListener() {
            @Override
            public void OnPagerClickListener(int position) {
                PhotoPreviewActivity_.intent(getActivity()).extra("position",position).extra("images",lst).start();
            }
        });
        rollViewPager.setImageUrlLists(p, RollViewPager.STYLE_OVAL_RED);
        rollViewPager.setIndicatorLayout(dots_ll);
        rollViewPager.startRoll();
        // Clearing both holders first means a carousel from a previous response is replaced, not
        // stacked.
        top_news_viewpager.removeAllViews();
        top_news_viewpager.addView(rollViewPager);
        mRollContainer.removeAllViews();
        mRollContainer.addView(top_view);
    }

    /**
     * 添加促销信息
     */
    private void addSaleInfoView(List<SaleInfoBean> list) {
        // A null or empty list changes nothing, so the layout keeps its current visibility and
        // children.
        if (list != null && list.size() > 0) {
            mLLSaleinfo.setVisibility(View.VISIBLE);
            mLLSaleinfo.removeAllViews();
            for (SaleInfoBean s : list) {
                TextView tv = new TextView(getActivity());
                tv.setText(s.getTxt());
                // Gives 10dp horizontal and 5dp vertical padding; the 10dp value is also the gap
                // between the check icon and the text.
                int p1 = DensityUtils.dp2px(getActivity(), 10);
                int p2 = DensityUtils.dp2px(getActivity(), 5);
                tv.setPadding(p1, p2, p1, p2);
                tv.setTextColor(getResources().getColor(R.color.sys_grey));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_checked, 0, 0, 0);
                tv.setCompoundDrawablePadding(p1);
                mLLSaleinfo.addView(tv);
            }
        }
    }

    @Click({R.id.tv_fav, R.id.tv_share, R.id.tv_index, R.id.rl_see,R.id.rl_malleval})
    void click(View v) {
        // Every action below needs loaded product data, so clicks made before the response arrives
        // are ignored.
        if (mProductBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_fav:
                // When checkLogin returns false, no request is sent from here.
                if (CheckApp.checkLogin(mApp)) {
                    if (mIsCollected) {
                        mCollectPresenter.cancelCollect(UserConfig.CollectType.PRODUCT.getValue(), mPid);
                    } else {
                        mCollectPresenter.collect(UserConfig.CollectType.PRODUCT.getValue(), mPid);
                    }
                }
                break;
            case R.id.tv_share:
                ShareInputBean bean = new ShareInputBean(DataUtils.str2Integer(mPid),
                        mProductBean.getTitle(), getString(R.string.share_shangpin_win));
                // The share title is replaced with a fixed string, and the product title is passed
                // as the content.
                bean.setTitle("【口腔护理用品商城】正品、专业、低价");
                String sContent = mProductBean.getTitle();
                // The poster is used only when the product has images; otherwise an empty image
                // string is passed.
                String img = (mProductBean.getImglist()!=null&&mProductBean.getImglist().size()>0)?mProductBean.getPoster():"";
                ShareActivity.startActivity(sContent, url, bean,img,5);
                break;
            case R.id.tv_index:
                break;
            case R.id.rl_see:
                ProductEvaluationListActivity_
                        .intent(this)
                        .extra("pid",mPid)
                        .extra("point",mProductBean.getPoint())
                        .start();
                break;
            case R.id.rl_malleval:
                // One evaluation opens its detail screen directly, more than one opens the list
                // screen, and zero does nothing.
                if(mMallEvals.size() == 1){
                    EvalDetailActivity_.intent(this).extra("eval",(Parcelable)mMallEvals.get(0)).start();
                }else if(mMallEvals.size() > 1){
                    EvalListActivity_.intent(this).parcelableArrayListExtra("list",(ArrayList)mMallEvals).start();
                }
                break;
        }
    }

    @Subscribe
    public void onCollect(CollectEvent event) {
        // Reacts only to successful product-type collect events; event.tag carries the new state,
        // true meaning collected.
        if (event.type == UserConfig.CollectType.PRODUCT.getValue() && event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            setCollectStyle(event.tag);
            if (event.tag) {
                showMessage("收藏成功");
            } else {
                showMessage("取消收藏成功");
            }
        }
    }

    private void setCollectStyle(boolean isCollect) {
        mIsCollected = isCollect;
        Drawable collect = null;
        if(isCollect){
            collect = getResources().getDrawable(R.mipmap.icon_yes_fav);
        }else{
          collect = getResources().getDrawable(R.mipmap.icon_no_fav);
        }
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // width and height.
        collect.setBounds(0,0,collect.getMinimumWidth(),collect.getMinimumHeight());
        mTVCollect.setCompoundDrawables(collect,null,null,null);
    }

    @Override
    public void onDestroy() {
        // the view fields are already cleared in onDestroyView
        if (mScrollView != null) {
            mScrollView.removeAllViews();
        }
        // Drops the scroll view and carousel references before bus unregistration ends event
        // delivery.
        mScrollView = null;
        rollViewPager = null;
        super.onDestroy();
        unregisterBus(this);
    }
}
