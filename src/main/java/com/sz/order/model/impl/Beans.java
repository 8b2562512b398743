package com.sz.order.model.impl;

import com.sz.order.bean.JsonBean;

/** The bean a model posts when its request fails: success -1 with the network error message. */
final class Beans {
    static <T> JsonBean<T> error() {
        JsonBean<T> bean = new JsonBean<>();
        bean.setErrorMessage();
        return bean;
    }
}
