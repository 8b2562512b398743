/*
 * Receives Xiaomi push callbacks. On arrival it can clear a notification while the matching screen
 * is on top, and it posts refresh events to the application bus for private-message,
 * system-message and mall pushes. On click it passes the push extras and the current user id to
 * PushDataHandler. Command results are only logged. Arrival and click work is posted to the
 * main-thread handler, so activity checks, bus posts and handleData run there.
 */
package com.sz.order.receiver;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sz.order.common.AiYaApplication;
import com.sz.order.common.PushDataHandler;
import com.sz.order.common.util.ActivityUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.view.activity.impl.CouponPaySuccessActivity_;
import com.sz.order.view.activity.impl.PaySuccessActivity_;
import com.sz.order.view.activity.impl.PrivateMsgActivity_;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Description 小米推送消息接收广播
 */
public class PushReceiver extends PushMessageReceiver {

    /**
     * These are keys of the push extras. The arrival handler uses TARGET_USER_ID directly and
     * string literals with the same values for the other two.
     */
    public static final String MALLP_ID = "mallpid";
    public static final String SYS_MSG_ID = "sysmsgid";
    public static final String TARGET_USER_ID = "targetuserid";


    /**
     * Adds nothing to the base class; pass-through messages get only PushMessageReceiver's
     * handling.
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {

        super.onReceiveMessage(context,miPushMessage);

    }

    @Override
    public void onNotificationMessageArrived(final Context context, final MiPushMessage message) {
        // getExtra() is read here on the callback's own thread, before the main-thread work is
        // queued.
        LogUtils.e("有新推送"+message.getExtra().toString());
        // Queued to the main thread, so the top-activity checks and bus posts happen there and not
        // on the thread that delivered the callback.
        AiYaApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = message.getExtra();
                // containsKey is evaluated first, so preProcessFaqPush runs only for faq pushes. A
                // true result removes the notification.
                if (map.containsKey("faq") && PushDataHandler.preProcessFaqPush(context, map)) {
                    MiPushClient.clearNotification(context, message.getNotifyId());
                }
                // hossms pushes go through the same preProcessFaqPush check as faq ones.
                if (map.containsKey("hossms") && PushDataHandler.preProcessFaqPush(context, map)) {
                    MiPushClient.clearNotification(context, message.getNotifyId());
                }
                // A payid push is cleared only while CouponPaySuccessActivity_ is the top
                // activity; otherwise it stays in the tray.
                if (map.containsKey("payid") && ActivityUtils.isRunningTasksTopActivity(context, CouponPaySuccessActivity_.class.getName())) {
                    MiPushClient.clearNotification(context, message.getNotifyId());
                }
                // The checks above are independent ifs, so one push can pass several of them. This
                // block refreshes for any of the three keys, whether or not the notification was
                // cleared.
                if (map.containsKey(TARGET_USER_ID) || map.containsKey("sysmsgid") || map.containsKey("mallpid")) {
                    if (map.containsKey(TARGET_USER_ID) && ActivityUtils.isRunningTasksTopActivity(context, PrivateMsgActivity_.class.getName())) {
                        MiPushClient.clearNotification(context, message.getNotifyId());
                    }
                    if (map.containsKey("mallpid") && ActivityUtils.isRunningTasksTopActivity(context, PaySuccessActivity_.class.getName())) {
                        MiPushClient.clearNotification(context, message.getNotifyId());
                    }
                    //刷新消息中心
                    AiYaApplication.getInstance().mBus.post(new CommonEvent(UserConfig.EventType.REFRESH_MSG));
                    //用户是否在私聊页，如果再刷新
                    CommonEvent event = new CommonEvent(UserConfig.EventType.REFRESH_PM);
                    // Holds the sender id for the private-chat refresh. For a push that has only
                    // sysmsgid or mallpid it is null, and listeners must handle that.
                    event.obj = map.get(TARGET_USER_ID);
                    AiYaApplication.getInstance().mBus.post(event);
                }

            }
        });
    }

    /**
     * The user id is read when the push is tapped, not when it arrived. A login change in between
     * changes what handleData receives.
     */
    @Override
    public void onNotificationMessageClicked(final Context context, final MiPushMessage message) {


        AiYaApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String uid = AiYaApplication.getInstance().mUserPrefs.userId().get();
                Map<String, String> map = message.getExtra();
                PushDataHandler.handleData(uid, map, context);

            }
        });

    }

    /**
     * Only logs the SDK's command results: code 0 means success and any other code means failure.
     * Commands not listed are ignored.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String cmdArg1 = null;
        String cmdArg2 = null;
        String command = message.getCommand();
        List<String> arg = message.getCommandArguments();
        // The null and size checks leave an argument null when the SDK sends fewer. For example, a
        // register result with one argument sets only cmdArg1, the regId.
        if (arg != null && arg.size() > 0) {
            cmdArg1 = arg.get(0);
        }
        if (arg != null && arg.size() > 1) {
            cmdArg2 = arg.get(1);
        }
        // 注册反馈
        if ("register".equals(command)) {
            // 注册成功
            if (message.getResultCode() == 0) {
                LogUtils.i("小米推送服务注册成功--regId:" + cmdArg1);
            } else {
                LogUtils.i("小米推送服务注册失败");
            }
        }
        // 别名反馈
        else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.i("小米推送别名注册成功 --别名:" + cmdArg1);
            } else {
                LogUtils.i("小米推送别名注册失败");
            }
        }
        // 别名取消反馈
        else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.i("小米推送服务别名解绑成功");
            } else {
                LogUtils.i("小米推送服务别名解绑失败");
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.i("小米推送服务标签注册成功--标签:" + cmdArg1);
            } else {
                LogUtils.i("小米推送服务标签注册失败");
            }

        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.i("小米推送服务解绑标签成功");
            } else {
                LogUtils.i("小米推送服务解绑标签失败");
            }

        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                LogUtils.i("小米推送服务设置时间成功");
            } else {
                LogUtils.i("小米推送服务设置时间失败");
            }

        }

    }

    /**
     * Formats the current time as month-day plus a 12-hour clock with no AM/PM, so 15:04:05 prints
     * as 03:04:05. A new formatter is made per call, so no SimpleDateFormat is shared across
     * threads.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }
}
