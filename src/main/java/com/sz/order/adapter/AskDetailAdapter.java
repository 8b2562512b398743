/*
 * Binds a question-and-answer chat thread to a RecyclerView, putting the user's messages on a
 * right-aligned layout and the other side's on a left one, chosen by each item's type.
 * onBindViewHolder switches on the message's ftype to show text, an animated emoticon, an image, a
 * voice clip or a map snapshot, and resets the other views because holders are reused. Taps on a
 * holder open profile screens, the photo or location preview, start voice playback or toggle
 * between speaker and earpiece. Voice playback state lives in mMediaMap, keyed by adapter
 * position: play() fills it, each helper's stop callback empties it, and binding reads it to
 * restart the playing animation when a row is redrawn. AndroidAnnotations injects the application,
 * activity, audio service and bus before init() runs.
 */
package com.sz.order.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sz.order.R;
import com.sz.order.bean.AskDetailBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.LocationBean;
import com.sz.order.bean.LocationInfo;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.MediaPlayerHelper;
import com.sz.order.common.util.UiUtils;
import com.sz.order.common.util.UriUtils;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.view.activity.impl.DoctorInfoActivity_;
import com.sz.order.view.activity.impl.LocationActivity_;
import com.sz.order.view.activity.impl.MyInfoPreviewActivity_;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class AskDetailAdapter extends RecyclerAdapter<AskDetailBean, RecyclerView.ViewHolder> {
    /**
     * View-type values compared with getItemViewType's result; USER picks the right-side layout,
     * and any other value, not only DOC, picks the left-side one.
     */
    private static final int USER = 0x001;
    private static final int DOC = 0x002;
    @App
    AiYaApplication mApp;
    @RootContext
    BaseActivity mActivity;
    @SystemService
    AudioManager audioManager;
    @Bean
    ScopedBus bus;
    /**
     * Active voice players keyed by adapter position. play() adds an entry, a helper's onMediaStop
     * removes it, and binding reads it to tell whether the row being bound is the one playing.
     */
    private Map<Integer, MediaPlayerHelper> mMediaMap;

    /**
     * Runs after injection, so bus is non-null here; the map must exist before any bind or play
     * call touches it.
     */
    @AfterInject
    public void init() {
        mMediaMap = new HashMap<>();
        bus.register(this);
        bus.registerAsyn(this);
    }

    /**
     * Inflates by view type: USER gets the right-hand chat layout wrapped in UserHolder, every
     * other type gets the left-hand layout in DocHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == USER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ask_chat_right, parent, false);
            holder = new UserHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ask_chat_left, parent, false);
            holder = new DocHolder(view);
        }
        return holder;
    }

    /**
     * The holder class, not the bean, decides which branch runs, so this relies on
     * onCreateViewHolder having matched the holder to getItemViewType for the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AskDetailBean bean = getItem(position);
        if (holder instanceof UserHolder) {
            UserHolder hol = (UserHolder) holder;
            ImageLoad.headDisplayImage(bean.getImg(), hol.head);
            // The timestamp header is shown only on items flagged for it, and hidden explicitly
            // otherwise because a recycled holder may still show one from an earlier item.
            if (bean.isShowDate()) {
                hol.time.setText(DateUtils.getPeriodStr(bean.getDate(), true));
                hol.time.setVisibility(View.VISIBLE);
            } else {
                hol.time.setVisibility(View.GONE);
            }
            //ftype 0文本/表情 1图片 2语音 4定位
            switch (bean.getFtype()) {
                //图文
                case 0:
                    // face 0 means plain text; any other value treats content as an emoticon whose
                    // GIF is loaded through Fresco with autoplay. Each branch sets every content
                    // view's visibility because recycled holders keep their last state.
                    if (bean.getFace() == 0) {
                        hol.text.setText(bean.getContent());
                        hol.text.setVisibility(View.VISIBLE);
                        hol.rlAudio.setVisibility(View.GONE);
                        hol.imageView.setVisibility(View.GONE);
                        hol.gif.setVisibility(View.GONE);
                        hol.gif.clearAnimation();
                        LogUtils.e("没有gif");
                    } else {
                        hol.text.setVisibility(View.GONE);
                        hol.rlAudio.setVisibility(View.GONE);
                        hol.imageView.setVisibility(View.GONE);
                        hol.gif.setVisibility(View.VISIBLE);
                        // The GIF location comes from EmoticonsUtils.getGif on the message
                        // content; a new controller is built on every bind so the recycled view
                        // switches to this item's image.
                        final Uri uri = UriUtils.parse(EmoticonsUtils.getGif(bean.getContent()));
                        LogUtils.e("gid 图片 uri : " + uri.toString());
                        final DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setAutoPlayAnimations(true)
                                .build();
                        hol.gif.setController(controller);
                    }
                    break;
                //图片消息
                case 1:
                    hol.gif.setVisibility(View.GONE);
                    hol.gif.clearAnimation();
                    hol.text.setVisibility(View.GONE);
                    hol.rlAudio.setVisibility(View.GONE);
                    hol.imageView.setVisibility(View.VISIBLE);
                    // displayImage sizes the view, loads the thumbnail and sets the tap-to-preview
                    // listener; its returned thumbnail URL is used here only for logging.
                    String imgRes = displayImage(position, bean, hol.imageView);
                    LogUtils.e("img url  :" + imgRes);
                    break;
                //语音消息
                case 2://语音
                    hol.gif.setVisibility(View.GONE);
                    hol.gif.clearAnimation();
                    hol.text.setVisibility(View.GONE);
                    hol.rlAudio.setVisibility(View.VISIBLE);
                    hol.imageView.setVisibility(View.GONE);

                    // A row counts as playing only if a helper is stored for this position,
                    // reports playing, and holds this item's resurl; the URL check keeps a stored
                    // helper from marking a different clip that now sits at the same position.
                    // Playing rows show the mode bar and restart the wave animation, others hide
                    // it and stop it.
                    MediaPlayerHelper mediaPlayerHelper = mMediaMap.get(position);
                    if (mediaPlayerHelper != null && mediaPlayerHelper.isPlay() && mediaPlayerHelper.getFilePath().equals(bean.getResurl())) {
                        changeModeView(hol.mode, hol.tvMode, true);
                        final AnimationDrawable animationDrawable = (AnimationDrawable) hol.imageAnim.getBackground();
                        animationDrawable.start();
                    } else {
                        hol.mode.setVisibility(View.GONE);
                        // onMediaStop swaps this background to a static icon, so the type is
                        // checked before stopping.
                        if (hol.imageAnim.getBackground() instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) hol.imageAnim.getBackground();
                            animationDrawable.stop();
                        }
                    }
                    // Duration in seconds: the bean's len when positive, else the s entry read
                    // from resurl's parameters, rounded. For s=3.6 len becomes 4; with neither
                    // source, len stays 0.
                    int len = 0;
                    if (bean.getLen() > 0) {
                        len = bean.getLen();
                    } else {
                        String resUrl = bean.getResurl();
                        Map<String, String> param = UiUtils.getParams(resUrl);
                        if (param != null && param.containsKey("s")) {
                            float ss = Float.valueOf(param.get("s"));
                            len = Math.round(ss);
                        }
                    }
                    // The duration label grows with the clip: its width is len + 10 dp, so a
                    // 4-second clip gets a 14 dp label reading 4".
                    LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) hol.audioTime.getLayoutParams();
                    layout.width = DensityUtils.dp2px(mActivity, len + 10);
                    hol.audioTime.setLayoutParams(layout);
                    hol.audioTime.setText(len + "\"");

                    break;
                //地图
                case 4://定位
                    LogUtils.e("poi:" + bean.getPoi());
                    // poi holds a JSON string parsed by fastjson into LocationInfo; its image is a
                    // map snapshot shown at a fixed 150 x 150 dp.
                    final LocationInfo object = JSON.parseObject(bean.getPoi(), LocationInfo.class);
                    hol.gif.setVisibility(View.GONE);
                    hol.gif.clearAnimation();
                    hol.text.setVisibility(View.GONE);
                    hol.rlAudio.setVisibility(View.GONE);
                    hol.imageView.setVisibility(View.VISIBLE);
                    final String mapImg = object.getPoiimg();//地图

                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) hol.imageView.getLayoutParams();
                    layoutParams2.width = DensityUtils.dp2px(mActivity, 150);
                    layoutParams2.height = DensityUtils.dp2px(mActivity, 150);
                    hol.imageView.setLayoutParams(layoutParams2);
                    ImageLoad.displayImage(mapImg, hol.imageView, R.drawable.img_bf);
                    // Tapping the snapshot copies address, coordinates and title into a
                    // LocationBean and opens LocationActivity_ with it under the key LocationBean.
                    hol.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LocationBean bean = new LocationBean();
                            bean.setAddress(object.getPoiaddr());
                            bean.setLatitude(object.getLatitude());
                            bean.setLongitude(object.getLongitude());
                            bean.setTitle(object.getPoititle());
                            LocationActivity_.intent(mActivity).extra("LocationBean", bean).start();
                        }
                    });

                    break;
                // Other ftype values change no visibility, so the views keep whatever the holder
                // last showed.
                default:
                    break;
            }
        } else {
            final DocHolder hol = (DocHolder) holder;
            // An empty image URL falls back to the bundled logo instead of loading anything.
            if (TextUtils.isEmpty(bean.getImg())) {
                hol.head.setImageResource(R.mipmap.logo);
            } else {
                ImageLoad.headDisplayImage(bean.getImg(), hol.head);
            }
            if (bean.isShowDate()) {
                hol.time.setText(DateUtils.getPeriodStr(bean.getDate(), true));
                hol.time.setVisibility(View.VISIBLE);
            } else {
                hol.time.setVisibility(View.GONE);
            }
            // default is written first but still only catches values no case matches: ftype 1 and
            // 2 get their own branches, and everything else, including 0 and 4, is shown as text.
            switch (bean.getFtype()) {
                //图文
                default:
                    hol.rlAudio.setVisibility(View.GONE);
                    hol.imageView.setVisibility(View.GONE);
                    hol.rl_content.setVisibility(View.VISIBLE);

                    // Content is passed through UiUtils.toHtml and then fromHtml before display,
                    // after which SetLinkClickIntercept is applied to the same view.
                    hol.content.setText(UiUtils.fromHtml(UiUtils.toHtml(bean.getContent())));
                    UiUtils.SetLinkClickIntercept(hol.content);
                    break;

                //图片消息
                case 1:
                    hol.rlAudio.setVisibility(View.GONE);
                    hol.imageView.setVisibility(View.VISIBLE);
                    hol.rl_content.setVisibility(View.GONE);
                    displayImage(position, bean, hol.imageView);
                    break;
                //语音消息
                case 2://语音
                    hol.rlAudio.setVisibility(View.VISIBLE);
                    // mode is made visible here and may be hidden again just below when this row
                    // is not the one playing.
                    hol.mode.setVisibility(View.VISIBLE);
                    hol.imageView.setVisibility(View.GONE);
                    hol.rl_content.setVisibility(View.GONE);
                    MediaPlayerHelper mediaPlayerHelper = mMediaMap.get(position);
                    // Same playing test as the user branch: a stored helper for this position that
                    // is playing this item's resurl.
                    if (mediaPlayerHelper != null && mediaPlayerHelper.isPlay() && mediaPlayerHelper.getFilePath().equals(bean.getResurl())) {
                        changeModeView(hol.mode, hol.tvMode, true);
                        ((AnimationDrawable) hol.imageAnim.getBackground()).start();
                    } else {
                        hol.mode.setVisibility(View.GONE);
                        if (hol.imageAnim.getBackground() instanceof AnimationDrawable) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) hol.imageAnim.getBackground();
                            animationDrawable.stop();
                        }
                    }
                    // Length and label width follow the same rules as the user branch.
                    int len = 0;
                    if (bean.getLen() > 0) {
                        len = bean.getLen();
                    } else {
                        String resUrl = bean.getResurl();
                        Map<String, String> param = UiUtils.getParams(resUrl);
                        if (param != null && param.containsKey("s")) {
                            float ss = Float.valueOf(param.get("s"));
                            len = Math.round(ss);
                        }
                    }
                    LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) hol.audioTime.getLayoutParams();
                    layout.width = DensityUtils.dp2px(mActivity, len + 10);
                    hol.audioTime.setLayoutParams(layout);
                    hol.audioTime.setText(len + "\"");
                    break;
            }
        }
    }

    /**
     * set image
     *
     * @param position index
     * @param bean     data
     * @param imageView image
     */
    private String displayImage(final int position, final AskDetailBean bean, ImageView imageView) {
        // Sizes the view from the thumbnail, loads it, and wires the tap that opens a gallery of
        // all image messages; returns the thumbnail URL.
        String imgRes;
        int w = 150, h = 150;
        imgRes = bean.getThumbnail();
        Map<String, String> params = UiUtils.getParams(imgRes);
        if (params != null && params.containsKey("w") && params.containsKey("h")) {
            w = Integer.parseInt(params.get("w"));
            h = Integer.parseInt(params.get("h"));
        } else if (bean.getThumbnail().startsWith("file://")) {
            int[] size = BitmapHelper.caculateImgSize(bean.getThumbnail().substring(7, bean.getThumbnail().length()));
            w = size[0];
            h = size[1];
        }
        LogUtils.e("width :" + w + " height: " + h);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // w and h are treated as dp and converted to pixels, so a 150-unit side takes the same
        // physical size on every screen density.
        layoutParams.width = DensityUtils.dp2px(mActivity, w);
        layoutParams.height = DensityUtils.dp2px(mActivity, h);
        imageView.setLayoutParams(layoutParams);
        ImageLoad.displayImage(imgRes, imageView, R.drawable.img_bf);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at tap time from the captured position rather than from
                // the bean bound earlier.
                String t = getItem(position).getThumbnail();
                String r = getItem(position).getResurl();
                LogUtils.e("点击的图片uri : " + t);
                LogUtils.e("点击的图片uri : " + r);
                // Builds the preview list from every ftype 1 item in list order, pairing each
                // thumbnail with its full image.
                List<AskDetailBean> data = getList();
                ArrayList<ImageBean> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getFtype() == 1) {
                        String thu = (data.get(i).getThumbnail());
                        String res = data.get(i).getResurl();
                        ImageBean img = new ImageBean();
                        img.setThu(thu);
                        img.setImg(res);
                        list.add(img);
                    }
                }
                // p is the tapped image's index within that filtered list, not its adapter
                // position; the loop keeps the last match, so duplicates resolve to the later one,
                // and no match leaves 0. Example: items [text, image A, voice, image B] with B
                // tapped give list [A, B] and p = 1.
                int p = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (t.equals(list.get(i).getThu()) && r.equals(list.get(i).getImg())) {
                        p = i;
                    }
                }
                PhotoPreviewActivity_.intent(mActivity).extra("images", list).extra("position", p).start();
            }
        });
        return imgRes;
    }

    //切换模式View
    private void changeModeView(FrameLayout mode, TextView tvMode, boolean show) {
        // show false just hides the bar. show true labels it from the current audio mode:
        // MODE_NORMAL (0) shows 免提 (speaker), MODE_IN_COMMUNICATION (3) shows 听筒 (earpiece), and
        // any other mode leaves the previous label.
        if (!show) {
            mode.setVisibility(View.GONE);
        } else {
            int amode = audioManager.getMode();
            switch (amode) {
                case 0:
                    tvMode.setText("免提");
                    break;
                case 3:
                    tvMode.setText("听筒");
                    break;
            }
            mode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's own type as the view type, which onCreateViewHolder compares with
        // USER.
        return getItem(position).getType();
    }

    //停止释放资源
    public void stopMedia(int position) {
        // Stops every stored helper whose key differs from position; play() passes -1, so every
        // helper whose key is not -1 is stopped.
        for (MediaPlayerHelper helper : mMediaMap.values()) {
            if (position != helper.getKey()) {
                helper.stop();
            }
        }
    }

    //播放
    private void play(final int position, String url, final ImageView imageAnim, final FrameLayout mode, final TextView tvMode) {
        // Resets the background to the animation drawable first, since a finished clip leaves a
        // static icon there and the later cast needs the animation.
        imageAnim.setBackgroundResource(R.drawable.anim_audio);
        if (!TextUtils.isEmpty(url)) {
            // A helper already stored for this row is reused and told to play url again; otherwise
            // the others are stopped and a new helper is created for this position.
            if (mMediaMap.get(position) != null) {
                mMediaMap.get(position).play(url);
            } else {
                stopMedia(-1);
                final MediaPlayerHelper helper = new MediaPlayerHelper(mActivity, bus, position);
                // onMediaStop undoes what starting did: it stops the animation, restores the
                // static icon, drops this helper from mMediaMap by its key and hides the mode bar.
                helper.setMediaCallback(new MediaPlayerHelper.MediaCallback() {
                    @Override
                    public void onMediaPlay() {

                    }

                    @Override
                    public void onMediaStop() {
                        ((AnimationDrawable) imageAnim.getBackground()).stop();
                        imageAnim.setBackgroundResource(R.mipmap.ic_audio_1);
                        mMediaMap.remove(helper.getKey());
                        changeModeView(mode, tvMode, false);
                    }
                });
                // The helper is stored before playback starts so that a rebind during playback
                // finds it.
                mMediaMap.put(position, helper);
                helper.play(url);
                ((AnimationDrawable) imageAnim.getBackground()).start();
                changeModeView(mode, tvMode, true);
            }
        }
    }

    /**
     * 长按文本
     */
    private void showLongClickDialog(final String text) {
        // A null text shows nothing; otherwise a one-item dialog offers 复制文本 (copy text), and
        // choosing index 0 copies the text to the clipboard before the dialog is dismissed.
        if (text == null) {
            return;
        }
        new AlertDialog.Builder(mActivity).setItems(new String[]{"复制文本"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ApplicationUtils.copyToClipboard(mActivity, text);
                        break;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * Holder for the left-hand layout. It looks up its views once, gives imageAnim the animation
     * drawable that binding and play() cast, and routes taps on the head, row, audio bar and mode
     * bar to onClick.
     */
    public class DocHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView head;
        private EmojiconTextView content;
        private RelativeLayout rl_content;
        private SimpleDraweeView imageView;
        private TextView time;
        private LinearLayout rlAudio;
        private TextView audioTime;
        private ImageView imageAnim;
        private FrameLayout mode;
        private TextView tvMode;

        public DocHolder(View itemView) {
            super(itemView);
            head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            rl_content =(RelativeLayout) itemView.findViewById(R.id.rl_content);
            content = (EmojiconTextView) itemView.findViewById(R.id.tv_doc_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            rlAudio = (LinearLayout) itemView.findViewById(R.id.rl_audio);
            audioTime = (TextView) itemView.findViewById(R.id.tv_audio_time);
            imageAnim = (ImageView) itemView.findViewById(R.id.iv_anim);
            imageAnim.setBackgroundResource(R.drawable.anim_audio);
            mode = (FrameLayout) itemView.findViewById(R.id.fl_mode);
            tvMode = (TextView) itemView.findViewById(R.id.tv_audio_mode);
            head.setOnClickListener(this);
            itemView.setOnClickListener(this);
            mode.setOnClickListener(this);
            rlAudio.setOnClickListener(this);
            // Long-pressing the text offers to copy its trimmed content; returning true consumes
            // the event so no click follows.
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EmojiconTextView text = ((EmojiconTextView) v);
                    showLongClickDialog(text.getText().toString().trim());
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id; positions come from getLayoutPosition at tap
            // time so they match the current list.
            switch (v.getId()) {
                // The row itself forwards to the item-click listener inherited from
                // RecyclerAdapter, but only when one is set.
                case R.id.list_item:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
                case R.id.iv_head:
                    // Opens DoctorInfoActivity_ with the item's user id as the string extra id; an
                    // empty id does nothing.
                    if (!TextUtils.isEmpty(getItem(getLayoutPosition()).getUserid())) {
                        DoctorInfoActivity_.intent(mActivity).extra("id", getItem(getLayoutPosition()).getUserid()).
                                start();
                    }
                    break;
                case R.id.rl_audio:
                    // Plays this row's resurl and passes this holder's views so play() and the
                    // stop callback can animate and reset them.
                    String url = getItem(getLayoutPosition()).getResurl();
                    LogUtils.e("播放音频路径:  " + url);
                    play(getLayoutPosition(), url, imageAnim, mode, tvMode);
                    break;
                case R.id.fl_mode:
                    // Toggles between MODE_NORMAL (0) and MODE_IN_COMMUNICATION (3); switching to
                    // communication also sets music volume to its maximum. Any other mode is left
                    // unchanged.
                    int mode = audioManager.getMode();
                    switch (mode) {
                        case 0:
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            LogUtils.e("设为听筒模式" + audioManager.getMode());
                            break;
                        case 3:
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            LogUtils.e("设为免提模式" + audioManager.getMode());
                            break;
                    }
                    // Rebinds every row so the playing row's mode label is redrawn for the new
                    // mode.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Holder for the right-hand layout; besides the doctor holder's views it has a gif view for
     * emoticon messages.
     */
    public class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView head;
        private EmojiconTextView text;
        private LinearLayout rlAudio;
        private TextView time;
        private TextView audioTime;
        private SimpleDraweeView imageView;
        private RelativeLayout content;
        private ImageView imageAnim;
        private SimpleDraweeView gif;
        private FrameLayout mode;
        private TextView tvMode;

        public UserHolder(View itemView) {
            super(itemView);
            head = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            rlAudio = (LinearLayout) itemView.findViewById(R.id.rl_audio);
            audioTime = (TextView) itemView.findViewById(R.id.tv_audio_time);
            imageAnim = (ImageView) itemView.findViewById(R.id.iv_anim);
            // Starts with the animation drawable, which the bind code and play() cast to
            // AnimationDrawable.
            imageAnim.setBackgroundResource(R.drawable.anim_audio);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            text = (EmojiconTextView) itemView.findViewById(R.id.tv_my_content);
            gif = (SimpleDraweeView) itemView.findViewById(R.id.gf_face);
            mode = (FrameLayout) itemView.findViewById(R.id.fl_mode);
            tvMode = (TextView) itemView.findViewById(R.id.tv_audio_mode);
            mode.setOnClickListener(this);
            head.setOnClickListener(this);
            itemView.setOnClickListener(this);
            rlAudio.setOnClickListener(this);
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    EmojiconTextView text = ((EmojiconTextView) v);
                    showLongClickDialog(text.getText().toString().trim());
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.list_item:
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                    break;
                case R.id.iv_head:
                    if (!TextUtils.isEmpty(getItem(getLayoutPosition()).getUserid())) {
                        // The user id is parsed to an int and passed as USER_ID to
                        // MyInfoPreviewActivity_; a non-numeric id throws NumberFormatException
                        // here.
                        int userId = Integer.parseInt(getItem(getLayoutPosition()).getUserid());
                        MyInfoPreviewActivity_.intent(mActivity).extra("USER_ID", userId).start();
                    }
                    break;
                case R.id.rl_audio:

                    String url = getItem(getLayoutPosition()).getResurl();
                    LogUtils.e("播放音频路径:  " + url);
                    play(getLayoutPosition(), url, imageAnim, mode, tvMode);

                    break;
                case R.id.fl_mode:
                    // Same toggle as the doctor holder, but the music volume is left as it is.
                    int mode = audioManager.getMode();
                    switch (mode) {
                        case 0:
                            //设为听筒模式
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            LogUtils.e("设为听筒模式" + audioManager.getMode());
                            break;
                        case 3:
                            //设为免提模式
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            LogUtils.e("设为免提模式" + audioManager.getMode());
                            break;
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
