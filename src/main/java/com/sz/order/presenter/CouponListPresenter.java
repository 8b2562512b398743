/*
 * Forwards coupon sort, category and list requests to one ICouponModel. A cached list call sits
 * next to the full getList, and getList passes its eight filter, location and ordering values
 * unchanged in the same order.
 */
package com.sz.order.presenter;

import com.sz.order.model.ICouponModel;
import com.sz.order.model.impl.CouponListModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponListPresenter {
	
	@Bean(CouponListModel.class)
	ICouponModel mICouponModel;
	
	public void getSortBeans(){
		mICouponModel.getSortBeans();
	}
	
	/**
	 * position is forwarded as given, without any range check here.
	 */
	public void refreshSortBeans(int position){
		mICouponModel.refreshSortBeans(position);
	}
	
    public void getCategoryBeans(){
    	mICouponModel.getCategoryBeans();
    }
    
    public void getList(int opera,int categoryId,String filter,String lng,String lat,
    		int cityid, int orderid, int orderby){
    	mICouponModel.getList(opera,categoryId, filter,lng,lat, cityid, orderid,orderby);
    }
    
    public void getListCache(){
    	mICouponModel.getListCache();
    }
}
