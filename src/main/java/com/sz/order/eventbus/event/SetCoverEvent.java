/*
 * Carries a parsed reply holding a CoverPicBean, kept in mJsonBean as given.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CoverPicBean;
import com.sz.order.bean.JsonBean;

public class SetCoverEvent {
    public JsonBean<CoverPicBean> mJsonBean;

    public SetCoverEvent(JsonBean<CoverPicBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
