/*
 * Shows a business name and a distance with a travel-mode icon, where the distance panel either
 * stays fixed beside the icon or is revealed by tapping the icon. setDistanceAndType picks the
 * icon and background from the distance type code. When clicks are allowed, it also builds four
 * animators and a click listener that alternates between opening and closing. isOpen and
 * isAnimting are written by the icon animators' listeners; they decide which pair runs and block
 * taps while one is running. Widths come from measureContentWeight, which remeasures views outside
 * the normal layout pass.
 */
package com.sz.order.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.common.util.DistanceUtil;
import com.sz.order.common.util.LogUtils;

public class GpsIconView extends FrameLayout{

	private ImageView imageViewDistanceIcon;
	private TextView textViewBusiness,textViewDistance;
	/**
	 * Read from the first GpsIconView styleable attribute, defaulting to true; false gives a fixed
	 * layout with no animation.
	 */
	private boolean ableToClick = true;
	/**
	 * True means the panel is hidden and the next tap opens it; the end of the open animation sets
	 * it to false.
	 */
	private boolean isOpen = true;
	private boolean isAnimting = false;
	/**
	 * Prefixed to both texts as leading spaces; getBusinessText trims it back off along with any
	 * other outer whitespace.
	 */
	private static final String WORD_SPACE = "        ";
	
	
	private ObjectAnimator iconAnimOpen,iconAnimClose,contentAnimOpen,contentAnimClose;
	private LinearLayout lyaoutGpsBg;
	
	public GpsIconView(Context context) {
		this(context, null);
	}
	
