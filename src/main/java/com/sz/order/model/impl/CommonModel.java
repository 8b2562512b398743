/*
 * Wraps the app's shared non-screen operations: likes, verification codes, ad pictures, version
 * checks, city and zone lists, lodge types, hot-search words, message counts and module logs over
 * HTTP, plus device location, reverse geocoding and scanning local photos. Nearly every method
 * sends a request or starts a location fix and returns at once, and the result arrives later as an
 * event posted on mBus for whichever screen subscribed. Cached answers come from the static Cache
 * or from the app's preference stores, and a network request is made only when nothing usable is
 * cached. Location methods share one mLocationClient, so a new fix request stops the one already
 * running.
 */
package com.sz.order.model.impl;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sz.order.R;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.CheckAppBean;
import com.sz.order.bean.CityBean;
import com.sz.order.bean.HotSearchBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.LodgeBean;
import com.sz.order.bean.PhotoFolderBean;
import com.sz.order.bean.ProvinceBean;
import com.sz.order.bean.RollViewBean;
import com.sz.order.bean.UserMessageBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DESUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.GsonTools;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.AllZoneEvent;
import com.sz.order.eventbus.event.CheckAppEvent;
import com.sz.order.eventbus.event.CityListEvent;
import com.sz.order.eventbus.event.HotSearchEvent;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.LocationMapEvent;
import com.sz.order.eventbus.event.LodgeTypeEvent;
import com.sz.order.eventbus.event.PoiSearchEvent;
import com.sz.order.eventbus.event.PraiseEvent;
import com.sz.order.eventbus.event.RefreshMsgDotEvent;
import com.sz.order.eventbus.event.RequestVerifyCodeEvent;
import com.sz.order.eventbus.event.RollViewEvent;
import com.sz.order.eventbus.event.ScanningFolderEvent;
import com.sz.order.eventbus.event.ScanningPhotoEvent;
import com.sz.order.eventbus.event.UserMessageEvent;
import com.sz.order.model.ICommonModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;
import com.sz.order.widget.LoadingDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONArray;
import org.json.JSONException;

@EBean
public class CommonModel implements ICommonModel {

    /**
     * Shared application object: this model reads its location option and switch and writes the
     * last coordinates, the located city and the mAppPrefs and mUserPrefs preference stores.
     */
    @App
    AiYaApplication mApp;

    @Bean(VolleyUtils.class)
    VolleyUtils mVolleyUtils;

    /**
     * Every result from this model leaves through this bus; callers learn of success or failure
     * only by subscribing to the matching event type.
     */
    @Bean(ScopedBus.class)
    ScopedBus mBus;

    /**
     * The context this bean was created in, used for dialogs, string resources, broadcasts and the
     * content resolver.
     */
    @RootContext
    BaseActivity mActivity;

    /**
     * The single location client shared by location(), locationForMap(), startLocation() and
     * stopLocation(); each new fix request replaces it after stopping the old one.
     */
    LocationClient mLocationClient;

    LoadingDialog loadingFragment;

