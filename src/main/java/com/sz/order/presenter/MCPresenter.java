package com.sz.order.presenter;

import android.content.Context;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCService;
import com.mechat.mechatlibrary.dao.MCMessageDBManager;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.MCEvents;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/** The customer-service chat over the MeChat SDK; each answer is posted as an MCEvents event. */
@EBean
public class MCPresenter {

    @RootContext
    Context mContext;

    @Bean
    ScopedBus mBus;

    /** The service is null when no agent is online. */
    public void login() {
        MCClient.getInstance().login(mContext, new MCClient.OnResultCallback<MCService>() {
            @Override
            public void onSuccess(MCService service) {
                mBus.post(new MCEvents.LoginEvent(true, service));
            }

            @Override
            public void onFailure(String error) {
                mBus.post(new MCEvents.LoginEvent(false, null));
            }
        });
    }

    public void logout() {
        MCClient.getInstance().logout();
    }

    /** A failure carries the message, so it can go again as a leave-message. */
    public void sendMessage(final MCMessage message) {
        MCClient.getInstance().sendMCMessage(message, new MCClient.OnResultCallback<MCMessage>() {
            @Override
            public void onSuccess(MCMessage result) {
                mBus.post(new MCEvents.SendEvent(true, result, null));
            }

            @Override
            public void onFailure(String error) {
                mBus.post(new MCEvents.SendEvent(false, message, error));
            }
        });
    }

    public void sendLeaveMessage(MCMessage message) {
        MCClient.getInstance().sendLeaveMessage(message, new MCClient.OnResultCallback<MCMessage>() {
            @Override
            public void onSuccess(MCMessage result) {
                mBus.post(new MCEvents.SendLeaveEvent(true));
            }

            @Override
            public void onFailure(String error) {
                mBus.post(new MCEvents.SendLeaveEvent(false));
            }
        });
    }

    /** The conversation's last count messages as the service has it. */
    public void loadDataFromServer(int count) {
        MCClient.getInstance().getMCMessages(count, new MCClient.OnResultCallback<List<MCMessage>>() {
            @Override
            public void onSuccess(List<MCMessage> list) {
                mBus.post(new MCEvents.ChatLogEvent(true, list));
            }

            @Override
            public void onFailure(String error) {
                mBus.post(new MCEvents.ChatLogEvent(false, null));
            }
        });
    }

    /** The last count messages kept on the device, oldest first. */
    public List<MCMessage> loadDateFromDB(int count) {
        return MCMessageDBManager.init(mContext).getMCMessages(count);
    }
}
