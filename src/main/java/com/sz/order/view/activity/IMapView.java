/*
 * Map view contract that locates, fetches the coupon list, and draws overlays from a list.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponMapPopBean;
import com.sz.order.view.IBaseView;

import java.util.ArrayList;
import java.util.Map;

public interface IMapView extends IBaseView {
    void location();

    void getCouponList();

    void addOverlay(ArrayList<CouponListBean> list);

    /**
     * Redraws the overlays from a map that holds a list of popup beans for each Integer key.
     */
    void refreshOverlay(Map<Integer, ArrayList<CouponMapPopBean>> hashmap);
}
