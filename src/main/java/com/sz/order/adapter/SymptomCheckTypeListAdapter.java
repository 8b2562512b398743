/*
 * Binds each symptom-detail bean to an image row, passing its logo and content through the
 * inherited decode before they are shown.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.SymptomCheckTypeDetailBean;

import org.androidannotations.annotations.EBean;

/** A symptom's intro and sub-symptoms; logo and text arrive Base64-encoded. */
@EBean
public class SymptomCheckTypeListAdapter extends RowAdapter<SymptomCheckTypeDetailBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    protected void bind(Row row, SymptomCheckTypeDetailBean item, int position) {
        // Title and date are given null on every bind, so only the decoded logo and content come
        // from the bean.
        row.image(R.id.iv_img, decode(item.getLogo())).text(R.id.tv_title, null).text(R.id.tv_content, decode(item.getContent()))
                .text(R.id.tv_date, null);
    }
}
