/*
 * Previews an image and saves it as the user's cover. The image is either an existing cover passed
 * as a CoverItemBean extra or a local file passed by path. When the save menu item is tapped and
 * the user is logged in, UserPresenter.setCover receives either the bean's existing picture URLs
 * or a Base64 encoding of the local file built on a background thread. The server reply comes back
 * as a SetCoverEvent. On success the cover is stored in the user prefs, HomeActivity is brought to
 * the front, a LoginEvent is posted and the screen finishes. isLocked keeps a second save from
 * starting while one is still pending.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CoverItemBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserInfoBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.BitmapUtil;
import com.sz.order.common.util.ScreenUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.SetCoverEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.ISaveCover;
import com.sz.order.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_save_cover)
public class SaveCoverActivity extends BaseActivity implements ISaveCover {

    /**
     * Intent keys for the two extras. Either one, or both, may be supplied.
     */
    public static final String EXTRA_PIC = "picpath";
    public static final String EXTRA_BEAN = "bean";

    @Extra(EXTRA_BEAN)
    CoverItemBean mBean;

    @Extra(EXTRA_PIC)
    String mPicPath;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.iv_big_pic)
    ImageView mPic;

    @Bean
    UserPresenter mUserPresenter;

    /**
     * Created in afterViewsInit and again in onResume if it is still null, so it exists before any
     * menu tap.
     */
    LoadingDialog mLoading;

    private boolean isLocked = false;


    /**
     * Repeats the view setup from afterViewsInit. When both extras are present, the local file is
     * displayed second, so it is the one left on screen. After the local image load starts, the
     * calling thread sleeps for 300 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SaveCoverActivity.class.getName());
        MobclickAgent.onResume(this);
        registerBus(this);
        toolbarInit(mToolbar);
        if (mLoading == null) mLoading = new LoadingDialog(this);
        if (mBean != null) {
            ImageLoad.noneDisplayImage(mBean.getPic(), mPic);
        }
        if (!TextUtils.isEmpty(mPicPath)) {
            ImageLoad.noneDisplayImage("file://" + mPicPath, mPic);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SaveCoverActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_cover, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_pic) {
            // Taps are ignored while a save is in progress. isLocked is cleared when going to
            // login or when the save fails.
            if (!isLocked) {
                isLocked = true;
                if (mApp.mUserPrefs.isLogin().get()) {
                    if (!mLoading.isShowing()) {
                        mLoading.show();
                    }
                    // A local path takes priority over the bean. The bean branch sends the
                    // existing pic and picsmall URLs with empty image data, while the path branch
                    // hands the work to getImageBase64.
                    if (!TextUtils.isEmpty(mPicPath)) {
                        getImageBase64();
                    } else if (mBean != null) {
                        mUserPresenter.setCover(mBean.getPic(), mBean.getPicsmall(), "", false);
                    }
                } else {
                    LoginActivity_.intent(this).start();
                    isLocked = false;
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the UI thread because the dialog, the prefs and the navigation below all touch the
     * screen.
     */
    @Subscribe
    @UiThread
    public void onSetCover(SetCoverEvent event) {
        if (mLoading != null) {
            mLoading.dismiss();
        }
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // The stored cover is the bean's small picture when a bean was given. Otherwise it is
            // the pic field from the server result, if there is one.
            if (mBean != null) {
                mApp.mUserPrefs.edit().cover().put(mBean.getPicsmall()).apply();
            } else if (event.mJsonBean.getResult() != null) {
                mApp.mUserPrefs.edit().cover().put(event.mJsonBean.getResult().getPic()).apply();
            }
            showMessage("设置成功");
            Intent intent = new Intent(this, HomeActivity_.class);
            // CLEAR_TOP together with SINGLE_TOP brings back the HomeActivity instance already on
            // the stack and closes every screen above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // The LoginEvent carries a bean whose only field set is the success code.
            JsonBean<UserInfoBean> eventBean = new JsonBean<>();
            eventBean.setSuccess(ServerAPIConfig.StatusCode.SUCCESS.getCode());
            postBus(new LoginEvent(eventBean));
            finish();
        } else {
            showMessage(this, event.mJsonBean.getMessage());
            // On failure the lock is released so the user can tap save again.
            isLocked = false;
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        toolbarInit(mToolbar);
        mLoading = new LoadingDialog(this);
        if (mBean != null) {
            ImageLoad.noneDisplayImage(mBean.getPic(), mPic);
        }
        if (!TextUtils.isEmpty(mPicPath)) {
            ImageLoad.noneDisplayImage("file://" + mPicPath, mPic);
        }
    }

    /**
     * Runs off the main thread. It decodes the local file with the screen width passed as both
     * size limits and converts the result to bytes. When the file reports a non-zero rotation, a
     * rotated copy is written, and if its path is non-empty, that copy's bytes replace the first
     * ones. NO_WRAP keeps line breaks out of the Base64 text. If decoding produced no bytes, an
     * empty string is sent.
     */
    @Background
    void getImageBase64() {
        int sw = ScreenUtils.getScreenWidth(this);

        String base64img = "";
        byte[] mainBmpData = BitmapUtil.Bitmap2Bytes(BitmapUtil.getimage(mPicPath, sw, sw));

        //判断图片方向
        int degree = BitmapUtil.getBitmapDegree(mPicPath);

        if (degree != 0) {
            //复制图片，并旋转至正向
            try {
                String filepath = BitmapUtil.createRotateFile(mPicPath, degree);
                if (!TextUtils.isEmpty(filepath)) {
                    mainBmpData = BitmapUtil.getBytes(filepath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (mainBmpData != null) {
            base64img = Base64.encodeToString(mainBmpData, Base64.NO_WRAP).toString();
        }

        mUserPresenter.setCover("", "", base64img, false);

    }

    /**
     * The bus is unregistered only here and never in onPause, so cover results still arrive while
     * the screen is paused.
     */
    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
