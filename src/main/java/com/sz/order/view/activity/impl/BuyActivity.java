/*
 * Shows a purchase sheet for one product: it lets the user pick a spec and a quantity, then either
 * adds the item to the cart or goes straight to ordering. afterViewsInit sets up the spec grid and
 * the initial selection. From then on, setProductUI keeps the price, stock and image views in step
 * with mCheckedPro. click() checks login, network, stock and the purchase limit before branching
 * on type. Cart calls go out through mPresenter, and their answers come back as RequestEvent on
 * the bus. onEvent either checks the per-person limit against the current cart or reports the
 * add-to-cart result and closes.
 */
package com.sz.order.view.activity.impl;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.SpeAdapter;
import com.sz.order.bean.CartBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.bean.ProductSpecBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.Constants;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.receiver.NetworkStateReceiver;
import com.sz.order.view.activity.IBuy;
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

@EActivity(R.layout.activity_buy)
public class BuyActivity extends BaseActivity implements IBuy {

    public static final String EXTRA_BEAN = "bean";
    public static final String EXTRA_TYPE = "type";
    @ViewById(R.id.tv_sum)
    EditText mTVCount;
    @ViewById(R.id.ll_spe)
    LinearLayout mLLSpe;
    @ViewById(R.id.gv_spe)
    RecyclerView mGVSpe;
    @Bean
    SpeAdapter mAdapter;
    @Extra(EXTRA_BEAN)
    ProductBean mBean;
    @ViewById(R.id.tv_spe_title)
    TextView mTVSpeTitle;
    @ViewById(R.id.tv_unit_price)
    TextView mTVUnitPrice;
    /**
     * Currently selected spec. It stays null when the product has no spec list, and then
     * getRemain, addToCart and the order entry use mBean itself.
     */
    ProductSpecBean mCheckedPro;
    @ViewById(R.id.iv_sub)
    ImageView mIvSub;
    @ViewById(R.id.iv_plus)
    ImageView mIvPlus;
    @ViewById(R.id.iv_img)
    SimpleDraweeView mIVPic;
    @ViewById(R.id.rl_root)
    RelativeLayout mRootLayout;
    @ViewById(R.id.sv_view)
    ScrollView mScrollView;
    @ViewById(R.id.ll_inner)
    LinearLayout mLLInner;
    @ViewById(R.id.rl_pro)
    RelativeLayout mRLPro;
	/**
	 * Selects the action of the OK button: 1 adds to the cart, and any other value opens ordering
	 * directly.
	 */
	@Extra(EXTRA_TYPE)
	int type;
	@Bean
	MallPresenter mPresenter;
	private static final int SHOW = 1;
	@ViewById(R.id.tv_remain)
	TextView mTVRemain;

