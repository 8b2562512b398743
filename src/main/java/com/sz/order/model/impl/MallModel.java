/*
 * Wraps the mall's server calls: browsing products and reviews, the cart, placing and paying for
 * orders, shipping, receipt, reviews, refunds and customer-service messages. Each public method
 * builds a parameter map, or a multipart RequestParams when images are uploaded, sends it through
 * mVolleyUtils, and answers only by posting an event on mBus, so callers must be subscribed before
 * calling. Success callbacks parse the reply with fastjson (getEvalList uses GsonTools) and post
 * one event per call. Failure callbacks either post an error-marked bean under the same tag or
 * post nothing. A few calls also change shared state: the stored cart count in mApp.mUserPrefs and
 * the static MyOrderListFragment.orderListRefresh collection.
 */
package com.sz.order.model.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.loopj.android.http.RequestParams;
import com.sz.order.R;
import com.sz.order.bean.AddressBean;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.FeedbackBean;
import com.sz.order.bean.FreightBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MallEvalDetailBean;
import com.sz.order.bean.MallEvalListBean;
import com.sz.order.bean.MallLogisticsBean;
import com.sz.order.bean.MallTypeBean;
import com.sz.order.bean.MultipleListBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.bean.RefundInfoBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.DESUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.GsonTools;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CheckOrderEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.DeleteCartEvent;
import com.sz.order.eventbus.event.FeedbackEvent;
import com.sz.order.eventbus.event.FeedbackListEvent;
import com.sz.order.eventbus.event.ProductSearchEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.model.IMallModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;
import com.sz.order.view.activity.impl.PublishEvaluationActivity_;
import com.sz.order.view.fragment.impl.MyOrderListFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * AndroidAnnotations builds this bean and fills in the annotated fields below, so they are set
 * only when the instance comes from the generated factory, not from a plain constructor call.
 */
@EBean
public class MallModel implements IMallModel {

    /**
     * Sends every request in this class: sendRequest for form posts and sendMultiPartRequest for
     * the three calls that attach images.
     */
    @Bean
    VolleyUtils mVolleyUtils;

    /**
     * The only output channel: results reach callers as events posted here.
     */
    @Bean
    ScopedBus mBus;

    /**
     * Gives access to mUserPrefs, where the cart methods keep the stored cart count.
     */
    @App
    AiYaApplication mApp;

    /**
     * The activity this bean was built for; callbacks use it to show messages, read string
     * resources and start the review screen.
     */
    @RootContext
    BaseActivity mActivity;

