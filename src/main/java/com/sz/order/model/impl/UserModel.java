/*
 * Handles the app's user-account server calls: login and registration (password, guest and
 * third-party), profile, addresses, cover images, private and system messages, blacklist and
 * password changes. Nearly every method builds a parameter map and hands it to mVolleyUtils with a
 * ServerAPIConfig.Api name and a callback. The callback parses the JSON reply with fastjson or
 * Gson into a bean and posts an event on mBus for listening screens. Session state is shared
 * through mApp.mUserPrefs: the login paths write profile and tokens there through cacheUserInfo
 * and cacheUserToken, then register push aliases and call setDiviceToken. Results arrive
 * asynchronously, so callers learn outcomes only from posted events, and some failure paths post
 * nothing or only show a toast.
 */
package com.sz.order.model.impl;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.aiya.openapi.UsersAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sz.order.bean.AddressBean;
import com.sz.order.bean.AskBean;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.BlacklistBean;
import com.sz.order.bean.CommonBean;
import com.sz.order.bean.CoverCategoryBean;
import com.sz.order.bean.CoverPicBean;
import com.sz.order.bean.DoctorInfoBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MessageBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.bean.PMDetailBean;
import com.sz.order.bean.PositionBean;
import com.sz.order.bean.PrivateMsgList;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.bean.SysMsgBean;
import com.sz.order.bean.UserInfoBean;
import com.sz.order.bean.UserStatusBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DESUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.GsonTools;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.Md5;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.config.Constants;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.AutoRegisterEvent;
import com.sz.order.eventbus.event.DefaultUserAddrEvent;
import com.sz.order.eventbus.event.DeleteUserAddrEvent;
import com.sz.order.eventbus.event.GetCoverEvent;
import com.sz.order.eventbus.event.GetUserAddrEvent;
import com.sz.order.eventbus.event.GetUserInfoEvent;
import com.sz.order.eventbus.event.ImageDeleteEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.LoginOutEvent;
import com.sz.order.eventbus.event.LostPasswordEvent;
import com.sz.order.eventbus.event.ModifyPwdEvent;
import com.sz.order.eventbus.event.ModifyUserAddrEvent;
import com.sz.order.eventbus.event.ModifyUserInfoEvent;
import com.sz.order.eventbus.event.PositionListEvent;
import com.sz.order.eventbus.event.PrivateMsgEvent;
import com.sz.order.eventbus.event.RegisterEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SetCoverEvent;
import com.sz.order.eventbus.event.ShareLogEvent;
import com.sz.order.eventbus.event.UserStatusEvent;
import com.sz.order.eventbus.event.VerifyCodeResultEvent;
import com.sz.order.model.IUserModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;

@EBean
public class UserModel implements IUserModel {

    /**
     * HTTP helper that every request method goes through, for both map-based and multipart
     * requests.
     */
    @Bean
    VolleyUtils mVolleyUtils;
    /**
     * Event bus that carries each parsed result to whatever screen listens for that event type.
     */
    @Bean
    ScopedBus mBus;
    /**
     * Application object that holds mUserPrefs, the SDK handles (mSsoHandler, mAuthInfo, mIwxapi,
     * mTencent) and the push registration call.
     */
    @App
    AiYaApplication mApp;
    /**
     * Context this bean was built for. The Weibo SSO handler, the QQ login and the network-error
     * toasts all need it.
     */
    @RootContext
    Activity mActivity;

    /**
     * Creates a VolleyUtils when the field has no value yet, so the field is set even before the
     * generated subclass runs its injection.
     */
    public UserModel() {
        if (mVolleyUtils == null) {
            mVolleyUtils = new VolleyUtils();
        }
    }

