/*
 * Forwards collection calls to one ICollectModel. The four paged fetches each pass pageno exactly
 * as given, while collect and cancelCollect both take the same (type, id) pair.
 */
package com.sz.order.presenter;

import com.sz.order.model.ICollectModel;
import com.sz.order.model.impl.CollectModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CollectPresenter {
	@Bean(CollectModel.class)
	ICollectModel mModel;
	public void getNews(int pageno){
		mModel.getNews(pageno);
	}
	
	public void getAsk(int pageno){
		mModel.getAsk(pageno);
	}
	
	public void getHospital(int pageno){
		mModel.getHospital(pageno);
	}
	
	public void collect(int type,String id){
		mModel.collect(type, id);
	}
	
	public void cancelCollect(int type,String id){
		mModel.cancelCollect(type, id);	
	}

	public void getShop(int pageno){
		mModel.getShop(pageno);
	}
}
