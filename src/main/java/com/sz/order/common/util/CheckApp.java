package com.sz.order.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sz.order.bean.CheckAppBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CheckApp {
    @RootContext
    Context mContext;

    /** False (and the login screen opens) when nobody is signed in. */
    public static boolean checkLogin(AiYaApplication app) {
        return BaseActivity.isLogin(app);
    }

    /**
     * The version check's answer (its URLs are already in AppPrefs): offers the download when the
     * server's version is newer than this build; otherwise says so if the user asked (manual).
     */
    public void saveInfo(final CheckAppBean bean, boolean manual) {
        if (compare(bean.getVer(), ApplicationUtils.getVersionName(mContext)) > 0) {
            new AlertDialog.Builder(mContext).setTitle("发现新版本 " + bean.getVer()).setMessage(bean.getTips())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
                        }
                    }).setNegativeButton("以后再说", null).show();
        } else if (manual) {
            ToastUtils.getInstance(mContext).showMessage("已是最新版本");
        }
    }

    /** Compares dotted version names number by number ("1.10" > "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? DataUtils.str2Integer(x[i]) : 0) - (i < y.length ? DataUtils.str2Integer(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
