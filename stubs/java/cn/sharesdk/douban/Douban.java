// Stand-in for ShareSDK: the Douban platform.
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {
    public static final String NAME = "Douban";

    public static class ShareParams extends Platform.ShareParams {
    }
}