	public GpsIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GpsIconView);
		ableToClick = typedArray.getBoolean(0, true);
		typedArray.recycle();
		
		View parentView = LayoutInflater.from(context).inflate(R.layout.layout_gps_icon, this, true);
		imageViewDistanceIcon = (ImageView) parentView.findViewById(R.id.imageViewDistanceIcon);
		textViewBusiness = (TextView) parentView.findViewById(R.id.textViewBusiness);
		textViewDistance = (TextView) parentView.findViewById(R.id.textViewDistance);
		lyaoutGpsBg = (LinearLayout) parentView.findViewById(R.id.lyaoutGpsBg);
	}
	
	
	public void setBusinessText(CharSequence str){
		textViewBusiness.setText(WORD_SPACE + str);
	}
	
	public String getBusinessText(){
		return textViewBusiness.getText().toString().trim();
	}
	
	public void setAbleToClick(boolean ableToClick){
		this.ableToClick = ableToClick;
	}
	
	public void setDistanceAndType(String dist, boolean isLocationWork){
		// A missing distance or no location fix hides the panel with INVISIBLE, which keeps its
		// space, shows the no-GPS icon and skips the rest, including animator setup.
		if(TextUtils.isEmpty(dist) || !isLocationWork){
			lyaoutGpsBg.setVisibility(View.INVISIBLE);
			imageViewDistanceIcon.setImageResource(R.mipmap.image_nogps);
			return;
		}
		lyaoutGpsBg.setVisibility(View.VISIBLE);
		// Element 0 is shown as the distance text and element 1 must be a numeric type code; a
		// non-numeric code makes parseInt throw NumberFormatException.
		String[] distanceAndType = DistanceUtil.getDistanceAndType(dist);
		textViewDistance.setText(WORD_SPACE + distanceAndType[0]);
		
		int distanceType = Integer.parseInt(distanceAndType[1]);
//		101:不可测距的距离类型 102:步行距离类型 103:自行车距离类型 104:汽车距离类型 105:飞行距离
		int distanceImageType = R.mipmap.image_nogps;
		int distanceImageBg = R.drawable.image_nogpsbg;
		switch(distanceType){
		case 101:
			distanceImageType = R.mipmap.image_nogps;
			distanceImageBg = R.drawable.image_nogpsbg;
			break;
		case 102:
			distanceImageType = R.mipmap.image_walk;
			distanceImageBg = R.drawable.image_walkbg;
			break;
		case 103:
			distanceImageType = R.mipmap.image_bike;
			distanceImageBg = R.drawable.image_bikebg;
			break;
		case 104:
			distanceImageType = R.mipmap.image_car;
			distanceImageBg = R.drawable.image_carbg;
			break;
		case 105:
			distanceImageType = R.mipmap.image_fly;
			distanceImageBg = R.drawable.image_flybg;
			break;
		}
		lyaoutGpsBg.setBackgroundResource(distanceImageBg);
		imageViewDistanceIcon.setImageResource(distanceImageType);
		
		if(!ableToClick){
			int contentWeight = measureContentWeight(lyaoutGpsBg);
			int iconWeight = measureContentWeight(imageViewDistanceIcon);
			// Without clicks, the icon is moved left once to its open position: a 200 px panel and
			// a 40 px icon give a translation of -(200 - 20) = -180 px.
			ViewHelper.setTranslationX(imageViewDistanceIcon, -(contentWeight - iconWeight / 2));
		}else{
			// The panel starts transparent, and each call rebuilds the animators and replaces the
			// click listener using the current widths.
			ViewHelper.setAlpha(lyaoutGpsBg, 0.0f);
			initAnimator();
			imageViewDistanceIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps during an animation are ignored; isAnimting is set by the icon
					// animator's start callback.
					if(!isAnimting){
						if(isOpen){
							contentAnimOpen.start();
							iconAnimOpen.start();
						}else{
							contentAnimClose.start();
							iconAnimClose.start();
						}
					}
				}
			});
		} 
	}
	
	private void initAnimator(){

		int contentWeight = measureContentWeight(lyaoutGpsBg);
		int iconWeight = measureContentWeight(imageViewDistanceIcon);
		LogUtils.i( "contentWeight:" + contentWeight + "... iconWeight:" +iconWeight);
		// The icon spins three full turns clockwise while sliding left by the same offset as the
		// non-clickable case, over 300 ms, while the panel fades in.
		PropertyValuesHolder rotaXP = PropertyValuesHolder.ofFloat("rotation", 0f,360,720,1080);
		PropertyValuesHolder tranXP = PropertyValuesHolder.ofFloat("translationX", 0f, -(contentWeight - iconWeight / 2));
		iconAnimOpen = ObjectAnimator.ofPropertyValuesHolder(imageViewDistanceIcon, rotaXP,tranXP).setDuration(300);

		// With evenly spaced keyframes, the panel stays at or below 0.3 alpha for the first two
		// thirds of the 300 ms and then reaches full opacity.
		contentAnimOpen = ObjectAnimator.ofFloat(lyaoutGpsBg, "alpha",new float[]{0.0f, 0.2f, 0.3f, 1.0f});
		contentAnimOpen.setDuration(300);
		
		// Only the icon animators carry listeners, so the state changes when the icon animation
		// ends; the panel fade runs for the same 300 ms.
		iconAnimOpen.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isOpen = false;
				isAnimting = false;
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				isAnimting = true;
			}
		});
		
		// Closing mirrors opening: three counterclockwise turns back to translation 0 while the
		// panel fades from 1 through 0.3 to 0.
		PropertyValuesHolder rotaXP2 = PropertyValuesHolder.ofFloat("rotation", 0f,-360,-720,-1080);
		PropertyValuesHolder tranXP2 = PropertyValuesHolder.ofFloat("translationX", -(contentWeight - iconWeight / 2),0f);
		iconAnimClose = ObjectAnimator.ofPropertyValuesHolder(imageViewDistanceIcon, rotaXP2,tranXP2).setDuration(300);

		
		contentAnimClose = ObjectAnimator.ofFloat(lyaoutGpsBg, "alpha",new float[]{1.0f, 0.3f, 0.0f});
		contentAnimClose.setDuration(300);
		
		iconAnimClose.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isOpen = true;
				isAnimting = false;
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				isAnimting = true;
			}
		});
	}
	
	/**
	 * Returns the view's wrap-content width at its current measured height, capped at 1000 px by
	 * the AT_MOST spec.
	 */
	private int measureContentWeight(View contentView){
		
		// Before the first layout pass the measured height is 0, so the measurement is then made
		// at zero height.
		int height = contentView.getMeasuredHeight();
		// This changes the view's own layout width to WRAP_CONTENT for good, not only for this
		// measurement.
		contentView.getLayoutParams().width =LayoutParams.WRAP_CONTENT ;
		
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		
		contentView.measure(widthMeasureSpec, heightMeasureSpec);
		
		return contentView.getMeasuredWidth();
	}

}
