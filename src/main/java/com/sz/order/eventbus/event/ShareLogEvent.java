/*
 * Carries a parsed reply holding a ShareResultBean; isSuccess compares its status with the SUCCESS
 * code and needs mJsonBean to be non-null.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.config.ServerAPIConfig;

public class ShareLogEvent {
    public JsonBean<ShareResultBean> mJsonBean;

    public ShareLogEvent(JsonBean<ShareResultBean> jsonBean) {
        mJsonBean = jsonBean;
    }

    public boolean isSuccess() {
        return mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode();
    }
}
