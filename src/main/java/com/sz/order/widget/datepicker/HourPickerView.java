/*
 * Lets the user pick an hour by touching a clock face built from three stacked children: a dial,
 * number labels and a selector. A touch down is turned into an angle by SelectorView; the
 * selection is then posted to the handler, snapped to a 30° step and converted to an hour, shifted
 * by 12 in 24-hour mode. Hours 1–7 and 21–24, the same ranges NumberView treats as break time, are
 * rejected and leave the selection unchanged. An accepted hour moves the selector, is stored, and
 * is reported to the listener.
 */
package com.sz.order.widget.datepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class HourPickerView extends FrameLayout implements View.OnTouchListener
{
    // 按下时触摸点对应的角度
    private int mDownDegrees = -1;
    /**
     * Starts at 8, matching the selector's initial position set in the constructor.
     */
    private int mSelectHour = 8;
    /**
     * Created on the constructing thread, so posted selections run on that thread's looper.
     */
    private Handler mHandler = new Handler();

    private NumberView mNumberView;
    private SelectorView mSelectorView;
    private DialView mDialView;
    private boolean  mIs24HourMode;
    private OnHourSelectListener mOnHourSelectListener;

    //角度转为小时的基数,12 对应360度 则24对应720度
    public final static int HOUR_VALUE_TO_DEGREES_STEP_SIZE = 360/12;
    public final static int VISIBLE_DEGREES_STEP_SIZE = 360/12;
    public HourPickerView(Context context)
    {
        this(context, null);
    }

    public HourPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOnTouchListener(this);

        mDialView = new DialView(context);
        // FrameLayout draws children in the order they are added, so the dial sits at the bottom
        // and the selector on top.
        addView(mDialView);

        mNumberView = new NumberView(context);
        addView(mNumberView);

        mSelectorView = new SelectorView(context);
        mSelectorView.setSelectHour(8);
        addView(mSelectorView);
    }

    public int getSelectHour()
    {
        return mSelectHour;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A value of -1 means no angle was resolved from the touch point, and nothing is
                // posted.
                mDownDegrees = mSelectorView.getDegreesFromCoords(eventX, eventY);
                if (mDownDegrees != -1)
                {
                    // The runnable reads mDownDegrees when it runs, so a newer touch down
                    // overwrites the value before a pending run can use it.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int value = reselectSelector(mDownDegrees);
                            if (value >= 0)
                            {
                                mSelectHour = value;
                            }
                            if (value >= 0 && mOnHourSelectListener != null)
                            {
                                mOnHourSelectListener.onHourSelect(value);
                            }
                        }
                    });
                }
                break;

        }
        // Only the down position matters; the event is left unconsumed.
        return false;
    }


    /**
     * 根据 mDegrees 视图重新选中某个时间
     * @return 返回选中的值 否则返回-1
     */
    private int reselectSelector(int degrees)
    {
        if (degrees == -1)
        {
            return -1;
        }
        int currentHour = degrees;
        currentHour = snapOnly30s(currentHour, 0);
        if (mIs24HourMode)
        {
            // Twelve o'clock snaps to 0 and is mapped to 360, so it reads as 12 (or 24 in 24-hour
            // mode) rather than 0.
            if (currentHour == 0)
            {
                currentHour = 360;
            }
        } else
        {
            if (currentHour == 0)
            {
                currentHour = 360;
            }
        }
        //根据 角度换算成 小时数(还有一半24小时切换)
        int value = currentHour / HOUR_VALUE_TO_DEGREES_STEP_SIZE;
        // For example, 100° snaps to 90°, giving 3 in 12-hour mode (rejected) or 15 in 24-hour
        // mode (accepted); 250° snaps to 240°, giving 8 or 20.
        if (mIs24HourMode && currentHour != 0)
        {
            value += 12;
        }
        Log.e("aa", "value : " + value);
        if ((value >= 21 && value <= 24) ||(value>=1 && value <=7))
        {
            return -1;
        }

        // The selector takes the snapped angle in degrees, not the hour value.
        mSelectorView.setSelection(currentHour);
        mSelectorView.invalidate();
        return value;
    }

    /**
     * A mode of 1 forces the next step up, and -1 forces the step below (stepping back a full step
     * when the angle already sits on one); any other value picks the nearer step, with ties going
     * up. For example, 345° lies between 330 and 360 at 15 and 15, so it becomes 360.
     */
    private int snapOnly30s(int degrees, int forceHigherOrLower)
    {
        int stepSize = HOUR_VALUE_TO_DEGREES_STEP_SIZE;
        int floor = (degrees / stepSize) * stepSize;
        int ceiling = floor + stepSize;
        if (forceHigherOrLower == 1)
        {
            degrees = ceiling;
        }
        else if (forceHigherOrLower == -1)
        {
            if (degrees == floor)
            {
                floor -= stepSize;
            }
            degrees = floor;
        }
        else
        {
            if ((degrees - floor) < (ceiling - degrees))
            {
                degrees = floor;
            }
            else
            {
                degrees = ceiling;
            }
        }
        return degrees;

    }



    /**
     * Updates the labels, then reselects 240°, which yields 8 in 12-hour mode or 20 in 24-hour
     * mode; neither is a break hour, so the listener always receives a valid hour here.
     */
    public void is24HourMode(boolean mode)
    {
        this.mIs24HourMode = mode;
        mNumberView.is24HourMode(mode);
        mNumberView.invalidate();

        int value = reselectSelector(240);
        mSelectHour = value;
        if (mOnHourSelectListener != null)
        {
            mOnHourSelectListener.onHourSelect(value);
        }
    }


    public void setSelectHour(int hour)
    {
        // Break hours are ignored silently, keeping the previous selection.
        if (!mNumberView.isBreakTime(hour))
        {
            mSelectHour = hour;
            mSelectorView.setSelectHour(hour);
            mSelectorView.invalidate();
        }
    }

    public void setOnHourSelectListener(OnHourSelectListener mOnHourSelectListener)
    {
        this.mOnHourSelectListener = mOnHourSelectListener;
    }

    public interface OnHourSelectListener
    {
        void onHourSelect(int value);
    }

}
