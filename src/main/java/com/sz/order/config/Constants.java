/*
 * Holds the shared user-facing message for a failed network connection.
 */
package com.sz.order.config;

public class Constants {
    public static final String NET_ERROR = "网络连接失败，请检查网络设置";
}
