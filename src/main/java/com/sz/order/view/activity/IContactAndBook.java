/*
 * View contract adding cancelBook, which takes an int, to the setup hook.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IContactAndBook extends IBaseView {
    void cancelBook(int i);
}
