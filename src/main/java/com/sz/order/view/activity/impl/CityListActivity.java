/*
 * Shows a city picker: it requests the city list, builds a flat list of section labels and city
 * names for CityListAdapter, and returns the chosen city to the caller. When the CityListEvent
 * arrives, onCityListEvent fills arrayListString (the full sectioned list), cArrayListString (the
 * names that search can find) and filterDateList, which the adapter displays and which search
 * overwrites. A tap on a city row, or on the located city in the header row, passes that city to
 * the presenter and ends the activity with RESULT_OK and the city in the result intent. Once the
 * window has its size, a side index of letters is built that scrolls the list to the matching
 * section.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CityListAdapter;
import com.sz.order.adapter.CountriesAndRegionsAdapter;
import com.sz.order.bean.CityBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CityListEvent;
import com.sz.order.presenter.CityListPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.ICityList;
import com.sz.order.widget.sortcharacter.CharacterParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 城市列表
 */
@EActivity(R.layout.activity_city_list)
public class CityListActivity extends BaseActivity implements ICityList{

    @ViewById(R.id.listView1)
    ListView listView;
    @ViewById(R.id.layout)
    LinearLayout layoutIndex;
    @ViewById(R.id.et_city_search)
    EditText mCityEtSearch;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv)
    TextView tv_show;
    @Bean
    CityListPresenter mPresenter;
    @Bean
    CommonPresenter commonPresenter;

    /**
     * Selection type supplied by the caller; it is passed back unchanged with the chosen city,
     * both in the result intent and to the presenter.
     */
    @Extra(CityListActivity.TYPE)
    int type;
    public final static String TYPE = "select_type";

    private CityListAdapter adapter;
    private CountriesAndRegionsAdapter mAdapter;
    /**
     * Pixel height of one letter in the side index: the index panel height divided by the 27
     * labels in str. It is set in onWindowFocusChanged and used both to size each label and to map
     * a touch y to a label.
     */
    private int height ;
    /**
     * Sorted lookup table for Arrays.binarySearch; the Chinese label sorts after "Z" by char
     * value, so it sits last here, while str puts it first for display.
     */
    private final static String strSort[] = { "A","B","C","D","E","F","G","H","I","J","K", "L","M","N", "O", "P","Q", "R","S","T","U","V", "W","X", "Y", "Z","热门"};
    private final static String str[] =  {"热门","A","B","C","D","E","F","G","H","I","J","K", "L","M","N", "O", "P","Q", "R","S","T","U","V", "W","X", "Y", "Z"};
    /**
     * Full list shown when there is no search: "热门", then the hot city names, then each group
     * letter followed by that group's city names. It stays null until the city list arrives.
     */
    private ArrayList<String> arrayListString;
    private List<CityBean> mList = new ArrayList<>();
    /**
     * Only the city names filed under a group, without section labels or the hot-city copies;
     * search matches against these.
     */
    private ArrayList<String> cArrayListString = new ArrayList<>();
    private View headView;

    /**
     * 列表显示的数据
     */
    List<String> filterDateList = new ArrayList<>();

    @Override
    @AfterViews
    public void afterViewsInit() {
        // Registering before the request is sent lets onCityListEvent receive the response.
        registerBus(this);
        toolbarInit(mToolbar);
        // The letter popup stays hidden until the side index is touched.
        tv_show.setVisibility(View.INVISIBLE);
        getCityList();
        onListener();
    }

    private void onListener() {
        mCityEtSearch.addTextChangedListener(new TextWatcher() {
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


    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void getCityList() {
        // The result comes back asynchronously as a CityListEvent.
        commonPresenter.getCityList(0);
    }

    @Subscribe
    public void onCityListEvent(CityListEvent event) {
        // On failure only the server message is shown; a success with an empty list also leaves
        // the screen empty.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            final List<CityBean> list = event.jsonBean.getResult().getList();
            if (list != null && list.size() > 0) {
                // The header row offers the located city, or a notice when no location is known.
                // It is added as not selectable, so only the city text, when a location exists,
                // responds to taps.
                headView = View.inflate(this, R.layout.city_list_item, null);
                TextView tv1 = (TextView) headView.findViewById(R.id.textViewType);
                tv1.setText("我的位置");
                TextView tv2 = (TextView) headView.findViewById(R.id.textViewCity);
                if (mApp.locateCity != null) {
                    tv2.setText(mApp.locateCity.getName());
                    tv2.setBackgroundResource(R.drawable.list_selector);
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent();
                            data.putExtra("selectCity", mApp.locateCity);
                            data.putExtra(TYPE,type);
                            setSelectCityBeanResult(mApp.locateCity, type);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                } else {
                    tv2.setText("定位服务不可用");
                }
                listView.addHeaderView(headView, null, false);
                arrayListString = new ArrayList<String>();
                arrayListString.add("热门");
                for (int i = 0; i < list.size(); i++) {
                    CityBean bean = list.get(i);
                    // Cities with a positive hotval go into the hot section; they are listed again
                    // under their letter below.
                    if (bean.getHotval() > 0)
                        arrayListString.add(bean.getName());
                }
                for (int i = 0; i < list.size(); i++) {
                    CityBean bean = list.get(i);
                    String stringType = bean.getGroup();
                    // Cities whose group is null, empty or "*" get no letter entry, so they show
                    // only in the hot section if hot and are never found by search.
                    if (stringType != null && !stringType.equals("*") && !stringType.equals("")) {
                        // A letter label is added only the first time its group appears. For
                        // example, server order Anqing(A), Aomen(A), Beijing(B) gives 热门, A,
                        // Anqing, Aomen, B, Beijing.
                        if (arrayListString.indexOf(stringType) < 0)
                            arrayListString.add(stringType);
                        arrayListString.add(bean.getName());
                        cArrayListString.add(bean.getName());
                    }
                }
                // filterDateList is the same list object handed to the adapter, so later search
                // results rewrite what it displays.
                filterDateList.clear();
                filterDateList.addAll(arrayListString);
                adapter = new CityListAdapter(this,filterDateList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Header rows report an id of -1, so only real rows get past this check;
                        // the header count is subtracted to index filterDateList.
                        if (id >= 0) {
                            String stringTemp = filterDateList.get(position-listView.getHeaderViewsCount());
                            // Section labels are found in strSort and ignored, so tapping "B" or
                            // "热门" does nothing; any other text is treated as a city name.
                            if (stringTemp != null && Arrays.binarySearch(strSort, stringTemp) < 0) {
                                Intent data = new Intent();
                                // The city is looked up by name in the server list and the first
                                // match is taken. If none matches, the activity still finishes
                                // with RESULT_OK, but without the city extras.
                                for (int i = 0; i < list.size(); i++) {
                                    CityBean selectCity = list.get(i);
                                    if (selectCity.getName().equals(stringTemp)) {
                                        data.putExtra("selectCity", selectCity);
                                        data.putExtra(TYPE,type);
                                        setSelectCityBeanResult(selectCity, type);
                                        break;
                                    }
                                }
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    }
                });
            }
        } else {
            showMessage(this, event.jsonBean.getMessage());
        }
    }

    /**
     * 搜索匹配
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Typing before the city list has arrived does nothing.
        if (arrayListString == null || adapter == null) {
            return;
        }
        // An empty query restores the full sectioned list with the header; any other text shows
        // only the matching city names, without section labels or header.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            filterDateList.addAll(arrayListString);
            listView.addHeaderView(headView);
        } else {
            listView.removeHeaderView(headView);
            filterDateList.clear();
            for (String name : cArrayListString) {
                // A name is kept if it contains the query ignoring case, or if
                // CharacterParser.getFirstSpell of the name contains the lower-cased query.
                if (name.toLowerCase().contains(filterStr.toLowerCase()) || CharacterParser.getFirstSpell(name).contains(filterStr.toLowerCase())) {
                    filterDateList.add(name);
                }
            }
        }
        adapter.updateListView(filterDateList);
    }

    @Override
    public void setSelectCityBeanResult(CityBean cityBean, int type) {
        mPresenter.setSelectCityResult(cityBean, type);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, after layout has given the panel its height, and
        // rebuilds the index each time. For example, a 540 px panel gives 540 / 27 = 20 px per
        // label.
        height = layoutIndex.getHeight()/str.length;
        layoutIndex.removeAllViews();
        getIndexView();
    }
    public void getIndexView(){

        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, height);
        for (int i = 0; i < str.length; i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(str[i]);
            tv.setTextColor(Color.parseColor("#007aff"));
            tv.setPadding(10, 0, 10, 0);
            layoutIndex.addView(tv);
            // Touches are read from the whole panel rather than from each label, and the y offset
            // is turned into a label index.
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float y = event.getY();
                    int index = (int) (y/height);//得到的是数组里的项，如摸到的是C，那么index = 3.
                    if (index > -1 && index < str.length) { //防止越界
                        String key = str[index];
                        // Every entry of str is in strSort, so this mainly checks that the list
                        // has arrived. A letter with no cities gives pos -1, so the list does not
                        // move, though the popup still shows that letter.
                        if (Arrays.binarySearch(strSort, key) > -1 && arrayListString != null) {
                            int pos = arrayListString.indexOf(key);
                            // The header count is added so the section label lands at the top. For
                            // example, with one header and "C" at index 12, the list goes to row
                            // 13.
                            if (pos > -1 && listView.getHeaderViewsCount() > 0) {
                                listView.setSelectionFromTop(listView.getHeaderViewsCount() + pos, 0);
                            } else if (pos > -1) {
                                listView.setSelectionFromTop(pos, 0);
                            }
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(str[index]);
                        }
                    }
                    // The panel darkens on press; on release it turns transparent and the popup
                    // letter is hidden.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutIndex.setBackgroundColor(Color.parseColor("#606060"));
                            break;
                        case MotionEvent.ACTION_UP:
                            layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            tv_show.setVisibility(View.INVISIBLE);
                            break;
                    }
                    return true;
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end, and session resume and pause, are reported to Umeng analytics under
        // the class name.
        MobclickAgent.onPageStart(CityListActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CityListActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
