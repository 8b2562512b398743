package com.sz.order.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.sz.order.R;

/** The hand of the hour/minute dial: a line from the centre to the selected angle, with a dot on the number. */
public class SelectorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Clockwise from twelve o'clock. */
    private int mDegrees;

    public SelectorView(Context context) {
        super(context);
        mPaint.setColor(getResources().getColor(R.color.date_picker_text_enable));
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSelection(int degrees) {
        mDegrees = degrees;
    }

    public void setSelectHour(int hour) {
        mDegrees = hour % 12 * 30;
    }

    public void setSelectMinute(int minute) {
        mDegrees = minute * 6;
    }

    /** The angle of a touch point, clockwise from twelve o'clock, or -1 outside the dial. */
    public int getDegreesFromCoords(float x, float y) {
        double dx = x - getWidth() / 2.0, dy = y - getHeight() / 2.0;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2 * 0.85) return -1;
        int degrees = (int) Math.round(Math.toDegrees(Math.atan2(dx, -dy)));
        return (degrees + 360) % 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;
        double rad = Math.toRadians(mDegrees);
        float x = cx + (float) (Math.sin(rad) * radius), y = cy - (float) (Math.cos(rad) * radius);
        mPaint.setAlpha(255);
        canvas.drawLine(cx, cy, x, y, mPaint);
        mPaint.setAlpha(80);
        canvas.drawCircle(x, y, radius * 0.17f, mPaint);
    }
}
