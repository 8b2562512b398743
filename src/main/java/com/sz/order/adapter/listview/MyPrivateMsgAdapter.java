/*
 * Lists the user's conversations, with a built-in system-message bean placed at row 0 after
 * injection and kept there through clear. Its unread flag starts from the stored system-message
 * count and later changes through setHasNewSysMsg; any row whose isnew is 1 shows the new mark.
 */
package com.sz.order.adapter.listview;

import android.content.Context;

import com.sz.order.R;
import com.sz.order.adapter.RowAdapter;
import com.sz.order.bean.PrivateMsgList;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.DateUtils;

import java.util.Collections;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The user's conversations. Row 0 is always the system-message entry, which clear() keeps; rows
 * with something unread are marked.
 */
@EBean
public class MyPrivateMsgAdapter extends RowAdapter<PrivateMsgList.PrivateMsgBean> {
    @RootContext
    Context mContext;
    @App
    AiYaApplication mApp;
    /**
     * One instance for the adapter's life; clear keeps it by handing it to retainAll.
     */
    private final PrivateMsgList.PrivateMsgBean mSysMsg = new PrivateMsgList.PrivateMsgBean();

    /**
     * Runs after the root context and application are injected, which it needs for strings and
     * prefs; the bean is added before any conversation, so it sits at index 0.
     */
    @AfterInject
    void init() {
        mSysMsg.setNick(mContext.getString(R.string.ad_sys_msg));
        mSysMsg.setContent(mContext.getString(R.string.ad_sys_msg_content));
        // Any stored count above zero marks it unread, e.g. 3 gives isnew 1 and 0 gives 0.
        mSysMsg.setIsnew(mApp.mUserPrefs.sysmsg().get() > 0 ? 1 : 0);
        getList().add(mSysMsg);
    }

    public void setHasNewSysMsg(boolean hasNew) {
        mSysMsg.setIsnew(hasNew ? 1 : 0);
        // Refreshes only row 0, which relies on the system bean staying first.
        notifyItemChanged(0);
    }

    @Override
    public void clear() {
        // Drops every item except the system bean, leaving one row rather than an empty list.
        getList().retainAll(Collections.singleton(mSysMsg));
        notifyDataSetChanged();
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_private_msg;
    }

    @Override
    protected void bind(Row row, PrivateMsgList.PrivateMsgBean item, int position) {
        row.head(R.id.iv_img, item.getFaceurl()).text(R.id.tv_title, item.getNick()).text(R.id.tv_content, item.getContent())
                .text(R.id.tv_date, DateUtils.getPeriodStr(item.getDate(), false)).show(R.id.tv_new, item.getIsnew() == 1);
    }
}
