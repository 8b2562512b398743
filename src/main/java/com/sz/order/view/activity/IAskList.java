package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

/**
 * 描述：视图接口（View）
 */
public interface IAskList extends IBaseView {
}
