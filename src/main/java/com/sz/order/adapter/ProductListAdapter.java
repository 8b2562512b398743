/*
 * Each list item is a List of one or two products, bound into the left and right halves of a pair
 * row. bindPair and bindCell are static so that other adapters can fill the same cells. In
 * collection mode each half gets a long-press dialog; confirming asks CollectPresenter to cancel,
 * removes the product from its pair, drops a pair left empty from the list and redraws.
 */
package com.sz.order.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sz.order.R;
import com.sz.order.bean.ProductListBean;
import com.sz.order.config.UserConfig;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.view.activity.impl.ShopDetailActivity_;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Products two to a row; a tap on one opens its detail. In the collection (setisCollect(true)) a
 * long press offers to cancel its collecting and takes it off the list.
 */
@EBean
public class ProductListAdapter extends RowAdapter<List<ProductListBean>> {
    @Bean
    CollectPresenter mCollectPresenter;
    public boolean isShowSoldOut;
    private boolean mIsCollect;

    public void setisCollect(boolean isCollect) {
        mIsCollect = isCollect;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_product_pair;
    }

    @Override
    protected void bind(Row row, final List<ProductListBean> item, int position) {
        bindPair(row, item);
        for (int i = 0; i < item.size(); i++) {
            final ProductListBean p = item.get(i);
            // Outside the collection the long-click listener is set to null, which clears one left
            // by an earlier bind of this recycled row.
            row.get(i == 0 ? R.id.item_left : R.id.item_right).setOnLongClickListener(!mIsCollect ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    new AlertDialog.Builder(v.getContext()).setMessage(R.string.ad_cancel_collect)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCollectPresenter.cancelCollect(UserConfig.CollectType.PRODUCT.getValue(), p.getPid());
                                    // The pair list is changed in place: removing A from [A, B]
                                    // leaves [B], which bindPair then draws on the left with the
                                    // right half hidden.
                                    item.remove(p);
                                    // A pair left empty is taken out of the adapter's list, since
                                    // bindPair reads the first product and needs at least one.
                                    if (item.isEmpty()) getList().remove(item);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
                    return true;
                }
            });
        }
    }

    public static void bindPair(Row row, List<ProductListBean> pair) {
        bindCell(row.get(R.id.item_left), pair.get(0));
        View right = row.get(R.id.item_right);
        // INVISIBLE rather than GONE keeps the right half's space, so a lone product still sits in
        // the left half only.
        right.setVisibility(pair.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (pair.size() > 1) bindCell(right, pair.get(1));
    }

    /** Fills a layout_mall_index_item1 cell with the product; a tap opens its detail. */
    public static void bindCell(View cell, final ProductListBean p) {
        ((TextView) cell.findViewById(R.id.tv_title)).setText(p.getTitle());
        ((TextView) cell.findViewById(R.id.tv_price)).setText("￥" + p.getPrice());
        TextView old = (TextView) cell.findViewById(R.id.tv_old_price);
        old.setText("￥" + p.getOprice());
        // Adds the strike-through flag to the existing paint flags, so the original price shows
        // crossed out while the other flags stay.
        old.setPaintFlags(old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((SimpleDraweeView) cell.findViewById(R.id.dv_img)).setImageURI(p.getImg());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity_.intent(v.getContext()).extra("id", p.getPid()).start();
            }
        });
    }
}
