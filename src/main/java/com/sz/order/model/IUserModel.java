/*
 * Declares the user account surface: login, registration and third-party sign-in, token and
 * profile caching, profile, address, cover and password changes, private messages, blacklist,
 * system messages, share logging, and the user's orders, topics, messages and questions; every
 * method returns void.
 */
package com.sz.order.model;

import com.sz.order.bean.UserInfoBean;

import java.util.List;

public interface IUserModel {
    void getMyOrder(int type, int page);

    void setDiviceToken();

    void clearMessage();

    void getMyTopic(String uid, int type, int page);

    void getMyMessage(int page);

    void getMyAskList(int type, int page);

    void getDoctorInfo(String id, int type, double lat, double lon);

    void register(String account, String password, String verCode, String suggest);

    void login(String account, String password);

    void thirdLogin(String id, String nick, int type, String head, String unionid);

    /**
     * The three thirdAuthBy methods take no arguments, unlike thirdLogin, which takes id, nick,
     * type, head and unionid.
     */
    void thirdAuthBySina();

    void thirdAuthByWeiXin();

    void thirdAuthByQQ();

    void autoRegister(boolean isRefreshToken);

    void cacheUserToken(String token);

    void cacheUserInfo(UserInfoBean bean, boolean isLogin);

    void getUserInfo(long id, boolean isLoading, boolean isCache);

    void getUserAddr(boolean isloading);

    /**
     * Nine values, with the address id aid first, then province, city and zone before the
     * free-text fields.
     */
    void modifyAddress(int aid, int provid, String prov, int cityid, String city, int zone, String address, String phone, String name);

    void deleteAddress(int id);

    void setDefaultAddress(int id);

    /**
     * Takes twenty-four profile fields in one call; many adjacent parameters share the type
     * String, so swapping two of them still compiles.
     */
    void modifyUserInfo(String nickname, String email, String phone, String bindPhone, String truename, String position, int posid, String prov, String city, int cityid, int marstatus, int sex, String face, List<String> pics, int picid, String signname, String userinfo, String co, String edu, String address, String hobby, String age, int maxxid, String constell);

    void getCover(int type);

    void setCover(String pic, String picsmall, String picbase64, boolean isLoading);

    void getPositionList();

    void updateShareLog(String win, String type, int id, String title, int mModuleid, String channelId);

    void loginout();

    void verifyUserPhone(String phone, int type, String vercode);

    void userStatus();

    void imgdel(int xid);

    void modifyPassword(String old, String newpwd);

    void switchPm(int recv);

    void getPrivateMsg(int page);

    void pullIntoBlacklist(String mUserId, int flag, boolean show);

    void getPMDetail(int page, String mUserId);

    void sendPm(String userid, List<String> imgs, String msg);

    void getBlcklist();

    /**
     * isdelall is an int flag rather than a boolean.
     */
    void deletePm(List<String> targetids, int isdelall);

    void sysmsglist();

    void delsysmsg(String id);

    void lostPassword(String phone, String chno, String newp, String email);
}
