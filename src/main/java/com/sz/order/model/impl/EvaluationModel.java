/*
 * Uploads evaluation pictures, sends a coupon evaluation and pages through a coupon's evaluations,
 * answering each call only by an event on the scoped bus. The picture steps share state: uploadPic
 * leaves the paths and batch id in mFiles and mTs, and setParams reads them. A second uploadPic
 * that succeeds before setParams therefore replaces the batch. getEvaluationList caches a
 * successful first page per coupon and hospital.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;
import com.loopj.android.http.RequestParams;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CompressFileEvent;
import com.sz.order.eventbus.event.EvaluationCommitedEvent;
import com.sz.order.eventbus.event.EvaluationListEvent;
import com.sz.order.eventbus.event.EvaluationPicUploadedEvent;
import com.sz.order.eventbus.event.PicParamsReadiedEvent;
import com.sz.order.model.IEvaluationModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Pictures go up in three steps, each answered by an event: uploadPic compresses them into the
 * cache folder, setParams puts them with their batch id into a multipart form, sendParams sends
 * it. The batch id (ts) is what a later post or evaluation names as its pictures.
 */
@EBean
public class EvaluationModel implements IEvaluationModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /**
     * Supplies the cache folder that compressed pictures are written into.
     */
    @App
    AiYaApplication mApp;

    /**
     * Paths of the last fully compressed batch. Only a successful uploadPic sets them, and
     * setParams reads them.
     */
    private List<String> mFiles;
    /**
     * Batch id paired with mFiles. Both are written together, so they always name the same batch.
     */
    private String mTs;

    @Override
    @Background
    public void uploadPic(ArrayList<String> imgList, String ts, int actionType) {
        List<String> files = new ArrayList<>();
        try {
            for (int i = 0; i < imgList.size(); i++) {
                InputStream in = BitmapHelper.compressImageFile(imgList.get(i).replace("file://", ""));
                if (in == null) {
                    throw new IOException("no image: " + imgList.get(i));
                }
                // The file is named upload_<ts>_<index>.jpg; for example, ts "abc" and i 2 give
                // upload_abc_2.jpg. Calling again with the same ts overwrites the earlier files.
                File file = new File(mApp.getCacheDir(), "upload_" + ts + "_" + i + ".jpg");
                OutputStream out = new FileOutputStream(file);
                try {
                    ByteStreams.copy(in, out);
                } finally {
                    // Closing in finally releases the output even when the copy throws, before the
                    // exception reaches the catch below.
                    out.close();
                }
                files.add(file.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure aborts the whole batch. The event carries status 0 and only the files
            // written so far, and mFiles and mTs keep the previous batch.
            mBus.post(new CompressFileEvent(actionType, 0, files));
            return;
        }
        mFiles = files;
        mTs = ts;
        // Status 1 comes with one path per input picture, in input order.
        mBus.post(new CompressFileEvent(actionType, 1, files));
    }

    @Override
    public void setParams() {
        RequestParams params = new RequestParams();
        // The batch id goes up with the pictures, so a later evaluation can name them by it.
        params.put("ts", mTs);
        try {
            for (int i = 0; i < mFiles.size(); i++) {
                // Keys are indexed as image[0], image[1] and so on, in the order uploadPic
                // compressed the pictures.
                params.put("image[" + i + "]", new File(mFiles.get(i)));
            }
        } catch (FileNotFoundException e) {
            // A missing file ends the loop; the params still hold ts and the images added before
            // it.
            e.printStackTrace();
        }
        // This is posted even after an exception, so the subscriber always receives params to
        // send.
        mBus.post(new PicParamsReadiedEvent(params));
    }

    @Override
    public void sendParams(RequestParams params) {
        // Sends the multipart form that setParams built. One EvaluationPicUploadedEvent answers
        // either outcome.
        mVolleyUtils.sendMultiPartRequest(Api.UPLOAD_PIC.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new EvaluationPicUploadedEvent(bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new EvaluationPicUploadedEvent(Beans.error()));
            }
        });
    }

    /** The evaluation of a used coupon; imgs is the batch id its pictures went up under. */
    @Override
    public void commitPinjia(String payCode, String paySn, String pinjia, int star, String imgs, int mJiangfuOriginal, int mCircleOpen) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("paycode", payCode);
        params.put("paysn", paySn);
        // The text is Base64-encoded before sending; star, jiangfu and circle go as plain ints.
        params.put("content", Base64Util.encodeToString(pinjia));
        params.put("star", star);
        // imgs travels under the key ts, the same name the pictures' batch id was uploaded under
        // in setParams.
        params.put("ts", imgs);
        params.put("jiangfu", mJiangfuOriginal);
        params.put("circle", mCircleOpen);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.EVALUATION_COUPON.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new EvaluationCommitedEvent(bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new EvaluationCommitedEvent(Beans.error()));
            }
        });
    }

    /** The evaluations of a coupon and hospital; a first page is kept, per coupon and hospital, for the screen's next start. */
    @Override
    public void getEvaluationList(String couponid, String hosid, final int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("couponid", couponid);
        params.put("hosid", hosid);
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.EVALUATION_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<EvaluationBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<EvaluationBean>>>() {
                });
                // Only a successful page 1 is cached. The key joins the Api name, couponid and
                // hosid with no separator; for example, couponid "5" and hosid "9" append "59" to
                // the name.
                if (pageno == 1 && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                    Cache.put(Api.EVALUATION_LIST.getName() + couponid + hosid, jsonBean);
                }
                mBus.post(new EvaluationListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new EvaluationListEvent(Beans.<ListBean<EvaluationBean>>error()));
            }
        });
    }
}
