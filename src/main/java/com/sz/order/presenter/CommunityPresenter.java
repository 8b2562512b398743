/*
 * Routes community calls to two models: image upload and request parameters go to
 * IEvaluationModel, and topic listing, detail, reply, publish, delete and bbsmy go to
 * ICommunityModel. publishTopic is the only method with its own logic: it picks a new-topic call
 * or a reply call from articleId.
 */
package com.sz.order.presenter;

import com.loopj.android.http.RequestParams;
import com.sz.order.model.ICommunityModel;
import com.sz.order.model.IEvaluationModel;
import com.sz.order.model.impl.CommunityModel;
import com.sz.order.model.impl.EvaluationModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CommunityPresenter {

	@Bean(CommunityModel.class)
	ICommunityModel mCommunityModel;
	@Bean(EvaluationModel.class)
    IEvaluationModel mEvaluationModel;

	/**
	 * The four type values are 1 to 4, held as public static ints on the class.
	 */
	public static int COMMENT_TYPE = 1;
    public static int REPLY_TYPE = 2;
    public static int JIEHUA_TYPE = 3;
    public static int NEW_TOPIC_TYPE = 4;

	public void getGoodList(String type, int queryType,int stype){
		mCommunityModel.getGoodList(type, queryType,stype);
	}

	public void getTopic(int ty,int pageno,int oby,int issy,String kword){
		mCommunityModel.getTopic(ty, pageno, oby, issy, kword);
	}

    public void getTopicCategory(int ctype){
        mCommunityModel.getTopicCategory(ctype);
    }

    public void topicLodge(long topicId,long articleId,long parentCommentId,int type,String say){
        mCommunityModel.topicLodge(topicId, articleId, parentCommentId, type, say);
    }

    public void getTopicDetail(String articleId,String fuid,String rfuid,int area,int position){
        mCommunityModel.getTopicDetail(articleId, fuid, rfuid, area,position);
    }

    public void backtopic(int articleid,int qid,int uid,String say,int resType,String relatearticle,int flag){
        // The last argument is always false here, so replies sent through this method are never
        // marked as having pictures. Use publishTopic to pass hasPic.
        mCommunityModel.backtopic(articleid, qid, uid, say, resType, relatearticle,flag,false);
    }

    public void getTopicCategoryCache(int cid){
        mCommunityModel.getTopicCategoryCache(cid);
    }

    public void publishTopic(int articleId, int queId, String say, String articleImgs,int flag,boolean hasPic){
        //是新帖子的话articleid 传-1
        if(articleId == -1) {
            mCommunityModel.publishNewTopic(queId, say, articleImgs, hasPic);
        }else {
            mCommunityModel.backtopic(articleId, 0, 0, say, 0, articleImgs, flag,hasPic);
        }
    }
    
    public void uploadImages(List<String> imgList,String say,int actionType){
    	// The cast requires imgList to actually be an ArrayList; any other List type throws
    	// ClassCastException before the upload starts.
    	mEvaluationModel.uploadPic((ArrayList<String>) imgList, say, actionType);
    }
    
    public void setParams() {
        mEvaluationModel.setParams();
    }
    
    public void sendPicParams(RequestParams params) {
        mEvaluationModel.sendParams(params);
    }
    
    public void topicdel(int id, int type) {
        mCommunityModel.topicdel(id, type);
    }
    
    public void bbsmy(int pgno,int type,int iconly) {
        mCommunityModel.bbsmy(pgno, type, iconly);
    }
    
}
