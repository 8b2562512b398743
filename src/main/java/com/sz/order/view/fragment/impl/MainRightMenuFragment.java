/*
 * Personal page panel that shows the user's nickname, signature, avatar, cover and sex icon above
 * a menu list whose items open the matching screens. refreshUserInfo reads these values from user
 * preferences. It runs after the views are bound, on every resume, on each visibility change and
 * on RefreshUserInfoEvent; when the user is logged out it resets every field to a placeholder. A
 * LoginEvent is re-posted as RefreshUserInfoEvent so both cases share one path. While the panel is
 * visible and the user is logged in, resume also asks the presenter for new-message data. Bus
 * registration lasts from afterViewsInit until onDestroy.
 */
package com.sz.order.view.fragment.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.order.R;
import com.sz.order.adapter.listview.MyFragAdapter;
import com.sz.order.bean.MenuItemBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.ApplistEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.RefreshUserInfoEvent;
import com.sz.order.eventbus.event.UserMessageEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.impl.CoverActivity_;
import com.sz.order.view.activity.impl.HomeActivity;
import com.sz.order.view.activity.impl.LoginActivity_;
import com.sz.order.view.activity.impl.MyAskActivity_;
import com.sz.order.view.activity.impl.MyCollectActivity_;
import com.sz.order.view.activity.impl.MyContactActivity;
import com.sz.order.view.activity.impl.MyContactActivity_;
import com.sz.order.view.activity.impl.MyInfoActivity_;
import com.sz.order.view.activity.impl.MyMessageActivity_;
import com.sz.order.view.activity.impl.MyTopicActivity_;
import com.sz.order.view.activity.impl.SystemConfigActivity_;
import com.sz.order.view.fragment.IMainRightMenu;
import com.sz.order.widget.pulltozoomview.PullToZoomListViewEx;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 个人主页
 */
