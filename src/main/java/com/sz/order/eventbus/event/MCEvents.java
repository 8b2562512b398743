/*
 * Groups four static nested result events, each with a success flag and, where needed, the
 * returned MCService, MCMessage list, single MCMessage or error text. Because they are static,
 * each can be built without an MCEvents instance, and MCEvents.LoginEvent is a different type from
 * the top-level LoginEvent in this package.
 */
package com.sz.order.eventbus.event;

import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCService;

import java.util.List;

/** Results of the MeChat customer-service calls. */
public class MCEvents {
    public static class LoginEvent {
        public boolean success;
        public MCService mcService;

        public LoginEvent(boolean success, MCService mcService) {
            this.success = success;
            this.mcService = mcService;
        }
    }

    public static class ChatLogEvent {
        public boolean success;
        public List<MCMessage> list;

        public ChatLogEvent(boolean success, List<MCMessage> list) {
            this.success = success;
            this.list = list;
        }
    }

    public static class SendEvent {
        public boolean success;
        public MCMessage mcMessage;
        public String error;

        public SendEvent(boolean success, MCMessage mcMessage, String error) {
            this.success = success;
            this.mcMessage = mcMessage;
            this.error = error;
        }
    }

    /**
     * Reports only success and carries no payload.
     */
    public static class SendLeaveEvent {
        public boolean success;

        public SendLeaveEvent(boolean success) {
            this.success = success;
        }
    }
}