    /**
     * Whichever callback runs posts a PraiseEvent with the caller's type. On failure it carries a
     * freshly constructed BaseBean instead of a parsed reply, so subscribers must tell the two
     * apart from the bean's contents.
     */
    @Override
    public void praise(String id, final int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        params.put("type", type);

        mVolleyUtils.sendRequest(Request.Method.POST, Api.PRAISE.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {

                });
                mBus.post(new PraiseEvent(bean, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new PraiseEvent(new BaseBean(), type));
            }
        });
    }

    /**
     * Reads from the static Cache, so values are shared by every CommonModel instance, not held
     * per screen.
     */
    @Override
    public Object getCache(String key) {
        return Cache.get(key);
    }

    @Override
    public void setCache(String key, Object object) {
        Cache.put(key, object);
    }

    /**
     * Not part of ICommonModel; returns whatever Cache.remove reports for the key.
     */
    public boolean remove(String key) {
        return Cache.remove(key);
    }

    /**
     * The loading dialog is shown before the request and dismissed only inside the reverse-geocode
     * callback.
     */
    @Override
    public void poiSearch(ReverseGeoCodeOption option) {
        // 实例化反地理编码类
        final LoadingDialog dialog = new LoadingDialog(mActivity);
        dialog.show();
        // A fresh GeoCoder per call, so concurrent searches do not share a listener; each one
        // destroys itself after its own result.
        final GeoCoder mSearch = GeoCoder.newInstance();
        // 设置地址或经纬度反编译后的监听，这里有两个回调方法，
        // 一个是地址转经纬度的回调，另一个是经纬度转地址的回调
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Left empty because this method only issues a reverse request, so the forward-geocode
            // callback is not expected.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A PoiSearchEvent is posted only for a non-null result with NO_ERROR; on any
                // error subscribers get no event, but the dialog still closes.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    mBus.post(new PoiSearchEvent(result.getPoiList()));
                }
                // Dismissal and destroy run on both success and error, so the dialog does not stay
                // open after a failed lookup.
                dialog.dismiss();
                mSearch.destroy();
            }
        });
        mSearch.reverseGeoCode(option);// 发起反地理编码请求(经纬度->地址信息)
    }

    /**
     * The type argument is not sent to the server; it is only echoed into the RollViewEvent so the
     * subscriber can tell which request the pictures belong to.
     */
    @Override
    public void getAdPic(final int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("platform", DensityUtils.getPlatform(mActivity));
        params.put("type", 2);
        params.put("chnid", ApplicationUtils.getUMengMetaData(mApp.getApplicationContext(), "UMENG_CHANNEL"));
        mVolleyUtils.sendRequest(Request.Method.POST, Api.AD_PIC.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<RollViewBean>> bean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<RollViewBean>>>() {

                });
                // The middle argument is a fixed 0. A failed request posts nothing, so a waiting
                // screen keeps whatever it showed before.
                mBus.post(new RollViewEvent(bean, 0, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });

    }

    /**
     * Verification-code request; showDialog is forwarded to sendRequest, and exactly one
     * RequestVerifyCodeEvent follows from whichever callback runs.
     */
    @Override
    public void verifyCode(String phone, int area, int type, boolean showDialog) {
        Map<String, Object> params = Maps.newHashMap();
        // The phone number is DES-encoded before sending, while zone and type go as plain
        // integers.
        params.put("phone", DESUtils.DESencodeECB(phone));
        params.put("zone", area);
        params.put("type", type);

        mVolleyUtils.sendRequest(Request.Method.POST, Api.REQUEST_VERIFY_CODE.getName(), params, showDialog, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {

                });
                mBus.post(new RequestVerifyCodeEvent(bean));
            }

            // The failure case builds its own BaseBean with success set to -1 and the localized
            // network-error message, so the subscriber can show that text the same way as a server
            // reply.
            @Override
            public void OnFailure(String errorMsg) {
                BaseBean bean = new BaseBean();
                bean.setSuccess(-1);
                bean.setMessage(mActivity.getString(R.string.network_error));
                mBus.post(new RequestVerifyCodeEvent(bean));
            }
        });
    }

    @Override
    @Background
    public void scanningFolder() {
        // Without mounted external storage the method returns with no event, so a waiting
        // subscriber hears nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        // The broadcast is asynchronous, so the query below does not wait for any rescan it
        // triggers.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        PhotoFolderBean imageFloder;
        // 临时的辅助类，用于防止同一个文件夹的多次扫描
        HashSet<String> mDirPaths = new HashSet<String>();
        List<String> mImgs = new ArrayList<>();
        String firstImage = null;
        ArrayList<PhotoFolderBean> mImageFloders = new ArrayList<>();
        //扫描图片
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mActivity.getContentResolver();
        //只查询jpeg和png的图片
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        // Only rows whose MIME type is image/jpeg or image/png are returned.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? ";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png"};
        // Newest first, so mImgs is ordered by descending modification time and each folder's
        // first image is its most recently modified match.
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        Cursor mCursor = mContentResolver.query(mImageUri, projection, selection, selectionArgs, sortOrder);
        // Every matching image path goes into mImgs, but a folder is built only the first time its
        // directory is seen. For example, /a/1.jpg, /a/2.jpg and /b/3.png give three paths and two
        // folders.
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            mImgs.add(path);
            // 拿到第一张图片的路径
            if (firstImage == null) {
                firstImage = path;
            }
            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();

            // An image path with no parent directory still counts in mImgs but adds no folder.
            if (null != parentFile) {
                String dirPath = parentFile.getAbsolutePath();
                imageFloder = null;
                // 利用一个HashSet防止多次扫描同一个文件夹
                if (mDirPaths.contains(dirPath)) {
                    continue;
                } else {
                    mDirPaths.add(dirPath);
                    // 初始化imageFloder
                    imageFloder = new PhotoFolderBean();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                }

                // The folder count comes from file names on disk, not from the query. The suffix
                // test is case-sensitive, so only names ending in lowercase .jpg, .png or .jpeg
                // are counted.
                String[] files = parentFile.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".png")
                                || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                });
                // If the directory cannot be listed, no folder is added, but the path stays in
                // mDirPaths, so later images from it are skipped too.
                if (null != imageFloder && null != files) {
                    imageFloder.setCount(files.length);
                    mImageFloders.add(imageFloder);
                }

            }
        }
        mCursor.close();
        // 扫描完成，辅助的HashSet也就可以释放内存了
        mDirPaths.clear();
        // One event carries both the folder list and the flat list of all image paths.
        mBus.postAsyn(new ScanningFolderEvent(mImageFloders, mImgs));
    }

    /**
     * Lists image file names in one folder on a background thread and posts full paths; the
     * unmounted-storage case returns with no event.
     */
    @Override
    @Background
    public void scanningPhoto(PhotoFolderBean photoFolderBean) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        File mImgDir = new File(photoFolderBean.getDir());
        // 用以存放图片数据
        String[] names = mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        });
        // A null listing, for example from an unreadable or missing directory, becomes an empty
        // list, so the event still goes out with no paths.
        List<String> mImgs = names == null ? new ArrayList<String>() : Arrays.asList(names);
        ArrayList<String> strings = new ArrayList<>();
        for (String string : mImgs) {
            // Joins directory and name with a slash: dir /sdcard/DCIM and name a.jpg give
            // /sdcard/DCIM/a.jpg. The order is whatever File.list returned.
            strings.add(photoFolderBean.getDir() + "/" + string);
        }
        mBus.postAsyn(new ScanningPhotoEvent(strings));
    }

    /**
     * Starts a one-shot fix whose result is a LocationEvent tagged with type; when the city can be
     * resolved, the located city is also stored on the app first.
     */
    @Override
    public void location(final int type) {
        new LoadingDialog(mActivity);
        // Stopping the previous client keeps its listener from firing alongside the new one.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // A new client per call, built from the application context and the app's shared location
        // option.
        mLocationClient = new LocationClient(mApp.getApplicationContext(), mApp.mLocationOption);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A non-null fix is logged, stored and routed; the client is stopped after this
                // first callback.
                if (bdLocation != null) {
                    StringBuffer sb = new StringBuffer(256);
                    sb.append("time : ");
                    sb.append(bdLocation.getTime());
                    sb.append("\nerror code : ");
                    sb.append(bdLocation.getLocType());
                    sb.append("\nlatitude : ");
                    sb.append(bdLocation.getLatitude());
                    sb.append("\nlontitude : ");
                    sb.append(bdLocation.getLongitude());
                    sb.append("\nradius : ");
                    sb.append(bdLocation.getRadius());
                    sb.append("\ncity : ");
                    sb.append(bdLocation.getCity());
                    LogUtils.i(sb.toString());
                    String cityName = bdLocation.getCity();
                    // The app coordinates are written before any zeroing below, so mApp.lon and
                    // mApp.lat keep the raw fix even when the event carries 0, 0.
                    mApp.lon = bdLocation.getLongitude();
                    mApp.lat = bdLocation.getLatitude();
                    //判断当前是否有定位开关
                    if (mApp.isLocationWork() && !TextUtils.isEmpty(cityName)) {
                        // Drops a trailing 市 so the name can match the city list by exact
                        // equality, for example XX市 becomes XX.
                        if (cityName.endsWith("市")) {
                            cityName = cityName.substring(0, cityName
                                    .length() - 1);
                        }
                        // locateCity posts the LocationEvent itself, possibly after a network
                        // round trip, so this branch posts nothing directly.
                        locateCity(bdLocation, cityName, type);
                    } else {
                        //判断当前是否在服务范围内
                        if (!mApp.checkLocationWork(bdLocation.getLatitude(), bdLocation.getLongitude())) {
                            // If checkLocationWork rejects the coordinates, they are zeroed on the
                            // location object before posting, so subscribers see 0, 0 instead of
                            // the real fix.
                            bdLocation.setLatitude(0);
                            bdLocation.setLongitude(0);
                        }
                        mBus.post(new LocationEvent(bdLocation, type));
                    }
                    // Stopping here makes the fix one-shot even though the client keeps its
                    // listener registered.
                    stopLocation();
                } else {
                    //判断当前是否在服务范围内
                    if (bdLocation != null && !mApp.checkLocationWork(bdLocation.getLatitude(), bdLocation.getLongitude())) {
                        bdLocation.setLatitude(0);
                        bdLocation.setLongitude(0);
                    }
                    mBus.post(new LocationEvent(bdLocation, type));
                }
            }
        });
        startLocation();
    }

    /**
     * Resolves cityName against the city list and then posts exactly one LocationEvent from
     * whichever path runs: the cache hit, the request success or the request failure.
     */
    private void locateCity(final BDLocation bdLocation, final String cityName, final int type) {
        // A cached list is used only if its success code matches SUCCESS; otherwise the list is
        // fetched again.
        JsonBean<ListBean<CityBean>> jsonBean = (JsonBean<ListBean<CityBean>>) Cache.get(Api.CITY_LIST.getName());
        if (jsonBean != null
                && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
            setLocateCity(cityName, jsonBean);
            mBus.post(new LocationEvent(bdLocation, type));
        } else {

            Map<String, Object> params = Maps.newHashMap();
            // The version is sent as the string "0" here, while getCityList sends the caller's
            // integer.
            params.put("ver", "0");
            mVolleyUtils.sendRequest(Request.Method.POST, Api.CITY_LIST.getName(), params, false, new RequestCallBack() {
                @Override
                public void OnSuccess(String jsonObject) {
                    JsonBean<ListBean<CityBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<CityBean>>>() {
                    });
                    // The reply is cached and matched only on a success code, but the
                    // LocationEvent is posted either way, without a located city if the reply
                    // failed.
                    if (jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                        Cache.put(Api.CITY_LIST.getName(), jsonBean);
                        setLocateCity(cityName, jsonBean);
                    }
                    mBus.post(new LocationEvent(bdLocation, type));
                }

                @Override
                public void OnFailure(String errorMsg) {
                    // Network failure still posts the event so the location flow finishes;
                    // mApp.locateCity keeps its previous value.
                    mBus.post(new LocationEvent(bdLocation, type));
                }
            });
        }
    }


    /**
     * A cached list is posted as soon as it exists, without checking its success code, so only
     * successful replies should ever be stored under this key.
     */
    @Override
    public void getCityList(int ver) {
        JsonBean<ListBean<CityBean>> jsonBean = (JsonBean<ListBean<CityBean>>) Cache.get(Api.CITY_LIST.getName());
        if (jsonBean != null) {
            mBus.post(new CityListEvent(jsonBean));
        } else {
            Map<String, Object> params = Maps.newHashMap();
            params.put("ver", ver);
            mVolleyUtils.sendRequest(Request.Method.POST, Api.CITY_LIST.getName(), params, false, new RequestCallBack() {
                @Override
                public void OnSuccess(String jsonObject) {
                    JsonBean<ListBean<CityBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<CityBean>>>() {
                    });
                    // Only successful replies are cached, but the CityListEvent below is posted
                    // for any parsed reply. A failed request posts nothing.
                    if (jsonBean != null && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                        Cache.put(Api.CITY_LIST.getName(), jsonBean);
                    }
                    mBus.post(new CityListEvent(jsonBean));
                }

                @Override
                public void OnFailure(String errorMsg) {

                }
            });
        }
    }

    /**
     * Scans the whole list for an exact name match. A match sets the app's located city and saves
     * its id in user preferences; with duplicate names the last match wins, and with no match
     * nothing changes.
     */
    private void setLocateCity(String name, JsonBean<ListBean<CityBean>> jsonBean) {
        List<CityBean> clist = jsonBean.getResult().getList();
        if (clist != null && clist.size() > 0) {
            for (int i = 0; i < clist.size(); i++) {
                CityBean cityBean = clist.get(i);
                if (name.equals(cityBean.getName())) {
                    mApp.locateCity = cityBean;
                    mApp.mUserPrefs.cityId().put(cityBean.getId());
                }
            }
        }
    }

    /**
     * Requires mLocationClient to have been created by location() or locationForMap(), since
     * nothing here creates it.
     */
    @Override
    public void startLocation() {
        mLocationClient.start();
    }

    /**
     * Same precondition as startLocation: the shared client must already exist.
     */
    @Override
    public void stopLocation() {
        mLocationClient.stop();
    }

    /**
     * Sends the installed version name with two fixed integer parameters. A successful reply with
     * a result is saved into app preferences before the CheckAppEvent is posted, so subscribers
     * can already read the new values.
     */
    @Override
    public void checkVersion(final String tag) {
        ApplicationUtils.getMetaData(mActivity, "UMENG_CHANNEL");
        Map<String, Object> params = new HashMap<>();
        params.put("appver", ApplicationUtils.getVersionName(mApp));
        params.put("type", 2);
        params.put("version", 30);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.CHECK_VERSION.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CheckAppBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CheckAppBean>>() {
                });
                if (jsonBean.getSuccess() == StatusCode.SUCCESS.getCode() && jsonBean.getResult() != null) {
                    cacheAppPrefs(jsonBean.getResult());
                }

                // The event is posted for any parsed reply, including a non-success code, and
                // carries the caller's tag. Network failure posts nothing.
                mBus.post(new CheckAppEvent(jsonBean, tag));
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * Copies every field of the bean into mAppPrefs in a single edit.
     */
    @Override
    public void cacheAppPrefs(CheckAppBean bean) {
        // Chaining every put on one editor and calling apply once writes all values together, so
        // readers never see a half-updated mix of the old and new settings.
        mApp.mAppPrefs.edit()
                .abouturl().put(bean.getAbouturl())
                .ver().put(bean.getVer())
                .url().put(bean.getUrl())
                .openfireurl().put(bean.getOpenfireurl())
                .isopenfire().put(bean.getIsopenfire())
                .tips().put(bean.getTips())
                .shareurl().put(bean.getShareurl())
                .api().put(bean.getApi())
                .qrcode().put(bean.getQrcode())
                .imurl().put(bean.getImurl())
                .product().put(bean.getproduct())
                .malleval().put(bean.getMalleval())
                .sympurl().put(bean.getSympurl())
                .bassurl().put(bean.getBassurl())
                .appurl().put(bean.getAppurl())
                .iconurl().put(bean.getIconurl())
                .addjoburl().put(bean.getAddjoburl())
                .loginurl().put(bean.getLoginurl())
                .loginrgb().put(bean.getLoginrgb())
                .sourceurl().put(bean.getSourceurl())
                .topicurl().put(bean.getTopicurl())
                .newsurl().put(bean.getNewsurl())
                .reg().put(bean.getReg())
                .onsaleurl().put(bean.getOnsaleurl())
                .adurl().put(bean.getAdurl())
                .isreadfaq().put(bean.getIsreadfaq())
                .coinurl().put(bean.getCoinurl())
                .cinfo().put(bean.getCinfo())
                .loginadurl().put(bean.getLoginadurl())
                .prodd().put(bean.getProdd())
                .invurl().put(bean.getInvurl())
                .alipayurl().put(bean.getAlipayurl())
                .courl().put(bean.getCourl())
                .bpayurl().put(bean.getBpayurl())
                .apply();
    }

    @Override
    public void playAudio(MediaPlayer mPlayer, String mAudioPath) {
    }

    @Override
    public void stopAudio(MediaPlayer mp) {
    }

    /**
     * Posts an AllZoneEvent from the stored JSON if it parses to a non-empty list; otherwise
     * fetches the zones, and when nothing usable arrives no event is posted.
     */
    @Override
    public void getAllZone() {
        JsonBean<ListBean<ProvinceBean>> mJsonBean = null;
        // The zone data is kept in preferences as the raw JSON string and re-parsed on each call,
        // not kept as an object.
        String json = mApp.mAppPrefs.zoneinfo().get();
        if (!TextUtils.isEmpty(json)) {
            mJsonBean = JSON.parseObject(json, new TypeReference<JsonBean<ListBean<ProvinceBean>>>() {
            });
        }
        if (DataUtils.listBeanIsNotEmpty(mJsonBean)) {
            mBus.post(new AllZoneEvent(mJsonBean));
        } else {
            Map<String, Object> params = Maps.newHashMap();
            mVolleyUtils.sendRequest(Request.Method.POST, Api.ZONE_INFO.getName(), params, false, new RequestCallBack() {
                @Override
                public void OnSuccess(final String jsonObject) {
                    final JsonBean<ListBean<ProvinceBean>> mJsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<ProvinceBean>>>() {
                    });
                    // The raw reply is stored only when its list is non-empty, so an empty reply
                    // is never cached and the next call asks again.
                    if (DataUtils.listBeanIsNotEmpty(mJsonBean)) {
                        mApp.mAppPrefs.edit().zoneinfo().put(jsonObject).apply();
                        mBus.post(new AllZoneEvent(mJsonBean));
                    }
                }

                @Override
                public void OnFailure(String errorMsg) {
                }
            });
        }
    }

    /**
     * A one-shot fix for map screens: no city lookup, no service-area check and no zeroing; only
     * the raw location is posted.
     */
    @Override
    public void locationForMap() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(mApp.getApplicationContext(), mApp.mLocationOption);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null location posts nothing, but the client is still stopped, so a map screen
                // waiting on a LocationMapEvent gets none for that attempt.
                if (bdLocation != null) {
                    mBus.post(new LocationMapEvent(bdLocation));
                }
                stopLocation();
            }
        });
        startLocation();
    }


    /**
     * When isCallback is true and lodge types are stored, the stored JSON is posted and no request
     * is made. Otherwise the list is fetched and stored, and posted only when isCallback is true.
     */
    @Override
    public void lodgetype(final boolean isCallback) {
        if (isCallback) {
            String json = mApp.mUserPrefs.lodgeType().get();
            if (!TextUtils.isEmpty(json)) {
                JsonBean<ListBean<LodgeBean>> jsonBean = JSON.parseObject(json, new TypeReference<JsonBean<ListBean<LodgeBean>>>() {

                });
                mBus.post(new LodgeTypeEvent(jsonBean));
                return;
            }
        }

        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(Request.Method.POST, Api.LODGE_TYPE.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // Any successful reply is stored as is, before parsing and whatever its content,
                // so a later cached read gets exactly this text.
                mApp.mUserPrefs.edit().lodgeType().put(jsonObject).apply();
                // With isCallback false the call only refreshes the stored copy and posts no
                // event.
                if (isCallback) {
                    JsonBean<ListBean<LodgeBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<LodgeBean>>>() {

                    });
                    mBus.post(new LodgeTypeEvent(jsonBean));
                }
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }

    /**
     * Unlike the other methods, the result goes straight to the caller's callback instead of the
     * bus.
     */
    @Override
    public void suggestion(String key, RequestCallBack callBack) {
        // The key is spliced into the query by String.replace as given, and "gb2312" is passed to
        // the request along with the callback.
        mVolleyUtils.request("http://suggestion.baidu.com/su?wd={@key}".replace("{@key}", key), false, "gb2312", callBack);
    }

    /**
     * 热搜词接口
     */
    @Override
    public void hotSearch(final int cityId, final String latitude, final String longitude, final int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("cityid", cityId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("type", type);

        // Latitude and longitude are sent as the caller's strings. The type is echoed into the
        // HotSearchEvent so one subscriber can tell its requests apart; failure posts nothing.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HOT_SEARCH.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HotSearchBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HotSearchBean>>>() {

                });
                mBus.post(new HotSearchEvent(jsonBean, type));
            }

            @Override
            public void OnFailure(String errorMsg) {

            }
        });
    }

    /**
     * Fetches unread-message counters, stores each in user preferences with a computed total, then
     * posts the result and a dot-refresh event.
     */
    @Override
    public void reqnewans() {
        Map<String, Object> params = Maps.newHashMap();
        mVolleyUtils.sendRequest(Request.Method.POST, Api.REQ_NEW_ANS.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                TypeToken<JsonBean<UserMessageBean>> type = new TypeToken<JsonBean<UserMessageBean>>() {
                };
                // Parsed with Gson rather than fastjson, unlike the rest of this class.
                JsonBean<UserMessageBean> jsonBean = new Gson().fromJson(jsonObject, type.getType());
                if (jsonBean != null && jsonBean.getResult() != null) {
                    UserMessageBean bean = jsonBean.getResult();
                    // The total adds eight counters: news, connect, book, orders, pros, cbook,
                    // backp and couponmsg. Topics, primsg and sysmsg are stored but not summed, so
                    // with news 2, connect 1, topics 5 and the rest 0 the total is 3.
                    int all = bean.getNews() + bean.getConnect() + bean.getBook() + bean.getOrders() + bean.getPros() + bean.getCbook() + bean.getBackp() + bean.getCouponmsg();
                    // All counters and the total are written in one edit, so a reader sees either
                    // all new values or all old ones.
                    mApp.mUserPrefs.edit().msgAsk().put(bean.getNews())
                            .msgTopic().put(bean.getTopics())
                            .msgConnect().put(bean.getConnect())
                            .pmCount().put(bean.getPrimsg())
                            .sysmsg().put(bean.getSysmsg())
                            .msgBook().put(bean.getBook())
                            .msgOrder().put(bean.getOrders())
                            .msgProduct().put(bean.getPros())

                            .msgCoupon().put(bean.getCbook())
                            .msgCouponBack().put(bean.getBackp())
                            .msgCouponmsg().put(bean.getCouponmsg())

                            .msgSum().put(all)
                            .apply();
                }

                // Posted even when parsing gave null or no result. The dot-refresh event follows,
                // after the counters have been handed to apply.
                mBus.post(new UserMessageEvent(jsonBean));
                mBus.post(new RefreshMsgDotEvent());
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });

    }

    /**
     * Sends the module list and channel id; the reply is only logged and nothing is posted.
     */
    @Override
    public void sendModulelog(ArrayList modules, String channelid) {
        Map<String, Object> params = Maps.newHashMap();
        try {
            // The list is turned into a JSON string by GsonTools and re-parsed into a JSONArray,
            // so the parameter is a JSON array instead of a string.
            params.put("modulelist", new JSONArray(GsonTools.createGsonString(modules)));
        } catch (JSONException e) {
            // On a parse failure the modulelist parameter is left out, and the request still goes
            // out with only channelid.
            e.printStackTrace();
        }
        params.put("channelid", channelid);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.APP_MODULELOG.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                LogUtils.d(jsonObject);
            }

            @Override
            public void OnFailure(String errorMsg) {
            }
        });
    }


}
