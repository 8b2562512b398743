/*
 * Lists the signed-in user's topics for the `type` argument in a pull-to-refresh ListView with
 * page-by-page loading. getMyTopic sets isRefresh and asks the presenter for a page; the matching
 * RequestEvent appends that page, stores it in jsonBean and clears isRefresh, so only one request
 * is pending at a time. Scrolling to the last row requests the next page while pages remain. For
 * type 1, a long press opens a confirm dialog that stores the topic in delBean and asks the
 * community presenter to delete it; TopicDelEvent then removes that topic from the list.
 */
package com.sz.order.view.fragment.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CommunityAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.config.Constants;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.TopicDelEvent;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.impl.TopicDetailActivity_;
import com.sz.order.view.fragment.IMyTopic;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_topic)
public class MyTopicFragment extends BaseLazyLoadFragment implements IMyTopic, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
    //页面标记
    public static final String TYPE = "type";
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.layout_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.search_no_result)
    TextView noResult;
    @FragmentArg(TYPE)
    int type;
    @Bean
    UserPresenter presenter;
    @Bean
    CommunityPresenter communityPresenter;
    /**
     * Last successful page response; its pageno and allpage drive load-more. Null until the first
     * success.
     */
    private JsonBean<ListBean<MyTopicBean>> jsonBean;
    private CommunityAdapter mAdapter;
    private List<MyTopicBean> list;
    /**
     * True while a topic request is pending; blocks further requests and pull refreshes until the
     * response arrives.
     */
    private boolean isRefresh;
    /**
     * The topic confirmed in the delete dialog, removed when the delete result arrives.
     */
    private MyTopicBean delBean;

    private boolean mIsPrepared;
    private boolean mIsLoaded;


    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        // The adapter is given this same list, so changes here show after notifyDataSetChanged.
        list = new ArrayList<>();
        mAdapter = new CommunityAdapter(list, getActivity());
        listView.setAdapter(mAdapter);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The outstanding response ends this refresh.
                if (isRefresh) {
                    return;
                }
                // Clearing before asking for page 1 makes the response replace the rows rather
                // than append to them.
                list.clear();
                mAdapter.notifyDataSetChanged();
                getMyTopic(type, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mIsPrepared = true;
        lazyLoad();
    }

    private void getMyTopic(int type, int pageno) {
        // A second call while one is pending is dropped; the pending response clears the flag.
        if (!isRefresh) {
            isRefresh = true;
            presenter.getMyTopic(mApp.mUserPrefs.userId().get(), type, pageno);
        }
    }

    @Override
    protected void lazyLoad() {
        if (!mIsPrepared || !mIsVisible || mIsLoaded) {
            return;
        }
        // When signed out, mIsLoaded stays false, so a later lazyLoad checks the login again.
        if (mApp.mUserPrefs.isLogin().get()) {
            // Starts the pull-to-refresh, whose handler above clears the list and requests page 1.
            mPtrFrame.autoRefresh();
        } else {
            noResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the index into list.
        MyTopicBean bean = list.get(position);
        TopicDetailActivity_.intent(getActivity()).extra("topicBean", bean).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /*加载更多*/
        if (scrollState == SCROLL_STATE_IDLE && jsonBean != null && view.getLastVisiblePosition() == view.getCount() - 1 && jsonBean.getResult().getPageno() < jsonBean.getResult().getAllpage()) {
            getMyTopic(type, jsonBean.getResult().getPageno() + 1);
        }
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        // The tag must equal this fragment's type, so fragments for other types ignore this
        // response.
        if (event.tag != type) return;
        if (event.mApi == ServerAPIConfig.Api.GET_MY_TOPIC) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                jsonBean = event.mJsonBean;
                // Set only on success, so a failed first load lets lazyLoad run again.
                mIsLoaded = true;
                // A response with rows appends them and shows the list; one with no rows hides the
                // list and shows the no-result text.
                if (jsonBean.getResult().getList().size() > 0) {
                    list.addAll(jsonBean.getResult().getList());
                    mAdapter.notifyDataSetChanged();
                    mPtrFrame.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                } else {
                    mPtrFrame.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                }
            } else {
                mActivity.showMessage(Constants.NET_ERROR);
            }
            // Runs for both success and failure, ending the refresh and allowing the next request.
            mPtrFrame.refreshComplete();
            isRefresh = false;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only the type 1 list offers deletion; returning true consumes the long press in every
        // case.
        if (type == 1) {
            cancelFav(position);
        }
        return true;
    }

    /**
     * 话题删除
     *
     * @param event
     */
    @Subscribe
    public void onTopicDelEvent(TopicDelEvent event) {
        // Matches the type 1 passed to topicdel in cancelFav; only the type 1 list asked for it.
        if (event.type == 1 && type == 1) {
            // On success the list is updated and, once empty, swapped for the no-result text.
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                // Removes the topic stored at confirm time.
                list.remove(delBean);
                mAdapter.notifyDataSetChanged();
                showMessage("删除话题成功");
                if (list.size() <= 0) {
                    mPtrFrame.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                }
            } else {
                showMessage("删除话题失败");
            }
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the delete request, with type 1, whose
     * result arrives as TopicDelEvent.
     */
    private void cancelFav(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定要删除该话题吗？");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads the row by the position captured at the long press.
                MyTopicBean bean = list.get(position);
                // Stored before the request so onTopicDelEvent knows which topic to remove.
                delBean = bean;
                communityPresenter.topicdel(bean.getId(), 1);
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
}
