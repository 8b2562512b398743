/*
 * Declares loading a comment list from a CommentListInfo, with or without a dialog, and publishing
 * a CommentUpBean.
 */
package com.sz.order.model;

import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;

public interface ICommentModel {
    void fetchCommentList(CommentListInfo info);

    void fetchCommentListWithDialog(CommentListInfo info);

    void publishCommment(CommentUpBean bean);
}
