/*
 * Shows the shopping cart, loads it through MallPresenter and reacts to the results that arrive on
 * the event bus. afterViewsInit sets up pull-to-refresh, item taps, long-press deletion and the
 * select-all box, then registers on the bus and asks for the cart. onEvent fills the adapter and
 * onDeleteCart removes deleted rows; both then post a COUNT_CART_PRICE event, which onCommonEvent
 * handles by recomputing the total and the checkout count. The menu action switches an edit mode
 * that blocks refreshing and item navigation; leaving edit mode sends the adapter's items to
 * modifyCart.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CartListAdapter;
import com.sz.order.bean.CartBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.DeleteCartEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.ICart;
import com.sz.order.widget.DividerDecoration;
import com.sz.order.widget.NoScrollGridView;
import com.sz.order.widget.recyclerview.BaseRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

//购物车列表
@EActivity(R.layout.activity_cart)
public class CartActivity extends BaseActivity implements ICart{
    @Bean
    CartListAdapter mAdapter;

    @Bean
    MallPresenter mPresenter;

    @ViewById(R.id.rv_cart_list)
    BaseRecyclerView mRecyclerView;

    @ViewById(R.id.ptr_cart_list)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(R.id.rb_all)
    CheckBox mCheckAll;

    @ViewById(R.id.tv_total_price)
    TextView mTVTotalPrice;

    @ViewById(R.id.tv_pay)
    TextView mTVBuy;

    TextView mTVChange;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.ll_content)
    LinearLayout mLLContent;

    @ViewById(R.id.search_no_result)
    TextView mNoResult;

    NoScrollGridView mGridView;

    @SystemService
    LayoutInflater mInflater;

    QuickAdapter<ProductListBean> mProductAdapter;

    /**
     * Set by onCreateOptionsMenu; showNoResult removes the edit action through it.
     */
    Menu mMenu;

    /**
     * True while the cart is in edit mode; the menu action flips it, and the pull-to-refresh check
     * reads it.
     */
    private boolean isEditable = false;
    /**
     * Gates the select-all listener: while false, changing mCheckAll's checked state leaves the
     * adapter's selection untouched, which setIsCheckbox lets other code rely on.
     */
    private boolean isCheckbox = true;

    /**
     * Product id of the first cart item after the latest successful load; getList reads it.
     */
    String pid;

    public CheckBox getmCheckAll() {
        return mCheckAll;
    }

    public void setIsCheckbox(boolean isCheckbox) {
        this.isCheckbox = isCheckbox;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The first tap enters edit mode and shows "完成". The second tap leaves it, hands the
        // edited items to modifyCart, then posts a recount so the totals match the edits.
        if (id == R.id.action_settings) {
            isEditable = !isEditable;
            if (isEditable) {
                item.setTitle("完成");
            } else {
                item.setTitle("编辑");
                mPresenter.modifyCart(mAdapter.getItemList());
                mBus.post(new CommonEvent(UserConfig.EventType.COUNT_CART_PRICE));
            }
            // The adapter learns the new mode in both branches, after the title is updated.
            mAdapter.setEditable(isEditable);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);

        //swipe
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only outside edit mode and only when the content can be
                // pulled down.
                return  !isEditable && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload's answer arrives in onEvent, which also ends the refresh animation.
                mPresenter.cartProductList(true);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        mRecyclerView.setAdapter(mAdapter);

        // A long press asks for confirmation before deleting that one item by its pid; the
        // server's answer arrives in onDeleteCart.
        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                final CartBean bean = mAdapter.getItem(position);
                new AlertDialog.Builder(CartActivity.this).setTitle("提示").setMessage("确认要删除该商品吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                List<String> list = new ArrayList<String>();
                                list.add(bean.getItem().getPid());
                                mPresenter.deleteCart(list, true);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CartBean bean = mAdapter.getItem(position);
                // Opening the product detail page works only when the adapter is not in edit mode.
                if(!mAdapter.getEditable()){
                    ShopDetailActivity_.intent(CartActivity.this).extra("id", bean.getItem().getPid()).start();
                }
            }
        });

        mCheckAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box selects every item and unchecking clears the selection, but
                // only while isCheckbox is true.
                if(isChecked && isCheckbox){
                    mAdapter.checkAll();
                }else if(!isChecked && isCheckbox){
                    mAdapter.checkClear();
                }
            }
        });

        // Registration comes before the first request so that the RequestEvent answering it can
        // reach onEvent.
        registerBus(this);
        mPresenter.cartProductList(true);
    }

    private void getList(){
        // Nothing is requested until a cart load has set pid.
        if(!TextUtils.isEmpty(pid)){
            mPresenter.getList(0, pid, mApp.imageType, 1, null, false);
        }
    }

    /**
     * Used when the cart is empty: it hides the content, shows the empty view and drops the edit
     * action.
     */
    private void showNoResult(){
        mLLContent.setVisibility(View.GONE);
        mNoResult.setVisibility(View.VISIBLE);
        mMenu.removeItem(R.id.action_settings);
    }

    @Subscribe
    public void onCommonEvent(CommonEvent event){
        if(event.type == UserConfig.EventType.COUNT_CART_PRICE){
            // The total comes from countPrice, formatted by DataUtils.twoDiget. The button shows
            // the product count, for example "去结算(3)" when num is 3, and plain "去结算" when num is
            // 0.
            mTVTotalPrice.setText("￥" + DataUtils.twoDiget(countPrice()));
            int num = mAdapter.getProductSum();
            if(num > 0){
                mTVBuy.setText(String.format("去结算(%d)", num));
            }else{
                mTVBuy.setText("去结算");
            }
        }
    }

    @Subscribe
    public void onDeleteCart(DeleteCartEvent event){
        // On success the deleted pids are removed and the title shows the remaining count, so 4
        // items minus 1 gives "购物车(3)". An emptied cart switches to the empty view. A recount is
        // posted even when the pid list is empty. On failure the server message is shown.
        if(event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
            List<String> pid = event.pid;
            if(pid != null && pid.size() > 0){
                mAdapter.remove(pid);
                setActionBarTitle(String.format("购物车(%d)", mAdapter.getItemCount()));
                if (mAdapter.getItemCount() == 0) {
                    showNoResult();
                }
            }
            mBus.post(new CommonEvent(UserConfig.EventType.COUNT_CART_PRICE));
        }else{
            showMessage(event.mJsonBean.getMessage());
        }
    }

    @Subscribe
    public void onEvent(RequestEvent event){
        // Only cart-list responses are handled here; other APIs are ignored.
        if(event.mApi == ServerAPIConfig.Api.MALL_CART_PRODUCT_LIST){
            if(event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
                JsonBean<ListBean<CartItemBean>> jb = event.mJsonBean;
                if(DataUtils.listBeanIsNotEmpty(jb)){
                    List<CartBean> list = new ArrayList<>();
                    for(CartItemBean b : jb.getResult().getList()){
                        list.add((new CartBean(b.decode())));
                    }
                    setActionBarTitle(String.format("购物车(%d)", list.size()));
                    // Clearing before addAll makes a refresh replace the list instead of appending
                    // to it.
                    mAdapter.clear();
                    mAdapter.addAll(list);
                    pid = list.get(0).getItem().getPid();
                    getList();
                    // Android calls the checked listener only when the state actually changes, so
                    // this selects every item if the box was unchecked and isCheckbox is true.
                    mCheckAll.setChecked(true);
                } else {
                    showNoResult();
                }
                // Posted for both the filled and the empty result, so the price bar is always
                // reset after a successful load.
                mBus.post(new CommonEvent(UserConfig.EventType.COUNT_CART_PRICE));
            }else{
                showMessage(event.mJsonBean.getMessage());
            }
            // Runs on both success and failure, so the pull indicator always stops.
            mPtrFrame.refreshComplete();
        }
    }


    /**
     * Sums cb.countPrice() for rows whose pid is in mAdapter.maps and whose getIsenable() is 1.
     * For example, selected enabled items of 10.5 and 4 give 14.5, and a selected item that is not
     * enabled adds nothing.
     */
    private float countPrice(){
        List<CartBean> list = mAdapter.getList();
        float sum = 0;
        if(list != null && list.size() > 0){
            for(CartBean cb : list){
                if(mAdapter.maps.contains(cb.getItem().getPid())){
                    if(cb.getItem().getIsenable() == 1){
                        sum += cb.countPrice();
                    }
                }
            }
        }
        return sum;
    }

    //去支付
    @Click({R.id.tv_pay})
    void click(View view){
        switch (view.getId()){
            case R.id.tv_pay:
                ArrayList<CartBean> list = mAdapter.getCheckedList();
                // A null or empty selection shows a prompt; otherwise the checked items go to
                // OrderingActivity under "p_list".
                if(list == null || list.size() == 0){
                    showMessage("客官，您还没有选择宝贝哦");
                }else{
                    OrderingActivity_.intent(this).extra("p_list", mAdapter.getCheckedList()).start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        unregisterBus(this);
        super.onDestroy();
    }
}
