/*
 * Binds hospital rows with logo, name, address and a coupon line, and appends one extra position
 * while the footer flag is set. That position gets view type 1 and the loading layout. Binding and
 * clicks are skipped for it because no item stands behind it.
 */
package com.sz.order.adapter;

import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.HospitalListBean;

import org.androidannotations.annotations.EBean;

/** Hospitals with their first coupon; with the footer on, a loading row follows the last one. */
@EBean
public class HospitalListAdapter extends RowAdapter<HospitalListBean> {
    private boolean mShowFooter;

    /**
     * Redraws at once so the footer row appears or goes away without waiting for a data change.
     */
    public void setIsShowfooter(boolean showFooter) {
        mShowFooter = showFooter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 10 hospitals with the footer on give 11 positions, and position 10 is the
        // footer.
        return super.getItemCount() + (mShowFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are hospitals (type 0); the one past the end is the footer
        // (type 1).
        return position < getList().size() ? 0 : 1;
    }

    @Override
    protected int getLayout(int viewType) {
        return viewType == 0 ? R.layout.item_image_row : R.layout.item_footerloading;
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        if (position < getList().size()) super.onBindViewHolder(row, position);
    }

    @Override
    protected void bind(Row row, HospitalListBean item, int position) {
        // Only the first coupon is shown. A null or empty coupon list leaves the date line null,
        // and Row.text hides it.
        HospitalListBean.CouponBean coupon = item.getCouponlist() == null || item.getCouponlist().isEmpty() ? null : item.getCouponlist().get(0);
        row.image(R.id.iv_img, item.getLogo()).text(R.id.tv_title, item.getHospital()).text(R.id.tv_content, item.getAddress())
                .text(R.id.tv_date, coupon == null ? null : row.itemView.getContext().getString(R.string.ad_coupon, coupon.getTitle(), coupon.getPrice()));
    }

    @Override
    protected void onItemClick(View v, int position) {
        // A tap or long press on the footer never reaches the item listeners; a long press there
        // reports that it was not handled.
        if (position < getList().size()) super.onItemClick(v, position);
    }

    @Override
    protected boolean onItemLongClick(View v, int position) {
        return position < getList().size() && super.onItemLongClick(v, position);
    }
}
