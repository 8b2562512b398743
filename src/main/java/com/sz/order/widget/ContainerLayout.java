/*
 * Wraps a screen's own content with a loading indicator and a retry label from layout_container,
 * switching between the indicator and that content. The two-argument constructor inflates the
 * container views first; onFinishInflate then records the child count and starts in the loading
 * state. setLoadingVisible shows or hides the indicator and gives every later child the opposite
 * state. A click on the retry label goes to the registered RetryListener, if there is one.
 */
package com.sz.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.R;

public class ContainerLayout extends FrameLayout{

	private ImageView mLoadingView;
	private TextView mRetryView;
	private RetryListener mListener;
	private int mChildViewCount;
	
	public ContainerLayout(Context context) {
		super(context);
	}
	
	public ContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_container, this,true);
	}

	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    mLoadingView = (ImageView) findViewById(R.id.iv_loading);
	    mRetryView = (TextView) findViewById(R.id.tv_retry);
	    mRetryView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRetry();
				}
			}
		});
	    
	    // Counted once here, so children added after inflation are never toggled by
	    // setChildViewVisible.
	    mChildViewCount = getChildCount();
	    
	    setLoadingVisible(0);
	    
	}
	
	/**
	 * Takes a View visibility constant for the indicator, and the content gets the opposite:
	 * View.VISIBLE (0) sets content to GONE, while GONE or INVISIBLE makes the content visible.
	 */
	public void setLoadingVisible(int visible){
		mLoadingView.setVisibility(visible);
		setChildViewVisible(visible==0 ? View.GONE : View.VISIBLE);
		
	    invalidate();
		
	}
	
	public void setOnRetryListener(RetryListener listener){
		this.mListener = listener;
	}
	
	// the first two children are the loading and retry views from the container layout
	private void setChildViewVisible(int visible){
		for (int i = 2; i < mChildViewCount; i++) {
			getChildAt(i).setVisibility(visible);
		}
	}
	
	public interface RetryListener{
		void onRetry();
	}
}
