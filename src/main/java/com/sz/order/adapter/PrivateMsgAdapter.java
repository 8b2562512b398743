/*
 * Picks the right-hand layout, type 0, when a message's userid equals the user id held in the
 * application's user prefs, and the left-hand one otherwise, so recycled rows keep their side.
 * Each bind fills the time, the avatar, and either the text or the thumbnail.
 */
package com.sz.order.adapter;

import android.text.TextUtils;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.PMDetailBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.DateUtils;
import com.sz.order.view.activity.impl.PhotoPreviewActivity;
import com.sz.order.view.activity.impl.PhotoPreviewActivity_;

import java.util.Collections;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * A private conversation: the user's own messages on the right, the other side's on the left. A
 * message with an image shows its thumbnail (a tap previews it), otherwise its Base64 text.
 */
@EBean
public class PrivateMsgAdapter extends RowAdapter<PMDetailBean.PMDetailItem> {
    @App
    AiYaApplication mApp;

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals treats two nulls as equal, so a message with no userid counts as the
        // user's own when no user id is stored.
        return TextUtils.equals(getItem(position).getUserid(), mApp.mUserPrefs.userId().get()) ? 0 : 1;
    }

    @Override
    protected int getLayout(int viewType) {
        return viewType == 0 ? R.layout.item_chat_right : R.layout.item_chat_left;
    }

    @Override
    protected void bind(Row row, final PMDetailBean.PMDetailItem item, int position) {
        boolean image = !TextUtils.isEmpty(item.getImg());
        // The time line shows only for items flagged showDate, and null hides it. Text is cleared
        // for image messages, so a recycled row shows no old text.
        row.text(R.id.tv_time, item.isShowDate() ? DateUtils.getPeriodStr(item.getDate(), true) : null)
                .head(R.id.iv_head, item.getUserheader()).text(R.id.tv_content, image ? null : decode(item.getContent()))
                .show(R.id.iv_image, image);
        if (image) {
            // The row shows the thumbnail, but a tap previews the full img address as a one-image
            // list.
            row.image(R.id.iv_image, item.getThumb());
            row.get(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreviewActivity_.intent(v.getContext())
                            .extra("images", PhotoPreviewActivity.getImageBeans(Collections.singletonList(item.getImg()))).start();
                }
            });
        }
    }
}
