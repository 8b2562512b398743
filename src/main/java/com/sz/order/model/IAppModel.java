/*
 * Declares two app list loads, a paged request and a read from cache.
 */
package com.sz.order.model;

public interface IAppModel {
    void getList(int pageno);

    void getListWithCache();
}
