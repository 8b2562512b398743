/*
 * Holds one Smack TCP connection and runs work on it through a single-thread executor. connect,
 * disconnect, login and the tasks other classes submit through singleExecute run one at a time in
 * submission order, while a five-thread pool takes work that may run in parallel. When no
 * connection is supplied, connect builds one from the configured host, port and timeout. It then
 * attaches a listener that counts failed reconnections and turns automatic reconnection off after
 * too many, and opens the socket; login must follow on the same executor.
 */
package com.weldevel.xmpp.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XmppManager {

    /**
     * Number of failed reconnections tolerated before automatic reconnection is disabled in
     * reconnectionFailed.
     */
    private static final int DEFAULT_COUNT = 3;
    private static final String RESUORCE = "ChatAiya";
    /**
     * Read when a connection and its configuration are built, so it must be set before connect to
     * take effect.
     */
    public static boolean DEBUG = false;
    private String mServiceName = "192.168.1.21";
    private int mPort = 5222;
    private String mHost = "192.168.1.21";
    private int mTimeout = 10000;
    private String mJid = "";
    private AbstractXMPPConnection mConn = null;
    /**
     * Counts reconnection failures reported to the listener; it is reset only when the limit is
     * reached.
     */
    private int mReconnectCount = 0;
    private ConnectionListener mConnListener = null;
    private ExecutorService mSingleExecutor;
    private ExecutorService mMultiExcutor;


    private static XmppManager mInstance = null;

    private XmppManager() {
        mSingleExecutor = Executors.newSingleThreadExecutor();
        mMultiExcutor = Executors.newFixedThreadPool(5);
    }


    /**
     * Lazy double-checked singleton; both executors are created once, together with the instance.
     */
    public static XmppManager getInstance() {
        if (mInstance == null) {
            synchronized (XmppManager.class) {
                if (mInstance == null) {
                    return mInstance = new XmppManager();
                }
            }
        }
        return mInstance;
    }


    public void setServiceName(String host) {
        this.mServiceName = host;
        this.mHost = host;
    }

    public String getServiceName() {
        return this.mServiceName;
    }


    public synchronized void connect() {
        connect(null);
    }

    /**
     * 连接到服务器
     */
    public synchronized void connect(final AbstractXMPPConnection connection) {
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A connect while the current connection is open does nothing.
                if (checkConnection()) {
                    return;
                }

                // A connection that is already connected is adopted as it is, without adding the
                // listener or connecting again.
                if (connection != null && connection.isConnected()) {
                    mConn = connection;
                } else {

                    if (connection == null) {
                        mConn = getDefaultConn();
                    } else {
                        mConn = connection;
                    }

                    if (mConn != null) {
                        try {
                            // The previous listener instance is removed first, so a reused
                            // connection does not collect one listener per connect call.
                            if (mConnListener != null) {
                                mConn.removeConnectionListener(mConnListener);
                            }
                            mConn.addConnectionListener(mConnListener = new ConnectionListener() {
                                @Override
                                public void connected(XMPPConnection xmppConnection) {
                                    Log.e("", "connected");
                                }

                                @Override
                                public void authenticated(XMPPConnection xmppConnection, boolean b) {
                                    Log.e("", "authenticated");
                                }

                                @Override
                                public void connectionClosed() {
                                    // A normal close turns automatic reconnection back on for the
                                    // current connection.
                                    ReconnectionManager rm = ReconnectionManager.getInstanceFor(mConn);
                                    rm.enableAutomaticReconnection();
                                    Log.e("", "connectionClosed");
                                }

                                @Override
                                public void connectionClosedOnError(Exception e) {
                                    Log.e("", "connectionClosedOnError");
                                }

                                @Override
                                public void reconnectionSuccessful() {
                                    Log.e("", "reconnectionSuccessful");
                                }

                                @Override
                                public void reconnectingIn(int i) {
                                    Log.e("", "reconnectingIn" + i);
                                }

                                @Override
                                public void reconnectionFailed(Exception e) {
                                    Log.e("", "reconnectionFailed");
                                    // With DEFAULT_COUNT at 3, failures one to three raise the
                                    // count to 3; the fourth finds 3, resets the count to 0 and
                                    // disables automatic reconnection. Success does not reset the
                                    // count, so it spans separate outages.
                                    if (mReconnectCount < DEFAULT_COUNT) {
                                        mReconnectCount++;
                                    } else {
                                        mReconnectCount = 0;
                                        ReconnectionManager rm = ReconnectionManager.getInstanceFor(mConn);
                                        rm.disableAutomaticReconnection();
                                    }
                                }
                            });
                            // Connection errors are only printed; mConn keeps the unconnected
                            // connection and isConnected stays false.
                            mConn.connect();
                        } catch (SmackException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * 断开连接
     */
    public synchronized void disconnect() {
        // Queued on the single executor, so it runs after a pending connect; automatic
        // reconnection is disabled before the connection is closed and mConn is cleared.
        singleExecute(new Runnable() {
            @Override
            public void run() {
                if (checkConnection()) {
                    ReconnectionManager rm = ReconnectionManager.getInstanceFor(mConn);
                    rm.disableAutomaticReconnection();
                    mConn.disconnect();
                    mConn = null;
                }
            }
        });
    }

    /**
     * @return 连接状态
     */
    private boolean checkConnection() {
        return mConn != null && mConn.isConnected();
    }

    /**
     * 重新连接
     */
    public void reconnect() {
        // Both tasks go to the single executor, so the disconnect task runs before the connect
        // task; the connection passed is whatever mConn holds when this line reads it.
        disconnect();
        connect(mConn);
    }

    public boolean isConnected() {
        return getXmppConnection() != null && getXmppConnection().isConnected();
    }

    /**
     * Returns null when the service name is empty; otherwise the new connection reconnects
     * automatically at a fixed delay of 10 and, with DEBUG on, logs sent and received stanzas.
     */
    public AbstractXMPPConnection getDefaultConn() {

        XMPPTCPConnectionConfiguration config = getDefaultConfig();

        XMPPTCPConnection conn = config == null ? null : new XMPPTCPConnection(config);

        if (conn != null) {
            //设置重连
            ReconnectionManager rm = ReconnectionManager.getInstanceFor(conn);
            rm.enableAutomaticReconnection();
            rm.setFixedDelay(10);
            if (DEBUG) {
                conn.addPacketSendingListener(new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        Log.e("", "发送" + packet.toString());
                    }
                }, null);
                conn.addAsyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                        Log.e("", "接收" + packet.toString());
                    }
                }, null);
            }
        }
        return conn;
    }

    public XMPPTCPConnectionConfiguration getDefaultConfig() {
        // Requires TLS and sets the fixed resource; it returns null when no service name is set,
        // which getDefaultConn turns into a null connection.
        return TextUtils.isEmpty(mServiceName) ? null :
                XMPPTCPConnectionConfiguration.builder().setServiceName(mServiceName).setDebuggerEnabled
                        (DEBUG)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource
                        (RESUORCE).setHost(mHost).setPort(mPort).setConnectTimeout(mTimeout).build();
    }


    public AbstractXMPPConnection getXmppConnection() {
        return mConn;
    }

    /**
     * Reads the user from the current connection and caches it in mJid; a connection must already
     * have been set by connect.
     */
    public String getJid() {
        mJid = getXmppConnection().getUser();
        return mJid;
    }


    /**
     * Tasks run one at a time, in submission order, on one background thread.
     */
    public void singleExecute(Runnable run) {
        mSingleExecutor.execute(run);
    }

    /**
     * Up to five tasks run at the same time, with no ordering between them.
     */
    public void multiExecute(Runnable run) {
        mMultiExcutor.execute(run);
    }

    /**
     * Queued behind a pending connect on the same executor. Any XMPPException gives the fixed
     * credential message, and other failures pass the exception text; callbacks run on the
     * executor thread.
     */
    public void login(final String username, final String password, final LoginListener l) {
        singleExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    getXmppConnection().login(username, password);
                    l.onSuccess();
                } catch (XMPPException e) {
                    l.onError("用户名或密码不正确");
                    e.printStackTrace();
                } catch (SmackException e) {
                    l.onError(e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    l.onError(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public interface LoginListener {
        void onSuccess();

        void onError(String errorInfo);
    }

}
