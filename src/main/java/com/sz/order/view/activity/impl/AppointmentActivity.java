/*
 * Runs a step-by-step appointment wizard on a ViewFlipper: optional hospital, date, hour, minute,
 * service type with contact phone, then doctor. The last step submits a new or edited booking
 * through BookPresenter. currentPage tracks the logical step while showNext/showPrevious move the
 * flipper, so both must always change together. Presenters answer asynchronously through EventBus
 * handlers that fill the adapters, start phone verification or finish the activity. The hospital,
 * booking bean, pay code and phone arrive as intent extras, and the booking bean being present
 * switches the screen into edit mode.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.BookOperaAdapter;
import com.sz.order.adapter.CouponHospitalListAdapter;
import com.sz.order.adapter.DoctorListAdapter;
import com.sz.order.bean.CouponHospitalBean;
import com.sz.order.bean.DoctorBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MAABean;
import com.sz.order.bean.MAATypeBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.DoctorListEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.RequestVerifyCodeEvent;
import com.sz.order.presenter.BookPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.view.activity.IAppointment;
import com.sz.order.widget.DividerDecoration;
import com.sz.order.widget.datepicker.DatePickerView;
import com.sz.order.widget.datepicker.HourPickerView;
import com.sz.order.widget.datepicker.MinutePickerView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_appointment)
public class AppointmentActivity extends BaseActivity implements IAppointment {

    /**
     * Candidate hospitals for step 0; when null or empty, that step's view is removed and the
     * wizard starts at the date step.
     */
    @Extra("hosplist")
    ArrayList<CouponHospitalBean> mHospitalList;

    @Extra("phone")
    String mPhone;
    /**
     * Existing booking being edited; null means a new booking, which changes the dialog text, the
     * initial picker values and the hospital id fallback.
     */
    @Extra("bean")
    MAABean mBookBean;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.viewFlipper)
    ViewFlipper mViewFlipper;
    @ViewById(R.id.lv_hospital)
    ListView mListView;
    @ViewById(R.id.dp_view)
    DatePickerView mDateView;
    @ViewById(R.id.hp_view)
    HourPickerView mHourView;
    @ViewById(R.id.mp_view)
    MinutePickerView mMinuteView;
    @ViewById(R.id.radioGroup1)
    RadioGroup mRadioGroup;
    @ViewById(R.id.tv_date)
    TextView mTVDate;
    @ViewById(R.id.tv_hour)
    TextView mTVHour;
    @ViewById(R.id.tv_minute)
    TextView mTVMinutes;
    @ViewById(R.id.et_mobile)
    EditText mETMobile;
    @ViewById(R.id.tv_next)
    TextView mTvNext;


    @Bean
    BookPresenter mBookPresenter;
    @Bean
    BookOperaAdapter mAdapter;
    @ViewById(R.id.rv_appointment_opera)
    RecyclerView mRecyclerView;

    @Bean
    DoctorListAdapter mDoctorListAdapter;
    @ViewById(R.id.rv_DoctorList)
    RecyclerView mRecyclerViewDL;

    @Bean
    HospitalPresenter hospitalPresenter;

    @Bean
    CommonPresenter mCommonPresenter;

    /**
     * Booking id sent to setBook; assigned only in edit mode, so a new booking passes null.
     */
    private String id;
    @Extra(EXTRA_HOSPID)
    String hospid;
    @Extra(EXTRA_PAY_CODE)
    String mPayCode;
    /**
     * Bound phone read from user prefs; entering exactly this number lets the wizard skip SMS
     * verification.
     */
    private String mobile;

    // 宿主Activity交互相关的Key
    public static final String EXTRA_HOSPID = "hospid";
    public static final String EXTRA_HOSPITAL_LIST = "hosplist";
    public static final String EXTRA_PAY_CODE = "paycode";
    public static final String EXTRA_BOOK_BEAN = "bean";
    public static final String EXTRA_PHONE = "phone";

    private static final int VERIFY_PHONE = 17;

    /**
     * Selected day as zero-padded yyyy-MM-dd, used in titles, the past-time check and the
     * submitted timestamp.
     */
    private String mDate;
    private int mHour;
    private int mMinutes;


    /**
     * Logical index of the first step: 0 with a hospital list, 1 without, and back() refuses to go
     * below it.
     */
    private int startPage = 0;// 标记开始页
    /**
     * Logical step 0 to 5; case labels in click() and titles in back() depend on these values.
     */
    private int currentPage;

    /**
     * Result codes returned to the caller: 10 after a successful submit, 11 when the user
     * abandons.
     */
    public final static int Appointment_SUCCESS = 10;
    public final static int Appointment_CANCLE = 11;

    private boolean isCheckPhone; // 标记是否已经发送验证码，发送过则不重复发送
    /**
     * Makes the service-type list load only once, so returning to step 3 and going forward again
     * does not append duplicates.
     */
    private boolean isLoaded = false; ;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appointment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar home acts like the hardware back key: reset the button label and step back
        // rather than finish.
        if (id == android.R.id.home) {
            mTvNext.setText("下一步");
            back();
            return true;
        } else if (id == R.id.action_settings) {
            showTipDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decrements currentPage together with the flipper and restores the title of the step now
     * shown; at startPage it asks to abandon instead. Steps 2 to 4 share the date-plus-weekday
     * title.
     */
    private void back() { // 返回上一页
        if (currentPage > startPage) {
            currentPage--;
            mViewFlipper.showPrevious();
            if (currentPage == 0) {
                setActionBarTitle(getString(R.string.title_activity_appointment_hos));
            } else if (currentPage == 1) {
                setActionBarTitle("选择日期");
            } else if (currentPage == 2 || currentPage == 3 || currentPage == 4) {
                setActionBarTitle(String.format("%s %s", mDate, DateUtils.getWeek(mDate)));
            }
        } else {
            showTipDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and walks the wizard instead of closing the activity; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The label is reset because only step 5 (or the bound-phone case) shows "Done".
            mTvNext.setText("下一步");
            back();// 按下系统返回键返回上一页
            return true;// 消费这个事件
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showTipDialog() {
        // Confirming sets Appointment_CANCLE as the result before finishing; cancelling only
        // closes the dialog and keeps the wizard where it was.
        new AlertDialog.Builder(AppointmentActivity.this).setMessage(mBookBean == null ? "确定要放弃本次预约吗？" : "确定要放弃本次修改吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(Appointment_CANCLE);
                        finish();
                    }
                }).create().show();
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Wires every step's pickers and lists up front, sets initial values for new or edited
        // bookings and registers for bus events last.
        mTvNext.setText("下一步");
        toolbarInit(mToolbar);
        // The phone extra is applied first and is then overwritten below by the bound phone or the
        // stored phone when either is non-empty.
        if (!TextUtils.isEmpty(mPhone)) {
            mETMobile.setText(mPhone);
        }
        if (mHospitalList == null || mHospitalList.size() == 0) {
            // Removing child 0 leaves the flipper's first child as the date step, while
            // currentPage keeps its logical numbering starting at 1.
            startPage = 1;
            mViewFlipper.removeViewAt(0);
            setActionBarTitle("选择日期");
        } else {
            // Preselects the first hospital so hospid is never empty when the list has entries;
            // item clicks replace it.
            hospid = mHospitalList.get(0).hospid;
            CouponHospitalListAdapter hospAdapter =
                    new CouponHospitalListAdapter(this, mHospitalList, 0,
                            new CouponHospitalListAdapter.onHospItemClickListener() {
                                @Override
                                public void click(int position) {
                                    hospid = mHospitalList.get(position).hospid;
                                    LogUtils.i("book hospitalid = " + hospid);
                                }
                            });
            mListView.setAdapter(hospAdapter);
            setActionBarTitle(getString(R.string.title_activity_appointment_hos));
        }
        currentPage = startPage;
        mDateView.setOnDateSelectListener(new DatePickerView.OnDateSelectListener() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // The picker's month is zero-based, hence month + 1: month 0 becomes "01". mDate
                // pads the year to four digits, while the label prints it unpadded.
                mDate = String.format("%04d-%02d-%02d", year, month + 1, day);
                mTVDate.setText(String.format("%d-%02d-%02d", year, month + 1, day));
            }
        });
        //24小时制
        mHourView.setOnHourSelectListener(new HourPickerView.OnHourSelectListener() {
            @Override
            public void onHourSelect(int hour) {
                mHour = hour;
                // The hour label shows the whole hour only, e.g. 9 becomes "09:00"; minutes are
                // added by the minute label.
                mTVHour.setText(String.format("%02d:00", hour));
            }
        });
        mMinuteView.setOnMinuteSelectListener(new MinutePickerView.OnMinuteSelectListener() {
            @Override
            public void onMinuteSelect(int minute) {
                mMinutes = minute;
                // Combines the current mHour with the new minute, e.g. hour 9 and minute 5 give
                // "09:05"; step 3 later parses this text.
                mTVMinutes.setText(String.format("%02d:%02d", mHour, minute));
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio0 switches the hour picker out of 24-hour mode and radio1 into it.
                if (checkedId == R.id.radio0) {
                    mHourView.is24HourMode(false);
                } else if (checkedId == R.id.radio1) {
                    mHourView.is24HourMode(true);
                }
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection is single-choice, tracked by the adapter's checked id and redrawn
                // through a full refresh.
                MAATypeBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    mAdapter.setCheckedId(bean.getId());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });



        mRecyclerViewDL.setHasFixedSize(true);
        mRecyclerViewDL.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewDL.addItemDecoration(new DividerDecoration(this));
        mRecyclerViewDL.setAdapter(mDoctorListAdapter);

        mDoctorListAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same single-choice pattern for doctors, keyed by the doctor's string id.
                DoctorBean doctorBean = mDoctorListAdapter.getItem(position);
                if (doctorBean != null) {
                    mDoctorListAdapter.setCheckedId(doctorBean.getId());
                    mDoctorListAdapter.notifyDataSetChanged();
                }
            }
        });




        if (mBookBean == null) {// 新增预约
            // New bookings start on today with whatever hour and minute the pickers show by
            // default.
            mTVDate.setText(DateUtils.getToday());
            mDate = DateUtils.getToday();

            mHour = mHourView.getSelectHour();
            mMinutes = mMinuteView.getSelectMinute();



        } else {// 修改预约
            // Edit mode takes date, hour and minute from the booking's date string and pushes them
            // into both the labels and the pickers.
            mDate = DateUtils.getYMDDateString(mBookBean.getDate()).toString();
            mTVDate.setText(mDate);

            mDateView.setSelectedDay(new DatePickerView.CalendarDay(DataUtils.str2Date(mBookBean.getDate()).getTime()));

            mHour = DateUtils.getHour(mBookBean.getDate());
            mTVHour.setText(String.format("%02d:00", mHour));
            mHourView.setSelectHour(mHour);
            // Hours after noon or midnight need 24-hour mode: 14 or 0 check radio1, while 9 keeps
            // the default mode.
            if (mHour > 12 || mHour == 0) {
                mRadioGroup.check(R.id.radio1);
            }
            mMinutes = DateUtils.getMinute(mBookBean.getDate());
            mTVMinutes.setText(String.format("%02d:%02d", mHour, mMinutes));
            mMinuteView.setSelectMinute(mMinutes);


            // Preselects the booking's service type before the list is loaded; the list load later
            // replaces it with its first item.
            mAdapter.setCheckedId(mBookBean.getOperaId());
            id = String.valueOf(mBookBean.getId());
        }


        mobile = mApp.mUserPrefs.bindPhone().get();
        if (!TextUtils.isEmpty(mobile)) {
            mETMobile.setText(mobile);
        } else if (!TextUtils.isEmpty(mApp.mUserPrefs.phone().get())) {
            mETMobile.setText(mApp.mUserPrefs.phone().get());
        }

        mETMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // "Done" when the entered number equals the bound phone, because step 4 then
                // advances without verification; otherwise "Next".
                if (!TextUtils.isEmpty(mobile) && mETMobile.getText().toString().equals(mobile)) {
                    mTvNext.setText("完成");
                } else {
                    mTvNext.setText("下一步");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Registration comes last so the bus handlers see fully wired adapters and views.
        registerBus(this);
    }

    @Click(R.id.tv_next)
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Each case validates its step, moves the flipper and increments currentPage in
                // step; a failed check breaks out and leaves both unchanged.
                switch (currentPage) {
                    case 0:
                        // Only reachable when a hospital list exists; hospid is empty only if the
                        // chosen entry carried an empty id.
                        if (TextUtils.isEmpty(hospid)) {
                            showMessage(getString(R.string.msg_appointment_activity_select));
                            break;
                        }
                        setActionBarTitle("选择日期");

                        mViewFlipper.showNext();
                        currentPage++;
                        break;
                    case 1:
                        setActionBarTitle(String.format("%s %s", mDate, DateUtils.getWeek(mDate)));

                        mViewFlipper.showNext();
                        // Primes the hour step's label with hour and minutes so it matches the
                        // minute label shown on the next step.
                        mTVHour.setText(String.format("%02d:%02d", mHour, mMinutes));

                        currentPage++;
                        break;
                    case 2:
                        // Refreshes the minute label from mHour and mMinutes because step 3 parses
                        // this label text, not the fields.
                        mTVMinutes.setText(String.format("%02d:%02d", mHour, mMinutes));
                        mViewFlipper.showNext();
                        currentPage++;
                        break;
                    case 3:
                        setActionBarTitle(String.format("%s %s %02d:%02d", mDate, DateUtils.getWeek(mDate), mHour, mMinutes));

                        //用户选择的时间
                        String tdate = mDate + " " + mTVMinutes.getText().toString();
                        // Parses mDate plus the "HH:mm" label, e.g. "yyyy-MM-dd" plus " 09:05",
                        // and rejects times already past by returning to the hour step with
                        // currentPage decremented. A parse failure is only logged, and the wizard
                        // continues.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date timestamp = sdf.parse(tdate);
                            if (timestamp.getTime() < new Date().getTime()) {
                                ToastUtils.getInstance(this).showMessage("抱歉，人类还没有发明没有时光机，咱不能穿越哦！");
                                mViewFlipper.showPrevious();
                                mTvNext.setText("下一步");
                                currentPage--;
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        mViewFlipper.showNext();

                        // With a pay code only a locally built coupon type (id 8) is offered and
                        // checked; otherwise types are fetched, and onEvent strips id 8 from the
                        // fetched list.
                        if(!isLoaded) {
                            isLoaded = true;
                            if(TextUtils.isEmpty(mPayCode)) {
                                // Uses hospid when it is set and either non-empty or this is a new
                                // booking; an edited booking with a null or empty hospid falls
                                // back to the booking's own hospital id.
                                if(hospid != null && (!hospid.equals("")||mBookBean == null))
                                    mBookPresenter.bookopera(hospid);
                                else
                                    mBookPresenter.bookopera(mBookBean.getHospid()+"");
                            }
                            else { // 带支付码时只提供优惠券类型
                                MAATypeBean bean = new MAATypeBean();
                                bean.setId(8);
                                bean.setName("用优惠券");
                                mAdapter.add(bean);
                                mAdapter.setCheckedId(bean.getId());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        currentPage++;

                        mTvNext.setText("下一步");
                        break;
                    case 4:

                        // The flipper moves to the doctor step and doctors are requested before
                        // the phone is checked; each failed phone check moves the flipper back
                        // while currentPage stays at 4.
                        setActionBarTitle("选择医生");
                        mViewFlipper.showNext();
                        if(hospid != null && (!hospid.equals("")||mBookBean == null))
                            hospitalPresenter.getDoctorTeam(hospid, -1);
                        else  hospitalPresenter.getDoctorTeam(mBookBean.getHospid()+"", -1);

                        if (TextUtils.isEmpty(mETMobile.getText().toString())) {
                            showMessage("请输入手机号码");
                            mViewFlipper.showPrevious();
                            break;
                        }
                        if (!Constans.isMobileNO(mETMobile.getText().toString())) {
                            showMessage("请输入正确的手机号码");
                            mViewFlipper.showPrevious();
                            break;
                        }
                        // Matching the bound phone advances directly to step 5 with "Done"; any
                        // other number triggers a verification-code request and the flipper
                        // returns to step 4 until onResult reports success.
                        if (!TextUtils.isEmpty(mobile) && mETMobile.getText().toString().equals(mobile)) {
                            currentPage++;
                            mTvNext.setText("完成");
                            break;
                        } else {
                            // Skipping the request while one is pending avoids sending duplicate
                            // SMS codes; the event handler clears the flag.
                            if (!isCheckPhone) {
                                // 号码与绑定号码不同时，先请求验证码进行验证
                                mCommonPresenter.verifyCode(mETMobile.getText()
                                        .toString(), 86, UserConfig.VerifyPhoneType.modify_bind_phone.getValue(),
                                        true);
                                isCheckPhone = true;
                            }
                        }
                        mViewFlipper.showPrevious();
                        break;
                    case 5:
                        submitBook();
                        break;
                }
                break;
        }
    }

    /* 调用修改和提交预约 */
    private void submitBook() {
        // Sends the time as "yyyy-MM-dd HH:mm:00", e.g. hour 9 and minute 5 give "… 09:05:00",
        // along with the checked service type, hospital, pay code, phone and checked doctor.
        mBookPresenter.setBook(String.format("%s %02d:%02d:00", mDate, mHour, mMinutes), id, mAdapter.getCheckedId(),
                hospid, mPayCode, mETMobile.getText().toString(), mDoctorListAdapter.getCheckedId());


    }

    @Subscribe
    public void onVerifyNumGetEvent(RequestVerifyCodeEvent event) {
        // On success the verification screen opens for VERIFY_PHONE and its result drives
        // onResult; either way the flag is cleared so a later tap can request a code again.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            RegisterVerifyCodeActivity_.intent(AppointmentActivity.this)
                    .extra("phone", mETMobile.getText().toString())
                    .extra("isVerifyBindPhone", true).startForResult(VERIFY_PHONE);
            isCheckPhone = false;
        } else {
            isCheckPhone = false;
            showMessage(AppointmentActivity.this, event.jsonBean.getMessage());
        }
    }


    @Subscribe
    public void onEvent(RequestEvent event) {
        // Handles two APIs on one event type: the service-type list for step 4 and the final
        // submit result.
        if(event.mApi == ServerAPIConfig.Api.BOOK_TYPE) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<ListBean<MAATypeBean>> jsonBean = event.mJsonBean;
                if(DataUtils.listBeanIsNotEmpty(jsonBean)) {
                    List<MAATypeBean> list = jsonBean.getResult().getList();
                    // Removes only the first entry with id 8, since the coupon type is offered
                    // solely through the pay-code path.
                    for(int i = 0 ; i < list.size(); i++) {
                        if(list.get(i).getId() == 8){
                            list.remove(i);
                            break;
                        }
                    }
                    mAdapter.addAll(list);
                    // Checks the first remaining type by default, replacing any id preselected in
                    // edit mode.
                    if (!list.isEmpty()) {
                        mAdapter.setCheckedId(list.get(0).getId());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
        else if(event.mApi == ServerAPIConfig.Api.SET_BOOK){
            // Success sets Appointment_SUCCESS and finishes; failure shows the server message and
            // keeps the user on the last step so they can retry.
            if(event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
                showMessage("预约已提交，请在\"我的预约\"中查看、修改或者取消预约。");
                setResult(Appointment_SUCCESS);
                AppointmentActivity.this.finish();
            }else{
                showMessage(event.mBaseBean.getMessage());
            }
        }
    }

    @Subscribe
    public void onDoctorListEvent(DoctorListEvent doctorListEvent) {
        if(doctorListEvent.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){

            // Clearing first matters because every pass through step 4 fetches the doctor list
            // again.
            mDoctorListAdapter.clear();
            JsonBean<ListBean<DoctorBean>> jsonBean = doctorListEvent.jsonBean;
            // A placeholder with id "0" is put first and checked by default, so a doctor id is
            // always selected even when the server returns none.
            DoctorBean doctorBean = new DoctorBean();
            doctorBean.setId("0");
            doctorBean.setName("懒得选了，还是由牙科安排吧！");

            List<DoctorBean> list = new ArrayList<>();
            if (DataUtils.listBeanIsNotEmpty(jsonBean)) {
                list.addAll(jsonBean.getResult().getList());
            }
            list.add(0, doctorBean);

            mDoctorListAdapter.addAll(list);
            mDoctorListAdapter.setCheckedId(list.get(0).getId());
            mDoctorListAdapter.notifyDataSetChanged();

        }



    }

    @OnActivityResult(VERIFY_PHONE)
    public void onResult(int resultCode) {
        // Only a successful verification advances to the doctor step; cancelling leaves the wizard
        // on step 4.
        if (resultCode == RESULT_OK) {
            isCheckPhone = false;
            mViewFlipper.showNext();
            currentPage++;
            mTvNext.setText("完成");
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBus in afterViewsInit so no handler runs after the activity is
        // destroyed.
        unregisterBus(this);
        super.onDestroy();
    }


    @Override

    public void onResume() {
        super.onResume();//统计时长
        // Starts page timing on resume; onPause ends it, so the two calls must stay paired.
        MobclickAgent.onPageStart(AppointmentActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AppointmentActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
