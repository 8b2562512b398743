/*
 * Holds a mixed list of three bean types and tells them apart by their runtime class, both when
 * binding a row and when one is tapped. add() appends each group in turn, so rows of one class sit
 * next to each other, and bind() depends on that to find a group's first row by comparing it with
 * the class of the row before. The title, dot and keyword flags are read at bind time or at tap
 * time, so they take effect when rows are next bound.
 */
package com.sz.order.adapter;

import android.content.Context;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.AskRelatedBean;
import com.sz.order.bean.DoctorBean;
import com.sz.order.bean.DoctorInfoBean;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.view.activity.impl.AskRecActivity_;
import com.sz.order.view.activity.impl.DoctorInfoActivity_;
import com.sz.order.view.activity.impl.HospitalDetailActivity_;
import com.sz.order.view.activity.impl.SymptomDetailActivity_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * The hospitals, symptoms and doctors related to an ask, in that order. With showTitle(true) each
 * group starts with its title; showDot() marks every row with a dot. A tap opens the row's detail;
 * with a keyword set, a tap on the symptoms' or hospitals' title opens that whole group for it.
 */
@EBean
public class AskRelateAdapter extends RowAdapter<Object> {
    /**
     * Injected application; onItemClick reads the base URL of the symptom page from its prefs.
     */
    @App
    AiYaApplication mApp;
    private boolean mShowTitle, mShowDot;
    private String mKeyword;

    /**
     * Appends rather than replaces, so a second call adds another run of hospitals after the
     * doctors, and that run gets a section title of its own.
     */
    public void add(AskRelatedBean bean) {
        getList().addAll(bean.getHosplist());
        getList().addAll(bean.getSymtomlist());
        getList().addAll(bean.getUserlist());
        notifyDataSetChanged();
    }

    public void showTitle(boolean showTitle) {
        mShowTitle = showTitle;
    }

    public void showDot() {
        mShowDot = true;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_ask_relate;
    }

    @Override
    protected void bind(Row row, Object item, int position) {
        int title;
        if (item instanceof HospitalListBean) {
            HospitalListBean h = (HospitalListBean) item;
            title = R.string.ad_relate_hospital;
            row.text(R.id.tv_title, h.getHospital()).text(R.id.tv_content, h.getAddress());
        } else if (item instanceof DoctorInfoBean.SymptomList) {
            title = R.string.ad_relate_symptom;
            row.text(R.id.tv_title, ((DoctorInfoBean.SymptomList) item).getTitle()).text(R.id.tv_content, null);
        } else {
            DoctorBean d = (DoctorBean) item;
            title = R.string.ad_relate_doctor;
            row.text(R.id.tv_title, d.getName()).text(R.id.tv_content, d.getTitle());
        }
        // A row starts a group when it is at position 0 or the row before it has another class;
        // for example, 2 hospitals followed by 3 symptoms start groups at positions 0 and 2.
        boolean first = position == 0 || getItem(position - 1).getClass() != item.getClass();
        // Every row is given section text, null unless it starts a titled group, so a recycled row
        // that once held a title is overwritten.
        row.text(R.id.tv_section, mShowTitle && first ? row.itemView.getContext().getString(title) : null).show(R.id.iv_dot, mShowDot);
        // Type 1 means hospitals and 0 means symptoms; doctor rows never get the listener below.
        final int type = item instanceof HospitalListBean ? 1 : 0;
        // The listener is reset on every bind, and is null for doctors or when no keyword is set,
        // so recycled rows keep no earlier handler; mKeyword is read when the title is tapped, not
        // when the row is bound.
        row.get(R.id.tv_section).setOnClickListener(mKeyword == null || item instanceof DoctorBean ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskRecActivity_.intent(v.getContext()).extra("type", type).extra("keyword", mKeyword).start();
            }
        });
    }

    @Override
    protected void onItemClick(View v, int position) {
        Object item = getItem(position);
        Context c = v.getContext();
        if (item instanceof HospitalListBean) {
            HospitalDetailActivity_.intent(c).extra("hospitalId", ((HospitalListBean) item).getId()).start();
        } else if (item instanceof DoctorInfoBean.SymptomList) {
            DoctorInfoBean.SymptomList s = (DoctorInfoBean.SymptomList) item;
            // The symptom URL is the stored base URL with the symptom id appended.
            SymptomDetailActivity_.intent(c).extra("url", mApp.mAppPrefs.sympurl().get() + s.getId())
                    .extra("id", String.valueOf(s.getId())).extra("title", s.getTitle()).start();
        } else {
            DoctorInfoActivity_.intent(c).extra("id", ((DoctorBean) item).getId()).start();
        }
        // The base handler runs after the detail screen has been started.
        super.onItemClick(v, position);
    }
}
