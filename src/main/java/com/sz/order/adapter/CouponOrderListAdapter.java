/*
 * Turns each order's status number into a label and a button text by indexing two string arrays
 * loaded once in the constructor. Action button taps go to the button listener with the bean
 * itself. Row taps and long presses go by position to optional listeners that can be set later.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.CouponOrderListBean;

/**
 * Coupon orders with their status; the row's button offers the next step of its status (pay,
 * book, evaluate) and reports the order to the button listener.
 */
public class CouponOrderListAdapter extends RowAdapter<CouponOrderListBean> {
    public interface OnItemButtonClickListener {
        void onButtonClick(CouponOrderListBean bean);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /**
     * Parallel arrays indexed by status; a status at or past the end of an array gets null text.
     */
    private final String[] mStatus, mAction;
    private final OnItemButtonClickListener mButtonListener;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public CouponOrderListAdapter(Context context, int typeId, OnItemButtonClickListener listener) {
        mStatus = context.getResources().getStringArray(R.array.ad_coupon_order_status);
        mAction = context.getResources().getStringArray(R.array.ad_coupon_order_action);
        mButtonListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_coupon_order;
    }

    @Override
    protected void bind(Row row, final CouponOrderListBean item, int position) {
        int s = item.getStatus();
        // The bounds checks let a status beyond the arrays bind without an exception; with three
        // labels, for example, status 5 gets null in both views.
        row.image(R.id.iv_img, item.getImgurl()).text(R.id.tv_title, item.getTitle())
                .text(R.id.tv_price, row.itemView.getContext().getString(R.string.ad_price, item.getPrice()))
                .text(R.id.tv_status, s < mStatus.length ? mStatus[s] : null).text(R.id.btn_action, s < mAction.length ? mAction[s] : null);
        // Holds the item that was bound, not its position, so the listener receives the bean
        // itself.
        row.get(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonListener.onButtonClick(item);
            }
        });
    }

    @Override
    protected void onItemClick(View v, int position) {
        // Row taps do nothing until setOnItemClickListener has been called.
        if (mClickListener != null) mClickListener.onItemClick(position);
    }

    @Override
    protected boolean onItemLongClick(View v, int position) {
        // With no listener this returns false, so the long press is not consumed.
        return mLongClickListener != null && mLongClickListener.onItemLongClick(position);
    }
}
