/*
 * Holds two item classes in one list and picks the layout, binding and click target by each item's
 * class. GoldOrderBean gets view type 1 and the text row shared with GoldOrderAdapter; any other
 * item is cast to MyOrderBean and shown as an image row. A click starts a detail activity chosen
 * by class and only then tells the optional listener. A long click goes only to this adapter's own
 * long-click listener.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.GoldOrderBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.view.activity.impl.MyOrderDetailActivity_;
import com.sz.order.view.activity.impl.OrderDetailActivity_;

import org.androidannotations.annotations.EBean;

/**
 * Mall orders (MyOrderBean) followed by coin orders (GoldOrderBean). A tap opens the order's
 * detail and is then reported to the listener.
 */
@EBean
public class MyOrderListAdapter extends RowAdapter<Object> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    private int mPositionTag;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;

    public int getPositionTag() {
        return mPositionTag;
    }

    public void setPositionTag(int positionTag) {
        mPositionTag = positionTag;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Drops the listeners, which hold the screen. */
    public void onDestory() {
        mClickListener = null;
        mLongClickListener = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows the item's class, so RecyclerView never reuses a text row for a
        // mall order or the reverse.
        return getItem(position) instanceof GoldOrderBean ? 1 : 0;
    }

    @Override
    protected int getLayout(int viewType) {
        return viewType == 1 ? R.layout.item_text_row : R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, Object item, int position) {
        if (item instanceof GoldOrderBean) {
            GoldOrderAdapter.bindGoldOrder(row, (GoldOrderBean) item);
            return;
        }
        // Any item that is not a GoldOrderBean must be a MyOrderBean, or this cast throws
        // ClassCastException.
        MyOrderBean order = (MyOrderBean) item;
        Context c = row.itemView.getContext();
        String[] status = c.getResources().getStringArray(R.array.ad_order_status);
        StringBuilder titles = new StringBuilder();
        int num = 0;
        // Joins all product titles, each followed by a space, and sums their quantities: products
        // A with 2 and B with 1 give "A B " and 3.
        for (MyOrderBean.ProList p : order.getProlist()) {
            titles.append(p.getTitle()).append(' ');
            num += p.getNum();
        }
        // The image is the first product's picture, or null for an order with no products. The
        // status label is left out when the status number runs past ad_order_status.
        row.image(R.id.iv_img, order.getProlist().isEmpty() ? null : order.getProlist().get(0).getImg())
                .text(R.id.tv_title, c.getString(R.string.ad_order_no, order.getPayno()) + "  "
                        + (order.getStatus() < status.length ? status[order.getStatus()] : ""))
                .text(R.id.tv_content, titles).text(R.id.tv_date, c.getString(R.string.ad_order_sum, num, order.getTprice()));
    }

    @Override
    protected void onItemClick(View v, int position) {
        Object item = getItem(position);
        if (item instanceof GoldOrderBean) {
            // Coin orders open OrderDetailActivity by book id; mall orders open
            // MyOrderDetailActivity with their pay id and pay type.
            OrderDetailActivity_.intent(v.getContext()).extra("bookid", ((GoldOrderBean) item).getBookid()).start();
        } else {
            MyOrderBean order = (MyOrderBean) item;
            MyOrderDetailActivity_.intent(v.getContext()).extra("id", order.getPayid()).extra("PayType", order.getPaytype()).start();
        }
        // The listener hears of the click only after the detail screen has been started.
        if (mClickListener != null) mClickListener.onItemClick(position);
    }

    @Override
    protected boolean onItemLongClick(View v, int position) {
        // Unlike the RowAdapter default, this skips the base item listener. With no listener set,
        // the long click is not consumed.
        return mLongClickListener != null && mLongClickListener.onItemLongClick(position);
    }
}
