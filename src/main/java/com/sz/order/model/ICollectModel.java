/*
 * Declares collect and cancelCollect keyed by type and id, plus four paged list loads.
 */
package com.sz.order.model;

public interface ICollectModel {
    void cancelCollect(int type, String id);

    void collect(int type, String id);

    void getAsk(int pageno);

    void getHospital(int pageno);

    void getNews(int pageno);

    void getShop(int pageno);
}
