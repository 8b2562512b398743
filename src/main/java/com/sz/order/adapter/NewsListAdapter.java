package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.HealthConsultBean;

import org.androidannotations.annotations.EBean;

/**
 * Health news rows. With haveHeader(true) row 0 is a header showing the logo and text given to
 * setLogoAndContent, and item i is shown in row i + 1 (getItem still takes the item index).
 */
@EBean
public class NewsListAdapter extends RowAdapter<HealthConsultBean> {
    private boolean mHaveHeader;
    private String mLogo, mContent;

    public void haveHeader(boolean haveHeader) {
        mHaveHeader = haveHeader;
        notifyDataSetChanged();
    }

    public void setLogoAndContent(String logo, String content) {
        mLogo = logo;
        mContent = content;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (mHaveHeader ? 1 : 0);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_image_row;
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        if (!mHaveHeader) {
            super.onBindViewHolder(row, position);
        } else if (position == 0) {
            row.image(R.id.iv_img, mLogo).text(R.id.tv_title, null).text(R.id.tv_content, mContent).text(R.id.tv_date, null);
        } else {
            bind(row, getItem(position - 1), position);
        }
    }

    @Override
    protected void bind(Row row, HealthConsultBean item, int position) {
        row.image(R.id.iv_img, item.getPic()).text(R.id.tv_title, item.getTp()).text(R.id.tv_content, item.getInfo())
                .text(R.id.tv_date, item.getDate());
    }
}
