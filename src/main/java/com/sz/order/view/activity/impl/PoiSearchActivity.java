/*
 * Lets the user pick a place, either from a keyword search in one city or from places picked
 * before, and returns it to the caller. Typing runs a Baidu city search whose callback switches
 * the list to the results adapter; clearing the field, or having no city, switches back to the
 * history adapter. History is read from Cache under "poiSearch" and shown newest first. Picking a
 * search result adds it to that history and writes it back, and the footer row clears it.
 * isPoiInfo records which adapter is showing, and onItemClick reads positions using it together
 * with the header and footer offsets.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sz.order.R;
import com.sz.order.bean.PoiSearchHistory;
import com.sz.order.cache.Cache;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.LogUtils;
import com.sz.order.view.activity.IPoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_poi_search)
public class PoiSearchActivity extends BaseActivity implements OnGetPoiSearchResultListener,AdapterView.OnItemClickListener,IPoiSearch{
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.et_content)
    EditText etContent;
    @ViewById(R.id.lv_search)
    ListView listView;
    private PoiSearch poiSearch;
    /**
     * Filtered search results, refilled on each accepted result and handed to adapter.replaceAll.
     */
    List<PoiInfo> poiInfos = new ArrayList<>();

    @Extra("city")
    String city;

    private QuickAdapter<PoiInfo> adapter;
    private QuickAdapter<PoiSearchHistory> hisAdapter;
    private View headView;
    private View footView;
    private TextView footTitle;
    /**
     * History in the order places were picked, oldest first; hisAdapter holds the same entries in
     * reverse order.
     */
    List<PoiSearchHistory> list;
    /**
     * True while the list shows search results and false while it shows history; onItemClick uses
     * it to decide which adapter a position refers to.
     */
    private boolean isPoiInfo;
    @AfterViews
    @Override
    public void afterViewsInit() {
        LogUtils.i("city : "+city);
        toolbarInit(mToolbar);
        init();
    }
    private void init(){
        headView = LayoutInflater.from(this).inflate(R.layout.poi_search_list_item_head, null);
        footView = LayoutInflater.from(this).inflate(R.layout.poi_search_list_item_foot, null);
        footTitle = (TextView) footView.findViewById(R.id.tv_title);
        footTitle.setTextColor(getResources().getColor(R.color.zone_topic_content));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A missing city or an empty field shows history. The footer is added back only
                // when absent, because an accepted search result removes it.
                if(TextUtils.isEmpty(city) || TextUtils.isEmpty(s)) {
                    if(listView.getFooterViewsCount()==0) listView.addFooterView(footView);
                    listView.setAdapter(hisAdapter);
                    isPoiInfo = false;
                }else {
                    // The keyword is trimmed; results arrive later through onGetPoiResult.
                    PoiCitySearchOption option = new PoiCitySearchOption();
                    option.keyword(etContent.getText()
                            .toString().trim());
                    option.city(city);
                    poiSearch.searchInCity(option);
                }
            }
        });
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        adapter = new QuickAdapter<PoiInfo>(this,R.layout.poi_search_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, PoiInfo item) {
                helper.setText(R.id.tv_title,item.name);
                helper.setText(R.id.tv_content,item.address);
            }
        };

        hisAdapter = new QuickAdapter<PoiSearchHistory>(this,R.layout.poi_search_list_item_foot) {
            @Override
            protected void convert(BaseAdapterHelper helper, PoiSearchHistory item) {
                helper.setText(R.id.tv_title,item.getName());
            }
        };
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(true);
        listView.setHeaderDividersEnabled(true);
        // One footer and one header shift every adapter item by one: with three history entries
        // the header is position 0, the entries are 1 to 3 and the footer is 4.
        listView.addFooterView(footView);
        listView.addHeaderView(headView);
        listView.setAdapter(hisAdapter);
        // Stored oldest first, so it is copied in reverse to show the latest pick at the top. With
        // no stored history an empty list is used, so later adds and size checks work.
        list = (List<PoiSearchHistory>) Cache.get("poiSearch");
        if(list != null && list.size() > 0) {
            List<PoiSearchHistory> deslist = new ArrayList<>();
            for(int i = list.size()-1 ;i>=0;i--){
                deslist.add(list.get(i));
            }
            hisAdapter.addAll(deslist);
            footTitle.setText("清除搜索记录");
        }else{
            list = new ArrayList<>();
        }

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Results are ignored when empty or when the field was cleared after the request, so a
        // late callback does not replace the history view.
        if(poiResult != null && poiResult.getTotalPoiNum() > 0 && !TextUtils.isEmpty(etContent.getText())) {
            listView.removeFooterView(footView);
            listView.setAdapter(adapter);
            poiInfos.clear();
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            if(allPoi != null) {
                for(PoiInfo info : allPoi) {
                    // Places without an address or coordinates are dropped; the address is shown
                    // in the row and the location is read when the place is picked.
                    if(TextUtils.isEmpty(info.address))continue;
                    if(info.location == null)continue;
                    poiInfos.add(info);
                }
            }
            adapter.replaceAll(poiInfos);
            isPoiInfo = true;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row; it returns result code 2 with no data.
        if(position == 0) {
            setResult(2);
            finish();
        }else if(position == list.size()+1 && isPoiInfo == false){
            if(list.size() > 0) {
                hisAdapter.clear();
                list.clear();
                Cache.remove("poiSearch");
                footTitle.setText("没有搜索记录");
            }
        }else {
            String name;
            double lat;
            double lon;
            // position-1 removes the header offset. A picked search result is added to the end of
            // history as a new entry, even if the same place is already there, and the whole list
            // is written back to Cache before returning.
            if(isPoiInfo) {
                name = adapter.getItem(position-1).name;
                lat = adapter.getItem(position-1).location.latitude;
                lon = adapter.getItem(position-1).location.longitude;
                PoiSearchHistory his = new PoiSearchHistory();
                his.setName(name);
                his.setLat(lat);
                his.setLon(lon);
                list.add(his);
                Cache.put("poiSearch",list);
            }else{
                name = hisAdapter.getItem(position-1).getName();
                lat = hisAdapter.getItem(position-1).getLat();
                lon = hisAdapter.getItem(position-1).getLon();
            }
            // Result code 1 carries the chosen place as fromLat, fromLon and fromName.
            Intent intent = new Intent();
            intent.putExtra("fromLat",lat);
            intent.putExtra("fromLon",lon);
            intent.putExtra("fromName",name);
            setResult(1,intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the search instance created in init.
        poiSearch.destroy();
        super.onDestroy();
    }
}
