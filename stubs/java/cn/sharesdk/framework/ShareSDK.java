// Stand-in for ShareSDK: hands out the platforms the stand-in has (Douban).
package cn.sharesdk.framework;

import cn.sharesdk.douban.Douban;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return Douban.NAME.equals(name) ? new Douban() : null;
    }
}
