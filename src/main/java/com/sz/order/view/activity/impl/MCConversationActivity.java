/*
 * Runs a customer-service chat screen: it logs in through the presenter, shows cached and server
 * chat history in a list, and sends text, image and voice messages. Results come back as bus
 * events (login, send, leave-message send, history load, picture pick, recording progress), and
 * incoming messages come through a broadcast receiver. The flags mIsLogin, mAllocation and
 * mIsLoaded are shared by these handlers. mIsLogin gates every send, mAllocation picks live chat
 * or leave-message mode, and mIsLoaded decides whether incoming messages are shown at once or held
 * until history arrives. A network-connect observer repeats the login.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.mechat.mechatlibrary.MCMessageManager;
import com.mechat.mechatlibrary.bean.MCImageMessage;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCService;
import com.mechat.mechatlibrary.bean.MCTextMessage;
import com.mechat.mechatlibrary.bean.MCVoiceMessage;
import com.sz.order.R;
import com.sz.order.adapter.AppsAdapter;
import com.sz.order.adapter.MCConversationAdapter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.NetChangeObserver;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.FileUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.MediaPlayerHelper;
import com.sz.order.common.util.NetWorkUtil;
import com.sz.order.config.Constants;
import com.sz.order.eventbus.event.AudioRecordEvent;
import com.sz.order.eventbus.event.MCEvents;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.MCPresenter;
import com.sz.order.receiver.NetworkStateReceiver;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.VoiceFragment;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.xlistview.PullToLoadMoreListView;
import com.sz.order.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_conversation)
public class MCConversationActivity extends BaseActivity implements IBaseView {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.top_msg)
    TextView mTopMsg;
    @ViewById(R.id.rv_chatlist)
    PullToLoadMoreListView mXListView;
    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;
    @Bean
    MCPresenter mMcPresenter;

    /**
     * Created in initView and set to null in onDestroy, which is why the delayed refresh task
     * checks it first.
     */
    MCConversationAdapter mAdapter;
    /**
     * Multiplier for cached-history loads; each local load reads count * page rows and then
     * advances it, so page 1 loads 10 rows and page 2 loads 20.
     */
    private int page = 1;
    private final int count = 10;
    /**
     * Set only by the login event; while false, every send path shows the network error instead of
     * sending.
     */
    private boolean mIsLogin = false;
    /**
     * True sends go as live chat through sendMessage; false sends go as leave messages.
     */
    private boolean mAllocation = false;
    /**
     * Becomes true after the first successful server history load; until then incoming messages
     * are held in mReciMessages.
     */
    private boolean mIsLoaded = false;
    /**
     * Holds messages received before the server history arrives, because that load clears the
     * adapter and would drop messages already shown.
     */
    private List<MCMessage> mReciMessages = new ArrayList<>();

    private MediaPlayerHelper mediaPlayerHelper;
    private VoiceFragment voiceFragment;
    /**
     * Set by touch moves on the voice button and read when recording ends to decide whether to
     * send or delete the file.
     */
    private boolean isPublish;
    /**
     * Time of the last press on the voice button, used to reject presses less than one second
     * apart.
     */
    private long oldTime;

    MessageReceiver receiver;

    @AfterViews
    public void afterViewsInit() {
        // The banner is shown first and hidden again by login or send events once a service is
        // known.
        updateTopUI("正在登录,请稍等...");
        toolbarInit(mToolbar);
        setActionBarTitle("客服");
        mediaPlayerHelper = new MediaPlayerHelper(this, mBus);
        registerBus(this);
        registerBusAsyn(this);
        receiver = new MessageReceiver();
        registerReceiver(receiver, receiver.filter);
        NetworkStateReceiver.registerObserver(mObserver);
        initView();
        // Cached messages are shown before login finishes; this call also moves page from 1 to 2.
        loadCacheMsgData(true);
        mMcPresenter.login();
    }

    private void initView() {
        initKVBar();
        mAdapter = new MCConversationAdapter(this);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still scroll after the keyboard panel is hidden.
                mKVBar.hideAutoView();
                return false;
            }
        });
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The delay keeps the refresh indicator visible for one second before reloading a
                // larger slice from the database.
                mXListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            loadCacheMsgData(true);
                        }
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {

            }
        });
        // Older history comes only from pull-to-refresh, so loading more at the bottom stays off.
        mXListView.setPullLoadEnable(false);
    }

    private void updateTopUI(String msg) {
        // A null or empty message hides the banner; updateTopUI("") is used that way when a
        // service is allocated.
        if (TextUtils.isEmpty(msg)) {
            mTopMsg.setVisibility(View.GONE);
        } else {
            mTopMsg.setVisibility(View.VISIBLE);
            mTopMsg.setText(msg);
        }
    }

    private void initKVBar() {
        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mKVBar.hideAutoView();
        //右侧按钮的初始化
        mKVBar.showRightMore(this, 1,
                new AppsAdapter.OnRightMenuClickListener() {
                    @Override
                    public void onClick(View view) {
                        PickPhotoActivity_.intent(MCConversationActivity.this).extra("max_select", 1).start();
                    }
                });
        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int totalHeight) {
                // Keeps the newest message in view when the keyboard panel changes height.
                mXListView.setSelection(mAdapter.getCount() - 1);
            }

            @Override
            public void OnSendBtnClick(String msg) {
                //回调 发送按钮 点击事件
                if (!TextUtils.isEmpty(msg) && msg.trim().length() > 0) {
                    if (!mIsLogin) {
                        showMessage(Constants.NET_ERROR);
                    } else {
                        sendMessage(msg);
                        mKVBar.clearEditText();
                    }
                } else {
                    showMessage("请输入内容");
                }
            }

            @Override
            public void OnMultimediaBtnClick() {

            }

            @Override
            public boolean onVideoTouch(View button, MotionEvent event) {
                if (voiceFragment == null) {
                    voiceFragment = VoiceFragment.newInstance();
                }
                Button voiceButton = (Button) button;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.e("down");
                        //在按住的时间播放也停止播放
                        if (mediaPlayerHelper.isPlay()) {
                            mediaPlayerHelper.stop();
                        }
                        // Debounce: a press within 1000 ms of the previous press is refused, and
                        // oldTime is reset either way. Presses at 0, 800 and 1500 ms record only
                        // at 0, because the 800 ms press moves oldTime so that 1500 is only 700 ms
                        // later.
                        if (System.currentTimeMillis() - oldTime > 1000) {
                            voiceButton.setText("松开 发送");
                            voiceButton.setBackgroundResource(R.drawable.btn_voice_press);

                            voiceFragment.show(getSupportFragmentManager(), null);
                            isPublish = true;
                            mediaPlayerHelper.startRecording();
                        } else {
                            showMessage("请稍后再试");
                        }
                        oldTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y is relative to the button, so dragging more than 100 pixels above its
                        // top marks the recording for cancel; moving back below clears that.
                        if (event.getY() < -100) {
                            isPublish = false;
                            if (voiceFragment.isVisible()) {
                                voiceFragment.setTip("松手取消发送");
                            }
                        } else {
                            isPublish = true;
                            if (voiceFragment.isVisible()) {
                                voiceFragment.setTip("向上滑动取消发送");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        LogUtils.e("up");
                        // Only stops if a recording is running, so the refused-press case does not
                        // dismiss or reset anything. The send or delete decision happens later in
                        // onAudioRecordEvent.
                        if (mediaPlayerHelper.isRecord()) {
                            voiceButton.setText("按住 说话");
                            voiceButton.setBackgroundResource(R.drawable.btn_voice_nomal);
                            mediaPlayerHelper.stopRecording();
                            if (voiceFragment != null) {
                                voiceFragment.dismiss();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Each call reads a larger slice from the start of the database rather than the next page:
     * page 3 reads 30 rows and replaces the list.
     */
    private void loadCacheMsgData(boolean isPullToReFresh) {
        loadCacheMsgData(count * page, isPullToReFresh);
        page++;
    }

    /**
     * The count parameter shadows the field, so the comparison with this.count is true only for
     * the first 10-row load. If that first load finds nothing, the method returns without touching
     * the list.
     */
    private void loadCacheMsgData(int count, boolean isPullToReFresh) {
        List<MCMessage> list = mMcPresenter.loadDateFromDB(count);
        if (count == this.count && list.size() == 0) {
            return;
        }
        // On pull-to-refresh, a slice no larger than what is already shown means there is nothing
        // older. For example, 20 rows read while 20 are shown gives "no more records".
        if (list.size() <= mAdapter.getCount() && isPullToReFresh) {
            showMessage("没有更多记录了");
            mXListView.stopRefresh();
        } else {
            mAdapter.clear();
            mAdapter.addAll(list);
            mXListView.stopRefresh();
        }
    }

    private void sendMessage(String msg) {
        MCTextMessage textMessage = new MCTextMessage(msg);
        send(textMessage);
    }

    /**
     * Each path becomes its own image message, sent one at a time in list order.
     */
    public void sendImage(List<String> paths) {
        for (String path : paths) {
            MCImageMessage mcImageMessage = new MCImageMessage();
            mcImageMessage.setLocalPath(path);
            send(mcImageMessage);
        }
    }

    public void sendVoice(String path, int len) {
        MCVoiceMessage mcVoiceMessage = new MCVoiceMessage();
        mcVoiceMessage.setLocalPath(path);
        mcVoiceMessage.setDuration(len);
        send(mcVoiceMessage);
    }

    private void send(MCMessage message) {
        if (!mIsLogin) {
            showMessage(Constants.NET_ERROR);
        } else {
            // The message is added and scrolled to before the request, so it shows at once. The
            // later send events only call notifyDataSetChanged to redraw its state.
            mAdapter.add(message);
            mXListView.setSelection(mAdapter.getCount() - 1);
            if (mAllocation) {
                mMcPresenter.sendMessage(message);
            } else {
                mMcPresenter.sendLeaveMessage(message);
            }
        }
    }

    @Subscribe
    public void onMessageSend(MCEvents.SendEvent sendEvent) {
        if (sendEvent.success) {
            updateTopUI(null);
            // A successful live send also means a service is available, so the banner is cleared
            // and live mode is kept.
            mAllocation = true;
            mAdapter.notifyDataSetChanged();
        } else {
            switch (sendEvent.error) {
                case "timed out":
                    showMessage(Constants.NET_ERROR);
                    mAdapter.notifyDataSetChanged();
                    break;
                case "no service online":
                    // With no service online, the screen switches to leave-message mode and
                    // resends the same message as a leave message, so the user does not retype it.
                    updateTopUI("当前没有客服在线，转为留言模式！");
                    mAllocation = false;
                    mMcPresenter.sendLeaveMessage(sendEvent.mcMessage);
                    break;
                case "unknow":
                    showMessage(Constants.NET_ERROR);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    showMessage(Constants.NET_ERROR);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Subscribe
    public void onLeaveMessageSend(MCEvents.SendLeaveEvent sendLeaveEvent) {
        if (sendLeaveEvent.success) {
            mAdapter.notifyDataSetChanged();
        } else {
            showMessage(Constants.NET_ERROR);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onLogin(MCEvents.LoginEvent loginEvent) {
        // Stored before the other work so that sends are gated by the latest login result, failed
        // logins included.
        mIsLogin = loginEvent.success;
        saveMCServiceAvatar();
        if (loginEvent.success) {
            // Requests 10 messages from the server; the result arrives in onLoadDataFromServer.
            mMcPresenter.loadDataFromServer(count);
            // A null service after a successful login means nobody is assigned, so later sends go
            // as leave messages.
            if (loginEvent.mcService != null) {
                mAllocation = true;
                updateTopUI(null);
            } else {
                mAllocation = false;
                updateTopUI("当前没有客服在线，转为留言模式！");
            }
        } else {
            updateTopUI("连接失败，请检查网络!");
        }
    }

    @Subscribe
    public void onLoadDataFromServer(MCEvents.ChatLogEvent chatLogEvent) {
        if (chatLogEvent.success) {
            mIsLoaded = true;
            if (chatLogEvent.list != null && chatLogEvent.list.size() > 0) {
                // Server history replaces the cached list only when it is non-empty, so an empty
                // result keeps the database rows on screen.
                mAdapter.clear();
                mAdapter.addAll(chatLogEvent.list);
                // Raises page to at least 2 so the next pull-to-refresh reads at least 20 cached
                // rows, more than the first screen.
                if (page < 2) {
                    page = 2;
                }
            }
            // Messages held during loading are appended after the history in arrival order, and
            // the buffer is emptied.
            for (MCMessage temp : mReciMessages) {
                mAdapter.add(temp);
            }
            mReciMessages.clear();
            mXListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    @Subscribe
    public void onPicSelectEvent(SelectPicEvent<String> picUrlEvent) {
        if (picUrlEvent.list != null && picUrlEvent.list.size() > 0) {
            sendImage(picUrlEvent.list);
        }
    }

    @Subscribe
    public void onAudioRecordEvent(AudioRecordEvent recordEvent) {
        LogUtils.i(recordEvent.state + "");
        switch (recordEvent.state) {
            // State 1 carries volume and elapsed length while recording; state 3 is handled as the
            // end of a recording with its file path.
            case 1:
                updateVol(recordEvent.vol, recordEvent.len);
                break;
            case 3:
                if (voiceFragment != null) {
                    voiceFragment.dismiss();
                }
                // Recordings shorter than 3 are deleted and never sent, even if not cancelled;
                // longer ones are sent only if the finger did not end in the cancel zone.
                if (recordEvent.len < 3) {
                    showMessage("录音时间太短");
                    FileUtils.deleteFile(recordEvent.path);
                    return;
                } else {
                    if (isPublish) {
                        sendVoice(recordEvent.path, recordEvent.len);
                    } else {
                        FileUtils.deleteFile(recordEvent.path);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void updateVol(int vol, int time) {
        if (voiceFragment != null) {
            // time is multiplied by 1000 before formatting, so a value of 65 is passed as 65000
            // milliseconds.
            voiceFragment.setTime(DateUtils.millisecondCovertMMss(time * 1000));
            voiceFragment.refreshVol(vol);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes each registration made in afterViewsInit, then logs out of the chat
        // service.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        unregisterBus(this);
        ImageLoad.clearMemoryCache();
        unregisterBusAsyn(this);
        NetworkStateReceiver.removeRegisterObserver(mObserver);
        mAdapter.clear();
        mAdapter = null;
        mMcPresenter.logout();
        super.onDestroy();
    }

    /**
     * Does nothing when the chat library has no current service. A non-empty avatar is stored in
     * app preferences and pushed into the adapter so service messages show it.
     */
    private void saveMCServiceAvatar() {
        if (MCService.getCurrentService() == null) {
            return;
        }
        String avatar = MCService.getCurrentService().getUsavatar();
        if (!TextUtils.isEmpty(avatar)) {
            mApp.mAppPrefs.MCAvatar().put(avatar);
            mAdapter.updateMCAvatar(avatar);
        }
    }

    private class MessageReceiver extends BroadcastReceiver {
        IntentFilter filter;

        /**
         * Registers for four library actions: new message, service typing, user redirected and
         * reallocation.
         */
        public MessageReceiver() {
            filter = new IntentFilter();
            filter.addAction(MCMessageManager.getInstance().getNewMessageReceivedAction());
            filter.addAction(MCMessageManager.getInstance().getServiceInputtingAction());
            filter.addAction(MCMessageManager.getInstance().getUserIsRedirectedEventAction());
            filter.addAction(MCMessageManager.getInstance().getReAllocationEventAction());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MCMessageManager.getInstance().getNewMessageReceivedAction().equals(action)) {
                String msgId = intent.getStringExtra("msgId");
                MCMessage message = MCMessageManager.getInstance().getMessage(msgId);
                LogUtils.i("接收到消息" + message.getContent());
                // Before history has loaded, the message is only buffered, but the list is still
                // scrolled to the end.
                if (!mIsLoaded) {
                    mReciMessages.add(message);
                } else {
                    mAdapter.add(message);
                }
                mXListView.setSelection(mAdapter.getCount() - 1);
            } else if (MCMessageManager.getInstance().getServiceInputtingAction().equals(action)) {
            } else if (MCMessageManager.getInstance().getUserIsRedirectedEventAction().equals(action)) {
                saveMCServiceAvatar();
                LogUtils.i("系统分配客服2");
            } else if (MCMessageManager.getInstance().getReAllocationEventAction().equals(action)) {
                saveMCServiceAvatar();
                mAllocation = true;
                // An empty string hides the banner, since a service has now been allocated.
                updateTopUI("");
                LogUtils.i("系统分配客服");
            }
        }
    }

    private NetChangeObserver mObserver = new NetChangeObserver() {
        @Override
        public void onConnect(NetWorkUtil.netType type) {
            // Each network reconnect starts a new login, which again fires onLogin and reloads
            // server history.
            mMcPresenter.login();
        }
    };

}
