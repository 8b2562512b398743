/*
 * Draws the clock face under the number and selector layers of the hour and minute pickers. It
 * draws a stroked circle whose radius is 85% of half the smaller side, plus a 3px dot at the
 * center, both in the date_picker_text_enable color.
 */
package com.sz.order.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sz.order.R;

public class DialView extends View
{
    public DialView(Context context)
    {
        super(context);
        mContext = context;
    }

    public DialView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public DialView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Kept so onDraw can resolve the stroke color from resources.
     */
    private Context mContext;
    private int w;
    private int h;
    private int radius;     //半径


    @Override
    protected void onDraw(Canvas canvas)
    {
        w = getWidth();
        h = getHeight();
        // Integer halving happens before scaling: a 400x300 view gives 300/2 = 150, then 150 *
        // 0.85 = 127.5, truncated to 127.
        radius = (int) ((Math.min(w, h) / 2) * 0.85);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mContext.getResources().getColor(R.color.date_picker_text_enable));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        // drawDial reads w, h and radius, which are set just above, so it depends on onDraw having
        // filled them.
        drawDial(canvas, paint);
        super.onDraw(canvas);
    }

    /**
     * 绘制表盘
     *
     * @param canvas
     * @param paint
     */
    public void drawDial(Canvas canvas, Paint paint)
    {
        // 画圆弧
        canvas.drawCircle(w / 2, h / 2, radius, paint);
        // 画点
        canvas.drawCircle(w / 2, h / 2, 3, paint);
    }
}
