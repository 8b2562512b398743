/*
 * Lists the names from the express_company string array. A tap posts a CommonEvent of type
 * SELECT_EXPRESS that carries the tapped name, then closes the screen.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/** 选择快递公司: the chosen name goes back to the return form as SELECT_EXPRESS. */
@EActivity(R.layout.activity_express_list)
public class ExpressListActivity extends BaseActivity implements IBaseView {
    @StringArrayRes(R.array.express_company)
    String[] mCompanies;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.lv_express)
    ListView mListView;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // The adapter shows mCompanies as they are, so a row position is the same as the array
        // index used in the click handler.
        mListView.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_tv1, mCompanies));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is posted before finish(), so subscribers already registered on mBus
                // receive the name while this screen still exists.
                mBus.post(new CommonEvent(UserConfig.EventType.SELECT_EXPRESS, mCompanies[position]));
                finish();
            }
        });
    }
}
