/*
 * Declares question and symptom calls that all return void; in AskModel each outcome goes out as a
 * bus event instead, so callers learn results only from those events.
 */
package com.sz.order.model;

import com.sz.order.bean.LocationInfo;

import java.util.List;

public interface IAskModel {
    void getAskCategory();

    /**
     * AskModel sends the three int arrays as Arrays.toString text, so {1, 2} becomes "[1, 2]".
     */
    void getAskDetail(String quesid, int pageno, int cityid, int[] symids, int[] docids, int[] city, boolean tag);

    void getEssence(String symptom, int page, String keywords, int type);

    void getRelate(int typeid, String cityId, String keyword, double longitude, double latitude);

    void getRelated();

    void getSymptomCheckInfo(String symptomid, int type, int page);

    void getSymptomDetailId(String id);

    void publishAsk(String uid, String typeid, String content, int retypeid, List<String> imgs, String voicepath, int voicelen, String videopath, int ispub, LocationInfo locationInfo);
}
