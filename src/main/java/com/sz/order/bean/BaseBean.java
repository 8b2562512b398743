/*
 * Common response status with a public success code and message; -1 marks a failure built on the
 * client.
 */
package com.sz.order.bean;

import com.sz.order.config.Constants;
import java.io.Serializable;

public class BaseBean implements Serializable {
    public int success;
    public String message;

    /**
     * Returns a new bean with success -1 and the given message.
     */
    public static BaseBean newErrorBean(String message) {
        BaseBean bean = new BaseBean();
        bean.success = -1;
        bean.message = message;
        return bean;
    }
    /**
     * Turns this bean into a failure with code -1 and the shared network-error text, overwriting
     * any message already held.
     */
    public void setErrorMessage() {
        success = -1;
        message = Constants.NET_ERROR;
    }
    public int getSuccess() { return success; }
    public void setSuccess(int success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
