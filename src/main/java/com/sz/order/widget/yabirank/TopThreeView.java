/*
 * Draws an animated podium of the top three entries from a bound list. Each avatar scales in, and
 * its counter text starts as the scale begins. The scale's end raises mPosition and sets up a
 * dashed connector. onDraw grows that connector a step per frame by calling invalidate again. When
 * a curve completes, the next avatar is started, so the sequence is: avatar 1, curve to 2, avatar
 * 2, curve to 3, avatar 3, then a vertical line from avatar 3 to the bottom. bindData must be
 * called before starting, and the registered listener gets onAnimationEnd(null) once the vertical
 * line is done.
 */
package com.sz.order.widget.yabirank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.CoinWeekBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.view.activity.impl.MyInfoPreviewActivity_;

import java.util.ArrayList;
import java.util.List;

public class TopThreeView extends FrameLayout {
	ImageView mFirstView, mSecondView, mThirdView;

	IncrementTextView mFirstTextView, mSecondTextView, mThirdTextView;
	LinearLayout mFirstLayout, mSecondLayout, mThirdLayout;
	private List<CoinWeekBean> mData;

	/**
	 * Step of the sequence: 0 to 2 pick an avatar slot, and 3 means the final vertical line. It is
	 * only advanced in the scale animation's onAnimationEnd.
	 */
	int mPosition = 0;
	long mDuration = 500;

	boolean mStart = false;// 是否动画开始制作虚线

	boolean mDrawLine = false;// 当前连线是否正在绘制

	Paint mPaint;
	Path mPath;

	/**
	 * Finished connector paths, all redrawn on every frame beneath the one currently growing.
	 */
	List<Path> mPaths;

