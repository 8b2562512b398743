/*
 * Declares submitting an evaluation, paging its list, uploading pictures with text, and a
 * setParams and sendParams pair where sendParams takes a ready RequestParams.
 */
package com.sz.order.model;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public interface IEvaluationModel {
    void commitPinjia(String payCode, String paySn, String pinjia, int star, String imgs, int mJiangfuOriginal, int mCircleOpen);

    void getEvaluationList(String payhosid, String hosid, int pageno);

    void sendParams(RequestParams params);

    void setParams();

    void uploadPic(ArrayList<String> imgList, String say, int actionType);
}
