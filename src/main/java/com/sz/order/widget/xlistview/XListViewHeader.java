/*
 * Pull-to-refresh header whose visible height is set by the list and whose loading icon animates
 * only while refreshing. The inflated container starts at height zero and is bottom-aligned, so
 * growing the height reveals it from the bottom edge; setState starts or stops the frame animation
 * whenever the state changes.
 */
package com.sz.order.widget.xlistview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sz.order.R;

/**
 * 下拉刷新头部显示的内容,用于显示刷新动画图标
 *
 */
public class XListViewHeader extends LinearLayout {
	
	/**
	 * STATE_NORMAL and STATE_READY both leave the icon stopped; only STATE_REFRESHING runs it.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	/**
	 * 头部容器布局
	 */
	private LinearLayout mContainer;
	/**
	 * 动画图标,用来显示刷新
	 */
	private ImageView mHeader;
	
	private int mState = STATE_NORMAL;
	
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	/**
	 * 初始化部分控件
	 * @param context
	 */
	private void initView(Context context) {
		// 未刷新时隐藏头部
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		
		mContainer = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.xlistview_header, null);
		
		// 获取图像动画控件
		mHeader = (ImageView) mContainer.findViewById(R.id.headerimg);
		// The resource must be a frame animation list, because the start and stop helpers cast the
		// drawable to AnimationDrawable.
		mHeader.setImageResource(R.anim.anim_loading);
		
		// These params become the container's, which is why setVisiableHeight can cast them back
		// to LinearLayout params.
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * 设置下拉刷新状态
	 * @param state 下拉刷新状态
	 */
	public void setState(int state) {
		// Repeating the current state returns early, so a running animation is not restarted.
		if (state == mState) return ;
		
		// 显示动画
		if (state == STATE_REFRESHING) {	// 开始动画
			startHeadAnimaintion();
		} else {	// 停止动画
			stopHeadAnimaintion();
		}
		
		mState = state;
	}
	
	/**
	 * 打开动画
	 */
	private void startHeadAnimaintion(){
		AnimationDrawable animationDrawable = (AnimationDrawable) mHeader.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * 关闭动画
	 */
	private void stopHeadAnimaintion(){
		AnimationDrawable animationDrawable = (AnimationDrawable) mHeader.getDrawable();
		animationDrawable.stop();
	}
	
	/**
	 * 设置下拉刷新部分的高度
	 * @param height 下拉刷新的高度
	 */
	public void setVisiableHeight(int height) {
		// Negative heights, e.g. -15, become 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	/**
	 * 获取当前头文件的高度
	 */
	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}
	
}
