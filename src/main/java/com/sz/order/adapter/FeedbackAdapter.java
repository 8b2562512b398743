/*
 * Picks one of three layouts for each row from the message type and binds each layout in its own
 * branch. The three listeners are optional and are checked for null at tap time, so they can be
 * set before or after rows are bound. The user's own avatar comes from the stored user prefs,
 * while every other message uses the head URL it carries.
 */
package com.sz.order.adapter;

import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.FeedbackBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.DateUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * A customer-service conversation. Type 0 is the user's own message (right), type 3 the coupon card
 * with its send-link and buy buttons, any other type a message to the user (left, whose avatar
 * reports to the doctor listener). Contents arrive Base64-encoded.
 */
@EBean
public class FeedbackAdapter extends RowAdapter<FeedbackBean> {
    public interface OnDoctorClick {
        void setOnDoctorClick(View v, int i);
    }

    public interface OnLinkClick {
        void setOnLinkClick();
    }

    public interface OnSubmitClick {
        void setOnSubmitClick();
    }

    @App
    AiYaApplication mApp;
    private OnDoctorClick mDocListener;
    private OnLinkClick mLinkListener;
    private OnSubmitClick mSubmitListener;

    public void setDocListener(OnDoctorClick listener) {
        mDocListener = listener;
    }

    public void setLinkListener(OnLinkClick listener) {
        mLinkListener = listener;
    }

    public void setSubmitListener(OnSubmitClick listener) {
        mSubmitListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).getType();
        // Folds every type other than 0 and 3 into 1, so types 1, 2 and 5 all share the left
        // layout; getLayout expects exactly these three values.
        return type == 0 || type == 3 ? type : 1;
    }

    @Override
    protected int getLayout(int viewType) {
        return viewType == 0 ? R.layout.item_chat_right : viewType == 3 ? R.layout.item_feedback_card : R.layout.item_chat_left;
    }

    @Override
    protected void bind(Row row, FeedbackBean item, final int position) {
        // The card branch returns early, so none of the chat views below are touched for a card.
        if (item.getType() == 3) {
            row.image(R.id.iv_img, item.imgurl).text(R.id.tv_title, item.title).text(R.id.tv_content, decode(item.getContent()))
                    .text(R.id.tv_date, row.itemView.getContext().getString(R.string.ad_price, item.price));
            row.get(R.id.tv_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLinkListener != null) mLinkListener.setOnLinkClick();
                }
            });
            row.get(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSubmitListener != null) mSubmitListener.setOnSubmitClick();
                }
            });
            return;
        }
        // The time appears only on messages flagged with isShowDate and is null otherwise; the
        // picture view is switched off on every chat row.
        row.text(R.id.tv_time, item.isShowDate() ? DateUtils.getPeriodStr(item.getDate(), true) : null)
                .text(R.id.tv_content, decode(item.getContent())).show(R.id.iv_image, false);
        if (item.getType() == 0) {
            // The user's own head is read from the user prefs rather than from the message bean.
            row.head(R.id.iv_head, mApp.mUserPrefs.head().get());
        } else {
            row.head(R.id.iv_head, item.getHead());
            // Only left-hand rows get a head listener, and it passes the bound position rather
            // than the bean.
            row.get(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDocListener != null) mDocListener.setOnDoctorClick(v, position);
                }
            });
        }
    }
}
