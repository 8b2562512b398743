/*
 * Shows nearby Baidu map points of interest as check rows, each with its name over its address.
 */
package com.sz.order.adapter;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sz.order.R;
import com.sz.order.bean.LocationInfo;

import org.androidannotations.annotations.EBean;

/** Places near the user; the place of the chosen location is marked. */
@EBean
public class MyLocationAdapter extends RowAdapter<PoiInfo> {
    private LocationInfo mInfo;

    public LocationInfo getInfo() {
        return mInfo;
    }

    /**
     * Does not redraw, so the caller must refresh the rows to move the check.
     */
    public void setInfo(LocationInfo info) {
        mInfo = info;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_check_row;
    }

    @Override
    protected void bind(Row row, PoiInfo item, int position) {
        // A row is checked when its name equals the stored location's POI title. With no stored
        // info, no row is checked.
        row.text(R.id.rb_check, item.name + "\n" + item.address)
                .check(R.id.rb_check, mInfo != null && TextUtils.equals(mInfo.getPoititle(), item.name));
    }
}
