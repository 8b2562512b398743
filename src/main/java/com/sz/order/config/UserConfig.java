/*
 * Groups the app's fixed enums. Most wrap an int code, read through a getter whose name varies:
 * value(), getValue() or getType().
 */
package com.sz.order.config;

public class UserConfig {

    /**
     * Carries no int code, unlike the other enums here.
     */
    public enum EventType {
        COUNT_CART_PRICE, DELETE_USER_PHOTO, REFRESH_CART_NUM, REFRESH_MSG, REFRESH_PM, REQUEST_ERROR,
        REVOKE_APPLY, SELECT_EXPRESS, SNAP_REMOVE, USER_STATUS
    }

    public enum ChatType {
        /**
         * value() returns the code, not the ordinal: FEED_TYPE gives 1, while its ordinal is 0.
         */
        FEED_TYPE(1), HOSP_CONTACT_TYPE(2), COUPON_CONTACT_TYPE(3), PRODUCT_TYPE(4);
        private final int value;
        ChatType(int value) { this.value = value; }
        public int value() { return value; }
    }

    public enum CollectType {
        /**
         * Codes start at 1, so they are one above the ordinal: TOPIC.getValue() is 5 while its
         * ordinal is 4.
         */
        ASK(1), HOSPITAL(2), HEALTH(3), PRODUCT(4), TOPIC(5);
        private final int value;
        CollectType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum ExchangeType {
        /**
         * PHONE is the single constant and carries code 2.
         */
        PHONE(2);
        private final int value;
        ExchangeType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum HotSearchType {
        HOSPITAL(1), COUPON(2), ASK(3), PRODUCT(4);
        private final int value;
        HotSearchType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum LoginType {
        /**
         * Codes run 1 to 3: QQ 1, WX 2, SN 3.
         */
        QQ(1), WX(2), SN(3);
        private final int type;
        LoginType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    public enum PayType {
        /**
         * Alipay 1, Weixin 2, Yinlan 3. These are a separate set of codes from
         * Constans.PaySdkType.
         */
        Alipay(1), Weixin(2), Yinlan(3);
        private final int value;
        PayType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum RegisterType {
        /**
         * Guest carries 0, so a zero type stands for a guest.
         */
        Guest(0), PHONE(1), EMAIL(2), THIRD_PARTY(3);
        private final int type;
        RegisterType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    public enum RightMenu {
        /**
         * Codes here equal the ordinals, 0 to 8, with EMPTY at 0.
         */
        EMPTY(0), MY_COLLECT(1), APPLIST(2), SYSTEM_CONFIG(3), MY_MESSAGE(4), MY_CONTACT(5), MY_BOOK(6), MY_TOPIC(7), MY_ASK(8);
        private final int value;
        RightMenu(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum UpLoadType {
        publish_topic(1);
        private final int type;
        UpLoadType(int type) { this.type = type; }
        public int getType() { return type; }
    }

    /** The verify-code types the server knows: 1 reset password, 3 bind phone, 4 change phone. */
    public enum VerifyPhoneType {
        /**
         * The codes skip 2, so they differ from the ordinals: modify_phone.getValue() is 4 while
         * its ordinal is 2.
         */
        find_Passport(1), modify_bind_phone(3), modify_phone(4);
        private final int value;
        VerifyPhoneType(int value) { this.value = value; }
        public int getValue() { return value; }
    }
}
