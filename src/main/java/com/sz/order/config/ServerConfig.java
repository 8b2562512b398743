package com.sz.order.config;

/**
 * Backend settings. The base URL points at this machine; the port comes from the system property
 * "aiya.server.port". DES_KEY is shared with the backend for the DES-ECB fields.
 */
public class ServerConfig {
    public static final boolean IS_OPEN_OVERSEAS = false;
    public static final String DES_KEY = "aiya2016";

    public static String getBaseUrl() {
        return "http://127.0.0.1:" + System.getProperty("aiya.server.port", "8089") + "/";
    }

    /** WeChat's web API (a sign-in code for an access token, then the user's info); served on this machine by the backend stand-in. */
    public static String getWxApiUrl() {
        return getBaseUrl();
    }
}
