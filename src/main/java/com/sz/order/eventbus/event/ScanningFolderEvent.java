/*
 * Carries two lists side by side, PhotoFolderBean folder entries and a flat list of photo strings,
 * both kept by reference.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.PhotoFolderBean;

import java.util.List;

public class ScanningFolderEvent {
    public List<PhotoFolderBean> folderList;
    public List<String> allPhotoList;

    public ScanningFolderEvent(List<PhotoFolderBean> folderList, List<String> allPhotoList) {
        this.folderList = folderList;
        this.allPhotoList = allPhotoList;
    }
}
