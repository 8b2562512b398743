/*
 * Carries one filled RequestParams from the async HTTP library, kept by reference.
 */
package com.sz.order.eventbus.event;

import com.loopj.android.http.RequestParams;

public class PicParamsReadiedEvent {
    public RequestParams postParams;

    public PicParamsReadiedEvent(RequestParams postParams) {
        this.postParams = postParams;
    }
}
