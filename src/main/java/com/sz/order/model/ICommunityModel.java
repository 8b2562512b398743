/*
 * Declares void community calls: replying to and publishing topics, listing topics and categories,
 * a cached category read by cid, topic details, topicdel and topicLodge.
 */
package com.sz.order.model;

public interface ICommunityModel {
    void backtopic(int articleid, int qid, int uid, String say, int resType, String relatearticle, int flag, boolean hasPic);

    void bbsmy(int pgno, int type, int iconly);

    void getGoodList(String type, int queryType, int stype);

    void getTopic(int ty, int pageno, int oby, int issy, String kword);

    void getTopicCategory(int ctype);

    void getTopicCategoryCache(int cid);

    void getTopicDetail(String articleId, String fuid, String rfuid, int area, int position);

    void publishNewTopic(int queId, String say, String articleImgs, boolean hasPic);

    void topicdel(int id, int type);

    /**
     * Its ids are long, unlike the int ids used elsewhere in this interface.
     */
    void topicLodge(long topicId, long articleId, long parentCommentId, int type, String say);
}
