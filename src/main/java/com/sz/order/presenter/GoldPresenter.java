/*
 * Passes each gold-coin call unchanged to GoldModel under the same name and arguments, keeping no
 * state of its own. Every method returns nothing, so any result arrives however GoldModel delivers
 * it.
 */
package com.sz.order.presenter;

import com.sz.order.model.impl.GoldModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class GoldPresenter {

    @Bean
    GoldModel mGoldModel;

    public void mission() {
        mGoldModel.mission();
    }

    public void mycoin() {
        mGoldModel.mycoin();
    }

    /**
     * pageno, from and isLoading go through as given; nothing here pages, checks or counts them.
     */
    public void coinhis(int pageno, String from, boolean isLoading) {
        mGoldModel.coinhis(pageno, from, isLoading);
    }

    public void coinbook(int pageno, String from, boolean isLoading) {
        mGoldModel.coinbook(pageno, from, isLoading);
    }

    public void coinweek() {
        mGoldModel.coinweek();
    }

    public void ccate() {
        mGoldModel.ccate();
    }

    public void csubcate(int pageno, int id, int type) {
        mGoldModel.csubcate(pageno, id, type);
    }

    public void proddetail(int id, int type) {
        mGoldModel.proddetail(id, type);
    }

    public void prodcomf(int pid, int num, int aid) {
        mGoldModel.prodcomf(pid, num, aid);
    }

    public void phonecomf(int pid, String phone) {
        mGoldModel.phonecomf(pid, phone);
    }
}
