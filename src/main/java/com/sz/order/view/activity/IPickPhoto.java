/*
 * Photo picker view contract covering camera start, loading display, folder and photo scans, and
 * the setters that receive their data. It also has a right-menu toggle and pickFinish, which hands
 * over the chosen paths and a camera flag.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.PhotoFolderBean;
import com.sz.order.view.IBaseView;

import java.util.List;

public interface IPickPhoto extends IBaseView {
    void startCamera();

    void pickFinish(List<String> dataList, boolean isCamera);

    void showLoading();

    void dismissLoading();

    void scanningPhoto(PhotoFolderBean folderBean);

    void scanningFolder();

    void toggleRightMenu();

    void setPhotoData(List<String> allPhoto);

    void setFolderData(List<PhotoFolderBean> folders);
}