    /**
     * The type argument is echoed in the RequestEvent, so a screen that shows several order types
     * can send each page to the right list. Success and failure both post under GET_MY_ORDER. On
     * failure the bean is empty apart from what setErrorMessage() sets.
     */
    @Override
    public void getMyOrder(final int type, int page) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("type", type);
        params.put("pageno", page);
        // The boolean slot takes the caller's isLoading or show value in other methods. Here it is
        // fixed to false.
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_MY_ORDER.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MyOrderBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MyOrderBean>>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_ORDER, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                JsonBean<ListBean<MyOrderBean>> jsonBean = new JsonBean<>();
                jsonBean.setErrorMessage();
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_ORDER, type));
            }
        });
    }

    /**
     * Reports device and app descriptors (OS name, OS release, manufacturer, product and app
     * version) to SET_DEVICE_TOKEN. No token value goes into params. A successful reply is only
     * logged, no event is posted and failures are ignored, so callers get no feedback. It runs
     * after each successful register, login and third-party login.
     */
    @Override
    public void setDiviceToken() {
        String version = ApplicationUtils.getVersionName(mApp.getApplicationContext());
        Map<String, Object> params = Maps.newHashMap();
        params.put("os", "android");
        params.put("osver", Build.VERSION.RELEASE);
        params.put("mf", android.os.Build.MANUFACTURER);//厂商
        params.put("pd", Build.PRODUCT);
        params.put("appver", version);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SET_DEVICE_TOKEN.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                // Any code other than SUCCESS is dropped without a log line.
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    LogUtils.e("重置divice token 成功");
                }
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * Sends no parameters of its own. A parsed reply is posted as a RequestEvent under
     * CLEAR_MY_MESSAGE whatever its success code, and on failure nothing is posted.
     */
    @Override
    public void clearMessage() {
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.CLEAR_MY_MESSAGE.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.CLEAR_MY_MESSAGE));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * uid selects whose topics are listed. As in getMyOrder, type is echoed in the event so
     * listeners can tell lists apart, and a failure posts a bean marked by setErrorMessage() under
     * the same Api key.
     */
    @Override
    public void getMyTopic(String uid, final int type, int page) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", page);
        params.put("uid", uid);
        params.put("type", type);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_MY_TOPIC.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MyTopicBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MyTopicBean>>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_TOPIC, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                JsonBean<ListBean<MyTopicBean>> jsonBean = new JsonBean<>();
                jsonBean.setErrorMessage();
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_TOPIC, type));
            }
        });
    }

    /**
     * The reply is posted whatever its success code, so listeners must check getSuccess()
     * themselves. A failure posts an error-marked bean under GET_MY_MESSAGE, so the listener gets
     * an event on both paths.
     */
    @Override
    public void getMyMessage(int page) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", page);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_MY_MESSAGE.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MessageBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MessageBean>>>() {
                });
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {

                }
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_MESSAGE));
            }

            @Override
            public void OnFailure(String errorMsg) {
                JsonBean<ListBean<MessageBean>> jsonBean = new JsonBean<>();
                jsonBean.setErrorMessage();
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_MESSAGE));
            }
        });
    }

    /**
     * type is sent as the "reply" field and echoed in the event. On network failure no event is
     * posted, so a listener gets nothing back for that page.
     */
    @Override
    public void getMyAskList(final int type, int page) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("reply", type);
        params.put("pageno", page);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_MY_ASK.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<AskBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AskBean>>>() {
                });
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {

                }
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_MY_ASK, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * Callers pass latitude before longitude, and each value goes into its matching key. The
     * doctor detail is posted for any parsed reply, and failures post nothing.
     */
    @Override
    public void getDoctorInfo(String id, int type, double lat, double lon) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("doctorid", id);
        params.put("type", type);
        params.put("longitude", lon);
        params.put("latitude", lat);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_DOCTOR_DETAIL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<DoctorInfoBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<DoctorInfoBean>>() {
                });
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                }
                mBus.post(new RequestEvent<>(jsonBean, ServerAPIConfig.Api.GET_DOCTOR_DETAIL));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * The account goes through DESUtils.DESencodeECB and the password through Md5.getMD5, so the
     * raw password is never put in params. The channel comes from the UMENG_CHANNEL meta-data. A
     * RegisterEvent is posted for every parsed reply and for network failure.
     */
    @Override
    public void register(String account, String password, String verCode, String suggest) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("phone", DESUtils.DESencodeECB(account));
        params.put("password", Md5.getMD5(password));
        params.put("checknum", verCode);
        params.put("suggest", suggest);
        params.put("ch", ApplicationUtils.getUMengMetaData(mApp, "UMENG_CHANNEL"));
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.REGISTER.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // Parsed with Gson through a TypeToken rather than with fastjson. The target
                // shape, JsonBean<UserInfoBean>, is the same as in the login paths.
                TypeToken<JsonBean<UserInfoBean>> type = new TypeToken<JsonBean<UserInfoBean>>() {
                };
                JsonBean<UserInfoBean> jsonBean = new Gson().fromJson(jsonObject, type.getType());
                // Order on success: decode the result, cache it as logged in, record PHONE as the
                // register type, store the token as userToken, register push alias and topic, then
                // report device info. Push registration comes after the prefs writes.
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    UserInfoBean userInfoBean = jsonBean.getResult().decode();
                    cacheUserInfo(userInfoBean, true);
                    mApp.mUserPrefs.registerType().put(UserConfig.RegisterType.PHONE.getType());
                    cacheUserToken(userInfoBean.getToken());
                    mApp.registerPushAliasAndTopic();
                    setDiviceToken();
                }
                mBus.post(new RegisterEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                JsonBean<UserInfoBean> jsonBean = new JsonBean<>();
                jsonBean.setErrorMessage();
                mBus.post(new RegisterEvent(jsonBean));
            }
        });
    }

    /**
     * Constans.isMobileNO decides the account kind. A value it accepts gets "86" prepended before
     * DESencodeECB and the type becomes PHONE. Anything else, such as an email address, is encoded
     * unprefixed and the type becomes EMAIL. Both kinds are sent in the "email" field.
     */
    @Override
    public void login(String account, String password) {
        Map<String, Object> params = Maps.newHashMap();
        // Final so the success callback can read it when it stores registerType and decides
        // whether to save the phone.
        final UserConfig.RegisterType type;
        if (Constans.isMobileNO(account)) {
            type = UserConfig.RegisterType.PHONE;
            params.put("email", DESUtils.DESencodeECB("86" + account));
        } else {
            type = UserConfig.RegisterType.EMAIL;
            params.put("email", DESUtils.DESencodeECB(account));
        }
        params.put("password", Md5.getMD5(password));
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SIGN_IN.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<UserInfoBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<UserInfoBean>>() {
                });
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    UserInfoBean userInfoBean = jsonBean.getResult().decode();
                    // The register type is stored in its own edit before the profile, so later
                    // readers of registerType can tell phone, email and third-party sessions
                    // apart.
                    mApp.mUserPrefs.edit().registerType().put(type.getType()).apply();

                    cacheUserInfo(userInfoBean, true);
                    // cacheUserInfo has already written the token to autoToken. This call also
                    // stores it as userToken, the key that autoRegister blanks for guest sessions.
                    cacheUserToken(userInfoBean.getToken());
                    //如果注册方式是电话
                    if (type == UserConfig.RegisterType.PHONE) {
                        // Saves the account exactly as typed, without the prefix sent to the
                        // server, replacing the phone value cacheUserInfo just wrote from the
                        // server bean.
                        mApp.mUserPrefs.edit().phone().put(account).apply();
                    }
                    mApp.registerPushAliasAndTopic();
                    setDiviceToken();
                    // Follow-up profile fetch for id 0 with caching on and the loading flag off.
                    // It reaches listeners later as a GetUserInfoEvent, after this LoginEvent.
                    getUserInfo(0, false, true);
                }
                // Posted for success and non-success replies alike, so listeners must check
                // getSuccess(). A network failure posts an error-marked bean instead.
                mBus.post(new LoginEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                JsonBean<UserInfoBean> jsonBean = new JsonBean<>();
                jsonBean.setErrorMessage();
                mBus.post(new LoginEvent(jsonBean));
            }
        });
    }

    /**
     * nick must be non-null, because its bytes (platform default charset) are Base64 encoded
     * without line breaks. wxunid is sent only when unionid is non-empty, and the Weibo and QQ
     * paths pass null. On success it stores the THIRD_PARTY type, caches profile and token, and
     * fetches the full profile. A network failure posts nothing.
     */
    @Override
    public void thirdLogin(String id, String nick, int type, String head, String unionid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("userid", id);
        if (!TextUtils.isEmpty(unionid)) params.put("wxunid", unionid);
        params.put("usernick", Base64.encodeToString(nick.getBytes(), Base64.NO_WRAP));
        params.put("type", type);
        params.put("faceurl", head);
        params.put("ch", ApplicationUtils.getUMengMetaData(mApp, "UMENG_CHANNEL"));
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.THIRD_LOGIN.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<UserInfoBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<UserInfoBean>>() {
                });
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    UserInfoBean userInfoBean = jsonBean.getResult().decode();
                    //注册方式是第三方
                    mApp.mUserPrefs.edit().registerType().put(UserConfig.RegisterType.THIRD_PARTY.getType()).apply();
                    cacheUserInfo(userInfoBean, true);
                    cacheUserToken(userInfoBean.getToken());
                    getUserInfo(0, false, true);
                    mApp.registerPushAliasAndTopic();
                    setDiviceToken();
                }
                mBus.post(new LoginEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * Weibo SSO flow. The handler authorizes; onComplete parses a token from the bundle and
     * proceeds only if the session is valid. It then fetches the user through UsersAPI.show and
     * feeds id, name and profile_image_url into thirdLogin with the SN login type. Errors and
     * cancel are ignored, so the caller sees no event in those cases.
     */
    @Override
    public void thirdAuthBySina() {
        // Kept on mApp rather than in a local, so code holding the application can reach the same
        // handler after this method returns.
        mApp.mSsoHandler = new SsoHandler(mActivity, mApp.mAuthInfo);
        mApp.mSsoHandler.authorizeClientSso(new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (mAccessToken.isSessionValid()) {
                    final UsersAPI usersAPI = new UsersAPI(mActivity, "YOUR_WEIBO_APP_KEY", mAccessToken);
                    // Long.parseLong throws NumberFormatException inside the SDK callback if the
                    // uid is not numeric.
                    long uid = Long.parseLong(mAccessToken.getUid());
                    usersAPI.show(uid, new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                            JSONObject mJson = JSON.parseObject(response);
                            String id = mJson.getString("id");//新浪提供的唯一标识id
                            String nick = mJson.getString("name");
                            String head = mJson.getString("profile_image_url");
                            thirdLogin(id, nick, UserConfig.LoginType.SN.getType(), head, null);
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {
                        }
                    });

                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends the authorization request only when mIwxapi reports API support. Otherwise it does
     * nothing and posts no event. No reply is handled here; this method only dispatches the
     * request.
     */
    @Override
    public void thirdAuthByWeiXin() {
        if (mApp.mIwxapi.isWXAppSupportAPI()) {
            // 发送授权
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.sz.order";
            mApp.mIwxapi.sendReq(req);
        }
    }

    /**
     * Runs only when mTencent has no valid session, so with a valid session the call does nothing.
     * Login completion yields JSON with openid. A second call through UserInfo, built with
     * mTencent's token, fetches nickname and figureurl_qq_2, and both results feed thirdLogin with
     * the QQ type. Errors and cancels are ignored.
     */
    @Override
    public void thirdAuthByQQ() {
        if (!mApp.mTencent.isSessionValid()) {
            mApp.mTencent.login(mActivity, "all", new IUiListener() {
                @Override
                public void onError(UiError uiError) {

                }

                //onComplete返回的是一个Json串
                @Override
                public void onComplete(Object jsonObject) {
                    // The SDK hands back an Object, so it is turned to a string and reparsed with
                    // fastjson. A null parse result skips the rest.
                    JSONObject object = JSON.parseObject(jsonObject.toString());
                    if (object != null) {
                        // Final so the nested user-info callback can use it as the login id.
                        final String openId = object.getString("openid");
                        //获取个人信息
                        UserInfo mInfo = new UserInfo(mApp.getApplicationContext(), mApp.mTencent.getQQToken());
                        mInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onError(UiError uiError) {
                            }

                            @Override
                            public void onComplete(Object jsonObject) {
                                JSONObject infoObject = JSON.parseObject(jsonObject.toString());
                                if (infoObject != null) {
                                    //用户名
                                    final String nick = infoObject.getString("nickname");
                                    String head = infoObject.getString("figureurl_qq_2");
                                    thirdLogin(openId, nick, UserConfig.LoginType.QQ.getType(), head, null);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Creates a guest account from device identifiers (MAC, IMEI, channel, OS and app versions).
     * The channel is added only when non-empty. isRefreshToken true suppresses the
     * AutoRegisterEvent, for callers that only want the stored tokens renewed. A yblist in the
     * result is forwarded as a UserStatusEvent, the same event userStatus posts.
     */
    @Override
    public void autoRegister(final boolean isRefreshToken) {
        String mac = ApplicationUtils.getLocMAC(mApp.getApplicationContext());
        String ch = ApplicationUtils.getUMengMetaData(mApp.getApplicationContext(), "UMENG_CHANNEL");
        String imei = ApplicationUtils.getImei(mApp.getApplicationContext());
        String version = ApplicationUtils.getVersionName(mApp.getApplicationContext());
        final Map<String, Object> params = Maps.newHashMap();
        params.put("ymos", 2);
        params.put("os", "android");
        params.put("osver", Build.VERSION.RELEASE);
        params.put("mf", Build.MANUFACTURER);
        params.put("pd", Build.PRODUCT);
        params.put("mac", mac);
        params.put("imei", imei);
        params.put("appver", version);
        params.put("appid", 1);
        if (!TextUtils.isEmpty(ch)) {
            params.put("ch", ch);
        }
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.AUTO_REGISTER.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<UserInfoBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<UserInfoBean>>() {
                });
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    // The decoded bean feeds prefs in a single edit: userToken is blanked, userId
                    // and autoToken are set and the type becomes Guest, so the guest holds only
                    // the auto token until a login fills userToken. The yblist check below reads
                    // the undecoded result.
                    UserInfoBean userInfoBean = jsonBean.getResult().decode();
                    // 缓存用户信息
                    mApp.mUserPrefs.edit().userToken().put("").userId().put(userInfoBean.getUserid()).autoToken().put(userInfoBean.getToken())
                            .registerType().put(UserConfig.RegisterType.Guest.getType()).apply();
                    //注册别名和topic
                    mApp.registerPushAliasAndTopic();
                }
                if (!isRefreshToken) mBus.post(new AutoRegisterEvent(jsonBean));
                //滑盖参数
                if (jsonBean.getResult() != null && jsonBean.getResult().getYblist() != null
                        && jsonBean.getResult().getYblist().size() > 0) {
                    // Runs whenever the result carries a non-empty yblist, regardless of success
                    // code. The list is wrapped in a fresh UserStatusBean and JsonBean, so
                    // UserStatusEvent listeners see the same shape userStatus produces. The
                    // wrapper's success field is not set here.
                    UserStatusBean bean = new UserStatusBean();
                    bean.setYblist(jsonBean.getResult().getYblist());
                    JsonBean<UserStatusBean> jsonbean = new JsonBean<>();
                    jsonbean.setResult(bean);
                    mBus.post(new UserStatusEvent(jsonbean));
                }
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * Separate edit for userToken only. autoToken is written by cacheUserInfo and autoRegister,
     * not here.
     */
    @Override
    public void cacheUserToken(String token) {
        mApp.mUserPrefs.edit().userToken().put(token).apply();
    }

    /**
     * All profile fields go through one editor and one apply(). isVip is stored true only when
     * getVip() is 1, so 0 or 2 both store false. isLogin comes from the caller: true after login
     * or register, false when getUserInfo gets a non-success reply.
     */
    @Override
    public void cacheUserInfo(UserInfoBean bean, boolean isLogin) {
        mApp.mUserPrefs
                .edit()
                .autoToken().put(bean.getToken())
                .phone().put(bean.getPhone())
                .bindPhone().put(bean.getBondphone())
                .cover().put(bean.getFcpic())
                .nick().put(bean.getNick())
                .sign().put(bean.getSignname())
                .isrecvprimsg().put(bean.getIsrecvprimsg())
                .isLogin().put(isLogin)
                .head().put(bean.getFaceurl())
                .sex().put(bean.getSex())
                .isVip().put(bean.getVip() == 1)
                .apply();
        // userId is written only when non-empty, in a second edit. A bean whose id is null or
        // empty therefore keeps the stored id, for example the guest id autoRegister saved.
        if (!TextUtils.isEmpty(bean.getUserid()))
            mApp.mUserPrefs.edit().userId().put(bean
                    .getUserid()).apply();
    }

    /**
     * The id is echoed in GetUserInfoEvent; the login paths pass 0. With isCache true, a success
     * caches the decoded bean as logged in. Any other code caches a fresh UserInfoBean with
     * isLogin false, overwriting the cached profile fields and marking the session logged out.
     * With isCache false prefs stay untouched. A network failure posts nothing.
     */
    @Override
    public void getUserInfo(final long id, boolean isLoading, final boolean isCache) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.USER_INFO.getName(), params, isLoading, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<UserInfoBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<UserInfoBean>>() {
                });
                if (isCache) {
                    if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                        UserInfoBean bean = jsonBean.getResult().decode();
                        cacheUserInfo(bean, true);
                    }
                    else {
                        cacheUserInfo(new UserInfoBean(), false);
                    }
                }
                mBus.post(new GetUserInfoEvent(jsonBean, id));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * No parameters. A GetUserAddrEvent is posted for any parsed reply, and failures are ignored.
     */
    @Override
    public void getUserAddr(boolean isloading) {
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.USER_ADDR.getName(), params, isloading, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<AddressBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AddressBean>>>() {
                });
                mBus.post(new GetUserAddrEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 修改地址(新增或更新)
     */
    @Override
    public void modifyAddress(int aid, int provid, String prov, int cityid, String city, int zone, String address, String phone, String name) {
        // address, phone and name go through DESencodeECB, while the region ids and names are sent
        // as given. The reply is a plain BaseBean in ModifyUserAddrEvent, and a network failure
        // posts nothing.
        Map<String, Object> params = Maps.newHashMap();
        params.put("aid", aid);
        params.put("provid", provid);//省id
        params.put("prov", prov);//省
        params.put("cityid", cityid);//市Id
        params.put("city", city);//市
        params.put("zone", zone);//县Id
        params.put("address", DESUtils.DESencodeECB(address));//详细地址
        params.put("phone", DESUtils.DESencodeECB(phone));
        params.put("name", DESUtils.DESencodeECB(name));
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.MODIFY_ADDR.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new ModifyUserAddrEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 删除地址
     */
    @Override
    public void deleteAddress(int id) {
        // The id goes out as aid. DeleteUserAddrEvent carries any parsed reply, and failure posts
        // nothing.
        Map<String, Object> params = Maps.newHashMap();
        params.put("aid", id);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.DELETE_ADDR.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new DeleteUserAddrEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 设置默认地址
     */
    @Override
    public void setDefaultAddress(int id) {
        // Same shape as deleteAddress: aid only, with a DefaultUserAddrEvent for any parsed reply.
        Map<String, Object> params = Maps.newHashMap();
        params.put("aid", id);//地址Id
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SET_DEFAULT_ADDR.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new DefaultUserAddrEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * @param nickname   昵称
     * @param truename   真实姓名
     * @param position   职业
     * @param posid      职业id
     * @param prov       省
     * @param city       市
     * @param cityid     cityid
     * @param marstatus  婚姻状况
     * @param sex        性别
     * @param face       头像
     * @param pics       封面图片(选择的)
     * @param picid      封面图片id(已有的)
     * @param maxxid     封面图片最大的id
     * @param signname   签名
     * @param userinfo   自我介绍
     * @param co         所在公司
     * @param edu        毕业院校
     * @param address    通信地址
     * @param hobby      兴趣爱好
     * @param age        年龄
     * @param email      邮箱
     * @param bindPhone  手机号码
     * @param constell   星座
     */
    @Override
    public void modifyUserInfo(String nickname, String email, String phone, String bindPhone, String truename, String position, int posid, String prov, String city, int cityid, int marstatus, int sex, String face, List<String> pics, int picid, String signname, String userinfo, String co, String edu, String address, String hobby, String age, int maxxid, String constell) {
        // Uses loopj RequestParams and a multipart request because images are uploaded as streams.
        // Only the keys put below are sent.
        RequestParams params = new RequestParams();
        params.put("nickname", nickname);
        params.put("email", email);
        params.put("phone", phone);
        params.put("bondphone", bindPhone);
        params.put("truename", truename);
        params.put("position", position);
        params.put("posid", posid);
        params.put("cityid", cityid);
        params.put("marstatus", marstatus);
        params.put("sex", sex);
        params.put("picid", picid);
        params.put("signname", signname);
        params.put("userinfo", userinfo);
        params.put("co", co);
        params.put("edu", edu);
        params.put("address", address);
        params.put("hobby", hobby);
        params.put("age", age);
        params.put("constell", constell);

        // face is a local file path. A compressed stream of it is attached as "pic" only when the
        // path is non-empty.
        if (!TextUtils.isEmpty(face))
            params.put("pic", BitmapHelper.compressImageFile(face));

        //如果有图片
        if (pics != null && pics.size() > 0) {
            // Each picked image gets the key image[i] and a file name from the incremented maxxid.
            // For example, maxxid 7 with two picks sends image[0] as 8.jpg and image[1] as 9.jpg.
            // maxxid is a primitive parameter, so the caller's value is unchanged.
            for (int i = 0; i < pics.size(); i++) {
                String key = "image[" + i + "]";
                InputStream fileStream = BitmapHelper.compressImageFile(pics.get(i));
                maxxid++;
                params.put(key, fileStream, String.valueOf(maxxid) + ".jpg");
            }
        }

        mVolleyUtils.sendMultiPartRequest(ServerAPIConfig.Api.MODIFY_USER_INFO.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ShareResultBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ShareResultBean>>() {
                });
                mBus.post(new ModifyUserInfoEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                JsonBean<ShareResultBean> jsonBean = new JsonBean<>();
                // Failure builds a bean carrying the FAIL_LURE code and posts it on the same
                // event, so listeners can check getSuccess() on both paths.
                jsonBean.setSuccess(ServerAPIConfig.StatusCode.FAIL_LURE.getCode());
                mBus.post(new ModifyUserInfoEvent(jsonBean));
            }
        });
    }

    /**
     * 获取封面
     */
    @Override
    public void getCover(final int type) {
        // type is echoed in GetCoverEvent so listeners can match the categories to the request.
        // Failures post nothing.
        final Map<String, Object> params = Maps.newHashMap();
        params.put("type", type);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_FRONT_COVER.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<CoverCategoryBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<CoverCategoryBean>>>() {
                });
                mBus.post(new GetCoverEvent(jsonBean, type));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 设置封面
     */
    @Override
    public void setCover(String pic, String picsmall, String picbase64, boolean isLoading) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pic", pic);//大图
        params.put("picsmall", picsmall);//小图
        params.put("upimg", picbase64);//base64的图片
        // isLoading passes straight through to the request, and failures post nothing.
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SET_FRONT_COVER.getName(), params, isLoading, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CoverPicBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CoverPicBean>>() {
                });
                mBus.post(new SetCoverEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void getPositionList() {
        // Looks up the Cache by Api name. The unchecked cast assumes only this method stores under
        // that key. On a hit the event is posted at once on the caller's thread and no request is
        // sent.
        JsonBean<ListBean<PositionBean>> jsonBean = (JsonBean<ListBean<PositionBean>>) Cache.get(ServerAPIConfig.Api.POSITION_LIST.getName());
        if (jsonBean != null) {
            mBus.post(new PositionListEvent(jsonBean));
        } else {
            Map<String, Object> params = Maps.newHashMap();
            mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.POSITION_LIST.getName(), params, true, new RequestCallBack() {
                @Override
                public void OnSuccess(String jsonObject) {
                    JsonBean<ListBean<PositionBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<PositionBean>>>() {
                    });
                    // Only a non-empty list, as DataUtils.listBeanIsNotEmpty judges it, is cached.
                    // Failed or empty replies are fetched again on the next call, while a good
                    // list is reused from Cache.
                    if (DataUtils.listBeanIsNotEmpty(jsonBean))
                        Cache.put(ServerAPIConfig.Api.POSITION_LIST.getName(), jsonBean);
                    mBus.post(new PositionListEvent(jsonBean));
                }

                @Override
                public void OnFailure(String errorMsg) {

                }
            });
        }
    }

    /**
     * 分享回调
     */
    @Override
    public void updateShareLog(String win, String type, int id, String title, int mModuleid, String channelId) {
        // Keys "Moduleid" and "Channelid" are sent with this exact capitalization. The loading
        // flag is off and failures post nothing.
        Map<String, Object> params = Maps.newHashMap();
        params.put("win", win);//成功和失败
        params.put("type", type);//类型
        params.put("id", id);//id
        params.put("title", title);//标题
        params.put("Moduleid", mModuleid);//模块id
        params.put("Channelid", channelId);//分享渠道Id
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.UPDATE_SHARE_LOG.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ShareResultBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ShareResultBean>>() {
                });
                mBus.post(new ShareLogEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 退出
     */
    @Override
    public void loginout() {
        // Only posts LoginOutEvent with the parsed reply. No prefs are cleared here, so listeners
        // must handle local logout state.
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SIGN_OUT.getName(), params,
                false, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                        });
                        mBus.post(new LoginOutEvent(jsonBean));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * 验证验证码
     */
    @Override
    public void verifyUserPhone(final String phone, final int type, String vercode) {
        // The phone gets the same "86" prefix and DESencodeECB encoding as login's phone path. On
        // success, type 3 stores the raw phone as bindPhone and type 4 stores it as phone, while
        // types 1 and 2 change nothing locally. The event is posted for any parsed reply.
        Map<String, Object> params = Maps.newHashMap();
        params.put("phone", DESUtils.DESencodeECB("86" + phone));
        params.put("type", type);// 1：重置密码;2:注册;3绑定手机号，4修改手机号
        params.put("chksum", vercode);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.CHECK_VERIFY_CODE.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                //手机号判断
                if (jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                    if (type == 3) {
                        mApp.mUserPrefs.edit().bindPhone().put(phone).apply();
                    } else if (type == 4) {
                        mApp.mUserPrefs.edit().phone().put(phone).apply();
                    }
                }
                mBus.post(new VerifyCodeResultEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * 用户滑盖状态
     */
    @Override
    public void userStatus() {
        // When the result is non-null, the invCode pref is updated from getSuggest() regardless of
        // success code. UserStatusEvent is posted only when yblist is non-empty, and failures post
        // nothing.
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.USER_STATUS.getName(), params,
                false, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<UserStatusBean> jsonBean = com.alibaba.fastjson.JSON.parseObject(jsonObject, new TypeReference<JsonBean<UserStatusBean>>() {
                        });
                        if (jsonBean.getResult() != null) {
                            mApp.mUserPrefs.edit().invCode().put(jsonBean.getResult().getSuggest()).apply();

                            if (jsonBean.getResult().getYblist() != null && jsonBean.getResult().getYblist().size() > 0) {
                                mBus.post(new UserStatusEvent(jsonBean));
                            }
                        }
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * xid is echoed in ImageDeleteEvent so the listener can remove the matching image.
     */
    @Override
    public void imgdel(final int xid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("xid", xid);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.IMG_DEL.getName(), params,
                true, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                        });
                        mBus.post(new ImageDeleteEvent(jsonBean, xid));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {

                    }
                });
    }

    /**
     * The token is read from the token() pref, both passwords go through getMD5, and version is a
     * fixed 30. The reply is parsed by GsonTools into a CommonBean set on ModifyPwdEvent. A
     * network failure only shows the NET_ERROR toast and posts no event.
     */
    @Override
    public void modifyPassword(String old, String newpwd) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("token", mApp.mUserPrefs.token().get());
        params.put("password", Md5.getMD5(old));
        params.put("newpwd", Md5.getMD5(newpwd));
        params.put("version", 30);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.MODIFY_PASSWORD.getName(), params,
                true, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        ModifyPwdEvent event = new ModifyPwdEvent();
                        event.setResult(GsonTools.changeGsonToBean(jsonObject, CommonBean.class));
                        mBus.post(event);

                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
                    }
                });
    }

    /**
     * recv is stored in isrecvprimsg only on a SUCCESS code, the same key cacheUserInfo fills from
     * the server. It is written without edit(). No event is posted on either path, and failure
     * shows a toast.
     */
    @Override
    public void switchPm(final int recv) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("token", mApp.mUserPrefs.token().get());
        params.put("recv", recv);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SWITCH_PM.getName(), params,
                false, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean bean = GsonTools.changeGsonToBean(jsonObject, BaseBean.class);
                        if (bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
                            mApp.mUserPrefs.isrecvprimsg().put(recv);
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
                    }
                });
    }

    /**
     * The success event carries page so listeners can append or replace. The failure event is
     * built by hand with success -1 and the message from newErrorBean(errorMsg), and its page is
     * not set.
     */
    @Override
    public void getPrivateMsg(final int page) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("token", mApp.mUserPrefs.token().get());
        params.put("pageno", page);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.PM_LIST.getName(), params,
                false, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        PrivateMsgEvent event = new PrivateMsgEvent(GsonTools.changeGsonToBean(jsonObject, PrivateMsgList.class));
                        event.page = page;
                        mBus.post(event);
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        BaseBean tBean = BaseBean.newErrorBean(errorMsg);
                        PrivateMsgList bean = new PrivateMsgList();
                        bean.setSuccess(-1);
                        bean.setMessage(tBean.getMessage());
                        PrivateMsgEvent event = new PrivateMsgEvent(bean);
                        mBus.post(event);
                    }
                });
    }

    /**
     * show fills the loading flag. Listeners get the parsed BaseBean under PULL_INTO_BLACK, and
     * failure only shows a toast.
     */
    @Override
    public void pullIntoBlacklist(String mUserId, final int flag, boolean show) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("targetuserid", mUserId);
        params.put("flag", flag);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.PULL_INTO_BLACK.getName(),
                params, show, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BaseBean bean = GsonTools.changeGsonToBean(jsonObject, BaseBean.class);
                        RequestEvent event = new RequestEvent(bean, ServerAPIConfig.Api.PULL_INTO_BLACK);
                        mBus.post(event);
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
                    }
                });
    }

    /**
     * The detail is posted as a nested PMDetailEvent. Failure only shows a toast, so no event
     * reaches the detail screen.
     */
    @Override
    public void getPMDetail(final int page, String mUserId) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("targetuserid", mUserId);
        params.put("pageno", page);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.PM_DETAIL.getName(), params,
                false, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        JsonBean<PMDetailBean> jsonBean =  JSON.parseObject(jsonObject, new TypeReference<JsonBean<PMDetailBean>>() {});
                        mBus.post(new PrivateMsgEvent.PMDetailEvent(jsonBean));
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
                    }
                });
    }

    /**
     * msg is sent through Base64Util only when non-empty. Image keys follow the loop index and
     * null streams are skipped, so keys can have gaps: if the second of three compressions returns
     * null, only image[0] and image[2] are sent. The reply is parsed straight into a SendPmEvent.
     */
    @Override
    public void sendPm(String userid, List<String> imgs, String msg) {
        RequestParams params = new RequestParams();
        params.put("targetuserid", userid);
        if (!TextUtils.isEmpty(msg))
            params.put("msg", Base64Util.encodeToString(msg));
        if (imgs != null && imgs.size() > 0) for (int i = 0; i < imgs.size(); i++) {
            InputStream inputStream = BitmapHelper.compressImageFile(imgs.get(i));
            if (inputStream != null)
                params.put("image[" + i + "]", inputStream);
        }
        mVolleyUtils.sendMultiPartRequest(ServerAPIConfig.Api.SEND_PM.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                PrivateMsgEvent.SendPmEvent event = GsonTools.changeGsonToBean(jsonObject, PrivateMsgEvent.SendPmEvent.class);
                mBus.post(event);
            }

            @Override
            public void OnFailure(String errorMsg) {
                ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
            }
        });
    }

    /**
     * No parameters. The reply is parsed by GsonTools into a BlacklistBean and posted under
     * GET_BLACKLIST, and failure only shows a toast.
     */
    @Override
    public void getBlcklist() {
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.GET_BLACKLIST.getName(),
                new HashMap<String, Object>(), false, new RequestCallBack() {
                    @Override
                    public void OnSuccess(String jsonObject) {
                        BlacklistBean bean = GsonTools.changeGsonToBean(jsonObject, BlacklistBean.class);
                        RequestEvent<BlacklistBean> event = new RequestEvent<>(bean, ServerAPIConfig.Api.GET_BLACKLIST);
                        mBus.post(event);
                    }

                    @Override
                    public void OnFailure(String errorMsg) {
                        ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
                    }
                });
    }

    /**
     * The ids are wrapped in an org.json JSONArray and that object itself goes into the map.
     * isdelall is sent as given, and the reply is posted under PM_DELETE.
     */
    @Override
    public void deletePm(List<String> targetids, int isdelall) {
        Map<String, Object> params = Maps.newHashMap();
        JSONArray array = new JSONArray(targetids);
        params.put("targetuserids", array);
        params.put("isdelall", isdelall);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.PM_DELETE.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = GsonTools.changeGsonToBean(jsonObject, BaseBean.class);
                mBus.post(new RequestEvent<>(bean, ServerAPIConfig.Api.PM_DELETE));
            }

            @Override
            public void OnFailure(String errorMsg) {
                ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
            }
        });
    }

    /**
     * Posted as a raw RequestEvent under SYS_MSG_LIST for any parsed reply. Failure only shows a
     * toast.
     */
    @Override
    public void sysmsglist() {
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.SYS_MSG_LIST.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<SysMsgBean>> bean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<SysMsgBean>>>() {
                });
                RequestEvent event = new RequestEvent<>(bean, ServerAPIConfig.Api.SYS_MSG_LIST);
                mBus.post(event);
            }

            @Override
            public void OnFailure(String errorMsg) {
                ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
            }
        });
    }

    /**
     * The success reply is ignored and no event is posted. Only a failure becomes visible, as a
     * toast.
     */
    @Override
    public void delsysmsg(String id) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.DEL_SYS_MSG.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
            }

            @Override
            public void OnFailure(String errorMsg) {
                ToastUtils.getInstance(mActivity).showMessage(Constants.NET_ERROR);
            }
        });
    }

    /**
     * type is 1 when phone is non-empty and 2 otherwise. For example, an empty phone with an email
     * gives 2. Phone and email are sent as given, and newp goes through getMD5. type is echoed in
     * LostPasswordEvent, and failure posts newErrorBean(errorMsg) with the same type.
     */
    @Override
    public void lostPassword(String phone, String chno, String newp, final String email) {
        final int type = !TextUtils.isEmpty(phone) ? 1 : 2;// 通过手机号：1； 通过邮箱：2
        Map<String, Object> params = Maps.newHashMap();
        params.put("phone", phone);
        params.put("chno", chno);// 验证码
        params.put("newp", Md5.getMD5(newp));
        params.put("email", email);
        mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.LOST_PASSWORD.getName(), params, true, new RequestCallBack() {

            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean jsonBean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new LostPasswordEvent(jsonBean, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new LostPasswordEvent(BaseBean.newErrorBean(errorMsg), type));
            }
        });
    }

}
