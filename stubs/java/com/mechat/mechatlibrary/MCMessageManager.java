// Stand-in for MeChat SDK: names the broadcasts of incoming chat events and looks messages up by id.
package com.mechat.mechatlibrary;

import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.dao.MCMessageDBManager;

public class MCMessageManager {
    private static final MCMessageManager instance = new MCMessageManager();

    public static MCMessageManager getInstance() {
        return instance;
    }

    public String getNewMessageReceivedAction() { return "com.mechat.mechatlibrary.NEW_MESSAGE_RECEIVED"; }
    public String getServiceInputtingAction() { return "com.mechat.mechatlibrary.SERVICE_INPUTTING"; }
    public String getUserIsRedirectedEventAction() { return "com.mechat.mechatlibrary.USER_IS_REDIRECTED"; }
    public String getReAllocationEventAction() { return "com.mechat.mechatlibrary.RE_ALLOCATION"; }

    public MCMessage getMessage(String msgId) {
        return MCMessageDBManager.init(MCClient.getInstance().context).getMCMessage(msgId);
    }
}
