/*
 * View contract that loads a topic detail one page at a time.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface ITopicDetail extends IBaseView {
    void getTopicDetail(int page);
}
