/*
 * Collects registration fields into a map and submits them as an in-band account creation on the
 * XmppManager's single-thread executor, then reports the outcome to an optional RegisterListener.
 * Failures become user-facing text, chosen by exception type and, for server errors, by the error
 * condition.
 */
package com.weldevel.xmpp;

import com.weldevel.xmpp.core.XmppManager;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.iqregister.AccountManager;

public class RegisterHandler {

    private static final String EMAIL = "email";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private Map<String, String> mRegisterInfo;
    private String mUsername;
    private String mPassword;
    private XmppManager mXmppManager;
    private RegisterListener mListener;

    private RegisterHandler(XmppManager xmppManager) {
        mXmppManager = xmppManager;
        mRegisterInfo = new HashMap<>();
    }


    /**
     * Each call returns a new handler with an empty field map.
     */
    public static RegisterHandler newInstance(XmppManager xmppManager) {
        return new RegisterHandler(xmppManager);
    }


    public void setEmail(String email) {
        mRegisterInfo.put(EMAIL, email);
    }

    public void setUsername(String username) {
        mRegisterInfo.put(USERNAME, username);
    }

    /**
     * Stores the password under "password" in the same field map that registerUser sends.
     */
    public void setmPassword(String password) {
        mRegisterInfo.put(PASSWORD, password);
    }

    public void setRegisterListener(RegisterListener listener) {
        this.mListener = listener;
    }

    /**
     * Runs on the single executor, so it waits behind any queued connect or login, and listener
     * callbacks arrive on that background thread. The whole map, including username and password,
     * is also passed as the account attributes.
     */
    public void registerUser() {
        mXmppManager.singleExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountManager accountManager = AccountManager.getInstance(mXmppManager.getXmppConnection());
                    accountManager.createAccount(mRegisterInfo.get(USERNAME), mRegisterInfo.get(PASSWORD), mRegisterInfo);
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                } catch (SmackException.NoResponseException e) {
                    errorCallback("连接超时");
                } catch (XMPPException.XMPPErrorException e) {
                    String errorInfo;
                    // A conflict maps to the username-taken message and internal_server_error to
                    // the empty-password message; any other condition has its name appended to the
                    // generic retry text.
                    switch (e.getXMPPError().getCondition()) {
                        case conflict:
                            errorInfo = "用户名已存在";
                            break;
                        case internal_server_error:
                            errorInfo = "密码不能为空";
                            break;
                        default:
                            errorInfo = "注册失败,请重试" + e.getXMPPError().getCondition().toString();
                    }
                    errorCallback(errorInfo);

                } catch (SmackException.NotConnectedException e) {
                    errorCallback("未连接到服务器,请检查网络");
                }
            }
        });
    }

    /**
     * Drops the error without a trace when no listener was set.
     */
    private void errorCallback(String errorInfo) {
        if (mListener != null) {
            mListener.onError(errorInfo);
        }
    }

    public interface RegisterListener {

        void onError(String errorInfo);

        void onSuccess();
    }

}
