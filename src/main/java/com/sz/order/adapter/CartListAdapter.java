/*
 * Keeps the check state apart from the rows, as a set of product ids, so it survives rebinding;
 * getCheckedList and getProductSum read it when the total is recounted. checkAll, checkClear and
 * the count buttons all go through changed(), which redraws the rows and then posts the recount
 * event. A checkbox tap only posts the event, because the box already shows its new state.
 * remove() drops the rows and their ids together so that no removed id stays checked.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.sz.order.R;
import com.sz.order.bean.CartBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CommonEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The cart. maps holds the pids of the checked items; every change of the checks or counts posts
 * COUNT_CART_PRICE so the screen recounts the total. In edit mode the counts can be changed.
 */
@EBean
public class CartListAdapter extends RowAdapter<CartBean> {
    @Bean
    ScopedBus mBus;
    /**
     * Public and mutable; because it is keyed by pid, two cart rows that share a pid are checked
     * and unchecked together.
     */
    public final Set<String> maps = new HashSet<>();
    private boolean mEditable;

    public boolean getEditable() {
        return mEditable;
    }

    /**
     * Rebinds all rows so the minus and plus buttons and the count format switch at once.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        notifyDataSetChanged();
    }

    public void checkAll() {
        // Adds the pid of every row, disabled ones included; getCheckedList filters those out
        // later.
        for (CartBean b : getList()) maps.add(b.getItem().getPid());
        changed();
    }

    public void checkClear() {
        maps.clear();
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        mBus.post(new CommonEvent(UserConfig.EventType.COUNT_CART_PRICE));
    }

    /** The checked items that can still be bought. */
    public ArrayList<CartBean> getCheckedList() {
        ArrayList<CartBean> list = new ArrayList<>();
        for (CartBean b : getList()) {
            // Both the check and isenable == 1 are required, so a checked but disabled item counts
            // toward neither this list nor getProductSum.
            if (maps.contains(b.getItem().getPid()) && b.getItem().getIsenable() == 1) list.add(b);
        }
        return list;
    }

    /** How many pieces the checked items come to. */
    public int getProductSum() {
        int sum = 0;
        // Sums piece counts rather than rows; two checked items with counts 2 and 3 give 5.
        for (CartBean b : getCheckedList()) sum += b.getItem().getNum();
        return sum;
    }

    public List<CartItemBean> getItemList() {
        List<CartItemBean> list = new ArrayList<>();
        for (CartBean b : getList()) list.add(b.getItem());
        return list;
    }

    public void remove(List<String> pids) {
        // Removes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<CartBean> it = getList().iterator(); it.hasNext(); ) {
            if (pids.contains(it.next().getItem().getPid())) it.remove();
        }
        // Also drops the pids from the check set; this method redraws the rows but posts no
        // recount event.
        maps.removeAll(pids);
        notifyDataSetChanged();
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_cart;
    }

    @Override
    protected void bind(Row row, CartBean item, int position) {
        final CartItemBean b = item.getItem();
        Context c = row.itemView.getContext();
        // In edit mode the count is the bare number between the minus and plus buttons; otherwise
        // it is formatted through ad_num. The spec line is null when the item has no spec name.
        row.image(R.id.iv_img, b.getImg()).text(R.id.tv_title, b.getTitle())
                .text(R.id.tv_content, TextUtils.isEmpty(b.getSpename()) ? null : c.getString(R.string.ad_spec, b.getSpetype(), b.getSpename()))
                .text(R.id.tv_price, c.getString(R.string.ad_price, DataUtils.twoDiget(b.getPrice())))
                .text(R.id.tv_num, mEditable ? String.valueOf(b.getNum()) : c.getString(R.string.ad_num, b.getNum()))
                .show(R.id.tv_minus, mEditable).show(R.id.tv_plus, mEditable).check(R.id.cb_check, maps.contains(b.getPid()));
        // Reads the box after the click has toggled it, so isChecked returns the new state.
        row.get(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    maps.add(b.getPid());
                } else {
                    maps.remove(b.getPid());
                }
                // No redraw here, because the box already shows its state and only the total has
                // to be recounted.
                mBus.post(new CommonEvent(UserConfig.EventType.COUNT_CART_PRICE));
            }
        });
        View.OnClickListener count = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's id picks the step: plus adds 1 and minus takes 1 away.
                int num = b.getNum() + (v.getId() == R.id.tv_plus ? 1 : -1);
                // A count of 1 cannot go lower, since minus at 1 gives 0 and is ignored. The bean
                // is changed in place, so getProductSum and getItemList see the new count.
                if (num > 0) {
                    b.setNum(num);
                    changed();
                }
            }
        };
        row.get(R.id.tv_minus).setOnClickListener(count);
        row.get(R.id.tv_plus).setOnClickListener(count);
    }
}