@EFragment(R.layout.fragment_main_right_menu)
public class MainRightMenuFragment extends BaseFragment
        implements IMainRightMenu {

    @ViewById(R.id.scroll_view)
    PullToZoomListViewEx mScrollView;
    @ViewById(R.id.vipLogo)
    ImageView mVip;
    @ViewById(R.id.iv_head)
    SimpleDraweeView mBgImg;

    /**
     * 头像
     */
    @ViewById(R.id.iv_my_head)
    RoundedImageView mIVHead;
    /**
     * 头像背景
     */
    @ViewById(R.id.iv_cover)
    ImageView mIVCover;

    /**
     * 我的昵称
     */
    @ViewById(R.id.tv_nick)
    TextView mTVNick;

    /**
     * 我的签名
     */
    @ViewById(R.id.tv_sign)
    TextView mTVSign;


    @ViewById(R.id.ivSexIcon)
    ImageView mSexIcon;

    @Bean
    CommonPresenter mCommonPresenter;

    /**
     * Created in initScrollview; clicked list positions are shifted by one before they index it.
     */
    MyFragAdapter adapter;

    /**
     * Last value passed to onHiddenChanged; onResume skips the message request while it is true.
     */
    boolean mIsHidden = false;

    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        initScrollview();

        refreshUserInfo();

    }

    private void initScrollview() {
        adapter = new MyFragAdapter(getActivity());
        mScrollView.setAdapter(adapter);

        mScrollView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Position 0 belongs to the list's header, so the adapter index is
                        // position - 1; positions for which the adapter returns null do nothing.
                        if (adapter.getItem(position - 1) != null) {

                            MenuItemBean item = adapter.getItem(position - 1);
                            if (item.getMenuId() == UserConfig.RightMenu.MY_COLLECT) {
                                MyCollectActivity_.intent(getActivity()).start();
                            } else if (item.getMenuId() == UserConfig.RightMenu.SYSTEM_CONFIG) {
                                SystemConfigActivity_.intent(getActivity()).start();
                            } else if (item.getMenuId() == UserConfig.RightMenu.MY_MESSAGE) {
                                MyMessageActivity_.intent(getActivity()).start();
                            } else if (item.getMenuId() == UserConfig.RightMenu.MY_TOPIC) {
                                MyTopicActivity_.intent(getActivity()).start();
                            } else if (item.getMenuId() == UserConfig.RightMenu.MY_ASK) {
                                MyAskActivity_.intent(getActivity()).start();
                            } else if (item.getMenuId() == UserConfig.RightMenu.MY_CONTACT || item.getMenuId() == UserConfig.RightMenu.MY_BOOK) {
                                MyContactActivity_.intent(getActivity()).extra("type", item.getMenuId() == UserConfig.RightMenu.MY_BOOK
                                        ? MyContactActivity.BOOK_TYPE : MyContactActivity.CONTACT_TYPE).start();
                            } else if (item.getMenuId() == UserConfig.RightMenu.APPLIST) {
                                ((HomeActivity) getActivity()).onRightMenuChange(item.getMenuId());
                            }
                        }
                    }
                });

        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        // The header is sized 16:9 from the screen width: for 1080 pixels, 1080 / 16 = 67.5, times
        // 9 = 607.5, cast to a height of 607.
        final AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
                screenWidth, (int) (9.0F * (screenWidth / 16.0F)));
        mScrollView.setHeaderLayoutParams(headerParams);

    }

    /***
     * 刷新个人信息
     */
    @Override
    public void refreshUserInfo() {


        // When logged out, the empty strings make each setter fall back to its placeholder, 3
        // hides the sex icon, and the method returns before touching the header image.
        if (!mApp.mUserPrefs.isLogin().get()) {
            setUserNick("");
            setUserHead("");
            setUserSign("");
            setUserSex(3);
            setUserCover("");
            mVip.setVisibility(View.INVISIBLE);
            return;
        }

        String nick = mApp.mUserPrefs.nick().get();
        String head = mApp.mUserPrefs.head().get();

        setUserNick(nick);
        setUserHead(head);

        String sign = mApp.mUserPrefs.sign().get();
        String cover = mApp.mUserPrefs.cover().get();
        int isex = mApp.mUserPrefs.sex().get();

        setUserSign(sign);
        setUserCover(cover);
        setUserSex(isex);

        // The VIP badge is hidden whether or not the user is logged in.
        mVip.setVisibility(View.INVISIBLE);

        // The same cover URL also goes to the header image through Uri.parse, apart from the
        // ImageLoad call in setUserCover.
        mBgImg.setImageURI(Uri.parse(cover));
    }

    /***
     * 设置性别
     * @param mSexFlag
     */
    private void setUserSex(int mSexFlag) {
        // 1 selects the male icon and 2 the female icon; any other value, such as the 3 used when
        // logged out, hides the icon.
        if (1 == mSexFlag) {
            mSexIcon.setVisibility(View.VISIBLE);
            mSexIcon.setImageResource(R.mipmap.ic_male_p);
        } else if (2 == mSexFlag) {
            mSexIcon.setVisibility(View.VISIBLE);
            mSexIcon.setImageResource(R.mipmap.ic_female_p);
        } else {
            mSexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the nine counters stored in user preferences, for example 2, 0, 1, 0, 0, 3, 0, 0, 0
     * give 6.
     */
    public int refreshMsgNum() {

        int msg_ask = mApp.mUserPrefs.msgAsk().get();
        int mag_topic = mApp.mUserPrefs.msgTopic().get();
        int mag_connect = mApp.mUserPrefs.msgConnect().get();
        int msg_book = mApp.mUserPrefs.msgBook().get();
        int msg_product = mApp.mUserPrefs.msgProduct().get();

        int msg_order = mApp.mUserPrefs.msgOrder().get();
        int msg_cbook = mApp.mUserPrefs.msgCoupon().get();
        int msg_backp = mApp.mUserPrefs.msgCouponBack().get();
        int msg_couponmsg = mApp.mUserPrefs.msgCouponmsg().get();
        int msgcount = msg_ask + mag_topic + mag_connect + msg_book + msg_product + msg_order + msg_cbook + msg_backp + msg_couponmsg;

        return msgcount;
    }


    void refreshMsg() {

        // Logged-out users send no message request.
        if (mApp.mUserPrefs.isLogin().get()) {
            mCommonPresenter.reqnewans();
        }

    }

    @Subscribe
    public void onRefreshMsgNum(UserMessageEvent event) {

        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                        .getCode()) {
            refreshMsgNum();
        }


    }

    @Subscribe
    public void onApplist(ApplistEvent event) {

        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                        .getCode()) {
            // A successful non-empty list sets the flag, a successful empty list leaves it as it
            // was, and any failure clears it.
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mApp.showAppList = true;
            }
        } else {
            mApp.showAppList = false;
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Runs on both hiding and showing, before mIsHidden is updated below.
        refreshUserInfo();

        super.onHiddenChanged(hidden);

        mIsHidden = hidden;
    }

    @Override
    public void setUserNick(String nick) {
        // A null or empty nickname shows the fixed logged-out text instead.
        if (!TextUtils.isEmpty(nick)) {
            mTVNick.setText(nick);
        } else {
            mTVNick.setText("未登录");
        }

    }

    @Override
    public void setUserSign(String sign) {
        // A null or empty signature is replaced by the no-signature string resource.
        if (TextUtils.isEmpty(sign)) {
            sign = getString(R.string.str_no_sign);
        }
        mTVSign.setText(sign);
    }

    @Override
    public void setUserCover(String url) {
        // An empty URL shows the bundled cover image instead of loading one.
        if (!TextUtils.isEmpty(url)) {
            ImageLoad.noneDisplayImage(url, mIVCover);
        } else {
            mIVCover.setImageResource(R.mipmap.user_cover_bg);
        }

    }

    @Override
    public void setUserHead(String url) {
        // An empty URL shows the bundled no-user icon instead of loading one.
        if (!TextUtils.isEmpty(url)) {
            ImageLoad.noneDisplayImage(url, mIVHead);
        } else {
            mIVHead.setImageResource(R.mipmap.nouser_icon);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // The profile is refreshed on every resume; the message request goes out only while the
        // panel is not hidden.
        refreshUserInfo();

        if (!mIsHidden) {
            refreshMsg();
        }
        super.onResume();
        MobclickAgent.onPageStart(MainRightMenuFragment.class.getName()); //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MainRightMenuFragment.class.getName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregistering here, not in onPause, keeps login and refresh events arriving while the
        // panel is paused or hidden.
        unregisterBus(this);
        super.onDestroy();
    }

    /***
     * 点击事件
     * @param view
     */
    @Click({R.id.iv_my_head, R.id.iv_cover})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_my_head:
                // A logged-out tap on the avatar opens login; otherwise the profile screen opens,
                // started from the fragment rather than the activity.
                if (!mApp.mUserPrefs.isLogin().get()) {
                    LoginActivity_.intent(mActivity).start();
                    return;
                } else {
                    MyInfoActivity_.intent(this).start();
                }
                break;

            case R.id.iv_cover:
                CoverActivity_.intent(mActivity).start();
                break;
        }


    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Re-posting lets login reuse the RefreshUserInfoEvent path, and any other subscriber to
        // that event on this bus receives it too.
        mBus.post(new RefreshUserInfoEvent());
    }

    @Subscribe
    public void onRefreshUserInfo(RefreshUserInfoEvent event) {
        refreshUserInfo();
        // After the profile, the stored message counters are summed again.
        refreshMsgNum();
    }

}
