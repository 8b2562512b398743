/*
 * Binds each address as name and phone over zone and street, and shows tv_default only when
 * isfirst is 1. Taps on the edit button are forwarded, with the row's position, to a listener the
 * screen sets.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.AddressBean;

/** The user's delivery addresses; the default one is marked and each row has an edit button. */
public class MyAddressAdapter extends RowAdapter<AddressBean> {
    public interface OnEditClickListener {
        void onClick(View view, int position);
    }

    private OnEditClickListener mEditListener;

    public MyAddressAdapter(Context context) {
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        mEditListener = listener;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_address;
    }

    @Override
    protected void bind(Row row, AddressBean item, final int position) {
        row.text(R.id.tv_title, item.getName() + "  " + item.getPhone()).text(R.id.tv_content, item.getFullZone() + " " + item.getAddress())
                .show(R.id.tv_default, item.getIsfirst() == 1);
        // A new listener replaces the one from this recycled row's earlier item on each bind. With
        // no edit listener set, the tap does nothing.
        row.get(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditListener != null) mEditListener.onClick(v, position);
            }
        });
    }
}
