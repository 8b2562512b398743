/*
 * Ranking row combining an avatar, a counting number, a nickname, a rank label and a dashed
 * marker, plus the animations that reveal it. init inflates the row layout once and keeps its
 * child views; startGroupAnimation hides the dash, pops the avatar in with a scale animation and
 * starts the number counting up. Callers learn when the avatar animation ends through
 * setAnimationListener and then decide whether to show the dash.
 */
package com.sz.order.widget.yabirank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.R;

/**
 * 控件=IncrementTextView+dash+ImageView+TextView
 */
public class AnimationItemView extends FrameLayout {

    // 控件集合
    View mView;
    IncrementTextView mIncrementTextView;
    ImageView mHeader;
    ImageView mDashed;
    TextView mTvNick;
    Animation mAnimation;
    /**
     * Read only while building the animation in init, so changing it later does not affect
     * mAnimation.
     */
    long mDuration = 500;

    /**
     * @param context context
     */
    public AnimationItemView(Context context) {
        super(context);
        init();
    }

    public AnimationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mView = View.inflate(getContext(), R.layout.item_yabi_rank, null);
        mIncrementTextView = (IncrementTextView) mView.findViewById(R.id.tv);
        mHeader = (ImageView) mView.findViewById(R.id.iv);
        mDashed = (ImageView) mView.findViewById(R.id.iv_dashed);
        mTvNick = (TextView) mView.findViewById(R.id.tv_nick);
        initHeaderAnimation();
        addView(mView);
    }

    /**
     * 头像放大动画
     */
    private void initHeaderAnimation() {
        // Scales both axes from 0 to full size about the centre; the overshoot interpolator
        // briefly passes full size before settling.
        mAnimation = new ScaleAnimation(0.0f, 1f, 0.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(mDuration);
        mAnimation.setInterpolator(new OvershootInterpolator());
    }

    /**
     * 开启组动画
     */
    public void startGroupAnimation() {
        mDashed.setVisibility(View.INVISIBLE);
        startHeaderAnimation();
        startTextViewAnimation();
    }

    /**
     * 开启TextView动画
     */
    private void startTextViewAnimation() {
        mIncrementTextView.startAnima();
    }

    /**
     * IncrementTextView指定当前条目的钱数
     */
    public void setMax(int max) {
        // The counter must already have layout params, since setMax resizes its width through
        // them.
        mIncrementTextView.setMax(max);
    }

    /**
     * Header图片动画
     */
    private void startHeaderAnimation() {
        mHeader.startAnimation(mAnimation);
    }

    /**
     * 给header放大动画设置监听器
     */
    public void setAnimationListener(Animation.AnimationListener l) {
        // A new call replaces the previous listener, which fires for every later run of the avatar
        // animation.
        mAnimation.setAnimationListener(l);
    }

    /**
     * 显示dash
     */
    public void showDashed() {
        mDashed.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏dash
     */
    public void hideDashed() {
        mDashed.setVisibility(View.INVISIBLE);
    }

    /**
     * 停止textView动画
     */
    public void stopTextAnima() {
        // Jumps the number to its maximum, so a row rebound without animating shows its final
        // value.
        mIncrementTextView.stopAnima();
    }

    /**
     * 给Textview设置内容
     */
    public void setNick(String nick) {
        mTvNick.setText(nick);
    }

    /**
     * return imageView
     */
    public ImageView getHeaderView() {
        return mHeader;
    }

    /**
     * setRank
     */
    public void setRank(int rank) {
        // Looked up on each call by searching this view's children.
        TextView tvRank = (TextView) findViewById(R.id.tv_rank);
        tvRank.setText(rank + "");
    }

}
