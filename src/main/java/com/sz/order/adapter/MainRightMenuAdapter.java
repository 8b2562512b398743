/*
 * Feeds a right-side menu list of fixed entries, each built with a title, an icon and a menu id.
 * The integer value of the menu id is the view type, so EMPTY entries get a divider layout and all
 * others get a titled row with an optional message badge. Clicks on titled rows pass the menu id
 * to the hosting HomeActivity. showMsg and hideMsg change one entry's badge and then refresh.
 */
package com.sz.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.MenuItemBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.config.UserConfig;
import com.sz.order.view.activity.impl.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class MainRightMenuAdapter extends RecyclerView.Adapter<MainRightMenuAdapter.ViewHolder> {
    private List<MenuItemBean> mData;
    private Activity mActivity;
    private AiYaApplication mApp;

    /**
     * The activity must be a HomeActivity, since row clicks cast to it, and its application must
     * be an AiYaApplication. The list starts with three entries; 13 is only the initial capacity.
     */
    public MainRightMenuAdapter(Activity activity) {
        mActivity = activity;
        mApp = (AiYaApplication) activity.getApplication();
        mData = new ArrayList<>(13);

        mData.add(new MenuItemBean(mActivity.getString(R.string.my_fav), R.mipmap.ic_fav1, UserConfig.RightMenu.MY_COLLECT));
        mData.add(new MenuItemBean(mActivity.getString(R.string.good_bag), R.mipmap.ic_bag1, UserConfig.RightMenu.APPLIST));
        mData.add(new MenuItemBean(mActivity.getString(R.string.sys_settings), R.mipmap.ic_setting1, UserConfig.RightMenu.SYSTEM_CONFIG));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Divider rows get their own layout, and every other view type shares the item layout.
        if (viewType == UserConfig.RightMenu.EMPTY.getValue()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_right_menu_divider, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_right_menu_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the enum's value as the view type gives each menu id its own type, while divider
        // rows stay distinguishable for onCreateViewHolder.
        return mData.get(position).getMenuId().getValue();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MenuItemBean bean = mData.get(position);
        // Divider rows get no text, icon or click listener.
        if (bean.getMenuId() != UserConfig.RightMenu.EMPTY) {
            viewHolder.textView.setText(bean.getTitle());
            // The icon is drawn to the left of the title; the zeros mean no drawable on the other
            // sides.
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(bean.getIcon(), 0, 0, 0);
            if (bean.isShowMsg()) {
                viewHolder.mMsg.setText(bean.getMsgText());
                viewHolder.mMsg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mMsg.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 右侧菜单改变 ,通知 HomeActivity
                    ((HomeActivity)mActivity).onRightMenuChange(bean.getMenuId());
                }
            });
        }
    }

    /**
     * Clears the badge on the first entry with this id and refreshes. With no match, nothing
     * changes.
     */
    public void hideMsg(UserConfig.RightMenu item) {
        MenuItemBean bean;
        for (int i = 0; i < mData.size(); i++) {
            bean = mData.get(i);
            if (bean.getMenuId() == item) {
                bean.setIsShowMsg(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets the badge text on the first entry with this id and makes the badge visible. With no
     * match, the list is left untouched.
     */
    public void showMsg(UserConfig.RightMenu item, String text) {
        MenuItemBean bean;
        for (int i = 0; i < mData.size(); i++) {
            bean = mData.get(i);
            if (bean.getMenuId() == item) {
                bean.setIsShowMsg(true);
                bean.setMsgText(text);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView textView;
        private TextView mMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            mMsg = (TextView) itemView.findViewById(R.id.tv_dot);
        }
    }
}
