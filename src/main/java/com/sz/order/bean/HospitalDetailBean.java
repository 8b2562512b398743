/*
 * Serializable holder of nine strings, two double coordinates, four int counters, a float score,
 * two lists of nested beans and one EvaluationBean. Every field is private and reached through a
 * plain getter and setter. The accessors are not in field order; busitime's pair sits right after
 * hospital's.
 */
package com.sz.order.bean;

import java.io.Serializable;
import java.util.List;

public class HospitalDetailBean implements Serializable {
    private String hospital, address, logo, content, docname, doctitle, docphoto, docskill, docinfo;
    /**
     * latitude and longitude are doubles here, while HospitalListBean and CouponListBean keep
     * theirs as strings, so moving values between these classes needs parsing or formatting.
     */
    private double latitude, longitude;
    /**
     * All four ints read as 0 when unset, so a missing count and a real zero look the same;
     * iscollect is an int, not a boolean.
     */
    private int couponcount, trendcount, evalcount, iscollect;
    private float score;
    /**
     * BusitimeBean and SaleInfoBean must be Serializable for a non-null list of them to serialize
     * with this bean; EvaluationBean already is.
     */
    private List<BusitimeBean> busitime;
    private List<SaleInfoBean> saleinfo;
    /**
     * eval holds one EvaluationBean, not a list, and stays null until setEval runs.
     */
    private EvaluationBean eval;
    public String getHospital() { return hospital; }
    public void setHospital(String hospital) { this.hospital = hospital; }
    public List<BusitimeBean> getBusitime() { return busitime; }
    public void setBusitime(List<BusitimeBean> busitime) { this.busitime = busitime; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDocname() { return docname; }
    public void setDocname(String docname) { this.docname = docname; }
    public String getDoctitle() { return doctitle; }
    public void setDoctitle(String doctitle) { this.doctitle = doctitle; }
    public String getDocphoto() { return docphoto; }
    public void setDocphoto(String docphoto) { this.docphoto = docphoto; }
    public String getDocskill() { return docskill; }
    public void setDocskill(String docskill) { this.docskill = docskill; }
    public String getDocinfo() { return docinfo; }
    public void setDocinfo(String docinfo) { this.docinfo = docinfo; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getCouponcount() { return couponcount; }
    public void setCouponcount(int couponcount) { this.couponcount = couponcount; }
    public int getTrendcount() { return trendcount; }
    public void setTrendcount(int trendcount) { this.trendcount = trendcount; }
    public int getEvalcount() { return evalcount; }
    public void setEvalcount(int evalcount) { this.evalcount = evalcount; }
    public int getIscollect() { return iscollect; }
    public void setIscollect(int iscollect) { this.iscollect = iscollect; }
    public float getScore() { return score; }
    public void setScore(float score) { this.score = score; }
    public List<SaleInfoBean> getSaleinfo() { return saleinfo; }
    public void setSaleinfo(List<SaleInfoBean> saleinfo) { this.saleinfo = saleinfo; }
    public EvaluationBean getEval() { return eval; }
    public void setEval(EvaluationBean eval) { this.eval = eval; }
}
