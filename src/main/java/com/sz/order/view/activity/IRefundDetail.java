/*
 * View contract that fetches a refund detail by backid.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.RefundBean;
import com.sz.order.bean.RefundDetailBean;
import com.sz.order.view.IBaseView;

import java.util.List;

public interface IRefundDetail extends IBaseView {
    void getDetailData(String backid);

    /**
     * The detail bean and the RefundBean list are delivered through separate calls.
     */
    void setDetailData(RefundDetailBean bean);

    void setAdapter(List<RefundBean> list);
}
