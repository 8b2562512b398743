/*
 * Screen for editing one profile text field, set up from launch extras: title, hint text, initial
 * value, maximum length, and optional email or phone checking. afterViewsInit sizes the EditText
 * from the maximum length and keeps a tip line showing how many characters are left. Pressing the
 * toolbar home button validates the text. If it passes, the text is returned under the "value"
 * extra with RESULT_OK and the screen closes. The IMyInfoEdit accessors read and write the tip
 * line and the edit box directly.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.view.activity.IMyInfoEdit;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 用户信息编辑
 */
@EActivity(R.layout.activity_my_info_edit)
public class MyInfoEditActivity extends BaseActivity implements IMyInfoEdit {

    @Extra("title")
    String title;
    @Extra("tipText")
    String tipText;
    @Extra("defaultText")
    String defaultText;
    /**
     * Sets both the input cap and the box shape: above 60 the box is 100dp tall, below 25 it is
     * single-line, and from 25 to 60 the layout default is kept.
     */
    @Extra("length")
    int length;
    /**
     * Characters still allowed; it is recomputed on every text change and shown in the tip.
     */
    private int len;
    @Extra("isCheckEmail")
    boolean isCheckEmail;
    @Extra("isCheckPhone")
    boolean isCheckPhone;


    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.tipText)
    TextView tipTextView = null;

    @ViewById(R.id.mainEditText)
    EditText mainEdit = null;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        setTitle(title);
        // The later setText of defaultText also passes through this filter, so a default longer
        // than length is cut to length characters.
        mainEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        if (isCheckPhone) {
            mainEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        tipTextView = (TextView) findViewById(R.id.tipText);
        LinearLayout.LayoutParams layoutParams=null;
        // For example, length 100 gives the tall box, 20 gives a single line, and 40 matches
        // neither branch.
        if(length>60){
             layoutParams = (LinearLayout.LayoutParams) mainEdit.getLayoutParams();
            layoutParams.height = DensityUtils.dip2px(this,100);
            mainEdit.setLayoutParams(layoutParams);
        }else if (length<25){
            mainEdit.setSingleLine(true);
        }
        mainEdit.setText(defaultText);
        // With length 30 and defaultText "abc", the cursor moves to the end, len becomes 27 and
        // the tip reads 还能输入27个字符. An empty default shows tipText instead.
        if (mainEdit.getText().length()>0){
            mainEdit.setSelection(mainEdit.getText().length());
            len = length - mainEdit.getText().length();
            setTip("还能输入"+len+"个字符");
        }else {
            setTip(tipText);
        }


        // beforeTextChanged shows the old count, onTextChanged recomputes len from the full text,
        // and afterTextChanged shows the new count, so after any edit the tip shows the remaining
        // characters.
        mainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tipTextView.setText("还能输入"+len+"个字符");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                len = length - mainEdit.getText().length();
            }

            @Override
            public void afterTextChanged(Editable s) {

                tipTextView.setText("还能输入"+len+"个字符");
            }
        });
    }

    private void sureAction() {
        String value=mainEdit.getText().toString();
        // Empty input passes both checks, so a field can be cleared. A failed check only shows a
        // message and keeps the screen open.
        if (isCheckEmail && !TextUtils.isEmpty(value) && !Constans.isEmail(value)) {
            showMessage(this, "亲，您输入的不是邮箱啊");
        } else if (isCheckPhone && !TextUtils.isEmpty(value) && !Constans.isCellphone(value)) {
            showMessage(this, "亲，您输入的不是手机号啊");
        } else {
            Intent intent = new Intent();
            intent.putExtra("value", mainEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyInfoEditActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyInfoEditActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // The home/up arrow acts as confirm: it goes through validation instead of just closing.
        if (item.getItemId() == android.R.id.home) {
            sureAction();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus before super.onDestroy, mirroring registerBus in
        // afterViewsInit.
        unregisterBus(this);
        super.onDestroy();
    }


    @Override
    public void setTip(String tip) {
        tipTextView.setText(tip);
    }

    @Override
    public void setEdit(String tip) {
        mainEdit.setText(tip);
    }

    @Override
    public String getTip() {
        return tipTextView.getText().toString();
    }

    @Override
    public String getEdit() {
        return mainEdit.getText().toString();
    }
}
