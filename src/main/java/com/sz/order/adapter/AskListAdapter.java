/*
 * Lists asks as text rows, with the answering doctor as the title, the question below it and its
 * date turned into a period string.
 */
package com.sz.order.adapter;

import com.sz.order.R;
import com.sz.order.bean.AskBean;
import com.sz.order.common.util.DateUtils;

import org.androidannotations.annotations.EBean;

@EBean
public class AskListAdapter extends RowAdapter<AskBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(Row row, AskBean item, int position) {
        // getPeriodStr gets false here, while FeedbackAdapter passes true for its chat times.
        row.text(R.id.tv_title, item.getFromdoctor()).text(R.id.tv_content, item.getContent())
                .text(R.id.tv_date, DateUtils.getPeriodStr(item.getDate(), false));
    }
}
