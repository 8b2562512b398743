/*
 * Routes a chat's add and list calls by its type, either to the mall model or to FeedbackModel.
 */
package com.sz.order.presenter;

import com.sz.order.config.UserConfig.ChatType;
import com.sz.order.model.IMallModel;
import com.sz.order.model.impl.FeedbackModel;
import com.sz.order.model.impl.MallModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** A product chat (ChatType.PRODUCT_TYPE) is the mall's contact; the others go to FeedbackModel. */
@EBean
public class FeedbackPresenter {

    @Bean(MallModel.class)
    IMallModel mMallModel;

    @Bean
    FeedbackModel mFeedbackModel;

    public void add(String hospitalId, String payid, String payno, String content, int type) {
        if (type == ChatType.PRODUCT_TYPE.value()) {
            // hospitalId, payid, payno and content go to the mall model; type is not passed on,
            // since this branch only runs for product chats.
            mMallModel.addContact(hospitalId, payid, payno, content);
        } else {
            mFeedbackModel.add(hospitalId, payid, payno, content, type);
        }
    }

    public void getList(String hospitalId, String contactId, int type) {
        if (type == ChatType.PRODUCT_TYPE.value()) {
            // A product chat's list ignores hospitalId and contactId and always asks the mall for
            // page 1.
            mMallModel.getContact(1);
        } else {
            mFeedbackModel.getList(hospitalId, contactId, type);
        }
    }
}
