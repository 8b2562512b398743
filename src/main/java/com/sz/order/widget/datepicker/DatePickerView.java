/*
 * Builds a single-choice list of 60 consecutive days starting today, kept as two parallel lists:
 * mDays holds the date parts and the adapter holds the labels, so one list position indexes both.
 * A tap checks that row and sends its year, zero-based month and day to the listener.
 * setSelectedDay checks and scrolls to a row without calling the listener.
 */
package com.sz.order.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Scrolling list of the days from today on; tapping one selects it and reports it. Today starts selected. */
public class DatePickerView extends ListView {
    private static final int DAYS = 60;
    private final List<CalendarDay> mDays = new ArrayList<>();
    private OnDateSelectListener mListener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each label reads as the date followed by the weekday name in Chinese.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA);
        List<String> labels = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            mDays.add(new CalendarDay(day.getTimeInMillis()));
            labels.add(format.format(day.getTime()));
            // Adding to the day of the month rolls over into the next month and year.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        // Today starts checked, but the listener hears nothing until a tap.
        setItemChecked(0, true);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CalendarDay d = mDays.get(position);
                if (mListener != null) mListener.onDateSelect(d.year, d.month, d.day);
            }
        });
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        mListener = listener;
    }

    /** Marks the given day as selected and scrolls to it, if it is in the list. */
    public void setSelectedDay(CalendarDay day) {
        for (int i = 0; i < mDays.size(); i++) {
            CalendarDay d = mDays.get(i);
            // Only the date parts are compared, so the time of day is ignored; a day outside the
            // 60 leaves the selection as it was.
            if (d.year == day.year && d.month == day.month && d.day == day.day) {
                setItemChecked(i, true);
                setSelection(i);
                return;
            }
        }
    }

    public static class CalendarDay {
        final int year;
        /** Zero-based, as in Calendar. */
        final int month;
        final int day;

        /**
         * Splits the instant into year, month and day in the default time zone.
         */
        public CalendarDay(long timeInMillis) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(timeInMillis);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
    }

    public interface OnDateSelectListener {
        void onDateSelect(int year, int month, int day);
    }
}
