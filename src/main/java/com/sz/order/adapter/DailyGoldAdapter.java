package com.sz.order.adapter;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.bean.DetailGoldBean;

import org.androidannotations.annotations.EBean;

/**
 * Grid of the day's coin missions. An untitled bean is a blank filler cell and id -2 the cell that
 * opens the coin detail; a logged-in user's finished missions read "已完成".
 */
@EBean
public class DailyGoldAdapter extends RowAdapter<DetailGoldBean> {
    private boolean mIsLogin;

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_grid_cell;
    }

    @Override
    protected void bind(Row row, DetailGoldBean item, int position) {
        Context c = row.itemView.getContext();
        boolean mission = item.getId() != -2 && item.getTitle() != null;
        row.show(R.id.iv_img, mission);
        if (mission) {
            row.image(R.id.iv_img, item.getIcon()).text(R.id.tv_title, item.getTitle()).text(R.id.tv_content,
                    mIsLogin && item.getGot() == 1 ? c.getString(R.string.ad_gold_got) : c.getString(R.string.ad_gold_coin, item.getCoin()));
        } else {
            row.text(R.id.tv_title, item.getId() == -2 ? c.getString(R.string.ad_gold_detail) : null).text(R.id.tv_content, null);
        }
    }
}
