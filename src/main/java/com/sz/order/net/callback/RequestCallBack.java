/*
 * Receives the outcome of a VolleyUtils request: the raw answer body or an error text.
 */
package com.sz.order.net.callback;

public interface RequestCallBack {
    void OnSuccess(String json);

    void OnFailure(String errorMsg);
}
