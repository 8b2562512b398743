/*
 * Carries one list of photo strings, kept by reference without copying.
 */
package com.sz.order.eventbus.event;

import java.util.List;

public class ScanningPhotoEvent {
    public List<String> allPhotoList;

    public ScanningPhotoEvent(List<String> allPhotoList) {
        this.allPhotoList = allPhotoList;
    }
}
