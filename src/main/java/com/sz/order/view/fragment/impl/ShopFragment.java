/*
 * Shows a paged, pull-to-refresh product list for the selected type, with a header that holds the
 * user's coin total and pending-task count, plus a cart badge and a back-to-top button. Requests
 * go out through MallPresenter and GoldPresenter, and their results come back as event-bus events
 * that the @Subscribe methods apply to the adapter and header. pageno, allpage and typeId are
 * shared by the refresh handler, the scroll listener and onEvent, and a list response is applied
 * only when its tag matches the current typeId. A one-second handler loop redraws the list while
 * the fragment is visible. A Timer advances the static server clock mServerMillisecond.
 */
package com.sz.order.view.fragment.impl;

import android.os.Handler;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.MyAdapter;
import com.sz.order.bean.DetailGoldBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MultipleListBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.LoginOutEvent;
import com.sz.order.eventbus.event.MallTypeSelectEvent;
import com.sz.order.eventbus.event.MissionEvent;
import com.sz.order.eventbus.event.RefreshUserInfoEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.impl.CartActivity_;
import com.sz.order.view.activity.impl.EvalListActivity_;
import com.sz.order.view.activity.impl.GoldActivity_;
import com.sz.order.view.activity.impl.HomeActivity;
import com.sz.order.view.activity.impl.LoginActivity_;
import com.sz.order.view.fragment.IShop;
import com.sz.order.widget.FooterLoading;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shop)
public class ShopFragment extends BaseFragment implements IShop {


    /**
     * Current 1-based page. It is reset to 1 on pull-to-refresh and on a type change, and the
     * scroll listener increments it when the last row is visible and pageno < allpage.
     */
    private int pageno = 1;
    /**
     * Total page count from the latest non-empty response. Starting equal to pageno means reaching
     * the bottom before any data arrives shows the no-more-data toast instead of requesting page
     * 2.
     */
    private int allpage = 1;

