/*
 * View contract that loads the good list one page at a time.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IGoodList extends IBaseView {
    void getGoodList(int page);
}
