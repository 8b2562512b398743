/*
 * Lets the user compose a question as typed text or a voice recording, with optional pictures, a
 * visibility choice and a location, and then publish it. Pictures arrive as SelectPicEvent on the
 * bus and are kept both in mImageList, keyed by file path, and as child views in mPicLayout in
 * front of its last child. Touching mIVVoice drives recording through MediaPlayerHelper, which
 * reports back as AudioRecordEvent. The mIsPublish flag is shared by the text watcher, the
 * recording handlers and the menu, and decides whether the publish item is enabled. publishAsk
 * gathers text, image paths, voice path and length, visibility and location into one AskPresenter
 * call.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.LocationInfo;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.FileUtils;
import com.sz.order.common.util.KeyBoardUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.MediaPlayerHelper;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.AudioRecordEvent;
import com.sz.order.eventbus.event.AutoPublishEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.view.activity.IPublishAsk;
import com.sz.order.widget.ResizeLayout;
import com.sz.order.widget.keyboard.view.EmojiconEditText;
import com.sz.order.widget.progressbutton.ProgressButton;
import com.sz.order.widget.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EActivity(R.layout.activity_publish_ask)
public class PublishAskActivity extends BaseActivity implements IPublishAsk,View.OnTouchListener,MediaPlayerHelper.MediaCallback {

    public static final int WHO_CAN_SEE_RESULT_CODE=17;
    public static final int MY_LOCATION_RESULT_CODE=18;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.ll_main)
    ResizeLayout mMainLayout;
    @ViewById(R.id.et_content)
    EmojiconEditText mContent;
    @ViewById(R.id.rl_tip)
    RelativeLayout mTip;
    @ViewById(R.id.tv_mode_tip)
    TextView mTvModeTip;
    @ViewById(R.id.sb_mode)
    SwitchButton mSBMode;
    @ViewById(R.id.hs_image)
    HorizontalScrollView mImagesLayout;
    @ViewById(R.id.iv_add)
    ImageView mIVAdd;
    @ViewById(R.id.tv_input_mode)
    TextView mInputMode;
    @ViewById(R.id.ll_image)
    LinearLayout mPicLayout;
    @ViewById(R.id.pb_play)
    ProgressButton mPlayButton;
    @ViewById(R.id.iv_left_vol)
    ImageView mLeftVol;
    @ViewById(R.id.iv_right_vol)
    ImageView mRightVol;
    @ViewById(R.id.iv_del)
    ImageView mIVDel;
    @ViewById(R.id.iv_voice)
    ImageView mIVVoice;
    @ViewById(R.id.tv_tip)
    TextView mTVTip;
    @ViewById(R.id.tv_sub_tip)
    TextView mTVSubTip;
    @ViewById(R.id.rl_pic)
    RelativeLayout mCameraLayout;
    @ViewById(R.id.cv_text)
    CardView mTextCardView;
    @ViewById(R.id.cv_pic)
    CardView mPicCardView;
    @ViewById(R.id.rl_voice_mode)
    RelativeLayout mVoiceMode;
    @ViewById(R.id.tv_who_can_see)
    TextView mTVWhoSee;
    @ViewById(R.id.tv_location)
    TextView mTVLocation;
    @Extra("typeId")
    String typeId;
    @Bean
    AskPresenter mPresenter;
    @Bean
    ScopedBus bus;
    @SystemService
    LayoutInflater mInflater;
    @IntegerRes(R.integer.audio_record_max)
    int audioRecordMax;
    @IntegerRes(R.integer.audio_record_min)
    int audioRecordMin;
    @IntegerRes(R.integer.publish_ask_text_min)
    int mTextMinLen;
    @IntegerRes(R.integer.publish_ask_image_max)
    int mImageMax;


    /**
     * Created on the first non-empty SelectPicEvent and null until then. The LinkedHashMap keeps
     * insertion order, so publishAsk sends image paths in the order they were added.
     */
    private HashMap<String,View> mImageList;

    private int rootBottom=Integer.MIN_VALUE;

    /**
     * Recording length in seconds, taken from every AudioRecordEvent. It is shown by updateTime
     * and sent to the presenter.
     */
    private  int len;
    /**
     * Time of the last ACTION_DOWN on the record button, used for the one-second gap between
     * recordings.
     */
    private long oldTime;

    private boolean mIsVoiceMode;
    /**
     * Enables the publish menu item. Set by text length and by a finished recording, and cleared
     * by clearVoice.
     */
    private boolean mIsPublish;
    /**
     * Used by publishAsk as the content when the typed text is empty.
     */
    private String mAudioText;

    MediaPlayerHelper mMediaPlayerHelper;
    private String mVoiceFilePath;
    private String mVidioFilePath;
    private Handler mHandler;

    MenuItem mItem;
    /**
     * Starts at 1. It is replaced by the position WhoCanSeeActivity returns and is also passed
     * back to it to preselect the current choice.
     */
    private int mWhoCanSee=1;
    private LocationInfo mLocationInfo;
    private String mLocation;

    /**
     * Registers on both buses and builds MediaPlayerHelper with the same bus, so its recording
     * events reach onAudioRecordEvent. The hint puts the minimum text length into the prompt.
     */
    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        registerBusAsyn(this);
        toolbarInit(mToolbar);
        mMediaPlayerHelper=new MediaPlayerHelper(this,bus);
        mMediaPlayerHelper.setMediaCallback(this);
        // Has no message handling of its own and only runs the progress runnable on the main
        // thread.
        mHandler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mIVVoice.setOnTouchListener(this);
        mContent.setHint("请用文字描述您的症状(最少输入"+mTextMinLen+"个字)");
    }


    /**
     * Ignores a null or empty list. A path already in mImageList is skipped, so selecting the same
     * picture twice adds one tile.
     */
    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event){
        if (event.list!=null&&event.list.size()>0){
            mImagesLayout.setVisibility(View.VISIBLE);
            mCameraLayout.setVisibility(View.GONE);
            if (mImageList==null){
                mImageList=new LinkedHashMap<>();
            }
            for (int i=0;i<event.list.size();i++){
                final String uri=event.list.get(i);
                if (!mImageList.containsKey(uri)){
                    View view=mInflater.inflate(R.layout.layout_image_item,mPicLayout,false);
                    ImageView imageView= (ImageView) view.findViewById(R.id.iv_pic);
                    ImageView del= (ImageView) view.findViewById(R.id.iv_del);
                    if (event.isCamera){
                        imageView.setImageBitmap(BitmapHelper.compressBitmap(uri,
                                DensityUtils.dip2px(this,240),DensityUtils.dip2px(this,240)));
                    }else{
                        ImageLoad.noneDisplayImage("file://"+uri,imageView);
                    }
                    // The tile's tag holds its path, which the preview click reads back.
                    view.setTag(uri);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageBean> list=new ArrayList<ImageBean>();
                                // Stops one short of the child count because the last child stays
                                // the add button. For example, three pictures plus the button give
                                // four children and i runs 0 to 2.
                                for (int i=0;i<mPicLayout.getChildCount()-1;i++){
                                    View vv=mPicLayout.getChildAt(i);
                                    ImageBean bean=new ImageBean();
                                    bean.setImg("file://"+vv.getTag());
                                    bean.setThu("file://" + vv.getTag());
                                    list.add(bean);
                                }
                            PhotoPreviewActivity_.intent(PublishAskActivity.this)
                                    .extra("images", list)
                                    .extra("position", mPicLayout.indexOfChild(v))
                                    .start();
                        }
                    });
                    del.setTag(uri);
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String key= (String) v.getTag();
                            LogUtils.i("list key = "+ key);
                            // The delete icon carries the same path tag, which finds both the view
                            // and the map entry to remove.
                            View dv=mImageList.get(key);
                            mPicLayout.removeView(dv);
                            mImageList.remove(key);
                            // A count of 1 or less means only the trailing add child is left, so
                            // the empty camera placeholder comes back.
                            if (mPicLayout.getChildCount()<=1){
                                mImagesLayout.setVisibility(View.GONE);
                                mCameraLayout.setVisibility(View.VISIBLE);
                            }
                            // The add button reappears once the picture count drops below
                            // mImageMax. With a maximum of 4, deleting one of 4 pictures leaves 3,
                            // and the button shows again.
                            if (mPicLayout.getChildCount()-1<mImageMax){
                                mIVAdd.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mImageList.put(uri,view);
                    // Inserting at childCount-1 keeps the add button last, which the preview and
                    // count logic rely on.
                    mPicLayout.addView(view,mPicLayout.getChildCount()-1);
                    // Hides the add button once the picture count reaches mImageMax.
                    if (mPicLayout.getChildCount()-1>=mImageMax){
                        mIVAdd.setVisibility(View.GONE);
                    }
                }

            }
        }
    }


    /**
     * Registration repeats on every resume. The saved menu item gets the current mIsPublish state
     * again, because it may have changed while paused.
     */
    @Override
    public void onResume() {
        registerBus(this);
        registerBusAsyn(this);
        if (mItem!=null){
            mItem.setEnabled(mIsPublish);
        }
        super.onResume();
        MobclickAgent.onPageStart(PublishAskActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PublishAskActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops progress polling and playback before leaving the bus, so no callback touches views
        // after destruction.
        mHandler.removeCallbacks(progress);
        if (mMediaPlayerHelper.isPlay()){
            mMediaPlayerHelper.stop();
        }
        unregisterBus(this);
        unregisterBusAsyn(this);
        super.onDestroy();
    }

    @CheckedChange(R.id.sb_mode)
    void modeChange(CompoundButton cb, boolean isChecked){
        // Checked means voice mode.
        toggleMode(isChecked);
    }

    @Override
    public void voiceMode() {
        mIsVoiceMode=true;
        mVoiceMode.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        mInputMode.setText("语音录入模式");
    }

    @Override
    public void textMode() {
        mIsVoiceMode=false;
        mInputMode.setText("文字输入模式");
        mVoiceMode.setVisibility(View.GONE);
        mContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleMode(boolean mode) {
        KeyBoardUtils.closeKeybord(mContent, mApp.getApplicationContext());
        if (mode) {
            if (mContent.getText().length() > 0) {
                mTvModeTip.setText("将要切换语音录入模式,");
                mTip.setVisibility(View.VISIBLE);
                mSBMode.setEnabled(false);
            } else {
                voiceMode();
            }
        } else {
            if (!TextUtils.isEmpty(mVoiceFilePath)){
                mTvModeTip.setText("将要切换文字输入模式,");
                mTip.setVisibility(View.VISIBLE);
                mSBMode.setEnabled(false);
            }else{
                textMode();
            }
        }
    }

    @UiThread
    public void updateTime(int len){
        // Converts seconds to milliseconds before formatting, so len 5 becomes 5000.
        mTVTip.setText(DateUtils.millisecondCovertMMss(len * 1000));
    }

    @UiThread
    public void updateProgress(){
        mPlayButton.setProgress(mMediaPlayerHelper.getCurrentPosition());
    }

    @Override
    public void onMediaPlay() {
        // The button's maximum is the track duration, so the current position polled by progress
        // fills it proportionally.
        mPlayButton.setMax(mMediaPlayerHelper.getDuration());
        mHandler.post(progress);
        mPlayButton.setBackgroundResource(R.mipmap.ic_voice_stop);
        LogUtils.e("播放开始");
    }

    @Override
    public void onMediaStop() {
        mHandler.removeCallbacks(progress);
        mPlayButton.setProgress(0);
        mPlayButton.setBackgroundResource(R.mipmap.ic_voice_play);
        LogUtils.e("播放结束");
    }

    /**
     * Re-posts itself every 100 ms until removeCallbacks runs in onMediaStop, stopVoice or
     * onDestroy.
     */
    Runnable progress=new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this,100);
        }
    };


    @Override
    public void playVoice() {
        mMediaPlayerHelper.play(mVoiceFilePath);
    }

    @Override
    @UiThread
    public void stopVoice() {
        // Applies the same UI reset as onMediaStop, without waiting for the player callback.
        mMediaPlayerHelper.stop();
        mHandler.removeCallbacks(progress);
        mPlayButton.setProgress(0);
        mPlayButton.setBackgroundResource(R.mipmap.ic_voice_play);
    }

    @Override
    @UiThread
    public void volVisible(int visible){
        mLeftVol.setVisibility(visible);
        mRightVol.setVisibility(visible);
    }

    @Override
    @UiThread
    public void delVisible(int visible){
        mIVDel.setVisibility(visible);
        // Also hides the volume icons, whatever visibility the delete icon gets.
        volVisible(View.GONE);
    }

    @Override
    public void setTip(String tip) {
    }

    @Override
    public void setSubTip(String subTip) {
    }

    @Override
    @UiThread
    public void updateVol(int vol){
        // Refreshes the elapsed time from len, which onAudioRecordEvent sets before calling this.
        updateTime(len);
        // Buckets the level into icons. Level 0 or below gives vol1, 1–19 gives vol5, 20–39 gives
        // vol4, 40–59 gives vol3, and 60 or above gives vol2. For example, 45 shows the vol3 pair.
        if (vol > 0 && vol < 20) {
            mLeftVol.setImageResource(R.mipmap.ic_vol5_l);
            mRightVol.setImageResource(R.mipmap.ic_vol5_r);
        } else if (vol >= 20 && vol < 40) {
            mLeftVol.setImageResource(R.mipmap.ic_vol4_l);
            mRightVol.setImageResource(R.mipmap.ic_vol4_r);
        } else if (vol >= 40 && vol < 60) {
            mLeftVol.setImageResource(R.mipmap.ic_vol3_l);
            mRightVol.setImageResource(R.mipmap.ic_vol3_r);
        } else if (vol >= 60) {
            mLeftVol.setImageResource(R.mipmap.ic_vol2_l);
            mRightVol.setImageResource(R.mipmap.ic_vol2_r);
        } else if (vol <= 0) {
            mLeftVol.setImageResource(R.mipmap.ic_vol1_l);
            mRightVol.setImageResource(R.mipmap.ic_vol1_r);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_publish_ask, menu);
        // Keeps the item so onResume can apply mIsPublish to it again.
        mItem=menu.findItem(R.id.action_publish);
        mItem.setEnabled(mIsPublish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_publish) {
            // finish only schedules the activity to close, so publishAsk below still runs in both
            // branches. When logged out, publishAsk opens the login screen instead.
            if (mApp.mUserPrefs.isLogin().get().booleanValue()) {
                finish();
            }
            publishAsk();
        }

        if (id == android.R.id.home) {
            exit();
        }

        // Returns false for every item, including ones handled here.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same discard check as the toolbar home button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        KeyBoardUtils.closeKeybord(mContent, this);
        final String content=mContent.getText().toString().trim();
        // Closes without asking only when the trimmed text is empty, there are no pictures and
        // there is no recording. Otherwise a confirmation dialog appears.
        if (TextUtils.isEmpty(content)&&(mImageList==null||mImageList.size()<=0)&&TextUtils.isEmpty(mVoiceFilePath)){
            finish();
        }else{
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("放弃这次问问?");
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming deletes the recorded voice file. Picture files are left alone.
                    if (!TextUtils.isEmpty(mVoiceFilePath)){
                        FileUtils.deleteFile(mVoiceFilePath);
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void publishAsk() {
        KeyBoardUtils.closeKeybord(mContent, this);
        // When logged out, nothing is sent and the login screen opens with regTag 1.
        boolean login = mApp.mUserPrefs.isLogin().get().booleanValue();
        if (login) {
            // Playback is stopped before the recording is sent.
            mMediaPlayerHelper.stop();
                    String content=mContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)&&!TextUtils.isEmpty(mAudioText)){
                        content=mAudioText;
                    }
                    List<String> imglists=new ArrayList<String>();
                            if (mImageList!=null&&mImageList.size()>0){
                                 // Only the map keys, the local file paths, are sent, in insertion
                                 // order.
                                 for (Map.Entry<String,View> entry:mImageList.entrySet()){
                                     imglists.add(entry.getKey());
                                 }
                            }
                    mPresenter.publishAsk(null,typeId,content,0,imglists,mVoiceFilePath,len,mVidioFilePath,mWhoCanSee,mLocationInfo);
        } else {
            LoginAndRegisterActivity_.intent(this).extra("regTag",1).start();
        }
    }

    @Subscribe
    public void onAutoPublish(AutoPublishEvent event){
        // Only tag 1 triggers a publish, and the activity closes right after.
        if (event.tag==1){
            publishAsk();
            finish();
        }
    }

    @Override
    public void startRecord(){
        mTVSubTip.setText("松开完成录音");
        mIVVoice.setBackgroundResource(R.mipmap.ic_record_p);
        volVisible(View.VISIBLE);
        mMediaPlayerHelper.startRecording();
    }

    @Override
    @UiThread
    public void stopRecord(){
        mMediaPlayerHelper.stopRecording();
    }

    /**
     * INVISIBLE keeps the record button's layout space while the play and delete controls take its
     * place.
     */
    @UiThread
    public void updateUI(){
        volVisible(View.GONE);
        mIVVoice.setBackgroundResource(R.mipmap.ic_record_n);
        mTVSubTip.setText("录音完成");
        mIVVoice.setVisibility(View.INVISIBLE);
        mPlayButton.setVisibility(View.VISIBLE);
        delVisible(View.VISIBLE);
    }

    @Subscribe
    public void onAudioRecordEvent(AudioRecordEvent event){
        // len is updated for every event, before the state check, so updateVol's time display is
        // current.
        len=event.len;
        switch (event.state){
            // recording in progress: volume update
            case 1:
                updateVol(event.vol);
                LogUtils.e("当前音量  :"+event.vol);
                break;
            // recording stopped
            case 3:
                // Too short a recording is rejected before mVoiceFilePath is assigned, so clearVoice
                // resets the UI without keeping this path.
                if (len<audioRecordMin){
                    showMessage("最少需要录制"+audioRecordMin+"秒");
                    clearVoice();
                    return;
                }
                // A long enough recording alone enables publishing, even with no text.
                mVoiceFilePath=event.path;
                LogUtils.e("mp3音频路径:  "+mVoiceFilePath);
                mIsPublish=true;
                refreshMenu();
                updateUI();
                break;
        }
    }

    @Override
    @UiThread
    public void clearVoice(){
        // Stops playback, resets the voice controls to their first state and deletes any recorded
        // file. It then clears the path and disables publishing.
        if (mMediaPlayerHelper.isPlay()){
            mMediaPlayerHelper.stop();
        }
        mTVSubTip.setText("请口述你的症状");
        mTVTip.setText("长按开始录音");
        mIVVoice.setBackgroundResource(R.mipmap.ic_record_n);
        mIVVoice.setVisibility(View.VISIBLE);
        mPlayButton.setVisibility(View.INVISIBLE);
        delVisible(View.GONE);

        if (!TextUtils.isEmpty(mVoiceFilePath)){
            FileUtils.deleteFile(mVoiceFilePath);
        }
        mVoiceFilePath=null;
        mIsPublish=false;
        refreshMenu();
    }

    @Click({R.id.iv_add,R.id.rl_pic,R.id.pb_play,R.id.iv_del,R.id.btn_ok,R.id.btn_cancel,R.id.tv_location,R.id.tv_who_can_see})
    void viewClick(View v){
        switch (v.getId()){
            case R.id.tv_location:
                MyLocationActivity_.intent(this).extra("poiInfo",mLocationInfo).startForResult(MY_LOCATION_RESULT_CODE);
                break;
            case R.id.tv_who_can_see:
                WhoCanSeeActivity_.intent(this).extra("position",mWhoCanSee).startForResult(WHO_CAN_SEE_RESULT_CODE);
                break;
            case R.id.iv_add:
                // The child count minus the add button gives the current picture count. With a
                // maximum of 9 and 3 pictures, the picker allows 6 more.
                int haveCount=mPicLayout.getChildCount()-1;
                int max=mImageMax-haveCount;
                PickPhotoActivity_.intent(this).extra("max_select",max).start();
                break;
            case R.id.rl_pic:
                // The placeholder shows only when there are no pictures, so the full maximum is
                // offered.
                PickPhotoActivity_.intent(this).extra("max_select",mImageMax).start();
                break;
            case R.id.pb_play:
                playVoice();
                break;
            case R.id.iv_del:
                clearVoice();
                break;
            case R.id.btn_ok:
                // Confirms the held-back switch. Leaving voice mode drops the recording, and
                // leaving text mode clears the text.
                if (mIsVoiceMode){
                    textMode();
                    clearVoice();
                }else{
                    voiceMode();
                    mContent.setText("");
                }
                mTip.setVisibility(View.GONE);
                mSBMode.setEnabled(true);
                break;
            case R.id.btn_cancel:
                mTip.setVisibility(View.GONE);
                // Declining flips the switch back to its previous position and re-enables it.
                mSBMode.setChecked(!mSBMode.isChecked());
                mSBMode.setEnabled(true);
                break;
        }
    }

    @OnActivityResult(WHO_CAN_SEE_RESULT_CODE)
    void onResult(int resultCode, Intent data) {
        // resultCode is not checked. Any returned data updates the choice, and the position falls
        // back to 0 when missing.
        if (data != null) {
            String title = data.getStringExtra("title");
            mWhoCanSee = data.getIntExtra("position", 0);
            mTVWhoSee.setText(title);
        }
    }

    @OnActivityResult(MY_LOCATION_RESULT_CODE)
    void onLocationResult(int resultCode, Intent data){
        if (data!=null) {
            // Keeps the location for publishAsk and for preselection next time, and shows its
            // title.
            mLocationInfo= (LocationInfo) data.getSerializableExtra("poiInfo");
            if (mLocationInfo!=null) {

                mTVLocation.setText(mLocationInfo.getPoititle());
            }
        }
    }

    @TextChange(R.id.et_content)
    void onTextChange(CharSequence text, TextView hello, int before, int start, int count) {
        // Publishing is enabled only at the minimum length or above. With a minimum of 10, nine
        // characters keep it disabled.
        if (text.length() >=mTextMinLen){
            mIsPublish=true;
        }else{
            mIsPublish=false;
        }
        refreshMenu();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within 1000 ms of the previous press is refused. oldTime updates on
                // every press, refused ones included, so quick repeated taps keep being refused.
                if (System.currentTimeMillis()-oldTime>1000){
                    startRecord();
                }else{
                    showMessage("请稍后再试");
                }
                oldTime=System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Releasing or cancelling the touch ends the recording. The stopped event then
                // checks the minimum length.
                stopRecord();
                        break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                        break;
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }
}
