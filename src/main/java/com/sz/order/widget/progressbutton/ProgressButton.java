/*
 * Draws a stroked arc over the view's background, starting at twelve o'clock and sweeping
 * clockwise in proportion to mProgress over mMax; both setters redraw.
 */
package com.sz.order.widget.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.order.R;

/** Round button (its background is the icon) with a ring that shows progress over max. */
public class ProgressButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.sys_blue));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at zero progress, and a max of zero or less is skipped, which also
        // avoids dividing by it.
        if (mMax <= 0 || mProgress <= 0) return;
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        // Progress above max is capped at a full ring; 25 of 100 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
    }
}
