/*
 * Final step of the booking flow. It lists the booking options as a single-choice list, takes a
 * phone number and submits the booking. Options are fetched from the server through BookPresenter
 * when there is no pay code; when there is one, only a locally built coupon entry with id 8 is
 * listed. Responses come back as event-bus events for the option list, the submit result and the
 * verification-code request. A phone number that differs from the bound one, or any number when
 * none is bound, must first pass a verification screen launched for result, and the booking is
 * submitted only on RESULT_OK.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.BookOperaAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MAABean;
import com.sz.order.bean.MAATypeBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.RequestVerifyCodeEvent;
import com.sz.order.presenter.BookPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IAppointmentOpera;
import com.sz.order.widget.DividerDecoration;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_appointment_opera)
public class AppointmentOperaActivity extends BaseActivity implements IAppointmentOpera {

    public static final String EXTRA_PAY_CODE = "paycode";
    public static final String EXTRA_HOSPID = "hospid";
    public static final String EXTRA_YMD = "ymd";
    public static final String EXTRA_HOUR = "hour";
    public static final String EXTRA_MINUTE = "minute";
    public static final String EXTRA_BOOK_BEAN = "bean";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_appointment_opera)
    RecyclerView mRecyclerView;
    @Bean
    BookOperaAdapter mAdapter;
    @Bean
    BookPresenter mPresenter;
    @Extra(EXTRA_HOSPID)
    String hospid;
    @Extra(EXTRA_PAY_CODE)
    String mPayCode;
    @Extra(EXTRA_YMD)
    String mYMD;
    @Extra(EXTRA_HOUR)
    int hour;
    @Extra(EXTRA_MINUTE)
    int minute;
    @Extra(EXTRA_BOOK_BEAN)
    MAABean mBookBean;
    /**
     * This holds the edited booking's id as a string. It stays null for a new booking, and setBook
     * receives that null.
     */
    private String id;

    @ViewById(R.id.et_mobile)
    EditText mETMobile;
    /**
     * The bound phone is read once at init and compared with the typed number to decide whether
     * verification is needed.
     */
    private String mobile;
    @Bean
    CommonPresenter mCommonPresenter;
    @Bean
    BookPresenter mBookPresenter;

    /**
     * This request code links startForResult in onVerifyNumGetEvent to the onResult handler.
     */
    private static final int VERIFY_PHONE = 17;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a row records its id as the checked one and redraws every row so the new checked
        // state shows. getCheckedId later supplies this choice to setBook.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MAATypeBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    mAdapter.setCheckedId(bean.getId());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        setActionBarTitle(String.format("%s %s %02d:%02d", mYMD,
                DateUtils.getWeek(mYMD), hour, minute));

        // When a booking is being edited, its option is preselected and its id is kept, so the
        // submit targets that booking rather than creating a new one.
        if (mBookBean != null) {
            mAdapter.setCheckedId(mBookBean.getOperaId());
            id = String.valueOf(mBookBean.getId());
        }
        // With no pay code, the options are requested and arrive as a BOOK_TYPE event. With a pay
        // code, the list holds only the local coupon entry with id 8.
        if (TextUtils.isEmpty(mPayCode)) {
            mPresenter.bookopera(hospid);
        } else {
            MAATypeBean bean = new MAATypeBean();
            bean.setId(8);
            bean.setName("用优惠券");
            mAdapter.add(bean);
        }

        // The input is prefilled with the bound phone when there is one, so an unchanged number
        // submits without verification.
        mobile = mApp.mUserPrefs.bindPhone().get();

        if (!TextUtils.isEmpty(mobile)) {
            mETMobile.setText(mobile);
        }
        // Events reach onEvent and onVerifyNumGetEvent only from this registration until onDestroy
        // unregisters.
        registerBus(this);
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        // Only BOOK_TYPE and SET_BOOK responses are handled here; responses from any other API are
        // ignored.
        if (event.mApi == ServerAPIConfig.Api.BOOK_TYPE) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<ListBean<MAATypeBean>> jsonBean = event.mJsonBean;
                if (DataUtils.listBeanIsNotEmpty(jsonBean)) {
                    List<MAATypeBean> result = jsonBean.getResult().getList();
                    // The first entry with id 8 is removed from the server list, because id 8 is
                    // the entry this screen adds itself only when there is a pay code. For
                    // example, ids [3, 8, 5] become [3, 5]. The break stops the loop right after
                    // the removal, so the shifted indexes are never visited.
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getId() == 8) {
                            result.remove(i);
                            break;
                        }
                    }
                    mAdapter.addAll(result);
                }
            }
        } else if (event.mApi == ServerAPIConfig.Api.SET_BOOK) {
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                showMessage("预约已提交，请在”我的预约“中查看、修改或者取消预约。");
                // After a successful submit, a new booking returns to its hospital's detail screen
                // and an edited booking returns to the booking list. FLAG_ACTIVITY_CLEAR_TOP
                // removes the screens above the target if the target is already on the stack.
                if (mBookBean == null) {
                    HospitalDetailActivity_.intent(this).extra("hospitalId", hospid).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                } else {
                    MyContactActivity_.intent(this).extra("type", MyContactActivity.BOOK_TYPE).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                }

            } else {
                showMessage(event.mBaseBean.getMessage());
            }
        }
    }

    @Click(R.id.tv_next)
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The checks run in order: empty, then mobile format, then a comparison with the
                // bound phone. The booking is submitted directly only when the input equals the
                // bound number. Otherwise a code is requested for the typed number with country
                // code 86 and the modify_bind_phone type.
                if (TextUtils.isEmpty(mETMobile.getText().toString())) {
                    showMessage("请输入手机号码");
                } else if (!Constans.isMobileNO(mETMobile.getText().toString())) {
                    showMessage("请输入正确的手机号码");
                } else {
                    if (!TextUtils.isEmpty(mobile)) {
                        if (mETMobile.getText().toString().equals(mobile)) {
                            submitBook();
                        } else {
                            mCommonPresenter.verifyCode(mETMobile.getText().toString(), 86, UserConfig.VerifyPhoneType.modify_bind_phone.getValue(), true);

                        }
                    } else {
                        mCommonPresenter.verifyCode(mETMobile.getText().toString(), 86, UserConfig.VerifyPhoneType.modify_bind_phone.getValue(), true);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 提交预约
     */
    private void submitBook() {

        // This sends the time as "<day> HH:mm:00", for example "<day> 09:05:00" for hour 9 and
        // minute 5. It also sends the booking id (null for a new booking), the checked option id,
        // the hospital id, the pay code and the typed phone. The result comes back as a SET_BOOK
        // event.
        mBookPresenter.setBook(String.format("%s %02d:%02d:00", mYMD, hour, minute),
                id, mAdapter.getCheckedId(), hospid, mPayCode, mETMobile.getText().toString(), null);
    }

    @Subscribe
    public void onVerifyNumGetEvent(RequestVerifyCodeEvent event) {
        // When the code request succeeds, the code-entry screen opens for the typed phone, and its
        // outcome returns to onResult through VERIFY_PHONE.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // success, jump to next page
            RegisterVerifyCodeActivity_.intent(this).extra("phone", mETMobile.getText().toString()).extra("isVerifyBindPhone", true).startForResult(VERIFY_PHONE);
        } else {
            showMessage(this, event.jsonBean.getMessage());
        }
    }

    @OnActivityResult(VERIFY_PHONE)
    public void onResult(int resultCode) {

        // Any other result code, for example when the user backs out of verification, leaves the
        // booking unsubmitted.
        if (resultCode == RESULT_OK) {
            submitBook();
        }
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered before the activity is torn down, so no event handler runs on a
        // destroyed screen.
        unregisterBus(this);
        super.onDestroy();
    }
}
