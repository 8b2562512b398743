/*
 * Wraps Smack roster and vCard access on the connection held by XmppManager. Roster loading and
 * roster listener registration are queued on the single-thread executor, so they run after earlier
 * queued work such as connect or login. vCard loads go to the thread pool and may run at the same
 * time as each other. Callbacks are invoked on executor threads, not on the caller's thread.
 */
package com.weldevel.xmpp;

import android.content.Context;
import android.util.Log;

import com.weldevel.xmpp.core.XmppManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.RosterLoadedListener;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class RosterManager {

    private XmppManager mXmppManager;

    private static RosterManager INSTANCE;


    private RosterManager(XmppManager xmppManager) {
        this.mXmppManager = xmppManager;
    }

    /**
     * Lazy double-checked singleton; only the XmppManager passed on the first call is kept.
     */
    public static RosterManager getInstanceFor(XmppManager xmppManager) {
        if (INSTANCE == null) {
            synchronized (RosterManager.class) {
                if (INSTANCE == null) {
                    return INSTANCE = new RosterManager(xmppManager);
                }
            }
        }
        return INSTANCE;
    }


    public void getRoster(final Context context, final RosterLoadedListener listener) {
        mXmppManager.singleExecute(new Runnable() {
            @Override
            public void run() {
                final Roster roster = Roster.getInstanceFor(mXmppManager.getXmppConnection());
                // A roster that is already loaded is delivered at once; otherwise a one-shot
                // listener waits for the load and removes itself after the first delivery.
                if (roster.isLoaded()) {
                    Log.e("", ""+roster.getEntries().size());
                    listener.onRosterLoaded(roster);
                } else {
                    roster.addRosterLoadedListener(new RosterLoadedListener() {
                        @Override
                        public void onRosterLoaded(Roster roster) {
                            listener.onRosterLoaded(roster);
                            roster.removeRosterLoadedListener(this);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the calling thread and returns the sender of the roster's current presence for this
     * JID, or null when that presence type is unavailable.
     */
    public String getFriendFullJid(String jid) {
        Roster roster = Roster.getInstanceFor(mXmppManager.getXmppConnection());
        Presence presence = roster.getPresence(jid);
        if (presence.getType() != Presence.Type.unavailable) {
            return presence.getFrom();
        } else {
            return null;
        }
    }


    /**
     * Queued rather than added at once, so it attaches to whatever connection XmppManager holds
     * when the task runs, after any pending connect.
     */
    public void addRosterListener(final RosterListener listener) {
        mXmppManager.singleExecute(new Runnable() {
            @Override
            public void run() {
                Roster roster = Roster.getInstanceFor(mXmppManager.getXmppConnection());
                roster.addRosterListener(listener);
            }
        });
    }

    public interface VCardListener {

        /**
         * @param errorCode 0 -> no response 1 -> XMPPError 2 -> not connected
         */
        void onError(int errorCode);

        void onLoaded(VCard vCard);
    }

    /**
     * Uses the thread pool, so several vCards can load at once; each failure type calls onError
     * with its code and prints the stack trace.
     */
    public void getVCard(final String jid, final VCardListener listener) {
        mXmppManager.multiExecute(new Runnable() {
            @Override
            public void run() {
                VCardManager vCardManager = VCardManager.getInstanceFor(mXmppManager.getXmppConnection());
                try {
                    VCard vCard = vCardManager.loadVCard(jid);
                    listener.onLoaded(vCard);
                } catch (SmackException.NoResponseException e) {
                    listener.onError(0);
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    listener.onError(1);
                    e.printStackTrace();
                } catch (SmackException.NotConnectedException e) {
                    listener.onError(2);
                    e.printStackTrace();
                }
            }
        });
    }
}
