/*
 * Second step of the booking flow. It titles the screen with the chosen day and its weekday, and
 * lets the user pick a whole hour on a picker that has a 12/24-hour toggle. The hour is kept in
 * mHour, which both the picker listener and the click handler use, and is shown as "HH:00". On
 * "next" it rejects a day and hour that are already in the past. Otherwise it forwards the day,
 * hour, hospital id, pay code and any booking being edited to the minute screen.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.MAABean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.view.activity.IAppointmentHour;
import com.sz.order.widget.datepicker.HourPickerView;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_appointment_hour)
public class AppointmentHourActivity extends BaseActivity implements IAppointmentHour {

    public static final String EXTRA_PAY_CODE = "paycode";
    public static final String EXTRA_YMD = "ymd";
    public static final String EXTRA_HOSPID = "hospid";
    public static final String EXTRA_BOOK_BEAN = "bean";

    @Extra(EXTRA_HOSPID)
    String hospid;
    @Extra(EXTRA_PAY_CODE)
    String mPayCode;
    @Extra(EXTRA_YMD)
    String mYMD;
    @Extra(EXTRA_BOOK_BEAN)
    MAABean mBookBean;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_result)
    TextView mTVResult;
    @ViewById(R.id.hp_view)
    HourPickerView mHourView;
    @ViewById(R.id.radioGroup1)
    RadioGroup mRadioGroup;
    /**
     * This starts at 12 to match the initial "12:00" label, until a booking's hour or a picker
     * selection sets it.
     */
    int mHour = 12;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);


        // The radio group only switches how the picker displays hours: radio0 sets 12-hour mode
        // and radio1 sets 24-hour mode. It never changes mHour, and other ids are ignored.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio0) {
                    mHourView.is24HourMode(false);
                } else if (checkedId == R.id.radio1) {
                    mHourView.is24HourMode(true);
                }
            }
        });

        // The weekday is derived from the day string handed over by the date screen, so that
        // string must be in the form DateUtils.getWeek expects.
        setActionBarTitle(String.format("%s %s", mYMD, DateUtils.getWeek(mYMD)));

        if (mBookBean == null) {
            mTVResult.setText("12:00");
        } else {
            // The booking's hour seeds the label, mHour and the picker together, so all three
            // agree before the user makes any selection.
            int defaultHour = DateUtils.getHour(mBookBean.getDate());
            mTVResult.setText(String.format("%02d:00", defaultHour));
            mHour = defaultHour;
            mHourView.setSelectHour(defaultHour);

            // Hours 13–23 and hour 0 check radio1, while 1–12 leave the initial choice. For
            // example, 15 checks radio1 and 9 does not. The change listener is registered above
            // before this runs, so this check also puts the picker into 24-hour mode.
            if (defaultHour > 12 || defaultHour == 0) {
                mRadioGroup.check(R.id.radio1);
            }
        }

        mHourView.setOnHourSelectListener(new HourPickerView.OnHourSelectListener() {
            @Override
            public void onHourSelect(int hour) {
                mHour = hour;
                mTVResult.setText(String.format("%02d:00", hour));
            }
        });
    }

    @Click({R.id.tv_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_next:

                // This builds "<day> HH:00", for example "<day> 09:00" for hour 9, and compares it
                // with now. Minutes are zero at this step, so an hour that has already begun
                // counts as past and is rejected.
                Date date = DataUtils.str2Date(String.format("%s %02d:00",
                        mYMD, mHour));

                if (date.before(new Date())) {
                    showMessage("抱歉，人类还没发明时光机，咱不能穿越。");
                    return;
                }

                AppointmentMinutesActivity_.IntentBuilder_ builder = AppointmentMinutesActivity_.intent(this)
                        .extra(AppointmentMinutesActivity.EXTRA_HOSPID, hospid)
                        .extra(AppointmentMinutesActivity.EXTRA_PAY_CODE, mPayCode)
                        .extra(AppointmentMinutesActivity.EXTRA_YMD, mYMD)
                        .extra(AppointmentMinutesActivity.EXTRA_HOUR, mHour);
                // The booking is forwarded only when one is being edited, so the minute and
                // options screens keep the edit behaviour.
                if (mBookBean != null) {
                    builder.extra(AppointmentMinutesActivity.EXTRA_BOOK_BEAN, mBookBean);
                }
                builder.start();
                break;
        }
    }
}
