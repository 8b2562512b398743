/*
 * Event holding a CommonBean result behind a getter and setter; the result is null until setResult
 * is called.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CommonBean;

public class ModifyPwdEvent {
    private CommonBean result;

    public CommonBean getResult() {
        return result;
    }

    public void setResult(CommonBean result) {
        this.result = result;
    }
}
