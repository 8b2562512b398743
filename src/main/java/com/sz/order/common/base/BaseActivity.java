/*
 * Serves as the shared base for the app's activities. It locks portrait unless a subclass opts out
 * and adjusts the status bar on some vendor ROMs. It also wraps an injected ScopedBus and sets up
 * toolbars, toasts and share and navigation intents. mApp, mBus and mUPresenter are filled by the
 * generated subclass's init_, so the bus and presenter helpers depend on that wiring. onCreate
 * runs the orientation lock and the status-bar setup before any subclass code that comes after
 * super.onCreate.
 */
package com.sz.order.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.meizu.flyme.reflect.StatusBarProxy;
import com.sz.order.R;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.NetWorkUtil;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.config.SystemBarTintManager;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.impl.HomeActivity;
import com.sz.order.view.activity.impl.HomeActivity_;
import com.sz.order.view.activity.impl.LoginActivity_;
import com.sz.order.view.activity.impl.ShareActivity_;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BaseActivity extends AppCompatActivity {
    @App
    protected AiYaApplication mApp;
    @Bean
    public ScopedBus mBus;
    @Bean
    protected UserPresenter mUPresenter;
    protected FragmentManager mFragmentManager;
    private Toast toast;
    private Context context;
    private int guideResourceId = 0;
    private SystemBarTintManager mTintManager;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs in this order: super.onCreate, the window and orientation setup, then the vendor
     * status-bar changes. A subclass calling super.onCreate gets all three before its own layout
     * work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e(getClass().getSimpleName() + "@@@@@@@@@@@@@@@@@@@@@@@@");
        super.onCreate(savedInstanceState);
        // With adjust-pan the window slides up to keep the focused field above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;
        mFragmentManager = getSupportFragmentManager();
        if (!isHorizontalScreen()) {
            // The lock applies unless a subclass overrides isHorizontalScreen to return true.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        adaptive();
    }


    /**
     * The two checks are independent, so a device could get both changes. Failures in the property
     * check are logged and never abort onCreate.
     */
    private void adaptive() {
        /***   魅族系统改造状态栏 **/

        if (Build.DEVICE.contains("mx")) {
            meizuAdaptive();
        }

        /**小米系统改造状态栏***/
        try {
            // The version name loses its first character before parsing. For example, "V8" gives 8
            // and the transparent status bar is applied, while "V5" gives 5 and it is skipped. An
            // empty or missing property skips the whole check. A value that cannot be parsed is
            // caught below.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) && Integer.valueOf(getSystemProperty("ro.miui.ui.version.name").substring(1)) >= 6)
                xiaomiAdaptive();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    /**
     * Reads one system property by running the getprop command and taking the first line of its
     * output. It returns null if starting or reading the process throws IOException. Each call
     * starts a new process.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogUtils.e(ex.getMessage());
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
            }
        }
        return line;
    }

    @TargetApi(19)
    private void xiaomiAdaptive() {
        Class<? extends Window> clazz = getWindow().getClass();
        Window window = getWindow();
        try {
            int tran = 0;
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            tran = field.getInt(layoutParams);
            Field darkModeField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = darkModeField.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, tran | darkModeFlag, tran | darkModeFlag);//设置透明状态栏
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns off dark status-bar icons and makes the window immersive, both through the
     * StatusBarProxy library.
     */
    private void meizuAdaptive() {
        StatusBarProxy.setStatusBarDarkIcon(getWindow(), false);
        StatusBarProxy.setImmersedWindow(getWindow(), true);
    }


    /**
     * Looks up the platform's status_bar_height dimension by name. It returns 0 when the platform
     * has no such resource.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on both down and up, so it never reaches the options menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_empty only when no visible item has been added yet. Subclasses that add
        // items before calling super keep their own menu.
        if (!menu.hasVisibleItems()) {
            getMenuInflater().inflate(R.menu.menu_empty, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemID = item.getItemId();
        // The toolbar's up arrow closes the activity, and the event still goes on to super.
        if (itemID == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These wrappers use the injected mBus. Every register needs a matching unregister on the same
     * object, and the async variants keep a separate registration.
     */
    protected void registerBus(Object object) {
        mBus.register(object);
    }

    protected void unregisterBus(Object object) {
        mBus.unregister(object);
    }


    protected void postBus(Object object) {
        mBus.post(object);
    }

    protected void registerBusAsyn(Object object) {
        mBus.registerAsyn(object);
    }

    protected void unregisterBusAsyn(Object object) {
        mBus.unregisterAsyn(object);
    }


    protected void postBusAsyn(Object object) {
        mBus.postAsyn(object);
    }


    /**
     * Call this after the layout containing the toolbar is set. getSupportActionBar is non-null
     * only after setSupportActionBar, and the calls below depend on that.
     */
    public void toolbarInit(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.icon_back);
    }

    protected void setActionBarTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Differs from toolbarInit only in its background colour, white title and ab_back icon.
     */
    protected void goldToolbarInit(Toolbar toolbar) {
        toolbar.setBackgroundResource(R.color.actionbar_bg);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.ab_back);
    }


    /**
     * Matches goldToolbarInit except for the transparent background.
     */
    protected void transparentToolbarInit(Toolbar toolbar) {
        toolbar.setBackgroundResource(R.color.transparent_actionbar_bg);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.ab_back);
    }

    /**
     * The toast is built from this activity through the shared ToastUtils instance.
     */
    public void showMessage(Activity activity, String data) {
        ToastUtils.getInstance(this).showMessage(data);
    }

    public void showMessage(String msg) {
        showMessage(this, msg);
    }


    /**
     * Returns true only when both NetWorkUtil checks pass.
     */
    protected boolean checkNetWork() {
        return NetWorkUtil.isMobileConnected(this) && NetWorkUtil.isNetworkAvailable(this);
    }


    /**
     * Invalidating makes the framework call onCreateOptionsMenu again.
     */
    protected void refreshMenu() {
        supportInvalidateOptionsMenu();
    }

    public void showSharePanel(String url, String wxurl, ShareInputBean mBean, int tab_modle) {
        showSharePanel(url, wxurl, mBean, null, tab_modle);
    }

    /**
     * Puts url under the "text" extra and wxurl under "url". shareImage is added only when it is
     * non-empty, and the shorter overload passes null.
     */
    public void showSharePanel(String url, String wxurl, ShareInputBean mBean, String shareImage, int tab_modle) {
        Intent intent = new Intent(this, ShareActivity_.class);
        intent.putExtra("text", url);
        intent.putExtra("url", wxurl);
        intent.putExtra("bean", mBean);
        intent.putExtra("Moduleid", tab_modle);
        if (!TextUtils.isEmpty(shareImage)) {
            intent.putExtra("shareImage", shareImage);
        }
        startActivity(intent);
    }


    /**
     * The tab position goes through the static HomeActivity.POSITION and not through an extra, so
     * it is set before the start. CLEAR_TOP with SINGLE_TOP brings an existing home screen forward
     * and drops the activities above it. NEW_TASK lets a non-Activity Context make the call.
     */
    public static void backToMain(Context context, int pos) {
        Intent intent = new Intent(context, HomeActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HomeActivity.POSITION = pos;
        context.startActivity(intent);
    }

    protected String getLocalString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Clears the stored auto token first, then asks the presenter to register again.
     */
    public void reAutoRegister() {
        mApp.mUserPrefs.autoToken().remove();
        mUPresenter.autoRegister(true);
    }

    protected void showErrorMessage() {
        showMessage(getString(R.string.network_error));
    }


    /**
     * When the screen was opened from a push while the app was not running, the home screen is
     * started before finishing so the user lands in the app. Otherwise the screen only finishes.
     */
    protected void pushGoto(boolean isPush) {
        if (isPush) {
            HomeActivity_.intent(this).start();
            finish();
        } else {
            finish();
        }

    }

    public void addGuideImage() {
    }

    protected void setGuideResId(int resId) {
        guideResourceId = resId;
    }

    /**
     * Subclasses return true to keep onCreate from locking portrait.
     */
    public boolean isHorizontalScreen() {
        return false;
    }

    /**
     * When logged out, this starts the login screen from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK, and returns false. Callers should stop their action on false.
     */
    public static boolean isLogin(AiYaApplication mApp) {
        if (!mApp.mUserPrefs.isLogin().get()) {
            LoginActivity_.intent(mApp).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            return false;
        } else
            return true;
    }

    public static void score(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intents = new Intent(Intent.ACTION_VIEW, uri);
        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intents);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.getInstance(context).showMessage(context.getString(R.string.no_market));
        }
    }
}
