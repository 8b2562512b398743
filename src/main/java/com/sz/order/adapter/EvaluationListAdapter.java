package com.sz.order.adapter;

import android.widget.RatingBar;

import com.sz.order.R;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.common.util.DateUtils;

import org.androidannotations.annotations.EBean;

/** Evaluations of a product or coupon; ispub 0 hides the nickname, and the image mark shows when there are pictures. */
@EBean
public class EvaluationListAdapter extends RowAdapter<EvaluationBean> {
    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_proeval;
    }

    @Override
    protected void bind(Row row, EvaluationBean item, int position) {
        row.text(R.id.tv_nick, item.getIspub() == 0 ? row.itemView.getContext().getString(R.string.ad_anonymous) : item.getNick())
                .text(R.id.time, DateUtils.getPeriodStr(item.getCt(), false)).text(R.id.content, item.getTp())
                .show(R.id.has_img, item.getImglist() != null && item.getImglist().size() > 0);
        row.<RatingBar>get(R.id.eval_ratingbar).setRating(item.getStar());
    }
}
