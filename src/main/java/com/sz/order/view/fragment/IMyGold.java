/*
 * Extends IBaseView with three String setters for total, today's and more gold.
 */
package com.sz.order.view.fragment;

import com.sz.order.view.IBaseView;

public interface IMyGold extends IBaseView {
    void setTotalGold(String value);

    void setTodayGold(String value);

    void setMoreGold(String value);
}
