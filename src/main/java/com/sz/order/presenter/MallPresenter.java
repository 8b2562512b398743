/*
 * Gives the mall screens one entry point onto IMallModel, built as MallModel; nearly every method
 * hands its arguments on unchanged. makeOrder alone reshapes one: it copies the cart items into a
 * new ArrayList<Object> before the call. Every method returns nothing, so results arrive however
 * MallModel delivers them.
 */
package com.sz.order.presenter;

import com.sz.order.bean.AddressBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.model.IMallModel;
import com.sz.order.model.impl.MallModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** The mall's calls, all held by MallModel. */
@EBean
public class MallPresenter {

    /**
     * Declared as the interface; AndroidAnnotations builds a MallModel for it.
     */
    @Bean(MallModel.class)
    IMallModel mMallModel;

    public void getList(int id, String pid, int type, int pageno, String keyword, boolean isLoading) {
        mMallModel.getList(id, pid, type, pageno, keyword, isLoading);
    }

    public void getDetail(String pid, int type) {
        mMallModel.getDetail(pid, type);
    }

    public void getType() {
        mMallModel.getType();
    }

    public void addCart(String pid, int num) {
        mMallModel.addCart(pid, num);
    }

    public void cartProductList(boolean isPostEvent) {
        mMallModel.cartProductList(isPostEvent);
    }

    public void modifyCart(List<CartItemBean> plist) {
        mMallModel.modifyCart(plist);
    }

    public void deleteCart(List<String> pid, boolean isLoading) {
        mMallModel.deleteCart(pid, isLoading);
    }

    public void makeOrder(List<CartItemBean> list, AddressBean address, int payType, boolean isAnonymous, boolean isOff, String message, String bill) {
        // The new list is a shallow copy: the model may add or remove entries without changing the
        // caller's list, but the CartItemBean objects themselves are shared.
        mMallModel.makeOrder(new ArrayList<Object>(list), address, payType, isAnonymous, isOff, message, bill);
    }

    /**
     * Unlike makeOrder, the caller must already hold a List<Object>; nothing is copied.
     */
    public void getFreight(List<Object> prolist) {
        mMallModel.getFreight(prolist);
    }

    public void orderPayno(String payid, int type) {
        mMallModel.orderPayno(payid, type);
    }

    public void getOrderDetail(String payid) {
        mMallModel.getOrderDetail(payid);
    }

    public void checkOrder(String payid, String from) {
        mMallModel.checkOrder(payid, from);
    }

    /**
     * position and myOrderBean travel with payid to the model unchanged.
     */
    public void confirmRecive(String payid, int position, MyOrderBean myOrderBean) {
        mMallModel.confirmRecive(payid, position, myOrderBean);
    }

    public void delOrder(String payid) {
        mMallModel.delOrder(payid);
    }

    /**
     * The image streams are passed on as given; nothing here opens, reads or closes them.
     */
    public void evaluation(String payid, String pid, int point, String content, int israte, List<InputStream> images, int ispub, int istoaiya) {
        mMallModel.evaluation(payid, pid, point, content, israte, images, ispub, istoaiya);
    }

    public void getLogistics(String payid) {
        mMallModel.getLogistics(payid);
    }

    /**
     * image here is a list of strings, not streams as in evaluation.
     */
    public void addMessage(String payid, String content, String expn, String expid, List<String> image, int btype) {
        mMallModel.addMessage(payid, content, expn, expid, image, btype);
    }

    public void backPay(String payid, int rid, String content, int isre, int isget, List<String> image) {
        mMallModel.backPay(payid, rid, content, isre, isget, image);
    }

    /**
     * Takes a page number and a payid, unlike RefundModel's refundDetail, which asks by backid.
     */
    public void refundDetail(int pageno, String payid) {
        mMallModel.refundDetail(pageno, payid);
    }

    public void refundDelete(String payid) {
        mMallModel.refundDelete(payid);
    }

    public void getEvaluationList(int pageno, String pid) {
        mMallModel.getEvaluationList(pageno, pid);
    }

    public void getEvalList(int pageno) {
        mMallModel.getEvalList(pageno);
    }

    public void getMallEvalDetail(String id) {
        mMallModel.getMallEvalDetail(id);
    }
}
