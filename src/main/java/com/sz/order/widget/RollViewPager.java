/*
 * Shows a carousel of images loaded from URL strings in a pager that acts as if endless, with dot
 * indicators and an optional title line kept in step with the selected page. Callers set the URL
 * list first, which builds the dots, then hand over the dot container and titles, then call
 * startRoll. startRoll installs the adapter once and, when auto-play is on and there are at least
 * two images, posts a task that advances one page every 3000 ms through the handler. The adapter
 * maps each virtual position back into the list by modulo. Touches on a page pause the timer,
 * report short taps to the click listener and restart rolling on release.
 */
package com.sz.order.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sz.order.R;
import com.sz.order.common.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RollViewPager extends ViewPager { 

	public Context mContext;
	private List<String> mImageUrlLists;
	private List<String> mTitleLists;
	private List<View> dotLists;
	
	/**
	 * Drawable for the selected dot, chosen from indicatorStyle in setImageUrlLists.
	 */
	private int indicatorResId;
	private int indicatorStyle = STYLE_OVAL_BLUE;
	public static final int STYLE_OVAL_BLUE = 1;
	public static final int STYLE_OVAL_RED = 2;
	private TaskPager taskPager;
	private MyOnTouchListener myOnTouchListener;
	private DisplayImageOptions defaultOp;
	/**
	 * Makes startRoll set the adapter, page listener and start position only on its first call;
	 * later calls only reschedule the timer.
	 */
	private boolean has_adapter = false;
	private TextView top_news_title;
	private LinearLayout dots_ll;
	/**
	 * Becomes true only once setIndicatorLayout has placed the dots.
	 */
	private boolean isPrepered = false;
	
	public boolean isPrepered() {
		return isPrepered;
	}

	private MyOnPagerClickListener myOnPagerClickListener;
	private MyOnPagerStateChangedListener myOnPagerStateChangeListener;

	public RollViewPager(Context context) {
		this(context, null);
	}
	
	public RollViewPager(Context context, MyOnPagerClickListener myOnPagerClickListener) {
		this(context, myOnPagerClickListener, null);
	}
	
	public RollViewPager(Context context, MyOnPagerClickListener myOnPagerClickListener, MyOnPagerStateChangedListener myOnPagerStateChangeListener) {
		super(context);
		this.mContext = context;
		this.taskPager = new TaskPager();
		this.myOnTouchListener = new MyOnTouchListener();
		this.myOnPagerClickListener = myOnPagerClickListener;
		this.myOnPagerStateChangeListener = myOnPagerStateChangeListener;
	}
	
	/**
	 * Passing null clears both a pending TaskPager and any message it has already sent.
	 */
	@Override
	protected void onDetachedFromWindow() {
		//处理onDetachedFromWindow后，handler依然在跑的bug
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On down, the parent is told not to intercept, so a swipe reaches this pager even inside
		// another scrolling container. On each move, the parent may intercept again when vertical
		// travel from the down point is at least the horizontal travel: moving 10 px across and 30
		// px down hands the gesture back to the parent.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// viewpager内嵌viewpager
			getParent().requestDisallowInterceptTouchEvent(true);
			long currentTimeMillis = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_MOVE:
			float mCurrentX = ev.getX();
			float mCurrentY = ev.getY();
			if (Math.abs(mCurrentX - this.downX) > Math
					.abs(mCurrentY - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Coordinates of the latest ACTION_DOWN, used only to judge the direction of later moves.
	 */
	private float downX;
	private float downY;

	public void setImageUrlLists(List<String> imageUrlLists) {
		this.setImageUrlLists(imageUrlLists, STYLE_OVAL_BLUE);
	}

	/**
	 * Any style other than STYLE_OVAL_RED falls back to the blue drawable. Call this before
	 * setIndicatorLayout and startRoll, since both read the lists it sets up.
	 */
	public void setImageUrlLists(List<String> imageUrlLists, int indicatorStyle) {
		this.mImageUrlLists = imageUrlLists;
		this.indicatorStyle = indicatorStyle;
		switch (indicatorStyle) {
		case STYLE_OVAL_BLUE:
			indicatorResId = R.drawable.indicator_selected;
			break;
		case STYLE_OVAL_RED:
			indicatorResId = R.drawable.indicator_selected_red;
			break;
		default:
			indicatorResId = R.drawable.indicator_selected;
			break;
		}
		initIndicator();
	}
	
	/**
	 * Builds one 4 dp dot per image, with the first marked selected. With zero or one image the
	 * list stays empty, so no dots appear.
	 */
	private void initIndicator(){
		dotLists = new ArrayList<View>();
		if(mImageUrlLists.size()>1){
			for(int i=0;i<mImageUrlLists.size();i++){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiUtils.dip2px(mContext, 4), 
						UiUtils.dip2px(mContext, 4));
				params.setMargins(5, 0, 5,0);
				View m = new View(mContext);
				m.setLayoutParams(params);
				if(i==0){
					m.setBackgroundResource(indicatorResId);
				}else{
					m.setBackgroundResource(R.drawable.indicator_unselected);
				}
				dotLists.add(m);
			}
		}
	}
	
	/**
	 * The layout is cast to LinearLayout, so it must be one. Removing existing children first
	 * keeps repeated calls from doubling the dots.
	 */
	public void setIndicatorLayout(ViewGroup indicatorLayout){
		this.dots_ll = (LinearLayout) indicatorLayout;
		indicatorLayout.removeAllViews();
		for(View d:dotLists){
			indicatorLayout.addView(d);
		}
		isPrepered = true;
	}
	
	/**
	 * Titles are indexed with the same modulo as the images, so they should match the URL list in
	 * order and length.
	 */
	public void setTitleLists(TextView tv,List<String> titleLists){
		this.top_news_title = tv;
		this.mTitleLists = titleLists;
		if (this.top_news_title != null && mTitleLists != null && mTitleLists.size() > 0) {
			this.top_news_title.setText(mTitleLists.get(0));
		}
	}
	
	//循环计数
	private int mCurrentPostion = Integer.MAX_VALUE / 2;
	
	/**
	 * Remembers the mode of the last startRoll call, so the handler and the touch listener resume
	 * the same way.
	 */
	private boolean autoPlay = false;

	public void startRoll() {
		autoPlay = true;
		this.startRoll(autoPlay);
	}
	
	public void startRoll(boolean isAutoPlay){
		//只设置一个adapter
		if(!has_adapter){
			has_adapter = true;
			
			this.autoPlay = isAutoPlay;
			
			// The URL list must hold at least one entry here, since its size is the divisor.
			// Subtracting the remainder makes the start a multiple of the size, so it shows image
			// 0. With 4 images, 1073741823 % 4 is 3, so the start is 1073741820.
			mCurrentPostion -= Integer.MAX_VALUE / 2 % mImageUrlLists.size();
			
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
			this.setAdapter(pagerAdapter);
			
			this.setOnPageChangeListener(new MyPageChangeListener());
			this.setCurrentItem(mCurrentPostion);
			
			if(dotLists != null && dotLists.size()>0){
				dotLists.get(0).setBackgroundResource(indicatorResId);
			}
		}
		
		// Removing callbacks before posting keeps at most one pending task, so calls from touches
		// and the handler never stack timers. A TaskPager nulled by stopRoll is recreated.
		if((mImageUrlLists.size()>=2) && isAutoPlay){
			handler.removeCallbacksAndMessages(null);
			if(taskPager==null){
				taskPager = new TaskPager();
			}
			handler.postDelayed(taskPager, 3000);
		}
	}

	/**
	 * Clears everything pending; a later startRoll(true) resumes rolling.
	 */
	public void stopRoll() {
		handler.removeCallbacksAndMessages(null);
		taskPager = null;
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With 4 images, position 1073741821 shows image 1.
			final int newPosition = position % mImageUrlLists.size();
			
			View view = View.inflate(RollViewPager.this.mContext, R.layout.layout_ad_viewpager, null);
			SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);
			image.setImageURI(Uri.parse(mImageUrlLists.get(newPosition)));
			
			view.setOnTouchListener(myOnTouchListener);
			container.addView(image);
			
			return view;
		}

		@Override
		public int getCount() {
			// With more than one image the count is Integer.MAX_VALUE, so swiping never reaches an
			// end. With a single image it is 1, and no wrapping happens.
			return mImageUrlLists.size()>1?Integer.MAX_VALUE:mImageUrlLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private class MyPageChangeListener implements OnPageChangeListener{

		/**
		 * List index of the previously selected page. It starts at 0 to match the dot marked
		 * selected first.
		 */
		int oldPosition = 0;
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			if(RollViewPager.this.myOnPagerStateChangeListener != null){
				RollViewPager.this.myOnPagerStateChangeListener.OnPagerStateChangedListener(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			final int newPosition = position % mImageUrlLists.size();
			// Stores the virtual position so the tap handler can report the current list index.
			mCurrentPostion = position;
			if(RollViewPager.this.top_news_title!=null&&RollViewPager.this.mTitleLists!=null&&RollViewPager.this.mTitleLists.size()>0){
				RollViewPager.this.top_news_title.setText(RollViewPager.this.mTitleLists.get(newPosition));
			}
			
			if(dotLists!=null&&dotLists.size()>0){
				dotLists.get(newPosition).setBackgroundResource(indicatorResId);
				dotLists.get(oldPosition).setBackgroundResource(R.drawable.indicator_unselected);
			}
			
			oldPosition = newPosition;
		}
		
	}

	/**
	 * Only sends an empty message; the actual page advance happens in handleMessage.
	 */
	private class TaskPager implements Runnable {
		@Override
		public void run() {
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view. Each
	 * message moves one page forward and calls startRoll again. Because has_adapter is already
	 * true, that call only re-posts the task, which closes the 3000 ms loop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mCurrentPostion = RollViewPager.this.getCurrentItem()+1;
			RollViewPager.this.setCurrentItem(mCurrentPostion);
			RollViewPager.this.startRoll(autoPlay);
		}
	};

	/**
	 * Down cancels everything pending, move cancels the task, and up or cancel restart rolling. It
	 * always returns true, so the page consumes the whole gesture.
	 */
	private class MyOnTouchListener implements OnTouchListener {

		private float onTouchDownX;
		private long downTimeMillis;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeCallbacksAndMessages(null);
				this.downTimeMillis = System.currentTimeMillis();
				onTouchDownX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				long currentTimeMillis = System.currentTimeMillis();
				long downDurationTimeUp = currentTimeMillis
						- this.downTimeMillis;
				float onTouchUpX = event.getX();
				
				// A release within 300 ms of the down counts as a tap, however far the finger
				// moved. With 3 images and mCurrentPostion 1073741824, the listener receives 1.
				if (downDurationTimeUp<300) {
					int currentPosition = mCurrentPostion % mImageUrlLists.size();
					if(RollViewPager.this.myOnPagerClickListener!=null){
						RollViewPager.this.myOnPagerClickListener.OnPagerClickListener(currentPosition);
					}
				}
				RollViewPager.this.startRoll(autoPlay);
				break;
			case MotionEvent.ACTION_CANCEL:
				RollViewPager.this.startRoll(autoPlay);
				break;
			case MotionEvent.ACTION_MOVE:
				RollViewPager.this.handler.removeCallbacks(taskPager);
				break;
			default:
				break;
			}
			return true;
		}

	}
	
	/**
	 * Receives the list index of the tapped page, not the virtual position.
	 */
	public interface MyOnPagerClickListener{
		void OnPagerClickListener(int clickPosition);
	}
	
	/**
	 * Receives the ViewPager scroll-state constant passed to onPageScrollStateChanged.
	 */
	public interface MyOnPagerStateChangedListener{
		void OnPagerStateChangedListener(int state);
	}
}