	@Override
	@AfterViews
	public void afterViewsInit() {

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mIvSub.setEnabled(false);
		mTVCount.setSelection(1);
		if (mBean.getIslim() == 1 || mBean.getSpelist() == null || mBean.getSpelist().size() == 0) {
			mLLSpe.setVisibility(View.GONE);
		} else {
			mLLSpe.setVisibility(View.VISIBLE);
			StaggeredGridLayoutManager sgm;
			// More than three specs are laid out in two horizontal rows. Three or fewer use a
			// single row, with the grid height forced to 40dp so it does not keep the taller
			// layout height.
			if (mBean.getSpelist().size() > 3) {
				sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
			} else {

				sgm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
				ViewGroup.LayoutParams params = mGVSpe.getLayoutParams();
				params.height = DensityUtils.dip2px(this, 40);
				mGVSpe.setLayoutParams(params);
			}
			mGVSpe.setLayoutManager(sgm);
			mGVSpe.setAdapter(mAdapter);
			mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					ProductSpecBean bean = mAdapter.getItem(position);
					// A tap is ignored for out-of-stock specs and for the spec that is already
					// selected. A redraw is only needed when the selection really changes.
					if (bean != null && bean.getRemain() > 0 && (mCheckedPro == null || !bean.getPid().equals(mCheckedPro.getPid()))) {
						setProductUI(bean);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		if (mBean != null) {
			if (mBean.getSpelist() != null && mBean.getSpelist().size() > 0) {
				for (int i = 0; i < mBean.getSpelist().size(); i++) {
					ProductSpecBean spec = mBean.getSpelist().get(i);
					// Preselects the spec whose pid matches the product id. If several match, the
					// last one wins. If none matches, nothing is selected and the price and stock
					// views stay empty.
					if (spec.getPid().equals(mBean.getId())) {
						setProductUI(spec);
					}
				}
				mTVSpeTitle.setText(String.format("请选择%s：", mBean.getSpetype()));
				mAdapter.addAll(mBean.getSpelist());
			} else {
				setProductUI(mBean);
			}
		}
		registerBus(this);
		mRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Fires when the root's bottom edge moves up, for example when the window shrinks.
				// Scrolling then keeps the lower controls visible.
				if (oldBottom > bottom) {
					scrollBottom();
				}
			}
		});
	}

	private void setProductUI(ProductSpecBean spec) {
		if (spec != null) {
			mTVUnitPrice.setText(String.format("￥%s", spec.getPri()));
			mTVRemain.setText(String.format("库存%d件", spec.getRemain()));
			mTVRemain.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(spec.getPoster())) {
				mIVPic.setImageURI(Uri.parse(spec.getPoster()));
			}
			// The adapter gets the same selection so it can draw the checked state. This method is
			// the only place mCheckedPro is set.
			mCheckedPro = spec;
		mAdapter.setCheckedPro(mCheckedPro);
		}
	}

	/**
	 * Unlike the spec overload, this leaves mCheckedPro untouched.
	 */
	private void setProductUI(ProductBean bean) {
		if (bean != null) {
			mTVUnitPrice.setText(String.format("￥%s", bean.getPrice()));
			mTVRemain.setText(String.format("库存%d件", bean.getRemain()));
			mTVRemain.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(bean.getPoster())) {
				mIVPic.setImageURI(Uri.parse(bean.getPoster()));
			}
			
		}
	}

	private void scrollBottom() {
		// Scrolls so the bottom of the inner content lines up with the bottom of the scroll view.
		// For example, inner 900px and view 600px give 300. Content shorter than the view clamps
		// to 0.
		int offset = mLLInner.getMeasuredHeight() - mScrollView.getHeight();
		if (offset < 0) {
			offset = 0;
		}
		LogUtils.i(offset+"");
		scro(offset);
	}

	/**
	 * Runs 100ms later on the UI thread, giving the layout time to settle before scrolling.
	 */
	@UiThread(delay = 100)
	void scro(int offset) {
		mScrollView.scrollTo(0, offset);
	}

	@Click({R.id.rl_pro, R.id.iv_sub, R.id.iv_plus, R.id.tv_ok, R.id.iv_close})
	void click(View view) {
		switch (view.getId()) {
			case R.id.rl_pro:
				// 跳转商品页面
				if (mCheckedPro != null) {// 如果有规格，进入有规格的商品详情
					ProductDetailViewActivity_.intent(this)
							.extra("id", mCheckedPro.getPid())
							.start();
				}
				break;
			case R.id.iv_sub:
				sub();
				break;
			case R.id.iv_plus:
				add();
				break;
			case R.id.tv_ok:
				if (mApp.mUserPrefs.isLogin().get()) {
					if (NetworkStateReceiver.isNetworkAvailable()) {
						// The typed quantity may not exceed the stock of the current selection,
						// and never exceeds 1000 in any case.
						if (getCount() <= getRemain() && getCount() <= 1000) {
							if (getCount() != 0) {
								// For limited products, a quantity above the limit is refused at
								// once. For example, with a limit of 5, a quantity of 6 is
								// rejected.
								if (mBean.getIslim() == 1 && getCount() > mBean.getSnapnum()) {
									showMessage("客官,此商品每人限购" + mBean.getSnapnum() + "件,请修改数量后重新添加哦~");
								} else if (mBean.getIslim() == 1 && type == 1) {
									// Limited items being added to the cart first fetch the cart,
									// so onEvent can add the quantity already held before calling
									// addToCart.
									mPresenter.cartProductList(true);
								} else {
									if (type == 1) {
										addToCart();
									} else {
										ArrayList<CartBean> list = new ArrayList<>();
										if (mCheckedPro == null) {
											list.add(new CartBean(mBean, getCount()));
										} else {
											list.add(new CartBean(mCheckedPro, getCount(), mBean.getSpetype()));
										}
										OrderingActivity_.intent(BuyActivity.this)
												.extra("p_list", list)
												.start();
										// This sheet closes once ordering starts, so going back
										// does not return to it.
										finish();
									}
								}
							} else {
								showMessage("请输入购买数量");
							}
						} else {
							showMessage("客官，宝贝已超过了购买数量哦~");
						}
					} else {
						showMessage(Constants.NET_ERROR);
					}
				} else {
					LoginActivity_.intent(this).start();
				}

				break;
			case R.id.iv_close:
				finish();
				break;
			default:
				break;
		}
	}

	private void addToCart() {
		if (mCheckedPro == null) {
			mPresenter.addCart(mBean.getId(), getCount());
		} else {
			mPresenter.addCart(mCheckedPro.getPid(), getCount());
		}
	}

	private int getRemain() {
		if (mCheckedPro != null)
			return mCheckedPro.getRemain();
		else {
			return mBean.getRemain();
		}
	}

	@Subscribe
	public void onEvent(RequestEvent event) {
		// An add-to-cart response closes the sheet whether it succeeded or not. On success, a cart
		// refresh is requested 100ms later.
		if (event.mApi == ServerAPIConfig.Api.MALL_ADD_CART) {
			if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				showMessage("客官，已把宝贝安全送至购物车");
				cartProductList();
			} else {
				showMessage(event.mBaseBean.getMessage());
			}
			finish();
		}
		if (event.mApi == ServerAPIConfig.Api.MALL_CART_PRODUCT_LIST) {
			if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				ListBean<CartItemBean> result = (ListBean<CartItemBean>) event.mJsonBean.getResult();
				List<CartItemBean> list = result.getList();
				int count = 0;
				// Uses the quantity of the last cart line whose pid equals the product id. Other
				// lines are not summed. With a limit of 5, 3 already in the cart and 3 requested,
				// 6 > 5 is refused.
				for (CartItemBean bean : list) {
					if (bean.getPid().equals(mBean.getId())) {
						count = bean.getNum();
					}
				}
				if (getCount() + count > mBean.getSnapnum()) {
					showMessage("客官,此商品每人限购" + mBean.getSnapnum() + "件,请修改数量后重新添加哦~");
				} else {
					addToCart();
				}
			} else {
				showMessage(event.mJsonBean.getMessage());
			}
		}
	}

	@UiThread(delay = 100)
	public void cartProductList() {
		mPresenter.cartProductList(false);
	}

	public int getCount() {
		// Parsing is left to DataUtils, so a blank or non-numeric entry yields whatever value it
		// returns.
		return DataUtils.str2Integer(mTVCount.getText().toString());
	}

	public void setCount(int value) {
		mTVCount.setText(String.valueOf(value));
	}

	/**
	 * 减少
	 */
	private void sub() {
		int count = getCount();
		// The minus button never goes below 1, and it is disabled on reaching 1.
		if (count > 1) {
			count--;
			if (count == 1) {
				mIvSub.setEnabled(false);
			}
			setCount(count);
		}
	}

	/**
	 * 增加
	 */
	private void add() {
		int count = getCount();
		// Plus stops at the stock of the current selection. Typed values can still exceed it,
		// which is why tv_ok checks again.
		if (count < getRemain()) {
			count++;
			if (count > 1) {
				mIvSub.setEnabled(true);
			}
			setCount(count);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking calls are paired with the matching calls in onPause.
		MobclickAgent.onPageStart(BuyActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(BuyActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the bus before teardown so RequestEvents stop reaching a destroyed
		// activity.
		unregisterBus(this);
		super.onDestroy();
	}

}
