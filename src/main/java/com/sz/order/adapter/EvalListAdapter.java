/*
 * Shows a product's evaluations as image rows with only the picture and the text; the content and
 * date slots get null.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.ProductBean;

import org.androidannotations.annotations.EBean;

@EBean
public class EvalListAdapter extends RowAdapter<ProductBean.MallEval> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, ProductBean.MallEval item, int position) {
        row.image(R.id.iv_img, item.getPic()).text(R.id.tv_title, item.getTp()).text(R.id.tv_content, null).text(R.id.tv_date, null);
    }
}
