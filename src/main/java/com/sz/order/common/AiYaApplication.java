package com.sz.order.common;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sz.order.bean.CityBean;
import com.sz.order.bean.RouteLineBean;
import com.sz.order.cache.AppPrefs_;
import com.sz.order.cache.UserPrefs_;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.receiver.NetworkStateReceiver;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

/**
 * The application: prefs, bus, SDK objects and the location state the screens share. Sets up
 * image loading, the SDKs and push at start.
 */
@EApplication
public class AiYaApplication extends Application {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static Handler sMainThreadHandler;

    public UserPrefs_ mUserPrefs;
    public AppPrefs_ mAppPrefs;
    @Bean
    public ScopedBus mBus;

    public IWXAPI mIwxapi;
    public Tencent mTencent;
    public AuthInfo mAuthInfo;
    public SsoHandler mSsoHandler;
    public LocationClientOption mLocationOption;
    /** The located city, when the backend's city list has it. */
    public CityBean locateCity;
    public double lat;
    public double lon;
    public int screenW;
    public int screenH;
    /** Image size class sent with product requests: 1 small, 2 medium, 3 large screens. */
    public int imageType;
    /** The route handed from MapRouteActivity to RouteNavigateActivity. */
    public RouteLineBean tempRLBeanl;
    public boolean showAppList;

    public static AiYaApplication getInstance() {
        return AiYaApplication_.getInstance();
    }

    /** Not named getMainThreadHandler: Context has an instance method of that name since API 28. */
    public static Handler getMainHandler() {
        return sMainThreadHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AndroidAnnotations injects no @Pref into an @EApplication.
        mUserPrefs = new UserPrefs_(this);
        mAppPrefs = new AppPrefs_(this);
        sMainThreadHandler = new Handler();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        imageType = screenW >= 1080 ? 3 : screenW >= 720 ? 2 : 1;

        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
        mLocationOption = new LocationClientOption();
        mLocationOption.setOpenGps(true);
        mLocationOption.setCoorType("bd09ll");
        mLocationOption.setIsNeedAddress(true);

        mIwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mIwxapi.registerApp(WX_APP_ID);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://whalecloud.com", "all");
        MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");

        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Push by user: the alias is the user id; every device also takes the "android" topic. */
    public void registerPushAliasAndTopic() {
        MiPushClient.setAlias(this, mUserPrefs.userId().get(), null);
        MiPushClient.subscribe(this, "android", null);
    }

    /** Whether a position is inside the service area (mainland China and nearby). */
    public boolean checkLocationWork(double latitude, double longitude) {
        return latitude > 3.8 && latitude < 53.6 && longitude > 73.5 && longitude < 135.1;
    }

    public boolean isLocationWork() {
        return checkLocationWork(lat, lon);
    }

    public int getCityId() {
        return mUserPrefs.cityId().get();
    }

    public String getLatitude() {
        return String.valueOf(lat);
    }

    public String getLongitude() {
        return String.valueOf(lon);
    }

    /** The phone an order is placed with: the bound phone, else the account phone. */
    public String getUserPhoneForOrder() {
        String phone = mUserPrefs.bindPhone().get();
        return TextUtils.isEmpty(phone) ? mUserPrefs.phone().get() : phone;
    }
}
