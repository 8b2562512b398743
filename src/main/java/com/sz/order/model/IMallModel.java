/*
 * Declares the shop side: product lists and details, cart add, modify and delete, placing and
 * checking orders, freight, order detail and logistics, confirming receipt, evaluations,
 * after-sale messages, refunds and contacts; every method returns void.
 */
package com.sz.order.model;

import com.sz.order.bean.AddressBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.bean.MyOrderBean;

import java.io.InputStream;
import java.util.List;

public interface IMallModel {
    void getLogistics(String payid);

    /**
     * Images arrive here as open InputStreams, unlike addMessage and backPay, which take lists of
     * strings.
     */
    void evaluation(String payid, String pid, int point, String content, int israte, List<InputStream> images, int ispub, int istoaiya);

    /**
     * Besides payid it takes the order's list position and its MyOrderBean.
     */
    void confirmRecive(String payid, int position, MyOrderBean myOrderBean);

    void delOrder(String payid);

    void getList(int id, String pid, int type, int pageno, String keyword, boolean isLoading);

    void getDetail(String pid, int type);

    void getType();

    /**
     * The products go in an untyped List<Object>, the same shape getFreight takes, so the compiler
     * cannot check element types.
     */
    void makeOrder(List<Object> list, AddressBean address, int payType, boolean isAnonymous, boolean isOff, String message, String bill);

    void checkOrder(String payid, String from);

    void getFreight(List<Object> prolist);

    void getOrderDetail(String payid);

    void getEvaluationList(int pageno, String pid);

    void addMessage(String payid, String content, String expn, String expid, List<String> image, int btype);

    void backPay(String payid, int rid, String content, int isre, int isget, List<String> image);

    void refundDetail(int pageno, String payid);

    void refundDelete(String payid);

    void cartProductList(boolean isPostEvent);

    void deleteCart(List<String> pid, boolean isLoading);

    void addCart(String pid, int num);

    void modifyCart(List<CartItemBean> plist);

    void getContact(int pageno);

    void addContact(String pid, String payid, String payno, String content);

    void orderPayno(String payid, int type);

    void getMallEvalDetail(String mPid);

    void getEvalList(int pageno);
}
