/*
 * Routes the key/value map of a push message to app screens. preProcessFaqPush runs while the app
 * is in the foreground. It refreshes a screen that is already open, or posts a bus event, and
 * returns whether the push was consumed. handleData opens the screen that matches the first
 * recognised key and passes an isPush flag so that screen knows the app was not running. Screen
 * checks use ActivityUtils.isRunningTasksTopActivity, and every start uses FLAG_ACTIVITY_NEW_TASK
 * because the given Context need not be an Activity.
 */
package com.sz.order.common;

import android.content.Context;
import android.content.Intent;

import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.common.util.ActivityUtils;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.RefreshMsgEvent;
import com.sz.order.view.activity.impl.AskDetailActivity_;
import com.sz.order.view.activity.impl.CouponOrderDetailActivity_;
import com.sz.order.view.activity.impl.FeedbackActivity_;
import com.sz.order.view.activity.impl.GoldActivity_;
import com.sz.order.view.activity.impl.HomeActivity_;
import com.sz.order.view.activity.impl.MyContactActivity;
import com.sz.order.view.activity.impl.MyContactActivity_;
import com.sz.order.view.activity.impl.MyOrderDetailActivity_;
import com.sz.order.view.activity.impl.OrderDetailActivity_;
import com.sz.order.view.activity.impl.PrivateMsgActivity_;
import com.sz.order.view.activity.impl.ShopDetailActivity_;
import com.sz.order.view.activity.impl.SystemMsgActivity_;
import com.sz.order.view.activity.impl.TopicDetailActivity_;

import java.util.Map;

public class PushDataHandler {
    /**
     * Returns false at once when either background check holds, so the push is left to the caller.
     * In the foreground only "faq" and "hossms" are handled, and "faq" is checked first. For
     * example, {"faq":"0"} returns true only if the feedback screen is on top. {"hossms":"7"}
     * always returns true, and so does any map whose "faq" is not "0". A map with neither key
     * returns false.
     */
    public static boolean preProcessFaqPush(Context context, Map<String, String> map) {
        /**
         * 第一步，判断应用程序是否在前台运行
         */
        if (ApplicationUtils.isAppRunningBackground(context) || ApplicationUtils.isBackground(context)) {
            // Nothing is posted or broadcast on this path.
            return false;
        } else {
            boolean b = false;
            if (map.containsKey("faq")) {
                b = true;
                // The value "0" stands for the feedback conversation, not an ask id. Its only
                // in-app target is the feedback screen.
                if (map.get("faq").equals("0")) {
                    if (ActivityUtils.isRunningTasksTopActivity(context, FeedbackActivity_.class.getName())) {
                        ScopedBus_.getInstance_(context).post(new RefreshMsgEvent());
                    } else {
                        // The feedback screen is not on top, so nothing is refreshed and false is
                        // reported for the "0" value.
                        b = false;
                    }
                } else {
                    // For any other faq value, the ask detail screen gets the ask id by broadcast
                    // if it is on top (see handleData); otherwise the message list is asked to
                    // refresh. Either way the push counts as handled.
                    if (ActivityUtils.isRunningTasksTopActivity(context, AskDetailActivity_.class.getName())) {
                        Intent mintent = new Intent();
                        mintent.setAction("refreshAskDetail");
                        mintent.putExtra("faq", map.get("faq"));
                        context.sendBroadcast(mintent);
                    } else {
                        ScopedBus_.getInstance_(context).post(new CommonEvent(UserConfig.EventType.REFRESH_MSG));
                    }
                }
            } else {
                // The "hossms" branch is reached only when "faq" is absent. It is always reported
                // as handled: the feedback screen gets a RefreshMsgEvent, and any other screen
                // gets the general REFRESH_MSG event.
                if (map.containsKey("hossms")) {
                    b = true;
                    if (ActivityUtils.isRunningTasksTopActivity(context, FeedbackActivity_.class.getName())) {
                        ScopedBus_.getInstance_(context).post(new RefreshMsgEvent());
                    } else {
                        ScopedBus_.getInstance_(context).post(new CommonEvent(UserConfig.EventType.REFRESH_MSG));
                    }
                }
            }
            return b;
        }
    }

