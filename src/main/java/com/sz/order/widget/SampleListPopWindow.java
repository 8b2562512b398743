/*
 * Shows a drop-down popup listing sort options, each tinted by its ischosen code. A tap on a new
 * row goes to the registered listener, while a tap on the current row just closes the popup. An
 * optional backdrop view fades in over 50 ms when the popup opens and fades out on dismiss. A
 * touch listener, installed on a parent view through setParentView, records in touchFlag whether
 * the last gesture there has finished. showPopWindow uses that flag to choose between dismissing
 * an open popup and showing it below the anchor.
 */
package com.sz.order.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.sz.order.R;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;

import java.util.List;

public class SampleListPopWindow extends PopupWindow {
    private List<CouponSortBean> beans;
    private NoScrollListView lvSort;
    private QuickAdapter<CouponSortBean> adapter;
    private OnItemClickListener itemClickListener;
    /**
     * Starting at -1 makes the first tap on any row count as a new choice.
     */
    private int currentSortPosition=-1;
    private View viewTranBg;//popWindow下面平行模糊的view
    private boolean touchFlag;//点击window外面部分是否响应单击事件
    private View conentView;
    private View parentView;
    private View.OnTouchListener touchListener;

    public SampleListPopWindow(final Activity context, List<CouponSortBean> beans) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_list_view, null);
        setContentView(conentView);
        if(null != beans)
        this.beans = beans;
        lvSort = (NoScrollListView) conentView.findViewById(R.id.lvSort);
        // Code 0 maps to the gold title color, 1 to the money color and 2 to the sub-text color.
        // Any other code leaves color at 0, which as an ARGB int is fully transparent.
        adapter = new QuickAdapter<CouponSortBean>(context, R.layout.simple_list_item_tv1, beans) {
            @Override
            protected void convert(BaseAdapterHelper helper, CouponSortBean item) {
                helper.setText(android.R.id.text1, item.title);
                TextView tvTitle = (TextView) helper.getView(android.R.id.text1);
                int color = 0;
                if (item.ischosen == 0) {
                    color = context.getResources().getColor(R.color.my_gold_text_title_color);
                }else if (item.ischosen == 1) {
                    color = context.getResources().getColor(R.color.text_color_money);
                }else if (item.ischosen == 2) {
                    color = context.getResources().getColor(R.color.default_sub_text_color);
                }
                tvTitle.setTextColor(color);
            }
        };
        lvSort.setAdapter(adapter);
        lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Tapping the row already chosen closes the popup. Otherwise the listener is
                // called without a null check, so setOnItemClickListener must run before any tap.
                // The popup stays open after a new choice.
                if (position == currentSortPosition) {
                    dismiss();
                }else {
                    itemClickListener.onItemClick(position);
                    currentSortPosition = position;
                }
            }
        });
        conentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = AiYaApplication.getInstance().screenH;
        int w = AiYaApplication.getInstance().screenW;
        conentView.getMeasuredHeight();
        // The popup gets a fixed size in pixels, 400 wide and 200 high.
        setHeight(200);
        setWidth(400);
        setAnimationStyle(R.style.anim_popup_coupon);
        // Focusable plus outside-touchable with a non-null background lets a touch outside the
        // popup, or the back key, dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != viewTranBg) {
                    ObjectAnimator.ofFloat(viewTranBg, "alpha", 1.0f, 0.00f).setDuration(50).start();
                }
            }
        });
        {
            // A down while the popup is showing clears touchFlag, and up or cancel sets it.
            // Returning false leaves the parent view's own touch handling untouched.
            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (isShowing()) {
                                touchFlag = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            touchFlag = true;
                        case MotionEvent.ACTION_CANCEL:
                            touchFlag = true;

                            break;
                    }
                    return false;
                }
            };
        }
    }
    /**
     * 显示popupWindow
     *
     * @param parent popupWindow跟随那个控件下拉显示
     */
    public void showPopWindow(View parent) {
        // Closes the popup only when it is showing and touchFlag is set. Otherwise it shows the
        // popup below the anchor and fades the backdrop in.
        if (isShowing() && touchFlag) {
            dismiss();
        } else {
            showAsDropDown(parent);
            if (null != viewTranBg) {
                ObjectAnimator.ofFloat(viewTranBg,"alpha",0.0f,1.0f).setDuration(50).start();
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setViewTranBg(View view) {//popWindow下面平行模糊的view
        this.viewTranBg = view;
    }

    /**
     * Only a non-null view gets the listener, which touchFlag depends on.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
        if (null != parentView) {
            parentView.setOnTouchListener(touchListener);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
