/*
 * TextView that counts up from 0 to a set maximum in steps, each step driven by a Handler message.
 * setMax sizes the view, picks the step and delay and blanks the text; startAnima restarts the
 * count, and stopAnima jumps to the maximum, which also ends pending steps.
 */
package com.sz.order.widget.yabirank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 自定义增长控件
 */
public class IncrementTextView extends TextView {

    /**
     * 每次自增的变化值
     */
    public int mVarible = 3;
    /**
     * 初始值
     */
    public int mInit = 0;
    /**
     * 最大钱数，要做数据
     */
    public int mMax;
    long mDuration = 500;
    long delay;
    Paint mPaint;

    /**
     * Each message adds one step, clamps to mMax and schedules the next; a message arriving once
     * mInit has reached mMax does nothing, ending the loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mInit < mMax) {
                mInit += mVarible;
                if (mInit > mMax) {
                    mInit = mMax;
                }
                setText(mInit + "");
                handler.sendEmptyMessageDelayed(0, delay);
            }
        }
    };

    /**
     * @param context context
     */
    public IncrementTextView(Context context) {
        super(context);
    }

    public IncrementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.BLACK);
    }

    public IncrementTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 开始动画
     */
    public void startAnima() {
        mInit = 0;
        // Drops a pending step so a restart never runs two chains.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * 停止动画，直接显示最大值
     */
    public void stopAnima() {
        mInit = mMax;
        setText(mMax + "");
    }

    /**
     * 设置最大值，并按文字宽度调整控件宽度
     * @param max mMax = max;
     */
    public void setMax(int max) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Sized for the final number plus one pixel, so the view keeps its width while the digits
        // grow.
        params.width = (int) getPaint().measureText(max + "") + 1;
        setLayoutParams(params);
        mMax = max;
        // Aims at about 100 steps: max 250 gives step 3, 83 steps and delay 500/83 = 6 ms; max 0
        // gives step 1 and delay 0.
        mVarible = mMax / 100 + 1;
        if (mMax / mVarible == 0) {
            delay = 0;
        } else {
            delay = mDuration / (mMax / mVarible);
        }
        setText("");//刚设置时候没有数字
    }

    /**
     * Only reset mInit
     */
    public void reset() {
        mInit = 0;
    }
}
