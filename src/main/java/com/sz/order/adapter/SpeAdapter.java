package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.ProductSpecBean;

import org.androidannotations.annotations.EBean;

/** The specs of a product; the chosen one is marked and specs out of stock are disabled. */
@EBean
public class SpeAdapter extends RowAdapter<ProductSpecBean> {
    private ProductSpecBean mChecked;

    public void setCheckedPro(ProductSpecBean checked) {
        mChecked = checked;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(Row row, ProductSpecBean item, int position) {
        row.text(R.id.rb_check, item.getSpename()).check(R.id.rb_check, mChecked != null && item.getPid().equals(mChecked.getPid()));
        row.get(R.id.rb_check).setEnabled(item.getRemain() > 0);
    }
}
