/*
 * Builds one PhotoPreviewFragment for each ImageBean in a list that it shares with the caller, and
 * removes entries by index or by id.
 */
package com.sz.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sz.order.bean.ImageBean;
import com.sz.order.view.fragment.impl.PhotoPreviewFragment_;

import java.util.ArrayList;
import java.util.Iterator;

/** One preview page per image; removing an image redraws the pages. */
public class PhotoPreviewAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<ImageBean> mList;

    public PhotoPreviewAdapter(FragmentManager fm, ArrayList<ImageBean> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoPreviewFragment_.builder().imageBean(mList.get(position)).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // the pages after a removed image move down instead of showing stale fragments.
        return POSITION_NONE;
    }

    public ImageBean getItemBean(int position) {
        return mList.get(position);
    }

    public ArrayList<ImageBean> getList() {
        return mList;
    }

    public void remove(int position) {
        // Throws IndexOutOfBoundsException for an index outside the list, before any redraw.
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void removeById(int id) {
        for (Iterator<ImageBean> it = mList.iterator(); it.hasNext(); ) {
            // Removes every bean with this id, not only the first, and redraws even when none
            // matched.
            if (it.next().getId() == id) it.remove();
        }
        notifyDataSetChanged();
    }
}
