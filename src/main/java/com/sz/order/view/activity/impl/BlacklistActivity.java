/*
 * Lists blacklisted users with pull-to-refresh, a letter side bar and a search box. A refresh,
 * started automatically at setup, calls UserPresenter.getBlcklist. The GET_BLACKLIST RequestEvent
 * then replaces mListData, which is sorted by sort letter and handed to the adapter. Search text
 * filters mListData by nickname or first spell and re-sorts the result. Toggling a row, or the
 * clear menu action, calls pullIntoBlacklist and sets the local isblack flag, so the rows change
 * without a reload.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.BlcklistAdapter;
import com.sz.order.bean.BlacklistBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.sortcharacter.CharacterParser;
import com.sz.order.widget.sortcharacter.SideBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_blacklist)
public class BlacklistActivity extends BaseActivity implements IBaseView {
    @ViewById(R.id.listview)
    ListView listView;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.sidrbar)
    SideBar mSideBar;
    @ViewById(R.id.tv)
    TextView mTv;
    BlcklistAdapter mAdapter;
    /**
     * Holds the full list from the last successful load. filterData and the clear action both read
     * it, and onGetBlacklist replaces it. Before any load it is the empty list created in
     * afterViewsInit.
     */
    List<BlacklistBean.BlackBean> mListData;
    @ViewById(R.id.layout_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.et_search)
    EditText mEtSearch;
    @Bean
    UserPresenter mPresenter;
    @ViewById(R.id.search_no_result)
    TextView noResult;


    /**
     * Orders entries by sort letter and puts "#" entries after all others. For example, "B", "#",
     * "A" sorts to "A", "B", "#". Two "#" entries compare as equal, and because Collections.sort
     * is stable they keep their relative order.
     */
    Comparator<BlacklistBean.BlackBean> pinyinComparator = new Comparator<BlacklistBean.BlackBean>() {
        @Override
        public int compare(BlacklistBean.BlackBean o1, BlacklistBean.BlackBean o2) {
            if (o1.getSortLetters().equals("#")) {
                return o2.getSortLetters().equals("#") ? 0 : 1;
            } else if (o2.getSortLetters().equals("#")) {
                return -1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    };

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(toolbar);
        setActionBarTitle("黑名单");
        registerBus(this);
        // The list must exist before the adapter is built on it and before any callback can filter
        // or clear it.
        mListData = new ArrayList<>();
        mAdapter = new BlcklistAdapter(this, mListData);
        listView.setAdapter(mAdapter);
        mSideBar.setTextView(mTv);
        mAdapter.setOnCkeckChangeListener(new BlcklistAdapter.OnCkeckChangeListener() {
            @Override
            public void onCheckedChanged(int position, boolean isCheck) {
                // A checked row sends 1 to the server and an unchecked row sends 0, and the same
                // value is then written into the item's isblack flag.
                mPresenter.pullIntoBlacklist(mAdapter.getItem(position).getUserid(), isCheck ? 1 : 0, false);
                mAdapter.getItem(position).setIsblack(!isCheck ? 0 : 1);
            }
        });
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getBlacklist();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the library's default check says the content can
                // be pulled down, that is, when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 means no entry matches the touched letter, and in that case the
                // list is not moved.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                LogUtils.i(s + position);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Triggers onRefreshBegin, so the first load takes the same path as a manual pull.
        mPtrFrame.autoRefresh();

    }

    private void filterData(String s) {
        List<BlacklistBean.BlackBean> filterDateList = new ArrayList<>();
        // Empty search text shows the full list again, sorted.
        if (TextUtils.isEmpty(s)) {
            filterDateList = mListData;
        } else {
            filterDateList.clear();
            for (BlacklistBean.BlackBean sortModel : mListData) {
                String name = sortModel.getNick();
                // The query and the nickname are both lowercased, so the name match ignores case;
                // for example, "li" matches the nick "Li Lei". The first-spell match compares the
                // lowercased query with CharacterParser's result as it is returned.
                s = s.toLowerCase();
                if (name.toLowerCase().contains(s) || CharacterParser.getFirstSpell(name).contains(s)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        mAdapter.updateListView(filterDateList);
    }


    private void getBlacklist() {
        mPresenter.getBlcklist();
    }

    @Subscribe
    public void onGetBlacklist(RequestEvent event) {
        // Ends the refresh indicator for every event, before checking which API the event belongs
        // to.
        mPtrFrame.refreshComplete();
        if (event.isSuccess() && event.equalsApi(ServerAPIConfig.Api.GET_BLACKLIST)) {
            // Only a successful GET_BLACKLIST reply replaces the data. A failed GET_BLACKLIST
            // shows its message, and events for other APIs are ignored.
            BlacklistBean bean = (BlacklistBean) event.mBaseBean;
            mListData = bean.getResult().getList();
            Collections.sort(mListData, pinyinComparator);
            mAdapter.updateListView(mListData);
        } else if (event.equalsApi(ServerAPIConfig.Api.GET_BLACKLIST))
            showMessage(event.getMessage());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blacklist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_clear) {
            // Removes every loaded user with one pullIntoBlacklist call (value 0) per entry, then
            // redraws the adapter once.
            for (BlacklistBean.BlackBean bean : mListData) {
                mPresenter.pullIntoBlacklist(bean.getUserid(), 0, false);
                bean.setIsblack(0);
            }
            mAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
