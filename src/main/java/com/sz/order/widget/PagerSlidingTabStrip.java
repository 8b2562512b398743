/*
 * Builds a TextView tab for each page of a ViewPager inside a horizontally scrolling LinearLayout
 * and draws a selection bar under the current tab. setViewPager creates the tabs and subscribes to
 * page changes. Scroll callbacks move the bar smoothly between tabs, and selection recolours the
 * tabs and scrolls the chosen one toward the centre. The colour and size setters restyle the
 * existing tabs through updateTabs.
 */
package com.sz.order.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;

/** A row of tabs, one per page title of a ViewPager, with a line under the current one. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; it holds one tab per page.
     */
    private final LinearLayout mTabs;
    private final Paint mPaint = new Paint();
    private final float mDensity;
    private int mTextColor = Color.DKGRAY;
    private int mSelectTextColor;
    private int mTextSize;
    /**
     * mCurrent and mOffset are the page index and fraction from the last scroll callback; onDraw
     * interpolates the bar from them.
     */
    private int mCurrent;
    private float mOffset;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mPageListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // The default is 15dp converted to pixels, while setTextSize takes pixels directly.
        mTextSize = (int) (15 * mDensity);
        mSelectTextColor = getResources().getColor(R.color.sys_blue);
        // Fill-viewport lets a few weighted tabs stretch across the full width, and
        // setWillNotDraw(false) ensures onDraw runs for the bar.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have an adapter, because its count and titles are read once here;
     * call this again after they change. The listener from a previous pager is removed first, so
     * repeated calls do not stack listeners.
     */
    public void setViewPager(final ViewPager pager) {
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) (12 * mDensity);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With WRAP_CONTENT and weight 1, any width left after the titles is shared equally
            // among the tabs.
            mTabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mPager != null && mPageListener != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame and only redraws the bar; tab colours change only on
                // selection.
                mCurrent = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                updateTabs();
                View tab = mTabs.getChildAt(position);
                // Centres the tab: for a 400px strip and a tab at left 500 that is 100 wide, the
                // target is 500 − 150 = 350.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        };
        pager.addOnPageChangeListener(mPageListener);
        mPager = pager;
        mCurrent = pager.getCurrentItem();
        updateTabs();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabs();
    }

    public void setSelectTextColor(int color) {
        mSelectTextColor = color;
        updateTabs();
    }

    public void setTextSize(int px) {
        mTextSize = px;
        updateTabs();
    }

    /**
     * Setters called before setViewPager only store their values, and the tabs pick them up when
     * they are created.
     */
    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == mCurrent ? mSelectTextColor : mTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw when there are no tabs or mCurrent has no tab.
        View tab = mTabs.getChildAt(mCurrent);
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = mTabs.getChildAt(mCurrent + 1);
        if (next != null && mOffset > 0) {
            // With the tab spanning 0 to 100, the next tab spanning 100 to 250 and an offset of
            // 0.5, the bar runs from 50 to 175.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        mPaint.setColor(mSelectTextColor);
        // The bar is 3dp tall along the bottom edge, in the selected-text colour.
        canvas.drawRect(left, getHeight() - 3 * mDensity, right, getHeight(), mPaint);
    }
}
