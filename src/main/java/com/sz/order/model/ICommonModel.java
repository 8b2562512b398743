/*
 * Declares a mix of shared services: praise, a key-to-Object cache, Baidu reverse-geocode POI
 * search, verification codes, photo folder scanning, location start and stop, city and zone lists,
 * version checks, audio play and stop on a caller's MediaPlayer, and search suggestions.
 */
package com.sz.order.model;

import android.media.MediaPlayer;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.sz.order.bean.CheckAppBean;
import com.sz.order.bean.PhotoFolderBean;
import com.sz.order.net.callback.RequestCallBack;

import java.util.ArrayList;

public interface ICommonModel {
    void praise(String id, int type);

    /**
     * Only getCache returns a value, an Object the caller must cast to whatever setCache stored
     * under that key.
     */
    Object getCache(String key);

    void setCache(String key, Object object);

    void poiSearch(ReverseGeoCodeOption option);

    void getAdPic(int type);

    void verifyCode(String phone, int area, int type, boolean showDialog);

    void scanningFolder();

    void scanningPhoto(PhotoFolderBean photoFolderBean);

    void location(int type);

    void getCityList(int ver);

    void startLocation();

    void stopLocation();

    void checkVersion(String tag);

    void cacheAppPrefs(CheckAppBean bean);

    void playAudio(MediaPlayer mPlayer, String mAudioPath);

    void stopAudio(MediaPlayer mp);

    void getAllZone();

    void locationForMap();

    void lodgetype(boolean isCallback);

    void suggestion(String key, RequestCallBack callBack);

    void hotSearch(int cityId, String latitude, String longitude, int type);

    void reqnewans();

    void sendModulelog(ArrayList modules, String channelid);
}
