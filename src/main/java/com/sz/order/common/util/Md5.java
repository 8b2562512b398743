package com.sz.order.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 hex digits: lower case for the backend (passwords, nonces), upper case for the WeChat pay sign.
 * A null input (a reset by e-mail sends no new password) gives "".
 */
public class Md5 {
    public static String getMD5(String s) {
        if (s == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5ForWX(String s) {
        return getMD5(s).toUpperCase();
    }
}
