/*
 * Footer row that shows a looping loading animation, inflated from item_footerloading.
 */
package com.sz.order.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sz.order.R;

public class FooterLoading extends LinearLayout {

	private View view;

	public FooterLoading(Context context) {
		this(context, null);
	}

	public FooterLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.item_footerloading,
				this, true);
		ImageView image_footer = (ImageView) view.findViewById(R.id.image_loading);
		// The drawable from R.anim.anim_loading is cast to AnimationDrawable and started at once,
		// so the animation runs from construction without a separate start call.
		image_footer.setImageResource(R.anim.anim_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) image_footer
				.getDrawable();
		animationDrawable.start();
	}

}
