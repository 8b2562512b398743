/*
 * Declares four void booking methods: bookopera, cancelBook by id, a paged list, and setBook.
 */
package com.sz.order.model;

public interface IBookModel {
    void bookopera(String hospid);

    void cancelBook(int id);

    void getList(int pageno);

    void setBook(String date, String id, int opera, String hospid, String paycode, String phone, String docid);
}
