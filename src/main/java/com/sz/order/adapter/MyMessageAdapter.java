/*
 * Feeds messages from the caller's list to a ListView as text rows: sender nickname, content, and
 * a date formatted by DateUtils.getPeriodStr with false as its second argument.
 */
package com.sz.order.adapter;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.bean.MessageBean;
import com.sz.order.common.util.DateUtils;

import java.util.List;

public class MyMessageAdapter extends ListRowAdapter<MessageBean> {
    public MyMessageAdapter(List<MessageBean> list, Context context) {
        super(context, list);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_text_row;
    }

    @Override
    protected void bind(RowAdapter.Row row, MessageBean item, int position) {
        row.text(R.id.tv_title, item.getNick()).text(R.id.tv_content, item.getContent())
                .text(R.id.tv_date, DateUtils.getPeriodStr(item.getDate(), false));
    }
}