    /**
     * Sends the order id to the logistics endpoint; success and failure both post a RequestEvent
     * tagged MALL_LOGISTICS, so one subscriber handles both outcomes by checking the bean.
     */
    @Override
    public void getLogistics(String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_LOGISTICS.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        // The anonymous TypeReference keeps the generic argument, so fastjson
                        // builds a MallLogisticsBean inside the wrapper rather than a plain map.
                        JsonBean<MallLogisticsBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<MallLogisticsBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_LOGISTICS));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        // On failure an empty wrapper marked through setErrorMessage is posted, so
                        // subscribers see the same event type with no result.
                        JsonBean<MallLogisticsBean> jsonBean = new JsonBean<>();
                        jsonBean.setErrorMessage();
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_LOGISTICS));
                    }
                });
    }

    /**
     * Uploads a product review as a multipart form; content must be non-null because getBytes is
     * called on it, while images may be null.
     */
    @Override
    public void evaluation(String payid, String pid, int point, String content, int israte, List<InputStream> images, int ispub, int istoaiya) {
        RequestParams params = new RequestParams();
        params.put("payid", payid);
        params.put("pid", pid);
        params.put("point", point);
        // NO_WRAP keeps the Base64 text on one line, so no line breaks go into the form field;
        // getBytes uses the platform default charset.
        params.put("content", Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));
        params.put("ispub", ispub);
        params.put("israte", israte);
        params.put("istoaiya", istoaiya);
        // Null entries are skipped, but i still advances, so the keys keep list positions: [a,
        // null, c] sends image[0] and image[2] only.
        if (null != images && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                InputStream inputStream = images.get(i);
                if (inputStream != null)
                    params.put("image[" + i + "]", inputStream);
            }
        }
        mVolleyUtils.sendMultiPartRequest(ServerAPIConfig.Api.EVALUATION_MALL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                // The user sees the thank-you text or the server's message before the event is
                // posted, so subscribers act after the message is shown.
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    mActivity.showMessage("感谢您的评价");
                } else {
                    mActivity.showMessage(jsonBean.getMessage());
                }
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.EVALUATION_MALL));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // A transport failure posts an error bean under EVALUATION_MALL and shows the
                // network_error string resource rather than the bean's message.
                BaseBean jsonBean = new BaseBean();
                jsonBean.setErrorMessage();
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.EVALUATION_MALL));
                mActivity.showMessage(mActivity.getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Confirms receipt of an order; position is passed through unchanged in both outcomes' events,
     * so the subscriber can find the affected list row.
     */
    @Override
    public void confirmRecive(String payid, final int position, final MyOrderBean myOrderBean) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.CONFIRM_RECIVE.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        // All follow-up work happens only when the server reports SUCCESS; a
                        // failure code still posts the event but opens nothing and marks nothing.
                        if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                            LogUtils.e("确认收货成功");
                            mActivity.showMessage("感谢您的签收,现在可以去发表评论了");
                            // A null myOrderBean skips opening the review screen, but the refresh
                            // marks and the event below still happen.
                            if (null != myOrderBean)
                                PublishEvaluationActivity_.intent(mActivity).extra("orderBean", myOrderBean).extra("type", 1).start();
                            // orderListRefresh is static on MyOrderListFragment, so adding 0, 3
                            // and 4 here records them outside this model and any one fragment
                            // instance.
                            MyOrderListFragment.orderListRefresh.add(0);
                            MyOrderListFragment.orderListRefresh.add(3);
                            MyOrderListFragment.orderListRefresh.add(4);
                        }
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.CONFIRM_RECIVE, position));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        BaseBean jsonBean = new BaseBean();
                        jsonBean.setErrorMessage();
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.CONFIRM_RECIVE, position));
                        // Shows the message that setErrorMessage left on the bean, after the error
                        // event has been posted.
                        mActivity.showMessage(jsonBean.getMessage());
                    }
                });
    }

    /**
     * Deletes an order; the result event is posted before the message is shown, the reverse of the
     * order used in evaluation.
     */
    @Override
    public void delOrder(String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.DEL_ORDER.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.DEL_ORDER));
                        // Any non-SUCCESS code shows the server's own message text.
                        if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                            mActivity.showMessage("删除成功");
                        } else {
                            mActivity.showMessage(jsonBean.getMessage());
                        }
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        BaseBean jsonBean = new BaseBean();
                        jsonBean.setErrorMessage();
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.DEL_ORDER));
                        mActivity.showMessage(jsonBean.getMessage());
                    }
                });
    }

    /**
     * Loads a page of products, and also serves keyword search; the request is sent with false as
     * the flag argument whatever isLoading is.
     */
    @Override
    public void getList(final int id, final String pid, int type, int pageno, final String keyword, boolean isLoading) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        // TextUtils.isEmpty treats null and "" alike, so pid and keyword are sent only when they
        // have text.
        if (!TextUtils.isEmpty(pid))
            params.put("pid", pid);
        params.put("type", type);
        params.put("pageno", pageno);
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", Base64Util.encodeToString(keyword));
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_LIST.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<MultipleListBean<ProductListBean, ProductListBean>> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<MultipleListBean<ProductListBean, ProductListBean>>>() {
                                });
                        // The keyword picks the event: with keyword "" or null the result goes out
                        // as a RequestEvent carrying id and pid, so list subscribers can match it
                        // to their category; with a keyword such as "abc" it goes out as a
                        // ProductSearchEvent.
                        if (TextUtils.isEmpty(keyword)) {
                            mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_LIST, id, pid));
                        } else {
                            mBus.post(new ProductSearchEvent(jsonBean));
                        }
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        // Failure always posts a RequestEvent under MALL_LIST without id or pid,
                        // even for a keyword search, so search subscribers get no
                        // ProductSearchEvent when the call fails.
                        JsonBean<ProductListBean> jsonBean = new JsonBean<>();
                        jsonBean.setErrorMessage();
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_LIST));
                    }
                });
    }

    /**
     * Fetches one product's detail; the success event carries 0 and pid so subscribers can tell
     * which product it belongs to, while the failure event carries neither.
     */
    @Override
    public void getDetail(final String pid, int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pid", pid);
        params.put("type", type);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_DETAIL.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<ProductBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<ProductBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_DETAIL, 0, pid));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        JsonBean<ProductBean> jsonBean = new JsonBean<>();
                        jsonBean.setErrorMessage();
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_DETAIL));
                    }
                });
    }

    /**
     * Fetches mall categories with an empty parameter map; a failed request posts no event, so
     * listeners receive nothing.
     */
    @Override
    public void getType() {
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_TYPE.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<ListBean<MallTypeBean>> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<ListBean<MallTypeBean>>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_TYPE));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Places an order; each optional part is added only when present, and the request is sent even
     * when some parts are missing.
     */
    @Override
    public void makeOrder(List<Object> list, AddressBean address, int payType, boolean isAnonymous, boolean isOff, String message, String bill) {
        Map<String, Object> params = Maps.newHashMap();
        // The list is turned into a Gson JSON string and parsed back into an org.json JSONArray; a
        // null or empty list, or a JSONException, leaves the prolist key out.
        if (null != list && list.size() > 0) {
            try {
                params.put("prolist", new JSONArray(GsonTools.createGsonString(list)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != address) {
            String fullZone = address.getFullZone();
            if (!TextUtils.isEmpty(fullZone)) {
                // The zone is split on single spaces. "A B C" gives prov A, city B and zone C; "A
                // B" gives prov and city only; a single part gives none; four or more parts give
                // prov and city but no zone.
                String[] arrFullZone = fullZone.split(" ");
                if (null != arrFullZone && arrFullZone.length > 1) {
                    params.put("prov", arrFullZone[0]); // 省份
                    params.put("city", arrFullZone[1]); // 城市
                    if (arrFullZone.length == 3)
                        params.put("zone", arrFullZone[2]); // 县
                }
            }
            // Address, phone and name are DES-encrypted in ECB mode through DESUtils. They are
            // sent whenever address is non-null, even if fullZone is empty.
            params.put("address", DESUtils.DESencodeECB(address.getAddress())); // 联系地址
            params.put("phone", DESUtils.DESencodeECB(address.getPhone())); // 联系电话
            params.put("uname", DESUtils.DESencodeECB(address.getName())); // 用户名称
        }
        if (!TextUtils.isEmpty(bill)) {
            params.put("bill", bill); // 发票头
        }
        if (!TextUtils.isEmpty(message)) {
            // The buyer's message is Base64-encoded; the invoice title is sent as plain text.
            params.put("mess", Base64Util.encodeToString(message)); // 留言
        }
        // Booleans travel as 1 or 0, and payType is sent unchanged.
        params.put("isano", isAnonymous ? 1 : 0); // 是否匿名
        params.put("isoff", isOff ? 1 : 0);
        params.put("paytype", payType);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_MAKE_ORDER.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        // Success yields a CouponOrderBean wrapper, the same type orderPayno
                        // returns.
                        JsonBean<CouponOrderBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<CouponOrderBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_MAKE_ORDER));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        JsonBean<CouponOrderBean> jsonBean = new JsonBean<>();
                        jsonBean.setErrorMessage();
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_MAKE_ORDER));
                    }
                });
    }

    /**
     * Checks an order's state; payid and from come back in the CheckOrderEvent so the subscriber
     * knows which order and which caller asked. A failed request posts nothing.
     */
    @Override
    public void checkOrder(final String payid, final String from) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_CHECK_ORDER.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        mBus.post(new CheckOrderEvent(jsonBean, payid, from));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                    }
                });
    }

    /**
     * Asks for the freight on a product list; unlike makeOrder there is no null or empty check
     * before the list is serialised. A JSONException leaves prolist out, but the request is still
     * sent.
     */
    @Override
    public void getFreight(List<Object> prolist) {
        Map<String, Object> params = Maps.newHashMap();
        try {
            params.put("prolist", new JSONArray(GsonTools.createGsonString(prolist)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_GET_FREIGHT.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<FreightBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<FreightBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_GET_FREIGHT));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                    }
                });
    }

    /**
     * Fetches one order's detail as a MyOrderBean wrapper; a failed request posts no event.
     */
    @Override
    public void getOrderDetail(String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_ORDER_DETAIL.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<MyOrderBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<MyOrderBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_ORDER_DETAIL));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                    }
                });
    }

    /**
     * Loads one page of reviews for a product; pageno and pid are always sent, even when pid is
     * null.
     */
    @Override
    public void getEvaluationList(int pageno, String pid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        params.put("pid", pid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_COM_LIST.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<ListBean<EvaluationBean>> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<ListBean<EvaluationBean>>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_COM_LIST));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Adds a follow-up message to an order with optional image files; content is encoded without a
     * null check, so it must be non-null.
     */
    @Override
    public void addMessage(String payid, String content, String expn, String expid, List<String> image, final int btype) {
        RequestParams params = new RequestParams();
        params.put("payid", payid);
        params.put("content", Base64Util.encodeToString(content)); // base64
        params.put("expn", expn); // 快递
        params.put("expid", expid); // 快递单号
        params.put("btype", btype); // 申请类型
        if (null != image && image.size() > 0) {
            for (int i = 0; i < image.size(); i++) {
                String img = image.get(i);
                if (img.startsWith("file://"))
                    img = img.replace("file://", "");
                // Each path goes through BitmapHelper.compressImageFile, and its result is
                // attached as image[i] in list order.
                params.put("image[" + i + "]", BitmapHelper.compressImageFile(img));
            }
        }
        mVolleyUtils.sendMultiPartRequest(ServerAPIConfig.Api.MALL_ADD_MSG.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                // btype is echoed in the event so the subscriber can tell which kind of request
                // finished; a failed request posts nothing.
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_ADD_MSG, btype));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 申请退货请求
     *
     * @param payid   申请退款订单号
     * @param rid     退货原因
     * @param content 说明（可空字符串）
     * @param isre    是否退货
     * @param isget   是否收到货
     * @param image   证据照片组（可空）
     */
    @Override
    public void backPay(String payid, int rid, String content, int isre, int isget, List<String> image) {
        // Unlike addMessage, content here is optional and is sent only when it has text.
        RequestParams params = new RequestParams();
        params.put("payid", payid);
        params.put("rid", rid);
        if (!TextUtils.isEmpty(content))
            params.put("content", Base64Util.encodeToString(content)); // base64
        params.put("isre", isre);
        params.put("isget", isget);
        if (null != image && image.size() > 0) {
            for (int i = 0; i < image.size(); i++) {
                String img = image.get(i);
                if (img.startsWith("file://"))
                    img = img.replace("file://", "");
                params.put("image[" + i + "]", BitmapHelper.compressImageFile(img));
            }
        }
        mVolleyUtils.sendMultiPartRequest(ServerAPIConfig.Api.MALL_BACK_PAY.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_BACK_PAY));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * Loads one page of refund history for an order; a failed request posts no event.
     */
    @Override
    public void refundDetail(int pageno, String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        params.put("payid", payid);
        // The flag is true only for the first page: pageno 1 (or 0 or below) gives true, and
        // pageno 3 gives false.
        boolean loading = pageno <= 1;
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_BACK_INFO.getName(),
                params,
                loading,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<ListBean<RefundInfoBean>> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<ListBean<RefundInfoBean>>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_BACK_INFO));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Deletes a refund record; success posts a BaseBean under MALL_REFUND_DELETE, and a failed
     * request posts nothing.
     */
    @Override
    public void refundDelete(String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_REFUND_DELETE.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_REFUND_DELETE));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Refreshes the cart and keeps the stored cart count in step with it; only page 1 is
     * requested, so the stored count is the size of that page.
     */
    @Override
    public void cartProductList(final boolean isPostEvent) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", 1);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_CART_PRODUCT_LIST.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<ListBean<CartItemBean>> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<ListBean<CartItemBean>>>() {
                                });
                        // A reply for which listBeanIsNotEmpty is false resets the count to 0.
                        // Writes use apply, which saves the preference without blocking this
                        // callback.
                        if (DataUtils.listBeanIsNotEmpty(jsonBean)) {
                            mApp.mUserPrefs.edit().cartCount().put(jsonBean.getResult().getList().size()).apply();
                        } else {
                            mApp.mUserPrefs.edit().cartCount().put(0).apply();
                        }
                        // isPostEvent chooses the event: true sends the full list as a
                        // RequestEvent, and false sends only a REFRESH_CART_NUM CommonEvent so
                        // badge views can reread the stored count.
                        if (isPostEvent) {
                            mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_CART_PRODUCT_LIST));
                        } else {
                            mBus.post(new CommonEvent(UserConfig.EventType.REFRESH_CART_NUM));
                        }
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Removes cart items by id, sending the id list as one JSON array under pid.
     */
    @Override
    public void deleteCart(final List<String> pid, boolean isLoading) {
        Map<String, Object> params = Maps.newHashMap();
        try {
            params.put("pid", new JSONArray(GsonTools.createGsonString(pid)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_DELETE_CART.getName(),
                params,
                isLoading,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        // On SUCCESS the stored count drops by the number of ids sent: a stored
                        // count of 5 with 2 ids becomes 3.
                        if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
                            mApp.mUserPrefs.edit().cartCount().put(mApp.mUserPrefs.cartCount().get() - pid.size()).apply();
                        // The DeleteCartEvent is posted whatever the status code and carries the
                        // original id list, so subscribers can remove those rows themselves.
                        mBus.post(new DeleteCartEvent(jsonBean, pid));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Adds num units of a product to the cart; the event carries pid converted with
     * DataUtils.str2Integer so subscribers can match the product.
     */
    @Override
    public void addCart(final String pid, int num) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pid", pid);
        params.put("num", num);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_ADD_CART.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_ADD_CART, DataUtils.str2Integer(pid)));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    @Override
    public void modifyCart(List<CartItemBean> plist) {
        Map<String, Object> params = Maps.newHashMap();
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray(new ArrayList(plist));
        try {
            // Cart items are serialised with Gson into an org.json JSONArray under plist; a
            // JSONException leaves plist out, but the request is still sent.
            params.put("plist", new JSONArray(GsonTools.createGsonString(plist)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_MODIFY_CART.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_MODIFY_CART));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Loads a page of customer-service messages; the flag argument is true only for the first
     * page, as in refundDetail, and results arrive as a FeedbackListEvent.
     */
    @Override
    public void getContact(int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        boolean loading = pageno <= 1;
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_CONTACT_LIST.getName(),
                params,
                loading,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<ListBean<FeedbackBean>> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<ListBean<FeedbackBean>>>() {
                                });
                        mBus.post(new FeedbackListEvent(jsonBean));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * Sends a customer-service message about an order; the text goes Base64-encoded under the key
     * "contents", and the reply comes back as a FeedbackEvent.
     */
    @Override
    public void addContact(String pid, String payid, String payno, String content) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pid", pid);
        params.put("payid", payid);
        params.put("payno", payno);
        params.put("contents", Base64Util.encodeToString(content));
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_ADD_CONTACT.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<BaseBean>() {
                                });
                        mBus.post(new FeedbackEvent(jsonBean));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * 获取支付信息
     */
    @Override
    public void orderPayno(String payid, int type) {
        // Asks for payment data for an existing order; type is sent under the key paytype, and a
        // failed request posts nothing.
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        params.put("paytype", type);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_ORDER_PAYNO.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<CouponOrderBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<CouponOrderBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_ORDER_PAYNO));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * 获取评论详情
     *
     * @param mPid 评论/回复id
     */
    @Override
    public void getMallEvalDetail(String mPid) {
        // The review or reply id is sent under the key "id".
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", mPid);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_EVAL_DETAIL.getName(),
                params,
                true,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<MallEvalDetailBean> jsonBean = JSON.parseObject(
                                jsonObject, new TypeReference<JsonBean<MallEvalDetailBean>>() {
                                });
                        mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.MALL_EVAL_DETAIL));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        // This is the only failure path that builds its bean from the transport's
                        // errorMsg through newErrorBean. It posts a plain BaseBean under the same
                        // tag as the success JsonBean, so subscribers must handle both types.
                        BaseBean baseBean = BaseBean.newErrorBean(errorMsg);
                        mBus.post(new RequestEvent<>(baseBean, ServerAPIConfig.Api.MALL_EVAL_DETAIL));
                    }
                });
    }

    /**
     * 获取评论列表
     *
     * @param pageno 页数
     */
    @Override
    public void getEvalList(int pageno) {
        // Loads a page of reviews across the mall and sends false as the flag argument.
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST,
                ServerAPIConfig.Api.MALL_EVAL_LIST.getName(),
                params,
                false,
                new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        // Parsed with GsonTools into MallEvalListBean instead of a fastjson
                        // JsonBean, so subscribers to MALL_EVAL_LIST receive that type directly.
                        MallEvalListBean bean = GsonTools.changeGsonToBean(jsonObject, MallEvalListBean.class);
                        RequestEvent event = new RequestEvent<>(bean, ServerAPIConfig.Api.MALL_EVAL_LIST);
                        mBus.post(event);
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }
}
