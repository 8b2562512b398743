package com.sz.order.presenter;

import org.androidannotations.annotations.EBean;

/** The coupon map injects it but calls nothing on it: the map is driven by CommonPresenter and CouponListPresenter. */
@EBean
public class MapPresenter {
}
