/*
 * Creates a new shipping address or edits the one passed in as an extra, prefilling the fields
 * when editing. The region is picked on ChooseZoneActivity with request code 108, and the result
 * is kept in mZoneMsgBean together with the address id. Saving validates the fields and calls the
 * user presenter. The reply arrives as a ModifyUserAddrEvent, which on success posts
 * RefreshAddrListEvent and closes the screen. Back asks for confirmation unless an edited address
 * is unchanged.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.AddressBean;
import com.sz.order.bean.ZoneMsgBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Constans;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.ModifyUserAddrEvent;
import com.sz.order.eventbus.event.RefreshAddrListEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IAddressEdit;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 地址编辑
 */
@EActivity(R.layout.activity_address_edit)
public class AddressEditActivity extends BaseActivity implements IAddressEdit {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.goods_name)
    EditText mName;
    @ViewById(R.id.goods_telephone)
    EditText mPhone;
    @ViewById(R.id.goods_zone)
    TextView mZone;
    @ViewById(R.id.goods_address)
    EditText mAddress;

    /**
     * 传递过来的地址Bean
     */
    public static final String EXTRA_ADDRESS = "BEAN";
    /**
     * Null means a new address is being added. When it is non-null, its id is carried into the
     * save request.
     */
    @Extra(EXTRA_ADDRESS)
    AddressBean mAddressBean;
    public static final String EXTRA_FROM = "FROM";//是否来自于列表传递
    /**
     * Only read when a new address is saved successfully, to decide whether to open the address
     * list afterwards.
     */
    @Extra(EXTRA_FROM)
    boolean mIsFromList;//是否来自于列表传递

    /**
     * For a new address this stays null until a region is picked, and saving is refused while it
     * is null.
     */
    private ZoneMsgBean mZoneMsgBean;
    /**
     * Field values captured when save is tapped, so the reply handler uses the submitted values
     * rather than later edits.
     */
    String name, address, telephone;

    @Bean
    UserPresenter mPresenter;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_address_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();

        // Validation runs in order: name, mobile number via Constans.isMobileNO, region, then
        // street address. The first failure shows a message and returns true, which consumes the
        // tap without saving.
        if (id == R.id.action_save) {
            name = getName();
            address = getAddress();
            telephone = getPhone();
            if (TextUtils.isEmpty(name)) {
                showMessage(AddressEditActivity.this, "请填写收货人姓名");
                return true;
            }
            if (!Constans.isMobileNO(telephone)) {
                showMessage(AddressEditActivity.this, "请输入正确的手机号码");
                return true;
            }
            if (mZoneMsgBean == null) {
                showMessage(AddressEditActivity.this, "请选择所在地区");
                return true;
            }
            if (TextUtils.isEmpty(address)) {
                showMessage(AddressEditActivity.this, "请填写详细地址");
                return true;
            }

            // The aid sent here is the existing address id when editing and 0 for a new address,
            // as set in afterViewsInit or onActivityResult.
            mPresenter.modifyAddress(mZoneMsgBean.aid, mZoneMsgBean.provid, mZoneMsgBean.prov,
                    mZoneMsgBean.cityid, mZoneMsgBean.city, mZoneMsgBean.zoneid,
                    address, telephone, name);
        }
        // A save tap also reaches this check. It is not the home id, so its return value comes
        // from the superclass.
        if (id == android.R.id.home) {
            showBackDialog();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Subscribe
    public void onModifyEvent(ModifyUserAddrEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            intent.putExtra("telephone", telephone);
            intent.putExtra("zoneMsgBean", mZoneMsgBean);
            // Only a new address saved from outside the list opens the address list. Edits and
            // additions made from the list just close.
            if (mAddressBean == null) {

                if (!mIsFromList) {//不是从列表进入的新增地址，保存后跳转到地址列表界面
                    MyAddressActivity_.intent(this).start();
                }
            }
            // The refresh event is posted for every successful save, so an open address list
            // reloads before this screen finishes.
            mBus.post(new RefreshAddrListEvent());
            finish();
        } else {
            showMessage(AddressEditActivity.this, event.mJsonBean.getMessage());
        }
    }

    @Click(R.id.goods_zone)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_zone:
                Intent intent = new Intent(AddressEditActivity.this, ChooseZoneActivity_.class);
                // The request code 108 must match the case in onActivityResult that reads the
                // chosen region.
                startActivityForResult(intent, 108);
                break;
            default:
                break;
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        if (mAddressBean != null) {
            setTitle("编辑收货地址");
            // Seeds the region from the address being edited, so it can be saved without picking
            // the region again.
            mZoneMsgBean = new ZoneMsgBean("", "", "", mAddressBean.getProv(),
                    mAddressBean.getCity(), mAddressBean.getZone(), mAddressBean.getAid());
            setName(mAddressBean.getName());
            setPhone(mAddressBean.getPhone());
            setZone(mAddressBean.getFullZone());
            setAddress(mAddressBean.getAddress());
        } else {
            setTitle("新增收货地址");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 108:
                    if (data != null) {

                        // The chosen region arrives as a serializable "zoneMsgBean" extra. A
                        // temporary AddressBean is built from its ids only to format the full
                        // region text for display.
                        ZoneMsgBean newZoneBean = (ZoneMsgBean) data.getExtras().getSerializable("zoneMsgBean");
                        AddressBean addressListBean = new AddressBean(0, newZoneBean.provid, newZoneBean.cityid,
                                newZoneBean.zoneid, "", "", "", 0);
                        String fullAddress = addressListBean.getFullZone();

                        setZone(fullAddress);

                        // When editing, the existing address id is kept so the save updates that
                        // address. For a new address, 0 is used.
                        if (mAddressBean != null) {

                            newZoneBean.aid = mAddressBean.getAid();
                        } else {

                            newZoneBean.aid = 0;
                        }
                        mZoneMsgBean = newZoneBean;
                    }
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * 返回时提示对话框
     */
    private void showBackDialog() {
        // For an existing address, back closes the screen silently only if the trimmed name,
        // phone, street address and region all equal the original values. A new address always
        // asks first.
        if (mAddressBean != null) {
            //单纯的判断编辑后与之前是否有改变
            String etZone = getZone().trim();
            String beanZone = mAddressBean.getFullZone().trim();
            if (getName().equals(mAddressBean.getName()) && getPhone().equals(mAddressBean.getPhone())
                    && getAddress().equals(mAddressBean.getAddress()) && etZone.equals(beanZone)) {
                finish();
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("地址未保存，是否返回？");
        builder.setInverseBackgroundForced(true);
        // Confirm discards the edits and closes the screen. Cancel only dismisses the dialog and
        // stays on the form.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }


    @Override
    public void setName(String name) {
        mName.setText(name);
    }

    @Override
    public void setPhone(String phone) {
        mPhone.setText(phone);
    }

    @Override
    public void setZone(String zone) {
        mZone.setText(zone);
    }

    @Override
    public void setAddress(String address) {
        mAddress.setText(address);
    }

    /**
     * The getters all trim, so the validation and the unchanged check ignore leading and trailing
     * spaces.
     */
    @Override
    public String getName() {
        return mName.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return mPhone.getText().toString().trim();
    }

    @Override
    public String getZone() {
        return mZone.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return mAddress.getText().toString().trim();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AddressEditActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AddressEditActivity.class.getName());
        MobclickAgent.onPause(this);
    }


}
