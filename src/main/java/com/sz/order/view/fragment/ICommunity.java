/*
 * Extends IBaseView with three hooks: topic ads, a page of topics by type, and categories.
 */
package com.sz.order.view.fragment;

import com.sz.order.view.IBaseView;

public interface ICommunity extends IBaseView {
    void getTopicAd();

    void getTopic(int page, int type);

    void getTopicCategory();
}
