/*
 * Forwards app list requests to one IAppModel without changing any argument, so paging and cache
 * handling happen entirely in the model.
 */
package com.sz.order.presenter;

import com.sz.order.model.IAppModel;
import com.sz.order.model.impl.AppModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AppPresenter {

    @Bean(AppModel.class)
    IAppModel mAppModel;

    public void getList(int pageno) {
        mAppModel.getList(pageno);
    }

    public void getListWithCache() {
        mAppModel.getListWithCache();
    }
}
