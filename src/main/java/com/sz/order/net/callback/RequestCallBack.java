package com.sz.order.net.callback;

public interface RequestCallBack {
    void OnSuccess(String jsonObject);

    void OnFailure(String errorMsg);
}
