package com.sz.order.common.util;

import android.util.Base64;

import com.sz.order.config.ServerConfig;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with ServerConfig.DES_KEY over the UTF-8 bytes; the cipher text travels as
 * Base64 (NO_WRAP). The backend decodes the same way.
 */
public class DESUtils {
    public static String DESencodeECB(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(ServerConfig.DES_KEY.getBytes(Charset.forName("UTF-8")))));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
