/*
 * Third step of the booking flow. The hour arrives fixed from the previous screen, and the user
 * picks only the minutes. The minutes are kept in mMinutes and shown with the hour as "HH:mm". On
 * "next" it rejects a full day-hour-minute time that is already past. Otherwise it forwards the
 * day, hour and minute separately, together with the hospital id, pay code and any booking being
 * edited, to the final options screen.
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
import com.sz.order.view.activity.IAppointmentMinutes;
import com.sz.order.widget.datepicker.MinutePickerView;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_appointment_minutes)
public class AppointmentMinutesActivity extends BaseActivity implements IAppointmentMinutes {

    public static final String EXTRA_PAY_CODE = "paycode";
    public static final String EXTRA_YMD = "ymd";
    public static final String EXTRA_HOUR = "hour";

    public static final String EXTRA_HOSPID = "hospid";
    public static final String EXTRA_BOOK_BEAN = "bean";


    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Extra(EXTRA_HOSPID)
    String hospid;
    @Extra(EXTRA_PAY_CODE)
    String mPayCode;
    @Extra(EXTRA_YMD)
    String mYMD;
    @Extra(EXTRA_HOUR)
    int hour;
    @Extra(EXTRA_BOOK_BEAN)
    MAABean mBookBean;

    @ViewById(R.id.mp_view)
    MinutePickerView mMinuteView;
    @ViewById(R.id.tv_result)
    TextView mTVResult;
    /**
     * This starts at the Java default of 0, which matches the ":00" label written for a new
     * booking, until the booking's minute or a picker selection replaces it.
     */
    int mMinutes;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);

        if (mBookBean == null) {
            mTVResult.setText(String.format("%02d:%02d", hour, 0));
        } else {
            // When a booking is being edited, its minute seeds mMinutes, the label and the picker
            // together, so that pressing "next" without touching the picker keeps the booking's
            // minute.
            int defaultMinutes = DateUtils.getMinute(mBookBean.getDate());
            mMinutes = defaultMinutes;
            mTVResult.setText(String.format("%02d:%02d", hour, defaultMinutes));
            mMinuteView.setSelectMinute(defaultMinutes);
        }
        setActionBarTitle(String.format("%s %s", mYMD, DateUtils.getWeek(mYMD)));

        mMinuteView.setOnMinuteSelectListener(new MinutePickerView.OnMinuteSelectListener() {
            @Override
            public void onMinuteSelect(int minute) {
                mMinutes = minute;
                // The fixed hour is repeated on every update, so hour 9 with minute 30 displays
                // "09:30".
                mTVResult.setText(String.format("%02d:%02d", hour, minute));
            }
        });


    }

    @Click({R.id.tv_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_next:

                // Unlike the hour screen, this compares the full minute with now, so a minute that
                // has already passed within the current hour is rejected here.
                Date date = DataUtils.str2Date(String.format("%s %02d:%02d",
                        mYMD, hour, mMinutes));
                if (date.before(new Date())) {
                    showMessage("抱歉，人类还没发明时光机，咱不能穿越。");
                    return;
                }
                // Hour and minute travel as separate int extras. The options screen reassembles
                // them into the title and into the submitted time.
                AppointmentOperaActivity_.IntentBuilder_  builder = AppointmentOperaActivity_.intent(this)
                        .extra(AppointmentOperaActivity.EXTRA_HOSPID, hospid)
                        .extra(AppointmentOperaActivity.EXTRA_PAY_CODE, mPayCode)
                        .extra(AppointmentOperaActivity.EXTRA_YMD, mYMD)
                        .extra(AppointmentOperaActivity.EXTRA_HOUR, hour)
                        .extra(AppointmentOperaActivity.EXTRA_MINUTE, mMinutes);
                if (mBookBean != null) {
                    builder.extra(AppointmentOperaActivity.EXTRA_BOOK_BEAN, mBookBean);
                }
                builder.start();
                break;
            default:
                break;
        }
    }
}