    @ViewById(R.id.ptr_mall_list)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.rv_mall_list)
    ListView mListView;
    @Bean
    MallPresenter mPresenter;

    @ViewById(R.id.tv_cart_num)
    TextView mTVCartNum;

    /**
     * Header inflated in afterViewsInit; the coin and evaluation views below are looked up inside
     * it, not in the fragment layout.
     */
    View mHeader;
    @SystemService
    LayoutInflater mInflater;

    TextView mTVTotalCount;
    TextView mTVDikou;

    View mTopEval;

    RelativeLayout mLLYabiContainer;
    LinearLayout mLLYabi;
    /**
     * Bound from the fragment layout by id, but afterViewsInit reassigns it to the header's
     * gold_task view, so every later text update goes to the header copy.
     */
    @ViewById(R.id.gold_task)
    TextView mGoldTask;
    @ViewById(R.id.icon_gold)
    ImageView mIconGold;
    @Bean
    GoldPresenter mGoldPresenter;

    @ViewById(R.id.iv_back_top)
    ImageView iv_back_top;
    /**
     * Guards run/stop so the runnable is posted at most once. run() is called from onResume,
     * scroll idle, onHiddenChanged and onEvent, and without the flag these calls would stack
     * several one-second loops.
     */
    private boolean isRunning = false;
    /**
     * Cleared when a page returns an empty list; onEvent reads it to decide whether the loading
     * footer stays.
     */
    private boolean isShowloading = true;

    Timer timer = new Timer();
    /**
     * Static server clock in milliseconds, shared by every instance, and read and written under
     * the ShopFragment.class lock. Page 1 seeds it from the first list2 item's basetime, and the
     * timer adds 1000 each second. A value of 0 means it is not seeded yet, and the timer leaves
     * it at 0.
     */
    public static long mServerMillisecond = 0;
    private Handler handler = new Handler();
    /**
     * Reposts itself after every tick, so once started it runs every second until stop() removes
     * it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Redraws the whole list on each tick. The redraw is skipped while HomeActivity's movable view
     * reports it is moving, and when the adapter is empty.
     */
    private void updateTime() {
        boolean canRefresh = true;
        if (getActivity() instanceof HomeActivity) {
            if (((HomeActivity) getActivity()).getMovableView().isMove()) {
                canRefresh = false;
            } else {
                canRefresh = true;
            }
        }
        if (myAdapter != null && myAdapter.getCount() > 0 && canRefresh) {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The first tick happens one second after the call.
     */
    void run() {
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(runnable, 1000);
        }
    }

    void stop() {
        if (isRunning) {
            isRunning = false;
            handler.removeCallbacks(runnable);
        }
    }


    /**
     * Hiding the fragment stops the redraw loop; showing it again restarts the loop.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stop();
        } else {
            run();
        }
    }

    private MyAdapter myAdapter;

    private int typeId;

    @Override
    @AfterViews
    public void afterViewsInit() {
        // The bus is registered before getType and autoRefresh below, so their responses reach the
        // subscriber methods.
        registerBus(this);

        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) { //下拉刷新
                // Stopping the ticks here lets onEvent restart them through run() once page 1 has
                // been loaded.
                pageno = 1;
                stop();
                getList(typeId, pageno);
            }
        });
        mfooter = new FooterLoading(AiYaApplication.getInstance());
        mHeader = mInflater.inflate(R.layout.layout_mall_index_header, null);
        mTopEval = mHeader.findViewById(R.id.mall_eval);
        mTopEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvalListActivity_.intent(getActivity()).start();
            }
        });
        // The evaluation entry stays hidden until a page-1 response yields no list2 items.
        mTopEval.setVisibility(View.GONE);
        mTVTotalCount = (TextView) mHeader.findViewById(R.id.tv_total_gold);
        mTVDikou = (TextView) mHeader.findViewById(R.id.tv_dikou);
        mGoldTask = (TextView) mHeader.findViewById(R.id.gold_task);
        mLLYabi = (LinearLayout) mHeader.findViewById(R.id.ll_yabi);
        mLLYabiContainer = (RelativeLayout) mHeader.findViewById(R.id.ll_yabi_container);
        mLLYabiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldActivity_.intent(mActivity).start();
            }
        });
        // Adding a footer before setAdapter makes the ListView wrap the adapter so that footers
        // can be added later; removing it right away keeps it hidden until a page arrives.
        mListView.addFooterView(mfooter);
        mListView.addHeaderView(mHeader);
        myAdapter = new MyAdapter(mBus, getActivity());
        mListView.setAdapter(myAdapter);
        mListView.removeFooterView(mfooter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(AbsListView view, int scrollState) {
                                              // When scrolling settles, the redraw loop restarts,
                                              // the next page loads if the bottom is reached, and
                                              // the back-to-top button is updated.
                                              if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                                  run();
                                                  // getCount includes the header and any footer row,
                                                  // so this is true when the last row of any kind is
                                                  // visible.
                                                  if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                                                      if (pageno < allpage) {
                                                          // Pre-increment, so onEvent sees the new page
                                                          // number. Example: pageno 2 and allpage 3 request
                                                          // page 3; the next time the bottom is reached,
                                                          // pageno == allpage and the toast shows.
                                                          getList(typeId, ++pageno);
                                                      } else if (pageno == allpage) {
                                                          ToastUtils.getInstance(AiYaApplication.getInstance()).showMessage(getString(R.string.no_more_data));
                                                      }
                                                  }
                                                  // Hidden at the top and shown once the last visible
                                                  // position passes 10; between those, the button
                                                  // keeps its state.
                                                  if (mListView.getFirstVisiblePosition() == 0) {
                                                      iv_back_top.setVisibility(View.GONE);
                                                  } else if (mListView.getLastVisiblePosition() > 10) {
                                                      iv_back_top.setVisibility(View.VISIBLE);
                                                  }
                                              } else {
                                                  // Any non-idle scroll state stops the per-second
                                                  // list redraws.
                                                  stop();
                                              }

                                          }

                                          @Override
                                          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                          }
                                      }

        );
        mPresenter.getType();
        // Triggers onRefreshBegin, which loads page 1 of typeId; typeId is 0 until a
        // MallTypeSelectEvent sets it.
        mPtrFrame.autoRefresh();

        // The TimerTask runs on the Timer's own thread, which is why it takes the class lock. Its
        // first run is immediate, and it then runs every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ShopFragment.class) {
                    if (mServerMillisecond > 0) {
                        mServerMillisecond = mServerMillisecond + 1000;
                    }
                }
            }
        }, 0, 1000);
    }

    @Click(R.id.iv_back_top)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_top:
                iv_back_top.setVisibility(View.GONE);
                // Scrolls to position 0 with a 1 px top offset; the button is hidden first, and
                // the scroll listener decides its visibility again at idle.
                mListView.smoothScrollToPositionFromTop(0, 1);
                break;
        }
    }


    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        // The list returned by myAdapter.remove is regrouped in pairs by disposeAddAll and added
        // back to the adapter.
        if (event.type == UserConfig.EventType.SNAP_REMOVE) {
            ProductListBean bean = (ProductListBean) event.obj;
            List<ProductListBean> remove = myAdapter.remove(bean);
            disposeAddAll(remove);
        } else if (event.type == UserConfig.EventType.REFRESH_CART_NUM) {
            refreshCart();
        }
    }

    /**
     * When logged in, requests missions, and the result arrives in mycoinEvent. Otherwise it hides
     * the coin row and shows a not-logged-in message.
     */
    private void mycoin() {
        if (mApp.mUserPrefs.isLogin().get()) {
            mGoldPresenter.mission();
        } else {
            mLLYabi.setVisibility(View.GONE);
            mGoldTask.setText(" 您还没有登录哦~ ");
            mGoldTask.setVisibility(View.VISIBLE);
        }
    }

    private void getList(int id, int page) {
        // Only the type id and page vary; the other arguments are fixed: an empty string, the
        // app's image type, null and false.
        mPresenter.getList(id, "", mApp.imageType, page, null, false);
    }

    private void setGold(ListBean<DetailGoldBean> bean) {
        if (!mApp.mUserPrefs.isLogin().get()) {
            mycoin();
        } else {
            mTVTotalCount.setText(UiUtils.fromHtml("我有<h3>" + bean.getTotal() + "</h3>个爱牙币"));
            mTVDikou.setText(UiUtils.fromHtml("还有<h3>" + bean.getTs() + "</h3>天清零"));
            // Cleared first because the lines below append, and repeated calls would otherwise
            // pile up text.
            mGoldTask.setText("");
            // Counts the tasks whose got value is 0. Example: got values 1, 0, 0 give i = 2, and
            // the 2 is shown at 14 sp between the two text pieces.
            int i = 0;
            for (DetailGoldBean goldbean : bean.getList()) {
                if (goldbean.getGot() == 0) {
                    i++;
                }
            }
            SpannableString task = new SpannableString("" + i);
            task.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getActivity(), 14)), 0, task.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGoldTask.append("还有");
            mGoldTask.append(task);
            mGoldTask.append("个任务等着你哦!");
            mGoldTask.setVisibility(View.VISIBLE);
            mLLYabi.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Login and logout both rerun mycoin on success; mycoin checks the current login state to
     * choose which header to show.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (event.mJsonBean != null) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mycoin();
            }
        }
    }

    @Subscribe
    public void onLoginOutEvent(LoginOutEvent event) {
        if (event.mJsonBean != null) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mycoin();
            }
        }
    }

    @Subscribe
    public void onRefreshUserInfo(RefreshUserInfoEvent event) {
        mycoin();
    }

    /**
     * On success, stores the coin total in user prefs before filling the header; on failure, shows
     * the server's message. A null result changes nothing.
     */
    @Subscribe
    public void mycoinEvent(MissionEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ListBean<DetailGoldBean> bean = event.mJsonBean.getResult();
            if (bean != null) {
                mApp.mUserPrefs.edit().goldTotal().put(bean.getTotal()).apply();
                setGold(bean);
            }
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
    }

    FooterLoading mfooter;

    @Subscribe
    public void onEvent(RequestEvent event) {
        // Runs for every RequestEvent, including other APIs and other types, so the
        // pull-to-refresh spinner always ends.
        mPtrFrame.refreshComplete();
        JsonBean<MultipleListBean<ProductListBean, ProductListBean>> jsonBean = null;
        if (event.mApi == ServerAPIConfig.Api.MALL_LIST) {
            // Drops responses for a type that is no longer selected, and those that carry a
            // non-empty type string.
            if (event.tag == typeId) {
                if (TextUtils.isEmpty(event.type)) {
                    isShowloading = true;
                    if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                        jsonBean = event.mJsonBean;
                        // On page 1, the footer is removed and re-added so only one copy exists.
                        // The adapter is cleared, the server clock is seeded, and list2 items are
                        // added before the paired list items.
                        if (pageno == 1) {
                            mListView.removeFooterView(mfooter);
                            mListView.addFooterView(mfooter);
                            myAdapter.clear();
                            if (jsonBean.getResult().getList2() != null && jsonBean.getResult().getList2().size() > 0) {
                                synchronized (ShopFragment.class) {
                                    mServerMillisecond = DataUtils.str2Date(jsonBean.getResult().getList2().get(0).getBasetime()).getTime();
                                }
                                myAdapter.addAll(jsonBean.getResult().getList2());
                            }

                            // The count here covers only list2 items, so the evaluation entry is
                            // shown exactly when page 1 had no list2 entries.
                            if(myAdapter.getCount()==0){
                                mTopEval.setVisibility(View.VISIBLE);
                            }else{
                                mTopEval.setVisibility(View.GONE);
                            }
                            run();
                        }
                        // allpage changes only when the list has items. An empty first page clears
                        // the adapter, list2 included, and any empty list suppresses the footer.
                        if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                            allpage = jsonBean.getResult().getAllpage();
                            disposeAddAll(jsonBean.getResult().getList());
                        } else if (jsonBean.getResult().getList().size() <= 0) {
                            isShowloading = false;
                            if (pageno == 1) {
                                myAdapter.clear();
                                showMessage("抱歉,暂无相关商品");
                            }
                        }
                    } else {
                        showMessage(event.mJsonBean.getMessage());
                    }
                    // The footer stays when more pages remain and the last page was not empty.
                    // Example: pageno 1 and allpage 3 keep it visible, while pageno 3 and allpage
                    // 3 remove it.
                    if (pageno != allpage && pageno >= 1 && isShowloading) {
                        mfooter.setVisibility(View.VISIBLE);
                    } else {
                        mfooter.setVisibility(View.GONE);
                        mListView.removeFooterView(mfooter);
                    }
                }
            }
        }
    }


    /**
     * Groups products into rows of two: 5 items become [a,b], [c,d], [e]. An empty list adds an
     * empty list of rows.
     */
    private void disposeAddAll(List<ProductListBean> list) {
        List<List<ProductListBean>> lists = new ArrayList<>();
        List<ProductListBean> temList = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % 2 == 0) {
                temList = new ArrayList<>();
                lists.add(temList);
            }
            temList.add(list.get(i));
        }
        myAdapter.addAll(lists);
    }

    @Subscribe
    public void onTypeEvent(MallTypeSelectEvent event) {
        // Scrolls to the top and restarts at page 1; late responses for the old typeId are then
        // dropped by the tag check in onEvent.
        mListView.setSelection(0);
        pageno = 1;
        typeId = event.typeId;
        getList(typeId, pageno);
    }

    @Click(R.id.rl_go_cart)
    void click(View view) {
        switch (view.getId()) {
            case R.id.rl_go_cart:
                // Opens the cart when logged in, and the login screen otherwise.
                if (mApp.mUserPrefs.isLogin().get()) {
                    CartActivity_.intent(mActivity).start();
                } else {
                    LoginActivity_.intent(mActivity).start();
                }
                break;
        }
    }

    private void refreshCart() {
        int num = mApp.mUserPrefs.cartCount().get();
        // Zero or negative counts hide the badge and clear its text.
        if (num > 0) {
            mTVCartNum.setText(num + "");
            mTVCartNum.setVisibility(View.VISIBLE);
        } else {
            mTVCartNum.setText("");
            mTVCartNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The coin header and cart badge are refreshed each time the fragment resumes, since login
        // state or cart count may have changed elsewhere.
        mycoin();
        refreshCart();
        run();
        super.onResume();
        MobclickAgent.onPageStart(ShopFragment.class.getName());
        MobclickAgent.onResume(getActivity());
    }


    @Override
    public void onPause() {
        // Stops the redraw loop while paused; onResume restarts it.
        stop();
        super.onPause();
        MobclickAgent.onPageEnd(ShopFragment.class.getName());
        MobclickAgent.onPause(getActivity());
    }


    @Override
    public void onDestroy() {
        unregisterBus(this);
        // Ends the clock thread; the static mServerMillisecond keeps its last value.
        timer.cancel();
        super.onDestroy();
    }


}
