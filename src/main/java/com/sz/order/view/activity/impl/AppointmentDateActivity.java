/*
 * First step of a booking flow. It shows a calendar picker and mirrors the chosen day into a
 * result label as "yyyy-MM-dd" text. On "next" it passes that text to the hour-picking screen,
 * together with the hospital id, the pay code and any booking being edited. The label text is the
 * only selection state carried forward, so whatever it shows is what the next screen receives as
 * the day. When a booking is passed in, its date preselects both the label and the picker.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.MAABean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.view.activity.IAppointmentDate;
import com.sz.order.widget.datepicker.DatePickerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;

@EActivity(R.layout.activity_appointment_date)
public class AppointmentDateActivity extends BaseActivity implements IAppointmentDate {

    public static final String EXTRA_PAY_CODE = "paycode";
    public static final String EXTRA_HOSPID = "hospid";
    public static final String EXTRA_BOOK_BEAN = "bean";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_result)
    TextView mTVResult;
    @ViewById(R.id.dp_view)
    DatePickerView mDateView;
    @Extra(EXTRA_PAY_CODE)
    String mPayCode;
    @Extra(EXTRA_HOSPID)
    String hospid;
    @Extra(EXTRA_BOOK_BEAN)
    MAABean mBookBean;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);

        // With no booking being edited, the label starts at DateUtils.getToday() and the picker
        // keeps its own default day.
        if (mBookBean == null) {
            mTVResult.setText(DateUtils.getToday());
        } else {
            // The booking's date string is parsed and reformatted as yyyy-MM-dd, so the label
            // holds the same day-only format that the select listener below writes.
            mTVResult.setText(new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.getDateFromString(mBookBean.getDate(), "yyyy-MM-dd")));
            mDateView.setSelectedDay(new DatePickerView.CalendarDay(DataUtils.str2Date(mBookBean.getDate()).getTime()));
        }

        mDateView.setOnDateSelectListener(new DatePickerView.OnDateSelectListener() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // The picker reports months from zero, so month 0 and day 5 are written as
                // "<year>-01-05"; %02d pads both fields to two digits.
                mTVResult.setText(String.format("%d-%02d-%02d", year, month + 1, day));
            }
        });
    }

    @Click({R.id.tv_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The label text is sent as the day under EXTRA_YMD, and the hour screen builds
                // its title and date strings from it, so the label must stay in yyyy-MM-dd form.
                AppointmentHourActivity_.IntentBuilder_ builder = AppointmentHourActivity_.intent(this)
                        .extra(AppointmentHourActivity.EXTRA_HOSPID, hospid)
                        .extra(AppointmentHourActivity.EXTRA_PAY_CODE, mPayCode)
                        .extra(AppointmentHourActivity.EXTRA_YMD, mTVResult.getText().toString());

                // The booking is forwarded only when one is being edited; each later screen checks
                // it for null to choose between edit and new-booking behaviour.
                if (mBookBean != null) {
                    builder.extra(AppointmentHourActivity.EXTRA_BOOK_BEAN, mBookBean);
                }
                builder.start();
                break;
            default:
                break;
        }
    }

}
