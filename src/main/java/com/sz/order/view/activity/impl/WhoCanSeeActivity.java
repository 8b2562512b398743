/*
 * Shows the who_can_see string array as a single-select list with the "position" extra
 * preselected, and returns the tapped choice. A tap on any row ends the screen at once, with
 * result code 17 and the row's title and index as extras; there is no confirm step.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sz.order.R;
import com.sz.order.adapter.SingleSelectAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.view.activity.IWhoCanSee;
import com.sz.order.widget.DividerDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_who_can_see)
public class WhoCanSeeActivity extends BaseActivity implements IWhoCanSee {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_who_can_see)
    RecyclerView mRecyclerView;
    /**
     * The preselected index, given to SingleSelectAdapter.
     */
    @Extra("position")
    int mPosition;
    @StringArrayRes(R.array.who_can_see)
    String[] mTitles;

     private SingleSelectAdapter mAdapter;

    /**
     * Same key as the extra read above and the extra returned below, though the code uses the
     * literal.
     */
    public static final String POSITION = "position";

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);

        mAdapter = new SingleSelectAdapter(mPosition);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        // The listener is attached before the adapter is set and filled.
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent();
                // Rows are added from mTitles in order, so the tapped position indexes the same
                // array.
                intent.putExtra("title", mTitles[position]);
                intent.putExtra("position", position);
                // The caller must check for 17, not RESULT_OK.
                setResult(17, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addAll(mTitles);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
