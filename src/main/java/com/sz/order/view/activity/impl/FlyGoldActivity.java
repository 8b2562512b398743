/*
 * Shows a short reward animation with a title and a "+gold" count, plays a sound, and closes
 * itself once the frame animation has run through once. start launches it only for a logged-in
 * user, passing the title and amount as extras that are read back into mTitle and mGold.
 */
package com.sz.order.view.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IFlyGold;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fly_gold)
public class FlyGoldActivity extends BaseActivity implements IFlyGold {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_GOLD = "gold";

    @ViewById(R.id.tv_title)
    TextView mTVTitle;

    @ViewById(R.id.iv_frame)
    ImageView mImageView;

    @ViewById(R.id.tv_add_gold)
    TextView mTVGoldCount;

    @Extra(EXTRA_TITLE)
    String mTitle;

    @Extra(EXTRA_GOLD)
    int mGold;

    private AnimationDrawable mAnimationDrawable;

    SoundPool mSoundPool;
    int num;

    public static void start(Context context, String title, int gold) {
        // When the user is not logged in, nothing is launched. FLAG_ACTIVITY_NEW_TASK allows the
        // launch from a context that is not an activity.
        if (AiYaApplication_.getInstance().mUserPrefs.isLogin().get()) {
            FlyGoldActivity_.intent(context).extra(EXTRA_TITLE, title).extra(EXTRA_GOLD, gold).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // num first holds the sample id returned by load. Here it is replaced by the
                // stream id from play, which the delayed stop later uses.
                num = mSoundPool.play(num, 0.3f, 0.3f, 0, 0, 1);
            }
        });
        num = mSoundPool.load(mApp, R.raw.fly_gold, 1);
        mTVTitle.setText(mTitle);
        mTVGoldCount.setText("+" + mGold);
        mImageView.setBackgroundResource(R.anim.gold_frame);
        mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
        mAnimationDrawable.start();
        int duration = 0;
        // The total run time is the sum of all frame durations. For example, 10 frames of 100 ms
        // give 1000 ms before the sound is stopped, the pool released and the activity finished.
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
            duration += mAnimationDrawable.getDuration(i);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSoundPool.stop(num);
                mSoundPool.release();
                finish();
            }
        }, duration);
    }
}
