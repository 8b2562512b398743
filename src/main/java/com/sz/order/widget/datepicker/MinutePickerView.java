/*
 * Lets the user pick minutes on a clock face made of a dial, number labels in minute mode and a
 * selector. A touch down is converted to an angle by SelectorView and posted to the handler, which
 * snaps it to a 90° step, moves the selector, and turns the angle into minutes at 6° per minute.
 * Only 0, 15, 30 and 45 can therefore result; no value is rejected, and the listener hears about
 * every resolved touch.
 */
package com.sz.order.widget.datepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MinutePickerView extends FrameLayout implements View.OnTouchListener
{
    private int mDownDegrees = -1;
    /**
     * Created on the constructing thread; the selection work runs on its looper after the touch is
     * handled.
     */
    private Handler mHandler = new Handler();
    private int mSelectMinute = 0;

    private OnMinuteSelectListener mOnMinuteSelectListener;


    private NumberView mNumberView;
    private SelectorView mSelectorView;
    private DialView mDialView;


    //角度转为分钟的基数,60 对应360度
    public final static int MINUTE_VALUE_TO_DEGREES_STEP_SIZE = 360 / 60;
    private final static int VISIBLE_DEGREES_STEP_SIZE = 360 / 60;

    public MinutePickerView(Context context)
    {
        this(context, null);
    }

    public MinutePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOnTouchListener(this);
        mDialView = new DialView(context);
        addView(mDialView);

        mNumberView = new NumberView(context);
        mNumberView.isMinuteShowMode(true);
        addView(mNumberView);

        mSelectorView = new SelectorView(context);
        // The selector takes degrees, and 0 minutes is also 0°, so the two agree at start.
        mSelectorView.setSelection(mSelectMinute);
        addView(mSelectorView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mDownDegrees = mSelectorView.getDegreesFromCoords(eventX, eventY);
                if (mDownDegrees != -1)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int value = reselectSelector(mDownDegrees);
                            if (value >= 0)
                            {
                                mSelectMinute = value;
                                if (mOnMinuteSelectListener != null)
                                {
                                    mOnMinuteSelectListener.onMinuteSelect(value);
                                }
                            }
                            Log.e("aa", "选中的 分钟 :" + value);
                        }
                    });
                }
                break;

        }
        // The event is left unconsumed; only the down position is used.
        return false;
    }

    public int getSelectMinute()
    {
        return mSelectMinute;
    }

    private int reselectSelector(int degrees)
    {
        if (degrees == -1)
        {
            return -1;
        }
        int currentMinute = degrees;
        currentMinute = snapOnly30s(currentMinute, 0);

        // The selector receives the snapped angle, including 360 for the top position.
        mSelectorView.setSelection(currentMinute);
        mSelectorView.invalidate();

        // For example, 100° snaps to 90° and gives 15; 330° snaps to 360° and gives 60, which
        // wraps to 0.
        int value = currentMinute / MINUTE_VALUE_TO_DEGREES_STEP_SIZE;
        if (value == 60)
        {
            value = 0;
        }
        return value;
    }

    private int snapOnly30s(int degrees, int forceHigherOrLower)
    {
        // The step is 15 minutes × 6° = 90°, so the snap lands on the quarter marks. For example,
        // 135° is 45 from both 90 and 180, and the tie goes up to 180, which is 30 minutes.
        int stepSize = MINUTE_VALUE_TO_DEGREES_STEP_SIZE * 15;
        int floor = (degrees / stepSize) * stepSize;
        int ceiling = floor + stepSize;

        if (forceHigherOrLower == 1)
        {
            degrees = ceiling;
        } else if (forceHigherOrLower == -1)
        {
            if (degrees == floor)
            {
                floor -= stepSize;
            }
            degrees = floor;
        } else
        {
            if ((degrees - floor) < (ceiling - degrees))
            {
                degrees = floor;
            } else
            {
                degrees = ceiling;
            }
        }
        return degrees;

    }

    /**
     * No range check is done; the value is passed straight to the selector.
     */
    public void setSelectMinute(int minute)
    {
        mSelectMinute = minute;
        mSelectorView.setSelectMinute(minute);
        mSelectorView.invalidate();
    }

    public void setOnMinuteSelectListener(OnMinuteSelectListener mOnMinuteSelectListener)
    {
        this.mOnMinuteSelectListener = mOnMinuteSelectListener;
    }

    public interface OnMinuteSelectListener
    {
        void onMinuteSelect(int value);
    }
}
