/*
 * Hands booking calls to one IBookModel: bookopera takes only hospid, and setBook forwards its
 * seven values unchanged and in the same order.
 */
package com.sz.order.presenter;

import com.sz.order.model.IBookModel;
import com.sz.order.model.impl.BookModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BookPresenter {
	@Bean(BookModel.class)
	IBookModel mBookModel;
	
	public void bookopera(String hospid){
		mBookModel.bookopera(hospid);
	}
	
	public void setBook(String date,String id,int opera,String hospid,String paycode,String phone,String docid){
		mBookModel.setBook(date, id, opera, hospid, paycode, phone, docid);
	}
	
}
