/*
 * Holds the backend's pay-channel codes and regex checks for phone numbers and e-mail addresses;
 * both checks trim the input and treat null as invalid.
 */
package com.sz.order.common.util;

import java.util.regex.Pattern;

public class Constans {
    /** Pay channels with the paytype codes the backend uses. */
    public enum PaySdkType {
        alipay(1), unionpay(2), wxpay(3);

        private final int payType;

        PaySdkType(int payType) {
            this.payType = payType;
        }

        public int getPayType() {
            return payType;
        }
    }

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The domain after the @ needs at least one dot, so a bare host name fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isCellphone(String s) {
        return isMobileNO(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }
}
