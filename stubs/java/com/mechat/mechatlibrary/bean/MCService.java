// Stand-in for MeChat SDK: the customer-service agent serving the user; no agent is ever online here, so there is none.
package com.mechat.mechatlibrary.bean;

public class MCService {
    private String usavatar;

    public static MCService getCurrentService() {
        return null;
    }

    public String getUsavatar() { return usavatar; }
}
