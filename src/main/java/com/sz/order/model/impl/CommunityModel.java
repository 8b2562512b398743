/*
 * Drives the community section: topic lists, categories, topic details, posting, replying,
 * reporting and deleting. Each request is sent as a POST through VolleyUtils, and its answer is
 * posted on the ScopedBus. Callbacks echo some of the caller's own arguments, such as type, from,
 * flag or the picture batch, into the event so the asking screen can match the answer to its
 * request. When a request fails, the same event type is posted with the error bean from
 * Beans.error(). Topic categories are the one answer kept in Cache: getTopicCategory stores
 * successes and getTopicCategoryCache reads them before asking the server.
 */
package com.sz.order.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.GoodBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.bean.TopicCategoryBean;
import com.sz.order.bean.TopicDetailBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.BackTopicEvent;
import com.sz.order.eventbus.event.GetTopicCategoryEvent;
import com.sz.order.eventbus.event.GetTopicEvent;
import com.sz.order.eventbus.event.NewTopicEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.TopicDelEvent;
import com.sz.order.eventbus.event.TopicLodgeEvent;
import com.sz.order.model.ICommunityModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Parameter names follow what the screens pass (the interface's names differ). Text the user
 * writes goes Base64, as topic posts are read back Base64.
 */
@EBean
public class CommunityModel implements ICommunityModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** The users who praised topic tid, page by page. */
    @Override
    public void getGoodList(String tid, int pageno, int stype) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("tid", tid);
        params.put("pageno", pageno);
        params.put("stype", stype);
        // Answers come back as a RequestEvent tagged with Api.GET_GOOD_LIST; stype is only sent,
        // not echoed.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.GET_GOOD_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<GoodBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<GoodBean>>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, Api.GET_GOOD_LIST));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.GET_GOOD_LIST));
            }
        });
    }

    /** type and from only come back with the event, to tell the asking screen. */
    @Override
    public void getTopic(int pageno, final int type, int oby, final int from, final String kword) {
        // type and from are final so the callback can echo them; oby is only sent.
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        params.put("type", type);
        params.put("oby", oby);
        // TextUtils.isEmpty is true for null and for an empty string, so a search without words
        // sends no kword key at all rather than an encoded empty one.
        if (!TextUtils.isEmpty(kword))
            params.put("kword", Base64Util.encodeToString(kword));
        mVolleyUtils.sendRequest(Request.Method.POST, Api.GET_TOPIC.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MyTopicBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MyTopicBean>>>() {
                });
                // The event gets kword as the caller passed it, not the Base64 form, so the screen
                // can compare it with its own search text.
                mBus.post(new GetTopicEvent(jsonBean, kword, type, from));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new GetTopicEvent(Beans.<ListBean<MyTopicBean>>error(), kword, type, from));
            }
        });
    }

    /** The topics the user collected (iconly 3) or wrote; the event carries iconly as its type. */
    @Override
    public void bbsmy(int pgno, int type, final int iconly) {
        Map<String, Object> params = Maps.newHashMap();
        // The page number goes under the same pageno key that getTopic uses, whatever the
        // parameter is called here.
        params.put("pageno", pgno);
        params.put("type", type);
        params.put("iconly", iconly);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.BBS_MY.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MyTopicBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MyTopicBean>>>() {
                });
                // The event carries no keyword and a from of 0, with iconly in the slot getTopic
                // fills with type; for example, a call with iconly 3 arrives with type 3.
                mBus.post(new GetTopicEvent(jsonBean, null, iconly, 0));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new GetTopicEvent(Beans.<ListBean<MyTopicBean>>error(), null, iconly, 0));
            }
        });
    }

    /** A successful answer is kept for getTopicCategoryCache. */
    @Override
    public void getTopicCategory(int ctype) {
        // The cache key is the endpoint name followed by ctype, so each ctype has its own entry;
        // getTopicCategoryCache must build the same key from its cid.
        final String key = Api.GET_TOPIC_CATEGORY.getName() + ctype;
        Map<String, Object> params = Maps.newHashMap();
        params.put("ctype", ctype);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.GET_TOPIC_CATEGORY.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<TopicCategoryBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<TopicCategoryBean>>>() {
                });
                // Only an answer whose success equals StatusCode.SUCCESS is cached, so a server
                // error is not served later from the cache and the next getTopicCategoryCache asks
                // again; the event is posted in both cases.
                if (jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                    Cache.put(key, jsonBean);
                }
                mBus.post(new GetTopicCategoryEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new GetTopicCategoryEvent(Beans.<ListBean<TopicCategoryBean>>error()));
            }
        });
    }

    @Override
    public void getTopicCategoryCache(int cid) {
        // Cache.get gives back an Object, so the result is cast, unchecked, to the type
        // getTopicCategory stored.
        JsonBean<ListBean<TopicCategoryBean>> jsonBean = (JsonBean<ListBean<TopicCategoryBean>>) Cache.get(Api.GET_TOPIC_CATEGORY.getName() + cid);
        if (jsonBean != null) {
            mBus.post(new GetTopicCategoryEvent(jsonBean));
        } else {
            // On a miss the network request is made, and it posts the same GetTopicCategoryEvent,
            // so the caller waits for one event either way.
            getTopicCategory(cid);
        }
    }

    /** A report: of a topic's post (tid, reported user, post) or of a user (0, user, 0). */
    @Override
    public void topicLodge(long topicId, long articleId, long parentCommentId, int type, String say) {
        Map<String, Object> params = Maps.newHashMap();
        // articleId is sent under uid and parentCommentId under pid; only say is encoded, and
        // reports pass true for the loading flag.
        params.put("tid", topicId);
        params.put("uid", articleId);
        params.put("pid", parentCommentId);
        params.put("type", type);
        params.put("say", Base64Util.encodeToString(say));
        mVolleyUtils.sendRequest(Request.Method.POST, Api.TOPIC_LODGE.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new TopicLodgeEvent(bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new TopicLodgeEvent(Beans.error()));
            }
        });
    }

    /**
     * One page of a topic's posts, from post mid / reply rid when given, in order sort. Gson,
     * because fastjson cannot make the bean's inner ReplyBean inside the static PostBean.
     */
    @Override
    public void getTopicDetail(String tid, String mid, String rid, int sort, int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("tid", tid);
        // When mid or rid is not given, the key stays in the map with a null value.
        params.put("mid", mid);
        params.put("rid", rid);
        params.put("sort", sort);
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.GET_TOPIC_DETAIL.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // A new TypeToken subclass carries the full generic type to Gson, as TypeReference
                // does for fastjson.
                JsonBean<TopicDetailBean> jsonBean = new Gson().fromJson(jsonObject, new TypeToken<JsonBean<TopicDetailBean>>() {
                }.getType());
                mBus.post(new RequestEvent<>(jsonBean, Api.GET_TOPIC_DETAIL));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.GET_TOPIC_DETAIL));
            }
        });
    }

    /**
     * A comment or reply on post articleid (flag 1), or a post added to a topic (flag 3) whose
     * pictures went up earlier under the batch relatearticle.
     */
    @Override
    public void backtopic(int articleid, int qid, int uid, String say, int resType, final String relatearticle, final int flag, boolean hasPic) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("articleid", articleid);
        params.put("qid", qid);
        params.put("uid", uid);
        params.put("say", Base64Util.encodeToString(say));
        params.put("restype", resType);
        params.put("relatearticle", relatearticle);
        params.put("flag", flag);
        // The boolean goes as 1 or 0, like haspic in publishNewTopic.
        params.put("haspic", hasPic ? 1 : 0);
        // flag != 3 turns the loading flag off only for adding a post to a topic: flag 1 passes
        // true, flag 3 passes false.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.BACK_TOPIC.getName(), params, flag != 3, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                // flag and relatearticle are echoed so the subscriber can tell a comment from an
                // added post and which picture batch it belonged to.
                mBus.post(new BackTopicEvent(bean, flag, relatearticle));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new BackTopicEvent(Beans.error(), flag, relatearticle));
            }
        });
    }

    /** A new topic in category queId; its pictures went up earlier under the batch articleImgs. */
    @Override
    public void publishNewTopic(int queId, String say, final String articleImgs, boolean hasPic) {
        Map<String, Object> params = Maps.newHashMap();
        // queId goes under cid and the picture batch under ts; only the text is encoded.
        params.put("cid", queId);
        params.put("say", Base64Util.encodeToString(say));
        params.put("ts", articleImgs);
        params.put("haspic", hasPic ? 1 : 0);
        // Publishing passes false for the loading flag, and the answer is parsed as a JsonBean of
        // ShareResultBean rather than a bare BaseBean.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.PUBLISH_TOPIC.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ShareResultBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ShareResultBean>>() {
                });
                // articleImgs is echoed so the subscriber can link the new topic to the pictures
                // uploaded for it.
                mBus.post(new NewTopicEvent(jsonBean, articleImgs));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new NewTopicEvent(Beans.<ShareResultBean>error(), articleImgs));
            }
        });
    }

    /** type 1 a topic, 2 a post, 3 a reply. */
    @Override
    public void topicdel(int id, final int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        params.put("type", type);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.TOPIC_DEL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                // type is echoed so the subscriber knows which kind of item was removed.
                mBus.post(new TopicDelEvent(bean, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new TopicDelEvent(Beans.error(), type));
            }
        });
    }
}
