/*
 * Forwards comment publishing and listing to one ICommentModel. The two fetch methods take the
 * same CommentListInfo and differ only in which model method they call.
 */
package com.sz.order.presenter;

import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;
import com.sz.order.model.ICommentModel;
import com.sz.order.model.impl.CommentModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CommentPresenter {
    @Bean(CommentModel.class)
    ICommentModel mModel;

    public void publishComment(CommentUpBean bean) {
        // The model method is spelled publishCommment, with three m's, and it receives the bean
        // unchanged.
        mModel.publishCommment(bean);
    }

    public void fetchCommentList(CommentListInfo info) {
        mModel.fetchCommentList(info);
    }

    public void fetchCommentListWithDialog(CommentListInfo info) {
        mModel.fetchCommentListWithDialog(info);
    }
}
