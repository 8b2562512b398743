/*
 * Gathers many unrelated app-wide requests, including praise, verification codes, photo and folder
 * scanning, location, version checks, ads, city and zone lists, search and module logs, behind one
 * ICommonModel. Nearly every method forwards its arguments unchanged. The exceptions are the
 * no-argument location, which fixes the type at 0, and hotSearch, which turns an enum into the
 * model's value.
 */
package com.sz.order.presenter;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.sz.order.bean.ModuleLogBean;
import com.sz.order.bean.PhotoFolderBean;
import com.sz.order.config.UserConfig;
import com.sz.order.model.ICommonModel;
import com.sz.order.model.impl.CommonModel;
import com.sz.order.net.callback.RequestCallBack;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CommonPresenter {

    @Bean(CommonModel.class)
    ICommonModel mCommonModel;

    public void praise(String id, int type) {
        mCommonModel.praise(id, type);
    }

    public void verifyCode(String phone, int zone, int type, boolean isShowDialog) {
        mCommonModel.verifyCode(phone, zone, type, isShowDialog);
    }

    public void scanningPhoto(PhotoFolderBean folderBean) {
        mCommonModel.scanningPhoto(folderBean);
    }

    public void scanningFolder() {
        mCommonModel.scanningFolder();
    }

    public void location(int type) {
        mCommonModel.location(type);
    }

    /**
     * Behaves exactly like location(0).
     */
    public void location() {
        mCommonModel.location(0);
    }

    public void startLocation() {
        mCommonModel.startLocation();
    }

    public void stopLocation() {
        mCommonModel.stopLocation();
    }

    public void checkVersion(String tag) {
        mCommonModel.checkVersion(tag);
    }

    public void getAdPic(int type) {
        mCommonModel.getAdPic(type);
    }

    public void poiSearch(ReverseGeoCodeOption reverseGeoCodeOption) {
        mCommonModel.poiSearch(reverseGeoCodeOption);
    }

    public void getCityList(int ver) {
        mCommonModel.getCityList(ver);
    }

    public void getAllZone() {
        mCommonModel.getAllZone();
    }
    
    public void locationForMap(){
    	mCommonModel.locationForMap();
    }

    public void lodgetype(boolean isCallback) {
        mCommonModel.lodgetype(isCallback);
    }
    
    /**
     * Unlike the other methods here, this one hands the caller's RequestCallBack straight to the
     * model along with the keyword.
     */
    public void suggestion(String keyword,RequestCallBack callBack){
    	mCommonModel.suggestion(keyword,callBack);
    }

    /**
     * type.getValue() is evaluated before the model runs, so a null type throws a
     * NullPointerException and no search is sent. City and coordinates pass through unchanged.
     */
    public void hotSearch(int city, String latitude, String longitude, UserConfig.HotSearchType type) {
        mCommonModel.hotSearch(city, latitude, longitude, type.getValue());
    }

    public void reqnewans() {
        mCommonModel.reqnewans();
    }

    public void sendModulelog(ArrayList<ModuleLogBean> beanArrayList, String channel) {
        mCommonModel.sendModulelog(beanArrayList, channel);
    }
}
