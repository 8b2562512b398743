/*
 * Shows one picture with a delete badge over it, both inflated from layout_image_item into this
 * layout. Clicks on the badge and on the picture go to two separate optional callbacks, each
 * receiving the clicked child view. The remaining setters pass the image source, scale type and
 * badge visibility through to the inner views.
 */
package com.sz.order.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sz.order.R;

/**
 * 带删除按钮的图片
 */
public class DeleteImageView extends RelativeLayout{

	/**
	 * picView holds the picture and delView the delete badge; both are looked up once during
	 * construction and never replaced.
	 */
	private ImageView picView,delView;
	
	private OnDeleteViewClick mOnDeleteViewClick;
	private OnImageViewClick mOnImageViewClick;
	
	
	public void setOnImageViewClick(OnImageViewClick onImageViewClick){
		this.mOnImageViewClick = onImageViewClick;
	}
	
	public void setOnDeleteViewClick(OnDeleteViewClick onDeleteViewClick){
		this.mOnDeleteViewClick = onDeleteViewClick;
	}
	
	public DeleteImageView(Context context) {
		// Delegates with null attributes so every instance goes through the inflation in initView.
		this(context,null);
	}
	
	public DeleteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		View view = View.inflate(context, R.layout.layout_image_item, this);
		delView = (ImageView) view.findViewById(R.id.iv_del);
		picView = (ImageView) view.findViewById(R.id.iv_pic);
		delView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click made before a callback is set is dropped silently; the picture listener
				// below follows the same rule.
				if(mOnDeleteViewClick!= null){
					mOnDeleteViewClick.onDeleteClick(v);
				}
			}
		});
		
		picView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnImageViewClick != null){
					mOnImageViewClick.onImageViewClick(v);
				}
			}
		});
	}
	
	public void setImageResource(int resId){
		picView.setImageResource(resId);
	}
	
	public void setScaleType(ImageView.ScaleType scaleType){
		picView.setScaleType(scaleType);
	}
	
	/**
	 * The string is parsed with Uri.parse before it is handed to the inner picture.
	 */
	public void setImageURI(String uri){
		picView.setImageURI(Uri.parse(uri));
	}
	
	public void setDeleteViewVisible(boolean isVisible){
		// Hiding uses GONE, so the badge gives up its space instead of leaving a gap.
		delView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public interface OnDeleteViewClick{
		void onDeleteClick(View view);
	}
	
	public interface OnImageViewClick{
		void onImageViewClick(View view);
	}
}
