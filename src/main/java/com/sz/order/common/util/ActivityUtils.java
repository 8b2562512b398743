package com.sz.order.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
    /** True when the top activity of the foreground task is the class named. */
    public static boolean isRunningTasksTopActivity(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }
}
