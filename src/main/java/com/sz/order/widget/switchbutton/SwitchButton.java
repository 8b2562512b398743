/*
 * CompoundButton keeps the checked state and flips it on click. This subclass only sizes and
 * paints the switch. The track is filled blue or light grey by state and dimmed when disabled. The
 * white thumb sits at the left end when off and at the right end when on.
 */
package com.sz.order.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.sz.order.R;

/** On/off switch drawn as a rounded track with a round thumb; a tap toggles it. */
public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The drawing depends on isChecked, so a state change must trigger a repaint.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 52 x 30 dp, for example 104 x 60 px at density 2. resolveSize lets
        // an exact or smaller at-most parent spec take precedence.
        setMeasuredDimension(resolveSize((int) (52 * mDensity), widthMeasureSpec), resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isChecked() ? getResources().getColor(R.color.sys_blue) : Color.LTGRAY);
        // setColor also replaces the alpha, so the alpha must be set after it; a disabled switch
        // draws at half opacity.
        mPaint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // With h 60, w 104 and density 2, r is 30 and the thumb radius is 26, inset 2dp from the
        // track edge. The thumb centre is at x 74 when checked and x 30 when not.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * mDensity, mPaint);
    }
}
