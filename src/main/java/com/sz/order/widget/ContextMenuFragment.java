/*
 * Shows a cancelable dialog with no title bar, listing the strings passed under VALUE_KEY as
 * tappable rows. After the views are bound, init adds one TextView per title to the item layout.
 * Tapping a row posts a ContextMenuItemClickEvent with that row's index on the scoped bus and then
 * dismisses the dialog.
 */
package com.sz.order.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.ContextMenuItemClickEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_context_menu)
public class ContextMenuFragment extends DialogFragment {
	
	/**
	 * Argument key under which callers supply the menu titles as a String array.
	 */
	public static final String VALUE_KEY = "value";
	
	@FragmentArg(VALUE_KEY)
	String[] mTitles;
	
	protected OnItemClickListener mItemClickListener;
	
	@ViewById(R.id.ll_item_content)
	LinearLayout mItemLayout;
	
	@Bean
	ScopedBus mBus;
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	/**
	 * Runs after the layout is bound, so mItemLayout is available here; getDialog is dereferenced
	 * directly, so the fragment must be showing as a dialog.
	 */
	@AfterViews
	void init(){
		// no title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // allow touch outside to cancel
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        
        // Size and padding are converted from dp, so each row is 250 by 50 dp with a 10 dp left
        // inset on any screen density.
        final int height = DensityUtils.dp2px(getActivity(), 50);
        final int width = DensityUtils.dp2px(getActivity(), 250);
        final int leftPadding = DensityUtils.dp2px(getActivity(), 10);
        
        // A null or empty title array leaves the dialog with no rows.
        if (mTitles != null && mTitles.length > 0) {
        	for(int i = 0; i< mTitles.length; i++){
        		TextView textView = new TextView(getActivity());
        		textView.setGravity(Gravity.CENTER_VERTICAL);
        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        		textView.setPadding(leftPadding, 0, 0, 0);
        		textView.setClickable(true);
        		textView.setTextSize(18);
        		textView.setTextColor(getActivity().getResources().getColor(R.color.sys_dark_black));
        		textView.setText(mTitles[i]);
        		textView.setLayoutParams(params);
        		textView.setBackgroundResource(R.drawable.rv_item_selector);
        		// The index is stored as the tag so the shared click code can tell which row was
        		// pressed, e.g. the third title posts an event with position 2.
        		textView.setTag(i);
        		textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					   // The event is posted before dismissing, so subscribers get the index even
					   // though the dialog then closes.
					   mBus.post(new ContextMenuItemClickEvent(Integer.parseInt(v.getTag().toString())));
				       dismiss();
					}
				});
        		mItemLayout.addView(textView);
        	}
        }
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
}