	/**
	 * The avatar's slot index picks the list entry. Any view other than the first two is treated
	 * as the third.
	 */
	OnClickListener headerClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = 0;
			if (v == mFirstView) {
				position = 0;
			} else if (v == mSecondView) {
				position = 1;
			} else {
				position = 2;
			}
			// Needs mData bound with an entry at that index and a numeric uid.
			MyInfoPreviewActivity_.intent(getContext()).extra("USER_ID", Integer.parseInt(mData.get(position).getUid())).start();
		}
	};

	public TopThreeView(Context context) {
		super(context);
		init();
	}

	public TopThreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Avatars and their info layouts start invisible and are shown only when their own scale
	 * animation starts.
	 */
	private void init() {
		View v = View.inflate(getContext(), R.layout.layout_top_three, null);

		addView(v);
		mFirstView = (ImageView) findViewById(R.id.iv1);
		mSecondView = (ImageView) findViewById(R.id.iv2);
		mThirdView = (ImageView) findViewById(R.id.iv3);
		mFirstView.setOnClickListener(headerClick);
		mSecondView.setOnClickListener(headerClick);
		mThirdView.setOnClickListener(headerClick);
		mFirstTextView = (IncrementTextView) findViewById(R.id.tv1);
		mSecondTextView = (IncrementTextView) findViewById(R.id.tv2);
		mThirdTextView = (IncrementTextView) findViewById(R.id.tv3);
		mFirstLayout = (LinearLayout) findViewById(R.id.ll_1);
		mSecondLayout = (LinearLayout) findViewById(R.id.ll_2);
		mThirdLayout = (LinearLayout) findViewById(R.id.ll_3);
		mFirstView.setVisibility(View.INVISIBLE);
		mSecondView.setVisibility(View.INVISIBLE);
		mThirdView.setVisibility(View.INVISIBLE);

		mFirstLayout.setVisibility(View.INVISIBLE);
		mSecondLayout.setVisibility(View.INVISIBLE);
		mThirdLayout.setVisibility(View.INVISIBLE);
		initPaint();
		// FrameLayout skips onDraw by default, so without this no dashed line would be drawn.
		setWillNotDraw(false);
	}

	private void initPaint() {

		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		// Stroke width is 1.5dp rounded, capped at 2px. At density 1 it is 2, at density 2 it is 3
		// capped to 2, and at density 0.75 it is 1.
		int dash1 = dip2px(getContext(), 1.5f) > 2 ? 2 : dip2px(getContext(), 1.5f);
		mPaint.setStrokeWidth(dash1);// 线的宽度
		mPaint.setColor(Color.parseColor("#D0D0D0"));
		// 定义路径,第一个参数是线段的长度，第二个参数是不显示的长度，依次类推。
		PathEffect effects = new DashPathEffect(new float[] { 13, 10 }, 1);
		mPaint.setAntiAlias(true);
		mPaint.setPathEffect(effects);
		mPaths = new ArrayList<Path>();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Each call both draws and advances the current connector. Its helpers call invalidate, which
	 * drives the next frame until the shape is complete.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path p : mPaths) {
			canvas.drawPath(p, mPaint);
		}

		if (mStart) {
			if (mPosition == 1 || mPosition == 2) {
				caculateBesizer();
			}
			if (mPosition == 3) {
				caculateLine();
			}

			canvas.drawPath(mPath, mPaint);

		}
	}

	/**
	 * Vertical distance already covered by the final line, in pixels.
	 */
	int temp = 0;

	/**
	 * Step per frame: 1/0.04 gives about 25 frames for a curve, and the vertical line's span is
	 * split into 25 steps.
	 */
	float tIncrement = 0.04f;

	/**
	 * 画出一条垂直的虚线
	 */
	private void caculateLine() {
		// Example: height 400 with the start at y 150 gives a span of 250 and steps of 10 per
		// frame. Once temp passes 250, drawing stops and the listener is told the whole sequence
		// ended.
		if (temp <= this.getHeight() - mStartPoint.y) {
			temp = (int) (temp + (this.getHeight() - mStartPoint.y) / (1f / tIncrement));
			mPath.lineTo(mStartPoint.x, mStartPoint.y + temp);
			invalidate();
		} else {
			mStart = false;
			if (null != mListener) {
				mListener.onAnimationEnd(null);// 第三个动画结束，整体结束
			}
		}
	}

	public void caculateBesizer() {
		// Quadratic Bezier point at t, built from the start, control and end points. mDrawLine
		// being false stops further steps even if t is still below 1.
		if (t <= 1 && mDrawLine) {
			px = (float) (Math.pow((1 - t), 2) * mStartPoint.x + t * 2 * (1 - t) * mControlPoint.x + t * t * mEndPoint.x);
			py = (float) (Math.pow((1 - t), 2) * mStartPoint.y + t * 2 * (1 - t) * mControlPoint.y + t * t * mEndPoint.y);
			t += tIncrement;
			mPath.lineTo(px, py);
			invalidate();
		} else {
			// The mDrawLine check lets a finished curve be stored and the next avatar started only
			// once, while mStart keeps onDraw calling here.
			if (mDrawLine) {
				mDrawLine = false;
				mPaths.add(mPath);

				startChildAnimation();
			}
		}
	}

	/**
	 * Entry point for the whole sequence. It starts with the slot in mPosition, normally 0, after
	 * the given delay.
	 */
	public void starChildAnimationDelay(long delay) {
		postDelayed(new Runnable() {

			@Override
			public void run() {
				startChildAnimation();
			}
		}, delay);
	}

	public void startChildAnimation() {
		// Does nothing until data is bound or when the list has no entry for the current slot.
		// Three entries therefore stop the chain after the third avatar's scale.
		if (null == mData || mData.size() < mPosition + 1) {
			return;
		}
		LinearLayout animationLayout;
		IncrementTextView animaitionTextView;
		ImageView animationView;
		TextView nick;
		switch (mPosition) {
		case 0:
			animationLayout = mFirstLayout;
			animaitionTextView = mFirstTextView;
			animationView = mFirstView;
			nick = (TextView) findViewById(R.id.tv_nick1);
			break;
		case 1:
			animationLayout = mSecondLayout;
			animaitionTextView = mSecondTextView;
			animationView = mSecondView;
			nick = (TextView) findViewById(R.id.tv_nick2);
			break;
		case 2:
			animationLayout = mThirdLayout;
			animaitionTextView = mThirdTextView;
			animationView = mThirdView;
			nick = (TextView) findViewById(R.id.tv_nick3);
			break;

		default:
			animationLayout = mFirstLayout;
			animaitionTextView = mFirstTextView;
			animationView = mFirstView;
			nick = (TextView) findViewById(R.id.tv_nick1);
			break;
		}
		CoinWeekBean coinWeekBean = mData.get(mPosition);
		ImageLoad.headDisplayImage(coinWeekBean.getHeader(), animationView);
		nick.setText(coinWeekBean.getNick());

		animaitionTextView.setMax(coinWeekBean.getCoin());
		// Scales from 0 to full size around the view's centre, and the overshoot interpolator
		// makes it pop slightly past full size.
		ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(mDuration);
		animation.setInterpolator(new OvershootInterpolator());
		final ImageView view = animationView;
		final LinearLayout layout = animationLayout;
		final IncrementTextView textView = animaitionTextView;
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				layout.setVisibility(View.VISIBLE);
				textView.startAnima();
				// Keeps caculateBesizer idle while this avatar scales in.
				mDrawLine = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mPosition++;
				switch (mPosition) {
				case 1:
					initBezier(mFirstView, mSecondView);
					mStart = true;
					break;
				case 2:
					initBezier(mSecondView, mThirdView);
					mStart = true;
					break;
				case 3:
					initLine(mThirdView);
					mStart = true;
					break;
				default:
					break;
				}

			}
		});
		animationView.startAnimation(animation);

	}

	float px = 0;
	float py = 0;

	/**
	 * The vertical line starts at the third avatar's centre and keeps its x. Its path is
	 * registered in mPaths at once instead of on completion.
	 */
	private void initLine(View view) {
		mPath = new Path();
		mStartPoint.x = view.getX() + view.getWidth() / 2;
		mStartPoint.y = view.getY() + view.getHeight() / 2;

		mEndPoint.x = mStartPoint.x;
		mPath.reset();
		mPath.moveTo(mStartPoint.x, mStartPoint.y);
		mPaths.add(mPath);
		mDrawLine = true;
		invalidate();

	}

	private void initBezier(View v1, View v2) {
		mPath = new Path();
		t = 0;
		mStartPoint.x = v1.getX() + v1.getWidth() / 2;
		mStartPoint.y = v1.getY() + v1.getHeight() / 2;
		mEndPoint.x = v2.getX() + v2.getWidth() / 2;
		mEndPoint.y = v2.getY() + v2.getHeight() / 2;

		// First curve: the control point sits halfway across at the start's height, so the curve
		// leaves horizontally.
		if (mPosition == 1) {
			mControlPoint.x = mStartPoint.x + (mEndPoint.x - mStartPoint.x) / 2f;
			mControlPoint.y = mStartPoint.y;
		} else if (mPosition == 2) {
			// Second curve: the control point takes the larger x and the larger y of start and
			// end. For example, a start at (300,100) and an end at (200,250) give (300,250).
			mControlPoint.x = mEndPoint.x < mStartPoint.x ? mStartPoint.x : mStartPoint.x + (mEndPoint.x - mStartPoint.x);
			mControlPoint.y = mEndPoint.y < mStartPoint.y ? mStartPoint.y : mStartPoint.y + (mEndPoint.y - mStartPoint.y);
		}

		mPath.reset();
		mPath.moveTo(mStartPoint.x, mStartPoint.y);
		mStart = true;
		mDrawLine = true;
		invalidate();
	}

	/**
	 * Shared by whichever connector is currently being built; initBezier and initLine overwrite
	 * them.
	 */
	Point mStartPoint = new Point();
	Point mControlPoint = new Point();
	Point mEndPoint = new Point();
	float t = 0;

	/**
	 * Only stores the list reference; the animation is started separately.
	 */
	public void bindData(List<CoinWeekBean> data) {
		mData = data;

	}

	/**
	 * Float coordinate pair, unlike the int-based android.graphics.Point.
	 */
	public static class Point {
		float x, y;
	}

	/**
	 * Only onAnimationEnd is ever called on it here, with a null animation, after the final line.
	 */
	Animation.AnimationListener mListener;

	public void setAnimationListener(Animation.AnimationListener listener) {
		mListener = listener;
	}
}