    /**
     * Opens at most one screen per call. Keys are tested in a fixed order and the first key
     * present wins, so a map holding both "topic" and "fee" opens only the topic screen. A null
     * map does nothing at all, and that includes skipping the home refresh at the end.
     */
    public static void handleData(String userId, Map<String, String> pushData, Context context) {
        // The ternary binds after the ||, so isPush is true only when the app is neither running
        // nor in the background. Screens receive this as the "isPush" extra; BaseActivity.pushGoto
        // then starts the home screen before finishing.
        boolean isPush = ApplicationUtils.isRunning(context)||ApplicationUtils.isBackground(context)?false:true;
        if (pushData != null) {
            if (pushData.containsKey("faq")) {
                String mFaq = pushData.get("faq");
                if ("0".equals(mFaq)) {
                    // The feedback screen opens only for a logged-in user. When logged out, this
                    // push opens nothing.
                    if (AiYaApplication_.getInstance().mUserPrefs.isLogin().get()) {
                        FeedbackActivity_.intent(context).extra("type", UserConfig.ChatType.FEED_TYPE.value()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                    }
                } else {
                    // If the ask detail screen is already on top, it gets the ask id by broadcast:
                    // it refreshes for its own question and opens any other one.
                    if (ActivityUtils.isRunningTasksTopActivity(context, AskDetailActivity_.class.getName())) {
                        Intent mintent = new Intent();
                        mintent.setAction("refreshAskDetail");
                        mintent.putExtra("faq", mFaq);
                        context.sendBroadcast(mintent);
                    } else {
                        //界面跳转
                        AskDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("ask_id", mFaq)
                                .extra("isPush",isPush).extra("user_id",userId).start();
                    }
                }
            } else if (pushData.containsKey("boo")) {
                //界面跳转
                MyContactActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("type", MyContactActivity.BOOK_TYPE)
                        .extra("isPush",isPush).start();

            } else if (pushData.containsKey("topic")) {

                // This broadcast carries no extras, so an open topic screen just refreshes itself
                // and the pushed ids are not read.
                if (ActivityUtils.isRunningTasksTopActivity(context, TopicDetailActivity_.class.getName())) {
                    Intent mintent = new Intent();
                    mintent.setAction("refreshTopicDetail");
                    context.sendBroadcast(mintent);
                } else {
                    //界面跳转
                    String mTopic_before = pushData.get("topic");
                    // mid,type,id
                    String[] id = mTopic_before.split(",");
                    // The value must have at least three comma-separated parts, "mid,type,id".
                    // With fewer parts, no screen opens.
                    if (id.length>=3) {
                        Intent mintent = new Intent(context, TopicDetailActivity_.class);
                        // The middle part must be an integer, or Integer.parseInt throws a
                        // NumberFormatException that is not caught here. Example: "55,3,900" gives
                        // mid "55", rid "0" and tid "900". "55,1,900" gives rid "900" and tid "0".
                        int mtype = Integer.parseInt(id[1]);
                        switch (mtype) {
                            case 1:
                            case 2:
                                mintent.putExtra("rid", id[2]);
                                mintent.putExtra("tid", "0");
                                break;
                            case 3:
                                mintent.putExtra("rid", "0");
                                mintent.putExtra("tid", id[2]);
                                break;
                            default:
                                mintent.putExtra("rid", "0");
                                mintent.putExtra("tid", "0");
                                break;
                        }
                        // The "type" extra is always 1, whatever the pushed type was.
                        mintent.putExtra("type", 1);
                        mintent.putExtra("isPush",isPush);
                        mintent.putExtra("mid", id[0]);
                        mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mintent);
                    }
                }

            } else if (pushData.containsKey("fee")) {

                //界面跳转
                if (AiYaApplication_.getInstance().mUserPrefs.isLogin().get()) {
                    // This has the same login gate and target as "faq" "0".
                    FeedbackActivity_.intent(context).extra("type", UserConfig.ChatType.FEED_TYPE.value()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                }
            } else if (pushData.containsKey("targetuserid")) {
                //界面跳转
                String target_id = pushData.get("targetuserid");
                // The target id is passed on as a String extra under "target_id".
                PrivateMsgActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("target_id", "" + target_id).start();
            } else if (pushData.containsKey("sysmsgid")) {
                SystemMsgActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();

            } else if (pushData.containsKey("hossms")) {
                // Unlike the other feedback paths, this one has no login check. It opens the
                // hospital-contact chat type for the pushed hospital id.
                String mySMSId = pushData.get("hossms");
                FeedbackActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .extra("type", UserConfig.ChatType.HOSP_CONTACT_TYPE.value())
                        .extra("hospitalId", mySMSId)
                        .extra("isPush",isPush).start();
            } else if (!pushData.containsKey("news")) {
                // When "news" is present, none of the keys below are tested, so no screen opens
                // for that push.
                if (pushData.containsKey("cpid")) {
                    String scpid = pushData.get("cpid");
                    Intent mintent = new Intent(context, GoldActivity_.class);
                    // Both "cpid" and "coinid" open the same screen and differ only in POSITION, 2
                    // here and 1 for "coinid".
                    mintent.putExtra("POSITION", 2);
                    mintent.putExtra("isPush", isPush);
                    mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mintent);
                } else if (pushData.containsKey("flowid")) {
                    String sflowid = pushData.get("flowid");
                    Intent mintent = new Intent(context, OrderDetailActivity_.class);
                    // The id is sent as a long "bookid". A value that Long.parseLong cannot parse
                    // throws a NumberFormatException.
                    mintent.putExtra("bookid", Long.parseLong(sflowid));
                    mintent.putExtra("isPush", isPush);
                    mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mintent);
                } else if (pushData.containsKey("coinid")) {
                    String scoinid = pushData.get("coinid");
                    Intent mintent = new Intent(context, GoldActivity_.class);
                    mintent.putExtra("POSITION", 1);
                    mintent.putExtra("isPush", isPush);
                    mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mintent);
                } else if (pushData.containsKey("mallpid")) {
                    String smallpid = pushData.get("mallpid");
                    // "mallpid" and "mallbpay" both open the order detail screen, with their value
                    // as "id".
                    MyOrderDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("id", smallpid).start();
                } else if (pushData.containsKey("mallbpay")) {
                    String mallbpay = pushData.get("mallbpay");
                    MyOrderDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("id", mallbpay).start();
                } else if (pushData.containsKey("mallid")) {
                    String mallid = pushData.get("mallid");
                    ShopDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("id", mallid).start();
                } else if (pushData.containsKey("payid")) {
                    String payid = pushData.get("payid");
                    // The bean carries only the pay id and is passed whole as the
                    // "CouponOrderListBean" extra.
                    CouponOrderListBean couponOrderListBean = new CouponOrderListBean();
                    couponOrderListBean.setPayid(payid);

                    CouponOrderDetailActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).extra("CouponOrderListBean", couponOrderListBean).start();
                }
            }
            // This runs after every branch, including when no key matched, so a home screen on top
            // always gets REFRESH_MSG.
            if(ActivityUtils.isRunningTasksTopActivity(context, HomeActivity_.class.getName())){
                AiYaApplication.getInstance().mBus.post(new CommonEvent(UserConfig.EventType.REFRESH_MSG));
            }
        }
    }
}
