/*
 * Forwards evaluation work to one IEvaluationModel: picture upload, submitting an evaluation with
 * star and image data, request parameter handling, and paged evaluation lists.
 */
package com.sz.order.presenter;

import com.loopj.android.http.RequestParams;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.model.IEvaluationModel;
import com.sz.order.model.impl.EvaluationModel;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class EvaluationPresenter {

	/**
	 * AndroidAnnotations fills this from the bean's root context, so the context must be a
	 * BaseActivity.
	 */
	@RootContext
	BaseActivity mActivity;
	
	@Bean(EvaluationModel.class)
	IEvaluationModel mEvaluationModel;
	
	public void uploadPic(ArrayList<String> cloudPugePath,String uuid,int type){
		mEvaluationModel.uploadPic(cloudPugePath, uuid, type);
	}
	
	/**
	 * All seven values pass to the model unchanged and in the same order, with imgs as one string
	 * rather than a list.
	 */
	public void commitPinjia(String payCode,String paySn,String pinjia,int star,
			String imgs,int mJiangfuOriginal,int mCircleOpen){
		mEvaluationModel.commitPinjia(payCode, paySn, pinjia, star, imgs, mJiangfuOriginal, mCircleOpen);
	}
	
	public void setParams() {
        mEvaluationModel.setParams();
    }

    public void sendPicParams(RequestParams params) {
        mEvaluationModel.sendParams(params);
    }
    
    public void getEvaluationList(String payhosid,String hosid,int pageno){
    	mEvaluationModel.getEvaluationList(payhosid, hosid, pageno);
    }
}
