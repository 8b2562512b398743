/*
 * Callbacks from SearchView: a submitted keyword, or a tapped hot-search entry.
 */
package com.sz.order.widget.searchview;

import com.sz.order.bean.HotSearchBean;

public interface SearchViewListener {
    void onSearch(String keyword);

    void onHotItemClick(HotSearchBean item);
}
