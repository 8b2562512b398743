/*
 * Builds request parameters for question and symptom screens, sends them through VolleyUtils,
 * parses each JSON reply with fastjson into a typed JsonBean or a BaseBean, and posts the result
 * on the scoped bus. Most replies go out as a RequestEvent tagged with its Api constant, so
 * subscribers filter by mApi; getSymptomCheckInfo posts a SymptomCheckInfoEvent instead. Failures
 * usually post an error bean from Beans.error() under the same Api, except the two related
 * lookups, which post nothing. Free-text keywords and content are Base64-encoded before sending,
 * and publishAsk alone uses a multipart request.
 */
package com.sz.order.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.loopj.android.http.RequestParams;
import com.sz.order.bean.AskBean;
import com.sz.order.bean.AskCategoryBean;
import com.sz.order.bean.AskDetailBean;
import com.sz.order.bean.AskRelatedBean;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.LocationInfo;
import com.sz.order.bean.SymptomCheckTypeBean;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SymptomCheckInfoEvent;
import com.sz.order.model.IAskModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AskModel implements IAskModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void getAskCategory() {
        // An empty map is sent, so the category request carries no parameters.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.ASK_CATEGORY.getName(), Maps.<String, Object>newHashMap(), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<AskCategoryBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AskCategoryBean>>>() {
                });
                // This constructor sets tag 0 and type null, so only mApi distinguishes the reply.
                mBus.post(new RequestEvent<>(jsonBean, Api.ASK_CATEGORY));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // The failure event keeps the same Api, so a subscriber filtering on ASK_CATEGORY
                // sees both outcomes and must check isSuccess.
                mBus.post(new RequestEvent<>(Beans.error(), Api.ASK_CATEGORY));
            }
        });
    }

    @Override
    public void getAskDetail(String quesid, int pageno, int cityid, int[] symids, int[] docids, int[] city, final boolean tag) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("quesid", quesid);
        params.put("pageno", pageno);
        params.put("cityid", cityid);
        // Each int array is sent as its Arrays.toString text, so {3, 7} becomes "[3, 7]" and a
        // null array becomes "null".
        params.put("symids", Arrays.toString(symids));
        params.put("docids", Arrays.toString(docids));
        params.put("city", Arrays.toString(city));
        mVolleyUtils.sendRequest(Request.Method.POST, Api.GET_ASK_DETAIL.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<AskDetailBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AskDetailBean>>>() {
                });
                // true becomes tag 1 and false tag 0, on success and failure alike, so a
                // subscriber can tell by tag which call a reply answers.
                mBus.post(new RequestEvent<>(jsonBean, Api.GET_ASK_DETAIL, tag ? 1 : 0));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.GET_ASK_DETAIL, tag ? 1 : 0));
            }
        });
    }

    @Override
    public void getEssence(String symptom, int page, String keywords, int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("symptom", symptom);
        params.put("pageno", page);
        // The keyword is left out entirely when null or empty; otherwise it is sent
        // Base64-encoded.
        if (!TextUtils.isEmpty(keywords))
            params.put("keyword", Base64Util.encodeToString(keywords));
        params.put("type", type);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.ASK_ESSENCE.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<AskBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AskBean>>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, Api.ASK_ESSENCE));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.ASK_ESSENCE));
            }
        });
    }

    /** Its screens read the result without a status check, so a failed request posts nothing. */
    @Override
    public void getRelate(int typeid, String cityId, String keyword, double longitude, double latitude) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("typeid", typeid);
        // cityId is a String here, though getAskDetail sends cityid as an int.
        params.put("cityid", cityId);
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", Base64Util.encodeToString(keyword));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // Sent, parsed and posted under GET_ASK_RELATE by the shared sendRelated helper.
        sendRelated(Api.GET_ASK_RELATE, params);
    }

    @Override
    public void getRelated() {
        // Same helper with an empty parameter map, posting under ASK_RELATED.
        sendRelated(Api.ASK_RELATED, Maps.<String, Object>newHashMap());
    }

    /**
     * Shared by both related lookups: the Api picks the endpoint name and the event's mApi, and
     * both replies parse as a single AskRelatedBean.
     */
    private void sendRelated(final Api api, Map<String, Object> params) {
        mVolleyUtils.sendRequest(Request.Method.POST, api.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<AskRelatedBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<AskRelatedBean>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, api));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    @Override
    public void getSymptomCheckInfo(String symptomid, final int type, int page) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", symptomid);
        params.put("type", type);
        params.put("pageno", page);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.SYMPTOM_CHECK_INFO.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<SymptomCheckTypeBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<SymptomCheckTypeBean>>>() {
                });
                // type is echoed back as the event's subId on both paths, letting a subscriber
                // match the reply to the request it made.
                mBus.post(new SymptomCheckInfoEvent(jsonBean, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new SymptomCheckInfoEvent(Beans.<ListBean<SymptomCheckTypeBean>>error(), type));
            }
        });
    }

    @Override
    public void getSymptomDetailId(String id) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.SYMPTOM_DETAIL_ID.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // Parsed with the same list type as getSymptomCheckInfo, but posted as a
                // RequestEvent under SYMPTOM_DETAIL_ID.
                JsonBean<ListBean<SymptomCheckTypeBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<SymptomCheckTypeBean>>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, Api.SYMPTOM_DETAIL_ID));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.SYMPTOM_DETAIL_ID));
            }
        });
    }

    /** Multipart: the pictures compressed, the recorded voice with its length, the video, and the place. */
    @Override
    public void publishAsk(String uid, String typeid, String content, int retypeid, List<String> imgs, String voicepath, int voicelen, String videopath, int ispub, LocationInfo locationInfo) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("typeid", typeid);
        // Content, like keywords, is Base64-encoded and omitted when null or empty.
        if (!TextUtils.isEmpty(content))
            params.put("content", Base64Util.encodeToString(content));
        params.put("retypeid", retypeid);
        params.put("ispub", ispub);
        // A null list sends no images, just as an empty one does.
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                params.put("image[" + i + "]", BitmapHelper.compressImageFile(imgs.get(i).replace("file://", "")));
            }
        }
        // RequestParams.put with a File declares FileNotFoundException, so a missing voice or
        // video file lands in the catch below.
        try {
            if (!TextUtils.isEmpty(voicepath)) {
                params.put("voice", new File(voicepath));
                // voicelen is sent only together with a voice file.
                params.put("voicelen", voicelen);
            }
            if (!TextUtils.isEmpty(videopath))
                params.put("video", new File(videopath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file ends the publish before any network call, posting the same error
            // event a failed request would.
            mBus.post(new RequestEvent<>(Beans.error(), Api.PUBLISH_ASK));
            return;
        }
        // Without a location all four place fields are left out; with one, the coordinates go as
        // strings via String.valueOf.
        if (locationInfo != null) {
            params.put("poititle", locationInfo.getPoititle());
            params.put("poiaddr", locationInfo.getPoiaddr());
            params.put("latitude", String.valueOf(locationInfo.getLatitude()));
            params.put("longitude", String.valueOf(locationInfo.getLongitude()));
        }
        mVolleyUtils.sendMultiPartRequest(Api.PUBLISH_ASK.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // The reply is parsed as a bare BaseBean, so the event uses the BaseBean
                // constructor, which builds an empty JsonBean holding only success and message.
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new RequestEvent<>(bean, Api.PUBLISH_ASK));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.PUBLISH_ASK));
            }
        });
    }
}
