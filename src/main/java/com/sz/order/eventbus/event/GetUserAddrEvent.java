/*
 * Event wrapping a JSON response whose payload is a list of AddressBean entries, in the public
 * mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.AddressBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class GetUserAddrEvent {
    public JsonBean<ListBean<AddressBean>> mJsonBean;

    public GetUserAddrEvent(JsonBean<ListBean<AddressBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
