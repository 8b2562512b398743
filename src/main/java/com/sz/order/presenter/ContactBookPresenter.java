/*
 * Combines contact and booking lists behind one presenter by holding two separate models. Contact
 * paging goes to IContactModel, while booking paging and cancelBook go to IBookModel.
 */
package com.sz.order.presenter;

import com.sz.order.model.IBookModel;
import com.sz.order.model.IContactModel;
import com.sz.order.model.impl.BookModel;
import com.sz.order.model.impl.ContactModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ContactBookPresenter {
	
	@Bean(ContactModel.class)
	IContactModel mIContactModel;
	
	@Bean(BookModel.class)
	IBookModel mIBookModel;
	
	public void getContactList(int pageno){
		mIContactModel.getList(pageno);
	}
	
	public void getBookList(int pageno){
		mIBookModel.getList(pageno);
	}
	
	public void cancelBook(int id){
		mIBookModel.cancelBook(id);
	}
}
