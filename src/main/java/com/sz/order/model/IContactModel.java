/*
 * Declares one paged load of a contact list, by page number.
 */
package com.sz.order.model;

public interface IContactModel {
    void getList(int pageno);
}
