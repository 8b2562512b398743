/*
 * Shows a two-column grid of product cards that loads its own data through the mall presenter and
 * gets the results over the scoped event bus. Setting a pid or refreshing sends a list request
 * tagged 0 with that pid. onEvent accepts only MALL_LIST responses with tag 0 and a matching type,
 * and on success it replaces the adapter's contents. Bus registration starts in init and is
 * tracked by mRegistered, so attaching again registers only after a detach has unregistered.
 */
package com.sz.order.widget;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter_;
import com.sz.order.view.activity.impl.ShopDetailActivity_;

import java.util.List;

import org.androidannotations.annotations.EView;

@EView
public class GoodsGrdiView extends NoScrollGridView {

	QuickAdapter<ProductListBean> mAdapter;
	MallPresenter_ mPresenter;
	/**
	 * Starts as "-1", so until setPid runs, responses are matched against that value and
	 * refreshData requests with it.
	 */
	private String mPid = "-1";
	private boolean mRegistered;

	public GoodsGrdiView(Context context) {
		super(context);
		init();
		mPresenter = MallPresenter_.getInstance_(context);
	}

	public GoodsGrdiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors build the adapter, register on the bus and get the presenter.
		init();
		mPresenter = MallPresenter_.getInstance_(context);
	}

	private void init() {
		ScopedBus_.getInstance_(getContext()).register(this);
		mRegistered = true;
		setNumColumns(2);
		setVerticalSpacing(DensityUtils.dip2px(getContext(), 5));
		setHorizontalSpacing(DensityUtils.dip2px(getContext(), 5));
		// Each cell shows the title, the price and old price with a ￥ prefix, and the product
		// image loaded from its URL, with the old price struck through; tapping the card opens the
		// detail screen with the product's pid under "id".
		setAdapter(mAdapter = new QuickAdapter<ProductListBean>(getContext(), R.layout.layout_mall_index_item1) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ProductListBean item) {
				if (item != null) {
					helper.setText(R.id.tv_title, item.getTitle());
					helper.setText(R.id.tv_price, "￥" + item.getPrice());
					helper.setText(R.id.tv_old_price, "￥" + item.getOprice());
					SimpleDraweeView view = helper.getView(R.id.dv_img);
					view.setImageURI(Uri.parse(item.getImg()));
					helper.setPaintFlag(R.id.tv_old_price, Paint.STRIKE_THRU_TEXT_FLAG);
					helper.setOnClickListener(R.id.cardView, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShopDetailActivity_.intent(GoodsGrdiView.this.getContext()).extra("id", item.getPid()).start();
						}
					});
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false means the grid itself never consumes touches; taps are handled by the
		// listener set on each card.
		return false;
	}

	@Subscribe
	public void onEvent(RequestEvent event) {
		// The tag 0 and type checks match what getList sends, so responses for requests with
		// another tag or pid are ignored.
		if (event.mApi == ServerAPIConfig.Api.MALL_LIST && event.tag == 0 &&
				event.type.equals(mPid)) {
			if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				JsonBean<ListBean<ProductListBean>> jsonBean = event.mJsonBean;
				// When DataUtils reports the list as empty, the current items stay instead of
				// being cleared.
				if (DataUtils.listBeanIsNotEmpty(jsonBean)) {
					mAdapter.replaceAll(jsonBean.getResult().getList());
				}
			}
		}
	}

	public void setPid(String pid){
		mPid = pid;
		getList();
	}

	public void refreshData(){
		getList();
	}

	public void setData(List<ProductListBean> listData){
		// Replaces the items directly from the given list, without sending a request.
		mAdapter.clear();
		mAdapter.addAll(listData);
	};

	private void getList(){
		// An empty or null pid sends nothing.
		if (!TextUtils.isEmpty(mPid)){
			mPresenter.getList(0, mPid, 1, 1, null, false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Skips registering when init already did, so the same object is never registered twice.
		if (!mRegistered) {
			ScopedBus_.getInstance_(getContext()).register(this);
			mRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the register in init or on attach, so a detached grid gets no more events.
		ScopedBus_.getInstance_(getContext()).unregister(this);
		mRegistered = false;
		super.onDetachedFromWindow();
	}
}
