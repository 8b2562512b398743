/*
 * Backs a chat list of sent and received text, image and voice messages, picking a left or right
 * row layout from each message's direction. Voice messages that arrive without a duration are
 * filled in through checkVoiceCache, either from a cached local file found by URL or by
 * downloading the audio. Only rows with a positive duration start playback. Playback runs through
 * one MediaPlayerHelper per row position held in mMediaMap, which play, stopMedia and the stop
 * callback keep in step with the row's animation. Tapping an image opens a preview of every image
 * message in the conversation, positioned at the tapped one.
 */
package com.sz.order.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mechat.loopj.android.http.FileAsyncHttpResponseHandler;
import com.mechat.mechatlibrary.bean.MCImageMessage;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCTextMessage;
import com.mechat.mechatlibrary.bean.MCVoiceMessage;
import com.mechat.mechatlibrary.dao.MCMessageDBManager;
import com.mechat.mechatlibrary.utils.HttpUtils_2;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.MediaPlayerHelper;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.PathConfig;
import com.sz.order.db.VoiceDao;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;

public class MCConversationAdapter extends BaseAdapter {
    /**
     * Direction values of a message. getItemViewType returns the direction directly, so these
     * double as the two view types.
     */
    private static final int SEND = 0x00;
    private static final int RECEIVED = 0x01;
    List<MCMessage> mMessages;
    ScopedBus bus;
    BaseActivity mActivity;
    /**
     * Active players keyed by row position. An entry is removed when its player reports a stop.
     */
    private Map<Integer, MediaPlayerHelper> mMediaMap;
    AiYaApplication mApp;
    VoiceDao mVoiceDao;
    /**
     * MCAvatar and UserAvatar are read from preferences once, in the constructor. mDefaultMCAvatar
     * is shown for received rows while MCAvatar is empty.
     */
    String mDefaultMCAvatar;
    String MCAvatar;
    String UserAvatar;

    public MCConversationAdapter(BaseActivity activity) {
        this(activity, null);
    }

