/*
 * Draws the twelve labels of the picker clock face and, in hour mode, a break icon. In hour mode
 * the labels are 1–12, or 13–24 in 24-hour mode, and those that isBreakTime flags get the
 * alternate color. In minute mode only 00, 15, 30 and 45 are drawn, at the 12, 3, 6 and 9
 * positions. HourPickerView uses the same isBreakTime to refuse hours in setSelectHour.
 */
package com.sz.order.widget.datepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sz.order.R;

public class NumberView extends View
{
    /**
     * 是否是24小时模式
     */
    private boolean  mIs24HourMode;
    /**
     * 是否是分钟模式 分钟模式时时钟上显示间隔为5分钟
     */
    private boolean mIsMinuteShowMode;
    /**
     * 时钟内数字颜色
     */
    private int     mNumTextColor;
    /**
     * 时钟内数字可选时的颜色
     */
    private int     mNumEnableTextColor;

    /**
     * 文字大小 与 半径的比例
     */
    private double mTextSizeMultiplier = 0.17;


    /**
     * 数字所在圆的半径
     */
    private int radius;

    /**
     * 文字大小
     */
    private float mTextSize;
    /**
     * Kept so colors and the break icon can be resolved from resources.
     */
    private Context mContext;

    /**
     * X轴Y轴中心点,用于确定圆心位置
     */
    private int mXCenter;
    private int mYCenter;

    private double mIconRadians = 0.017453292519943295;

    public NumberView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public NumberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }


    private void init()
    {
        // Both colors are read once here; drawNumber switches between them per label.
        mNumTextColor = mContext.getResources().getColor(R.color.date_picker_text_normal);
        mNumEnableTextColor = mContext.getResources().getColor(R.color.date_picker_text_enable);
    }


    public void is24HourMode(boolean is24)
    {
        this.mIs24HourMode = is24;
    }
    public void isMinuteShowMode(boolean isMinuteMode)
    {
        this.mIsMinuteShowMode = isMinuteMode;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // These hold the full width and height; every use halves them to get the center.
        mXCenter = getWidth();
        mYCenter = getHeight();
        // A 400x400 view gives a radius of 200 * 0.7 = 140 and a text size of 140 * 0.17 = 23.8.
        radius = (int) ((Math.min(mXCenter, mYCenter) / 2) * 0.7 );

        mTextSize = (float) (radius * mTextSizeMultiplier);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mNumTextColor);
        paint.setTextSize(mTextSize);
        paint.setTextAlign(Paint.Align.CENTER);

        drawNumber(canvas, paint);
        drawBreakIcon(canvas,paint);

        super.onDraw(canvas);
    }

    /**
     * 画数字
     *
     * @param canvas
     * @param paint
     */
    public void drawNumber(Canvas canvas, Paint paint)
    {
        /**
         * 分钟刻度
         * 3,6,9,12 四个刻度文字
         */
        for (int i = 1; i <= 12; i++)
        {
            String str = "";
            /**
             * 360度被分成 12份 每一份为30度,则 PI *2/12 也就是 PI/6 即  Math.PI/6*N] = PI/6 * N度
             * 为什么要 i - 3? 因为我们在View中 90度为X轴正方向,而在画小时时针时则是第二象限为90度的开始
             * 角度使用弧度制后要 减去 PI/2
             */
            double coord = (Math.PI / 6) * (i - 3);

            //看坐标系 默认的 canvas的x,y 向右向下为 正 ,这里X轴和Y轴都加上相应距离 偏移处一中心点
            float x = (float) (mXCenter / 2 + (Math.cos(coord) * radius));
            // drawText places text by its baseline, so a third of the text size is added to lower
            // the label toward the point's center.
            float y = (float) (mYCenter / 2 + (Math.sin(coord) * radius) + (mTextSize / 3));
            if (mIsMinuteShowMode)
            {
                // numArr is indexed by position, so positions 3, 6 and 9 read 15, 30 and 45, and
                // 12 reads index 0, "00"; the other positions stay empty and are skipped below.
                int[] numArr = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55};
                if (i == 3 || i == 6 || i == 9)
                {
                    str = String.format("%02d", numArr[i]);
                } else if (i == 12)
                {
                    str = String.format("%02d", numArr[0]);
                }
            } else
            {
                if (mIs24HourMode)
                {
                    str = "" + (i + 12);
                } else
                {
                    str = "" + i;
                }
                //设置文本颜色与该位置是否可以用
                int value = Integer.parseInt(str);
                // The paint's color carries over between iterations, so it is set on every pass.
                if (isBreakTime(value))
                {
                    paint.setColor(mNumEnableTextColor);
                } else
                {
                    paint.setColor(mNumTextColor);
                }
            }
            if (!TextUtils.isEmpty(str))
            {
                canvas.drawText(str, x, y, paint);
            }
        }
    }

    /**
     * 绘制休息图标
     */
    public void drawBreakIcon(Canvas canvas,Paint paint)
    {
        if (!mIsMinuteShowMode)
        {
            // The angle is measured clockwise from the top, because x adds the sine and y
            // subtracts the cosine: 120° in 12-hour mode and 315° in 24-hour mode.
            int degress = 120;
            if (mIs24HourMode)
            {
                degress = 315;
            }
            int x = mXCenter + (int) (radius * Math.sin(degress *Math.PI/180));
            int y = mYCenter - (int) (radius * Math.cos(degress*Math.PI/180));
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_break);
            if (mIs24HourMode)
            {
                // Halving the full-size coordinates puts the point at half the label radius from
                // the center. For example, a 400 view with r = 140 at 120° gives x = 521/2 - 70 =
                // 190 and y = 470/2 - 70 = 165 for the bitmap's top-left corner.
                canvas.drawBitmap(bmp,x/2 - 40,y/2 - 40,paint);
            }else
            {
                canvas.drawBitmap(bmp,x/2 - 70,y/2 - 70,paint);
            }
        }
    }


    /**
     * 该值是否不可用
     *
     * @param value
     * @return
     */
    public boolean isBreakTime(int value)
    {
        // For example, 7 and 21 return true, while 8 and 20 return false.
        if ((value >= 21 && value <= 24)
                || (value >= 1 && value <= 7))
        {
            return true;
        }
        return false;
    }
}
