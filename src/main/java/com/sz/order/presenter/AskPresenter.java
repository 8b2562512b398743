/*
 * Passes question, symptom and related-content requests straight through to one IAskModel. The
 * presenter holds no state besides the model, and every method returns void, so results reach
 * callers only through the model itself.
 */
package com.sz.order.presenter;

import com.sz.order.bean.LocationInfo;
import com.sz.order.model.IAskModel;
import com.sz.order.model.impl.AskModel;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AskPresenter {

    @Bean(AskModel.class)
    IAskModel mAskModel;

    public void getAskCategory() {
        mAskModel.getAskCategory();
    }

    public void getEssence(String symptom, int page, String keywords, int type) {
        mAskModel.getEssence(symptom, page, keywords, type);
    }
    
    public void getRelated(){
    	mAskModel.getRelated();
    }
    
    /**
     * All ten values, including the imgs list and locationInfo, reach the model in the same order
     * they arrive here.
     */
    public void publishAsk(String uid,String typeid,String content,int retypeid,
			List<String> imgs,String voicepath,int voicelen,String videopath,
			int ispub,LocationInfo locationInfo){
    	mAskModel.publishAsk(uid, typeid, content, retypeid, imgs, voicepath, 
    			voicelen, videopath, ispub, locationInfo);
    }

    // the model takes the page before the city id
    public void getAskDetail(String quesid, int cityid, int pageno, int[] symids, int[] docids, int[] city, boolean tag) {
        // For example, with cityid 5 and pageno 2 the model receives 2 and then 5; the three
        // arrays and tag keep their order.
        mAskModel.getAskDetail(quesid, pageno, cityid, symids, docids, city, tag);
    }

    public void getSymptomCheckInfo(String symptomid, int type, int page) {
        mAskModel.getSymptomCheckInfo(symptomid, type, page);
    }

    public void getRelate(int typeid, String cityId, String keyword, double longitude, double latitude) {
        mAskModel.getRelate(typeid, cityId, keyword, longitude, latitude);
    }

    public void getSymptomDetailId(String id) {
        mAskModel.getSymptomDetailId(id);
    }
}
