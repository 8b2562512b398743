/*
 * Base contract for view interfaces; HealthSearchActivity runs afterViewsInit via @AfterViews.
 */
package com.sz.order.view;

public interface IBaseView {
    void afterViewsInit();
}
