/*
 * Event carrying one BaseBean response in the public mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class ModifyUserAddrEvent {
    public BaseBean mJsonBean;

    public ModifyUserAddrEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
