/*
 * Builds the right-hand menu's entries once, at construction, and binds each as a title with an
 * optional left icon and a badge text. Seven entries are always added, and an eighth, the app
 * list, only when the application's showAppList flag is on. getItem returns null for any position
 * outside the list instead of throwing.
 */
package com.sz.order.adapter.listview;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.adapter.ListRowAdapter;
import com.sz.order.adapter.RowAdapter;
import com.sz.order.bean.MenuItemBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.config.UserConfig;

import java.util.ArrayList;

/** The entries of the right-hand menu's list; getItem gives null outside the list. */
public class MyFragAdapter extends ListRowAdapter<MenuItemBean> {
    public MyFragAdapter(Context context) {
        super(context, new ArrayList<MenuItemBean>());
        mList.add(new MenuItemBean(context.getString(R.string.my_fav), R.mipmap.ic_fav1, UserConfig.RightMenu.MY_COLLECT));
        mList.add(new MenuItemBean(context.getString(R.string.sys_settings), R.mipmap.ic_setting1, UserConfig.RightMenu.SYSTEM_CONFIG));
        // An icon of 0 leaves the title without a left drawable, since bind passes it as a
        // resource id and 0 means none.
        mList.add(new MenuItemBean(context.getString(R.string.my_msg), 0, UserConfig.RightMenu.MY_MESSAGE));
        mList.add(new MenuItemBean(context.getString(R.string.my_contact), 0, UserConfig.RightMenu.MY_CONTACT));
        mList.add(new MenuItemBean(context.getString(R.string.my_book), 0, UserConfig.RightMenu.MY_BOOK));
        mList.add(new MenuItemBean(context.getString(R.string.my_topic), 0, UserConfig.RightMenu.MY_TOPIC));
        mList.add(new MenuItemBean(context.getString(R.string.my_ask), 0, UserConfig.RightMenu.MY_ASK));
        // The flag is read only here, so a later change to showAppList neither adds nor removes
        // the entry.
        if (((AiYaApplication) context.getApplicationContext()).showAppList) {
            mList.add(new MenuItemBean(context.getString(R.string.good_bag), R.mipmap.ic_bag1, UserConfig.RightMenu.APPLIST));
        }
    }

    @Override
    public MenuItemBean getItem(int position) {
        // For -1, or for a position equal to or past the size, the result is null.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.layout_main_right_menu_item;
    }

    @Override
    protected void bind(RowAdapter.Row row, MenuItemBean item, int position) {
        // The badge gets the message text only when isShowMsg is true; otherwise it is passed
        // null.
        row.text(R.id.tv_title, item.getTitle()).text(R.id.tv_dot, item.isShowMsg() ? item.getMsgText() : null);
        // The left drawable is set on every bind, so a recycled row does not keep the icon of
        // another entry.
        row.<android.widget.TextView>get(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
    }
}
