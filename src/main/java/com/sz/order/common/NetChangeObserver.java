package com.sz.order.common;

import com.sz.order.common.util.NetWorkUtil;

/**
 * Told by NetworkStateReceiver when the network comes back.
 */
public interface NetChangeObserver {
    void onConnect(NetWorkUtil.netType type);
}
