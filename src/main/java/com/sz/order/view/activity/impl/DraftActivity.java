/*
 * Lists the locally saved topic drafts and lets the user reopen, delete or clear them. Drafts come
 * from TopicTaskManager as a map keyed by a time string; refreshData copies each key into its bean
 * so that a later delete can address the stored entry. A tap opens the draft in
 * PublishTopicActivity, and a long press offers a single delete option. A DraftEvent on the bus
 * reloads the list, and an empty view replaces the list whenever there are no drafts.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.DraftAdapter;
import com.sz.order.bean.TopicDraft;
import com.sz.order.cache.TopicTaskManager;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerItemClickListener;
import com.sz.order.common.util.LogUtils;
import com.sz.order.eventbus.event.DraftEvent;
import com.sz.order.view.activity.IDraft;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 草稿箱
 */
@EActivity(R.layout.activity_draft)
public class DraftActivity extends BaseActivity implements IDraft{

  @ViewById(R.id.seach_no_result)
  View emptyView;

  @ViewById(R.id.toolbar)
  Toolbar mToolbar;

  @ViewById(R.id.rv_list)
  RecyclerView mRecyclerView;

  @Bean
  DraftAdapter mAdapter;

  /**
   * The draft store, where each time-string key maps to one draft bean.
   */
  private TopicTaskManager mTopicTaskManager;

  @AfterViews
  @Override
  public void afterViewsInit() {
    registerBus(this);
    toolbarInit(mToolbar);
    mTopicTaskManager = TopicTaskManager.getInstance(this);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.addItemDecoration(new DividerDecoration(this));
    // Taps arrive through a touch listener on the RecyclerView, while long presses use the
    // adapter's own listener. A tap reopens the draft in draft mode with its category id.
    mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
            new RecyclerItemClickListener.OnItemClickListener() {
              @Override public void onItemClick(View view, int position) {

                TopicDraft.TopicTaskBean bean = mAdapter.getItem(position);
                PublishTopicActivity_.intent(DraftActivity.this).extra("TopicTaskBean",bean)
                    .extra("isDraft",true).extra("categoryId",bean.getCategoryId()).start();
              }
            }));
    mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(View view, int position) {
        showLongClickDialog(mAdapter.getItem(position));

        // Returning true consumes the long press so it does not also count as a tap.
        return true;
      }
    });
    mRecyclerView.setAdapter(mAdapter);
    // The first fill reads the store directly; later refreshes come from DraftEvent.
    Map<String,TopicDraft.TopicTaskBean> map = mTopicTaskManager.getTaskList();
    refreshData(map);
  }

  private void showLongClickDialog(TopicDraft.TopicTaskBean bean) {
    if (bean != null){
      new AlertDialog.Builder(DraftActivity.this).setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          switch (which) {
            case 0:
              // The draft is removed from the store by the time key that refreshData wrote into
              // the bean, then from the adapter. The empty view appears once the last draft is
              // gone.
              mTopicTaskManager.remove(bean.getTime());
              mAdapter.remove(bean);
              if (mAdapter.getItemCount() == 0){
                showEmpty(true);
              }
          }
          if (dialog != null)
            dialog.dismiss();
        }
      }).setCancelable(true).show();
    }
  }

  /**
   * 刷新界面数据
   * @param map
   */
  private void refreshData(Map<String,TopicDraft.TopicTaskBean> map){
    if (map != null && map.size() > 0){
      showEmpty(false);
      List<TopicDraft.TopicTaskBean> list = new ArrayList<>();
      // Each map key is written back into its bean's time field; list order follows the map's
      // iteration order.
      for (Map.Entry<String,TopicDraft.TopicTaskBean> entry : map.entrySet()){
        String time = entry.getKey();
        TopicDraft.TopicTaskBean bean = entry.getValue();
        bean.setTime(time);
        list.add(bean);
      }
      // The adapter is cleared first so that the refreshed list replaces what was shown.
      mAdapter.clear();
      mAdapter.addAll(list);
    }else {
      showEmpty(true);
    }
  }

  private void showEmpty(boolean isEmpty){
    mRecyclerView.setVisibility(isEmpty? View.GONE:View.VISIBLE);
    emptyView.setVisibility(isEmpty? View.VISIBLE:View.GONE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_draft, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    boolean isConsume = true;
    if (item.getItemId() == R.id.action_clear){
      // Empties the stored drafts and switches to the empty view, which hides the RecyclerView.
      mTopicTaskManager.clear();
      showEmpty(true);
    }else{
      isConsume = super.onOptionsItemSelected(item);
    }

    return isConsume;
  }

    @Subscribe
    public void onDraftEvent(DraftEvent event){
        LogUtils.i("onDraftEvent -- "+event.taskList);
        // A null task list is treated the same as having no drafts.
        if (event.taskList != null){
            refreshData(event.taskList.getTaskList());
        }else {
            refreshData(null);
        }
    }

    @Override public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override protected  void onDestroy(){
        unregisterBus(this);
        super.onDestroy();
    }
}
