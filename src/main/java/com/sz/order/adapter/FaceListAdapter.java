/*
 * Builds one row per category and fills its strip by hand with one image view per avatar. Each
 * view is sized at 60dp, converted to pixels once in the constructor.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sz.order.R;
import com.sz.order.bean.CoverCategoryBean;
import com.sz.order.bean.CoverItemBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.util.DensityUtils;

/** The system avatars by category; a tap on an avatar reports it to the listener. */
public class FaceListAdapter extends RowAdapter<CoverCategoryBean> {
    public interface OnClickListener {
        void onClick(View v, CoverItemBean item);
    }

    private final int mSize;
    private final OnClickListener mListener;

    public FaceListAdapter(Context context, OnClickListener listener) {
        mSize = DensityUtils.dip2px(context, 60);
        mListener = listener;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_face;
    }

    @Override
    protected void bind(Row row, CoverCategoryBean item, int position) {
        row.text(R.id.tv_title, item.getTitle());
        LinearLayout faces = row.get(R.id.ll_faces);
        // A recycled row still holds the previous category's images, so they are removed before
        // the new ones are added.
        faces.removeAllViews();
        for (final CoverItemBean face : item.getList()) {
            ImageView iv = new ImageView(faces.getContext());
            faces.addView(iv, new LinearLayout.LayoutParams(mSize, mSize));
            ImageLoad.displayImage(face.getPicsmall(), iv);
            // Each listener holds its own avatar bean, and that bean is what the listener
            // receives.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(v, face);
                }
            });
        }
    }
}
