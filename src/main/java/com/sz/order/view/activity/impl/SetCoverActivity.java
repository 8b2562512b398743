/*
 * Lets the user pick a profile cover, either from the server's preset covers or from one photo
 * taken from the album. The preset list is requested when the views are ready, and the reply
 * arrives on the bus and fills the adapter. A tap on a preset, or the one photo returned by the
 * picker, opens SaveCoverActivity with that choice: a preset as a bean and a photo as a path. No
 * cover is saved on this screen.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.FaceListAdapter;
import com.sz.order.bean.CoverItemBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GetCoverEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/** 设置封面: the preset covers by category, or an own photo; the choice is previewed in SaveCoverActivity. */
@EActivity(R.layout.activity_set_cover)
public class SetCoverActivity extends BaseActivity implements IBaseView {
    /** GET_FRONT_COVER type of the cover pictures (1 is the preset avatars). */
    private static final int COVER = 2, TAG_COVER = 3;

    /**
     * COVER is both the type sent with the cover request and the tag that onGetCoverEvent checks;
     * TAG_COVER tags this screen's photo pick.
     */
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_cover_list)
    RecyclerView mRVCover;
    @Bean
    UserPresenter mUserPresenter;

    private FaceListAdapter mAdapter;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        toolbarInit(mToolbar);
        mRVCover.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FaceListAdapter(this, new FaceListAdapter.OnClickListener() {
            @Override
            public void onClick(View v, CoverItemBean item) {
                // The tapped preset is passed whole as EXTRA_BEAN for SaveCoverActivity to
                // preview.
                SaveCoverActivity_.intent(SetCoverActivity.this).extra(SaveCoverActivity.EXTRA_BEAN, item).start();
            }
        });
        mRVCover.setAdapter(mAdapter);
        // The request is made after registerBus above, so its reply has a listener.
        mUserPresenter.getCover(COVER);
    }

    @Subscribe
    public void onGetCoverEvent(GetCoverEvent event) {
        // Skips cover replies of other types, such as the preset avatars, which share this event
        // type.
        if (event.tag != COVER) {
            return;
        }
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // On success the list is cleared first, so a repeated reply replaces the covers
            // instead of adding to them; an empty result leaves the list empty.
            mAdapter.clear();
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mAdapter.addAll(event.mJsonBean.getResult().getList());
            }
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, Menu.FIRST, 0, R.string.set_cover_album).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            // The picker is limited to one photo and tagged TAG_COVER, so onSelectPicEvent can
            // tell its reply apart from other picks.
            PickPhotoActivity_.intent(this).extra(PickPhotoActivity.MAX_SELECT_KEY, 1).extra(PickPhotoActivity.TAG, TAG_COVER).start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        // Only the first path is used, which fits the one-photo limit set when the picker was
        // opened; an empty or null list does nothing.
        if (event.tag == TAG_COVER && event.list != null && !event.list.isEmpty()) {
            SaveCoverActivity_.intent(this).extra(SaveCoverActivity.EXTRA_PIC, event.list.get(0)).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops late cover or picker replies from reaching this screen once it is
        // gone.
        unregisterBus(this);
        super.onDestroy();
    }
}
