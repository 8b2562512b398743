/*
 * Shows the user's messages in two swipeable tabs and clears the list on the tab in front. After
 * the views are bound, each page fragment is paired with a title and handed to a pager adapter,
 * and the tab strip is tied to that pager. The clear menu item reads the pager's current position
 * and posts a matching delete event on the shared bus.
 */
package com.sz.order.view.activity.impl;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.eventbus.event.DeleteMsgEvent;
import com.sz.order.eventbus.event.DeletePmEvent;
import com.sz.order.view.fragment.impl.MyMessageFragment_;
import com.sz.order.view.fragment.impl.MyPrivateMsgListFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/** 我的消息: private messages and replies to my topics in two tabs; the menu clears the tab shown. */
@EActivity(R.layout.activity_my_topic)
@OptionsMenu(R.menu.menu_draft)
public class MyMessageActivity extends BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.viewpager)
    ViewPager mPager;
    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;
    @StringArrayRes(R.array.my_msg_tab)
    String[] mTitles;

    @AfterViews
    void afterViewsInit() {
        toolbarInit(mToolbar);
        // Order matters: index 0 is the private-message list and index 1 the reply list, and it
        // must line up with the my_msg_tab titles and with the index test in onClear.
        List<Fragment> fragments = Arrays.<Fragment>asList(new MyPrivateMsgListFragment_(), new MyMessageFragment_());
        mPager.setAdapter(new TabFragmentPagerAdapter(mFragmentManager, fragments, mTitles));
        // The strip takes its tabs from the pager's adapter, so it can only be attached after
        // setAdapter.
        mTabStrip.setViewPager(mPager);
    }

    @OptionsItem(R.id.action_clear)
    void onClear() {
        // Position 0 posts DeletePmEvent; any other position, here only 1, posts DeleteMsgEvent.
        // Nothing is deleted here; the event type tells listeners which list to clear.
        mBus.post(mPager.getCurrentItem() == 0 ? new DeletePmEvent() : new DeleteMsgEvent());
    }
}
