/*
 * Shows coupons with their picture, title, content, price, distance and sales count; the featured
 * mark is shown only when top == 1.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.CouponListBean;
import com.sz.order.common.util.DistanceUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class CouponListAdapter extends RowAdapter<CouponListBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.coupon_list_item;
    }

    @Override
    protected void bind(Row row, CouponListBean item, int position) {
        // getDistanceAndType returns an array, and only its first element, the distance text, is
        // shown.
        row.image(R.id.ivPic, item.imgurl).text(R.id.tvTitle, item.getTitle()).show(R.id.ivJingxuan, item.top == 1)
                .text(R.id.tvContent, item.getContent()).text(R.id.tvPrice, item.price)
                .text(R.id.tvDistance, DistanceUtil.getDistanceAndType(item.dist)[0]).text(R.id.tvSales, String.valueOf(item.sale));
    }
}