    public MCConversationAdapter(BaseActivity activity, List<MCMessage> list) {
        bus = ScopedBus_.getInstance_(activity);
        mApp = AiYaApplication_.getInstance();
        mActivity = activity;
        mMessages = list;
        // A null list is replaced so that add, addAll and clear can always write to mMessages.
        if (mMessages == null) {
            mMessages = new ArrayList<>();
        }
        mMediaMap = new HashMap<>();
        mVoiceDao = new VoiceDao(mActivity);
        MCAvatar = mApp.mAppPrefs.MCAvatar().get();
        UserAvatar = mApp.mUserPrefs.head().get();
        mDefaultMCAvatar = "drawable://2130903358";
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatHolder holder;
        // A recycled view always matches this row's direction, because ListView recycles per view
        // type, so the holder from the tag has the right layout.
        if (convertView == null) {
            if (getItemViewType(position) == SEND) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_customer_right, parent, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_customer_left, parent, false);
            }
            holder = new ChatHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }
        final MCMessage bean = mMessages.get(position);
        final ChatHolder audioHolder = holder;
        // This listener is set on every row, but rlAudio is only visible for voice messages, so
        // the cast below is reached only for type 2. Playback needs a positive duration, which
        // exists only after setVoiceDuration has read the file. The local file is preferred over
        // the URL.
        holder.rlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCVoiceMessage voiceMessage = (MCVoiceMessage) bean;
                if (voiceMessage.getDuration() > 0) {
                    String localPath;
                    if (voiceMessage.getLocalPath() != null) {
                        localPath = voiceMessage.getLocalPath();
                    } else {
                        localPath = voiceMessage.getVoiceUrl();
                    }
                    LogUtils.e("播放音频路径:  " + localPath);
                    play(position, localPath, audioHolder.imageAnim);
                }
            }
        });
        changeVisible(holder, bean);
        holder.time.setText(DateUtils.getPeriodStr(DateUtils.getYMDHMSDateString(bean.getCreatedTime()), true));
        // Sent rows show the user's own avatar. Received rows fall back to the default while
        // MCAvatar is empty. All avatars are drawn with a corner value of 90.
        if (getItemViewType(position) == SEND) {
            ImageLoad.displayImageWithCorner(UserAvatar, holder.head, 90);
        } else {
            if (!TextUtils.isEmpty(MCAvatar)) {
                ImageLoad.displayImageWithCorner(MCAvatar, holder.head, 90);
            } else {
                ImageLoad.displayImageWithCorner(mDefaultMCAvatar, holder.head, 90);
            }
        }
        // message type: 0 text, 1 image, 2 voice
        switch (bean.getType()) {
            case 0:
                MCTextMessage textMessage = (MCTextMessage) bean;
                // The content is round-tripped through UiUtils' HTML helpers before display, and
                // links in it get UiUtils' click interception.
                holder.text.setText(UiUtils.fromHtml(UiUtils.toHtml(textMessage.getContent())));
                UiUtils.SetLinkClickIntercept(holder.text);
                break;
            case 1:
                MCImageMessage imageMessage = (MCImageMessage) bean;
                String finalUri = !TextUtils.isEmpty(imageMessage.getLocalPath()) ? "file://" + imageMessage.getLocalPath() : imageMessage.getPicUrl();
                displayImage(finalUri, holder.imageView);
                break;
            case 2:
                MCVoiceMessage voiceMessage = (MCVoiceMessage) bean;

                String mediaPath = !TextUtils.isEmpty(voiceMessage.getLocalPath()) ? voiceMessage.getLocalPath() : voiceMessage.getVoiceUrl();
                MediaPlayerHelper mediaPlayerHelper = mMediaMap.get(position);
                // When a recycled row is rebound while its own player is still on the same file,
                // the wave animation is restarted so the playing row does not look idle.
                if (mediaPlayerHelper != null && mediaPlayerHelper.isPlay() && mediaPlayerHelper.getFilePath().equals(mediaPath)) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.imageAnim.getBackground();
                    animationDrawable.start();
                }
                int len = 0;
                if (voiceMessage.getDuration() > 0) {
                    len = voiceMessage.getDuration();
                }

                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.audioTime.getLayoutParams();
                // Bubble width grows with duration as 10 + seconds + 3 dp. A 5 second clip is 18
                // dp wide and shows 5", while a message without a duration shows 0" at 13 dp.
                layout.width = DensityUtils.dp2px(mActivity, 10 + len + 3);
                holder.audioTime.setLayoutParams(layout);
                holder.audioTime.setText(len + "\"");

                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return mMessages.get(position).getDirection();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * At most one of the text, image and audio views is visible for a given type. The progress bar
     * shows only for status "sending", and the mark only for "failure".
     */
    private void changeVisible(ChatHolder holder, MCMessage bean) {
        holder.text.setVisibility((bean.getType() == 0) ? View.VISIBLE : View.GONE);
        holder.imageView.setVisibility((bean.getType() == 1) ? View.VISIBLE : View.GONE);
        holder.rlAudio.setVisibility((bean.getType() == 2) ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility("sending".equals(bean.getStatus()) ? View.VISIBLE : View.GONE);
        holder.ivMark.setVisibility("failure".equals(bean.getStatus()) ? View.VISIBLE : View.GONE);
    }

    private void displayImage(final String uri, ImageView headView) {
        ImageLoad.noneDisplayImage(uri, headView);
        // On click, every image message is collected in list order, using the same local-or-remote
        // URI rule as getView. Received images are marked not to be compressed. The preview opens
        // at the last entry whose URI equals the clicked one, or at 0 if none does.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("点击的图片uri : " + uri);
                List<MCMessage> data = mMessages;
                ArrayList<ImageBean> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getType() == 1) {
                        MCImageMessage msg = (MCImageMessage) data.get(i);
                        String s = !TextUtils.isEmpty(msg.getLocalPath()) ? "file://" + msg.getLocalPath() : msg.getPicUrl();
                        ImageBean img = new ImageBean();
                        img.setImg(s);

                        if (msg.getDirection() == RECEIVED) {
                            img.setIsCompress(false);
                        }
                        list.add(img);
                    }
                }
                int p = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (uri.equals(list.get(i).getImg())) {
                        p = i;
                    }
                }

                PhotoPreviewActivity_.intent(mActivity).extra("images", list).extra("position", p).start();
            }
        });
    }

    /**
     * Stops every player whose key differs from position. play passes -1 to stop all of them.
     */
    public void stopMedia(int position) {
        for (MediaPlayerHelper helper : mMediaMap.values()) {
            if (helper.getKey() != position) {
                helper.stop();
            }
        }
    }

    /**
     * Only received messages are checked for duplicate ids; sent ones are always appended. The
     * voice duration lookup starts before the row is added.
     */
    public void add(MCMessage object) {
        if (object.getDirection() == RECEIVED && checkRepeat(object)) return;
        checkVoiceCache(object);
        mMessages.add(object);
        notifyDataSetChanged();
    }

    private boolean checkRepeat(MCMessage object) {
        // 判断是不是有重复数据
        boolean isRepeat = false;
        MCMessage msg;
        // Scans from newest to oldest and stops at the first equal id. Every stored message needs
        // a non-null id for the equals call.
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            msg = mMessages.get(i);
            if (msg.getId().equals(object.getId())) {
                isRepeat = true;
                break;
            }
        }
        return isRepeat;
    }

    /**
     * Unlike add, this makes no duplicate check, but each voice message still goes through
     * checkVoiceCache.
     */
    public void addAll(Collection<? extends MCMessage> collection) {
        for (MCMessage msg : collection) {
            checkVoiceCache(msg);
        }
        mMessages.addAll(collection);
        notifyDataSetChanged();
    }

    private void checkVoiceCache(MCMessage msg) {
        if (msg.getType() == 2) {
            final MCVoiceMessage voiceMessage = (MCVoiceMessage) msg;
            // Only voice messages with neither a duration nor a local path are resolved. If
            // VoiceDao has a cached file for the URL, it is used at once; otherwise the audio is
            // downloaded and the row updates when the download finishes.
            if (voiceMessage.getDuration() <= 0 && TextUtils.isEmpty(voiceMessage.getLocalPath())) {
                String localPath = mVoiceDao.query(voiceMessage.getVoiceUrl());
                if (!TextUtils.isEmpty(localPath)) {
                    voiceMessage.setLocalPath(localPath);
                    setVoiceDuration(voiceMessage);
                } else {
                    downloadFile(voiceMessage);
                }
            }
        }
    }

    /**
     * The file is named by the current time in milliseconds plus a random UUID under
     * PathConfig.AUDIO_PATH, and the directory is created first if absent.
     */
    private void downloadFile(final MCVoiceMessage voiceMessage) {
        String path = PathConfig.AUDIO_PATH + String.valueOf(System.currentTimeMillis()) + "_" + UUID.randomUUID().toString() + ".mp3";
        File file = new File(PathConfig.AUDIO_PATH);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = voiceMessage.getVoiceUrl();
        File voiceFlie = new File(path);
        if (url != null) {
            // On success, the message gets its file path and duration and is stored back through
            // MCMessageDBManager. The URL-to-path pair is also recorded, so checkVoiceCache finds
            // the file next time. On failure nothing changes, so the message keeps no duration and
            // its row will not play.
            HttpUtils_2.get(url, new FileAsyncHttpResponseHandler(voiceFlie) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    voiceMessage.setLocalPath(file.getAbsolutePath());
                    setVoiceDuration(voiceMessage);
                    MCMessageDBManager.init(mActivity).updateMCMessage(voiceMessage);
                    mVoiceDao.insert(voiceMessage.getVoiceUrl(), voiceMessage.getLocalPath());
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                }
            });
        }
    }

    private void setVoiceDuration(MCVoiceMessage voiceMessage) {
        String localPath = voiceMessage.getLocalPath();
        // MediaPlayer.create returns null when the file cannot be opened, which leaves the
        // duration unset. Milliseconds are truncated to whole seconds, so 2500 ms gives 2.
        // Anything under a second gives 0 and is raised to 1, so the playback check duration > 0
        // passes.
        MediaPlayer mp = MediaPlayer.create(mActivity, Uri.parse(localPath));
        if (mp != null) {
            int duration = mp.getDuration() / 1000;
            mp.release();
            if (duration == 0) duration = 1;
            voiceMessage.setDuration(duration);
        }
    }

    /**
     * Holds the views of one row. Both row layouts must provide each of these ids.
     */
    public class ChatHolder {
        private ImageView head;
        private TextView text;
        private TextView time;
        private LinearLayout rlAudio;
        private TextView audioTime;
        private ImageView imageAnim;
        private ImageView imageView;
        private ProgressBar progressBar;
        private ImageView ivMark;

        public ChatHolder(View itemView) {
            head = (ImageView) itemView.findViewById(R.id.iv_head);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            rlAudio = (LinearLayout) itemView.findViewById(R.id.rl_audio);
            audioTime = (TextView) itemView.findViewById(R.id.tv_audio_time);
            imageAnim = (ImageView) itemView.findViewById(R.id.iv_anim);
            // Starts with the animation drawable so that play and getView can cast the background
            // to AnimationDrawable.
            imageAnim.setBackgroundResource(R.drawable.anim_audio);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            text = (TextView) itemView.findViewById(R.id.tv_content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            ivMark = (ImageView) itemView.findViewById(R.id.iv_mark);
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The text view must be an EmojiconTextView in the layout for this cast.
                    // Returning true consumes the long press.
                    EmojiconTextView text = (EmojiconTextView) v;
                    showLongClickDialog(text.getText().toString().trim());
                    return true;
                }
            });
        }
    }

    private void play(int position, String url, final ImageView imageAnim) {
        // The background is reset first because a stop replaces it with a static icon, which could
        // not be cast to AnimationDrawable.
        imageAnim.setBackgroundResource(R.drawable.anim_audio);
        if (TextUtils.isEmpty(url)) return;
        // A row that already has a player replays through it without starting the animation here.
        // Otherwise, all other players are stopped and a new one is keyed by this position.
        if (mMediaMap.get(position) != null) {
            mMediaMap.get(position).play(url);
        } else {
            stopMedia(-1);
            final MediaPlayerHelper helper = new MediaPlayerHelper(mActivity, bus, position);
            helper.setMediaCallback(new MediaPlayerHelper.MediaCallback() {
                @Override
                public void onMediaPlay() {
                }

                @Override
                public void onMediaStop() {
                    ((AnimationDrawable) imageAnim.getBackground()).stop();
                    imageAnim.setBackgroundResource(R.mipmap.ic_audio_1);
                    mMediaMap.remove(helper.getKey());
                }
            });
            mMediaMap.put(position, helper);
            helper.play(url);
            ((AnimationDrawable) imageAnim.getBackground()).start();
        }
    }

    /**
     * Unlike add and addAll, this does not notify, so the caller must refresh the list.
     */
    public void clear() {
        mMessages.clear();
    }

    private void showLongClickDialog(final String text) {
        if (text != null) {
            new AlertDialog.Builder(mActivity).setItems(
                    new String[]{"复制文本"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The only item, index 0, copies the text to the clipboard, and the
                            // dialog is then dismissed.
                            switch (which) {
                                case 0:
                                    ApplicationUtils.copyToClipboard(mActivity, text);
                                    break;
                            }
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    }
            ).setCancelable(true).show();

        }
    }

    public void updateMCAvatar(String avatar) {
        // Empty values are ignored, which keeps the current avatar or the default fallback.
        if (!TextUtils.isEmpty(avatar)) {
            MCAvatar = avatar;
            notifyDataSetChanged();
        }
    }
}
